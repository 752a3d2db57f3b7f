/*
 * Draws frames and delivers touches through the shared director without its run loop:
 * setRunLoop(false) plus runWithView sets the root, and each drawFrame renders the tree into a
 * bitmap. One test reads pixels to check where a scaled child lands. The other checks that a touch
 * reaches only the topmost shown, touch-enabled view under the point.
 */
package org.kd.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.layers.KDView;
import org.kd.types.kdColor3B;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KDDirectorTest {
	static class Probe extends KDView {
		boolean touched;

		Probe(float x, float y, float w, float h) {
			setFrame(x, y, w, h);
			setIsTouchEnabled(true);
		}

		@Override
		public boolean kdTouchesBegan(MotionEvent event) {
			touched = true;
			return true;
		}
	}

	/**
	 * 800 by 480, the same size as the root frames the tests use.
	 */
	private static Bitmap frame() {
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		KDDirector.sharedDirector().drawFrame(new Canvas(bitmap));
		return bitmap;
	}

	@After
	public void tearDown() {
		KDDirector.sharedDirector().end();
	}

	@Test
	public void frameDrawsViewTree() {
		KDView root = new KDView();
		root.setFrame(0, 0, 800, 480);
		root.setColor(kdColor3B.ccBLUE);
		KDView child = new KDView();
		child.setFrame(100, 50, 200, 100);
		child.setColor(kdColor3B.ccRED);
		child.setScale(0.5f);
		root.addSubview(child);
		KDDirector.sharedDirector().setRunLoop(false);
		KDDirector.sharedDirector().runWithView(root);

		Bitmap bitmap = frame();
		// The child's 200×100 frame at (100,50), scaled by 0.5 about its centre (200,100), covers
		// x 150..250 and y 75..125. So (120,60) is the blue root, (155,80) and (245,120) are red
		// just inside the corners, and (255,130) is blue just outside.
		assertEquals(Color.BLUE, bitmap.getPixel(120, 60));
		assertEquals(Color.RED, bitmap.getPixel(155, 80));
		assertEquals(Color.RED, bitmap.getPixel(245, 120));
		assertEquals(Color.BLUE, bitmap.getPixel(255, 130));
	}

	@Test
	public void touchReachesTopmostShownView() {
		KDView root = new KDView();
		root.setFrame(0, 0, 800, 480);
		Probe bottom = new Probe(100, 100, 200, 200);
		Probe top = new Probe(150, 150, 100, 100);
		Probe hidden = new Probe(150, 150, 100, 100);
		hidden.setIsHidden(true);
		root.addSubview(bottom);
		root.addSubview(top);
		root.addSubview(hidden);
		KDDirector director = KDDirector.sharedDirector();
		director.setRunLoop(false);
		// The surface is 1600×960, twice the 800×480 frame, so a raw touch at (400,400) hits only
		// if it is halved to (200,200), inside both top and bottom; raw (400,400) would hit
		// neither.
		director.setScreenMode(1);
		director.runWithView(root);
		KDSurfaceView surface = new KDSurfaceView(RuntimeEnvironment.getApplication());
		surface.layout(0, 0, 1600, 960);

		long now = SystemClock.uptimeMillis();
		surface.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 400, 0));
		// The flags are checked only after a frame is drawn, the point at which the queued touch
		// is handled.
		frame();
		assertTrue(top.touched);
		// hidden was added last but is skipped because it is hidden; top takes the touch by
		// returning true, so bottom beneath it gets nothing.
		assertFalse(hidden.touched);
		assertFalse(bottom.touched);
	}
}
