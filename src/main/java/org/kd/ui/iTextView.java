/*
 * Shows styled text in a TextView that fills the layout.
 */
package org.kd.ui;

import android.content.Context;
import android.widget.TextView;

import com.cynerex.steinsgate.util.Font;

public class iTextView extends iLayout 
{
	public iTextView(Context context)
	{
		super(context);
					
		setContentView(new TextView(m_activity));
		// The text view fills this layout.
		m_vwContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
	}
	public void setText( String strText )
	{
		((TextView)m_vwContent).setText(strText);
	}
	public String getText()
	{
		// Returns a copy of the current text as a String.
		return ((TextView)m_vwContent).getText().toString();
	}
	public void setGravity(int nGravity)
	{
		((TextView)m_vwContent).setGravity(nGravity);
	}
	public void setTextColor( int nColor )
	{
		((TextView)m_vwContent).setTextColor(nColor);
	}
	/**
	 * Only the font size from the Font object is applied; nothing else from it is used.
	 */
	public void setTextFont( Font pFont )
	{
		((TextView)m_vwContent).setTextSize(pFont.m_nFontSize);
	}	
	public void setTextShadow( float radius, float dx, float dy, int color )
	{
		((TextView)m_vwContent).setShadowLayer(radius, dx, dy, color);
	}
}
