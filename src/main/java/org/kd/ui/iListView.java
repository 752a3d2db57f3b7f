/*
 * Shows a list of strings in a ListView with no dividers or selection highlight, which can be
 * changed through the setters.
 */
package org.kd.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class iListView extends iLayout 
{	
	ArrayAdapter<String> m_lstItems;
	
	public iListView(Context context) 
	{
		super(context);
		
		// A zero divider height plus a transparent selector and cache hint leave rows with no
		// separators or pressed colour.
		setContentView(new ListView(m_activity));
		((ListView)m_vwContent).setDividerHeight(0);
		((ListView)m_vwContent).setSelector( new ColorDrawable(Color.TRANSPARENT) );
		((ListView)m_vwContent).setCacheColorHint(Color.TRANSPARENT);
	}
	
	public void setItemList(ArrayAdapter<String> items)
	{
		m_lstItems = items;
		((ListView)m_vwContent).setAdapter(m_lstItems);
	}	
	public void setDividerHeight(int height)
	{
		((ListView)m_vwContent).setDividerHeight(height);
	}	
	public void setSelectorColor(int nColor)
	{
		((ListView)m_vwContent).setSelector(new ColorDrawable(nColor));
	}
}
