/*
 * Provides a content area that scrolls both ways by nesting a HorizontalScrollView inside a
 * vertical ScrollView. Data layouts go into the inner view.
 */
package org.kd.ui;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class iScrollView extends iLayout
{
	public iScrollView(Context context) 
	{
		super(context);
		
		ScrollView vwScroll = new ScrollView(m_activity);
		View vwChild = new HorizontalScrollView(m_activity);
		vwScroll.addView(vwChild);
		setContentView(vwScroll);
	}
	public void addScrollData(iLayout vwScollData)
	{
		// Depends on the structure built in the constructor, where the horizontal view is child 0
		// of the ScrollView.
		HorizontalScrollView vw =(HorizontalScrollView)((ScrollView)m_vwContent).getChildAt(0);
		vw.addView(vwScollData);
	}
	public void removeScrollData()
	{		
		HorizontalScrollView vw =(HorizontalScrollView)((ScrollView)m_vwContent).getChildAt(0);
		vw.removeAllViews();
	}
}
