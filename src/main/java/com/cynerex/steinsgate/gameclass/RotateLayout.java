package com.cynerex.steinsgate.gameclass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that draws its content turned by m_fAngle degrees about its centre, and turns
 * touches back the same way so the content receives them in its own coordinates.
 */
public class RotateLayout extends FrameLayout {
	public float m_fAngle;

	public RotateLayout(Context context) {
		super(context);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(m_fAngle, getWidth() / 2.0f, getHeight() / 2.0f);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (m_fAngle == 0) {
			return super.dispatchTouchEvent(event);
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(-m_fAngle, getWidth() / 2.0f, getHeight() / 2.0f);
		MotionEvent rotated = MotionEvent.obtain(event);
		rotated.transform(matrix);
		boolean ret = super.dispatchTouchEvent(rotated);
		rotated.recycle();
		return ret;
	}
}
