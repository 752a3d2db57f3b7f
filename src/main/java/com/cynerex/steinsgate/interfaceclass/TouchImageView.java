/*
 * Image view that returns true for touch move and touch end events, reporting both handled.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.view.MotionEvent;

import org.kd.layers.KDImageView;

public class TouchImageView extends KDImageView {
	
	public boolean kdTouchesMoved(MotionEvent event) {
		
		return true;
	}
	
	public boolean kdTouchesEnded(MotionEvent event) {
		
		return true;
	}
}
