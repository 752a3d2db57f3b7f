/*
 * Checks that a button calls its target method by name for a tap inside its frame, but not for a
 * tap outside it or while the button is disabled. tap sends DOWN and then UP to the director,
 * drawing a frame after each one.
 */
package org.kd.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.base.KDDirector;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KDButtonTest {
	int clicks;

	public void btnClick(Object sender) {
		clicks++;
	}

	private static void tap(float x, float y) {
		KDDirector director = KDDirector.sharedDirector();
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		long now = SystemClock.uptimeMillis();
		director.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Drawing a frame after each event lets the director deliver it before the next one is
		// sent.
		director.drawFrame(canvas);
		director.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		director.drawFrame(canvas);
	}

	@After
	public void tearDown() {
		KDDirector.sharedDirector().end();
	}

	@Test
	public void tapFiresTargetOnlyWhileEnabled() {
		KDView root = new KDView();
		root.setFrame(0, 0, 800, 480);
		KDButton button = new KDButton();
		button.setFrame(100, 100, 158, 33);
		button.setTitle("OK", KDButton.CotrolState.Normal);
		button.addTarget(this, "btnClick");
		root.addSubview(button);
		KDDirector.sharedDirector().setRunLoop(false);
		KDDirector.sharedDirector().runWithView(root);

		// (150,110) lies inside the button's frame, which spans x 100..258 and y 100..133.
		tap(150, 110);
		assertEquals(1, clicks);
		// After the UP the button must not be left in its selected state.
		assertFalse(button.isSelected());

		tap(400, 300);			// outside
		assertEquals(1, clicks);

		button.setEnabled(false);
		tap(150, 110);
		// The same inside tap does nothing once the button is disabled.
		assertEquals(1, clicks);
	}
}
