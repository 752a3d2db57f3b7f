/*
 * Plays a video file full screen.
 */
package org.kd.ui;

import android.content.Context;
import android.widget.VideoView;

public class iVideoView extends iLayout
{
    public iVideoView(Context context) 
    {
	   super(context);
	   
	   setContentView(new VideoView(m_activity));
	   // The frame matches the screen, and the VideoView then fills that frame.
	   setFrame(0, 0, m_nDeviceWidth, m_nDeviceHeight);
	   m_vwContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
    }
    public void setVideoPath( String strMoviePath )
    {
    	((VideoView) m_vwContent).setVideoPath(strMoviePath);
    }
}
