package org.kd.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface the director draws on. Its holder starts and stops the render thread; touches go to
 * the director in logical coordinates.
 */
public class KDSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public KDSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
		setFocusable(true);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		KDDirector.sharedDirector().startRunLoop(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		KDDirector.sharedDirector().stopRunLoop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		KDDirector director = KDDirector.sharedDirector();
		MotionEvent logical = MotionEvent.obtain(event);
		logical.transform(director.deviceToLogical(getWidth(), getHeight()));
		director.onTouchEvent(logical);
		logical.recycle();
		return true;
	}
}
