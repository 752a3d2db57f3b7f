package org.kd.ui;

import android.content.Context;
import android.widget.ProgressBar;

public class iProgressBar extends iLayout
{
	public iProgressBar(Context context)
	{
		super(context);
		setContentView( new ProgressBar(m_activity) );
		// -1 is MATCH_PARENT, so the bar fills this layout from 0,0.
		m_vwContent.setLayoutParams(new LayoutParams(-1, -1, 0, 0));
	}
}
