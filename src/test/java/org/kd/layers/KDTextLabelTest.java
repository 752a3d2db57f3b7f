/*
 * Renders a white 25-point label in a 300×40 frame through the director, then counts non-black
 * pixels: many inside the frame and none in the band above it.
 */
package org.kd.layers;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.base.KDDirector;
import org.kd.types.kdColor3B;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KDTextLabelTest {
	@After
	public void tearDown() {
		KDDirector.sharedDirector().end();
	}

	/**
	 * Counts pixels that are not opaque black in the box from x0,y0 up to but not including x1,y1;
	 * this relies on the drawn background outside the text being opaque black.
	 */
	private static int textPixels(Bitmap b, int x0, int y0, int x1, int y1) {
		int n = 0;
		for(int y = y0; y < y1; y++) for(int x = x0; x < x1; x++) if(b.getPixel(x, y) != Color.BLACK) n++;
		return n;
	}

	@Test
	public void labelDrawsItsTextInItsFrame() {
		KDView root = new KDView();
		root.setFrame(0, 0, 800, 480);
		KDTextLabel label = new KDTextLabel();
		label.setFrame(100, 100, 300, 40);
		label.setFont("DroidSans", 25);
		label.setTextColor(kdColor3B.ccWHITE);
		label.text = "Hello";
		root.addSubview(label);
		KDDirector.sharedDirector().setRunLoop(false);
		KDDirector.sharedDirector().runWithView(root);

		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		KDDirector.sharedDirector().drawFrame(new Canvas(bitmap));
		// Over 50 lit pixels inside the 100..400 × 100..140 frame shows that the text was drawn.
		assertTrue(textPixels(bitmap, 100, 100, 400, 140) > 50);
		// The whole band y 0..99 above the frame must stay black.
		assertTrue(textPixels(bitmap, 0, 0, 800, 100) == 0);		// clipped to its frame
	}
}
