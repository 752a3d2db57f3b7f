/*
 * Shows an indeterminate ProgressBar that covers the whole layout.
 */
package org.kd.ui;

import android.content.Context;
import android.widget.ProgressBar;

public class iProgressBar extends iLayout
{
	public iProgressBar(Context context)
	{
		super(context);
		setContentView( new ProgressBar(m_activity) );
		// The bar fills this layout from 0,0.
		m_vwContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
	}
}
