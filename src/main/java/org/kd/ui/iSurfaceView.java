/*
 * Hosts the KD rendering surface and connects it to the shared KDDirector. The director then draws
 * into this layout.
 */
package org.kd.ui;

import android.content.Context;

import org.kd.base.KDDirector;
import org.kd.base.KDSurfaceView;

public class iSurfaceView extends iLayout
{
	public iSurfaceView(Context context) {
		super(context);
		
	    // Z-order options keep the surface below other windows instead of on top.
	    setContentView(new KDSurfaceView(m_activity));
	    ((KDSurfaceView)m_vwContent).setZOrderMediaOverlay(false);
	    ((KDSurfaceView)m_vwContent).setZOrderOnTop(false);
	    
	    m_vwContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
	    
	    // The director is attached to the surface, then shows FPS, targets 1/60 s per frame and
	    // uses a 480 by 320 screen size.
	    KDDirector director = KDDirector.sharedDirector();			
		director.attachInView(m_vwContent);				
		KDDirector.sharedDirector().setDisplayFPS(true);
		KDDirector.sharedDirector().setAnimationInterval(1.0f / 60.0f);			
		KDDirector.sharedDirector().setScreenSize(480,320,false);	    
	}
}
