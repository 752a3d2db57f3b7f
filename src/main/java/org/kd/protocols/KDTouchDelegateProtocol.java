package org.kd.protocols;

import android.view.MotionEvent;

/** Touch delegates return true when they handled the event (dispatch stops there). */
public interface KDTouchDelegateProtocol {
	boolean kdTouchesBegan(MotionEvent event);

	boolean kdTouchesMoved(MotionEvent event);

	boolean kdTouchesEnded(MotionEvent event);

	boolean kdTouchesCancelled(MotionEvent event);
}
