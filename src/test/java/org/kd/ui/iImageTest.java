/*
 * Checks iImage helpers on plain bitmaps and views: a source sub-region drawn centred on a point,
 * alpha taken from a mask's brightness, the total length of a shake animation, and shadow text
 * drawn at the caller's paint size.
 */
package org.kd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class iImageTest {
	@Test
	public void subRegionIsDrawnCentredOnThePoint() {
		Bitmap img = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		img.eraseColor(Color.RED);
		for (int x = 10; x < 20; x++)
			for (int y = 0; y < 10; y++)
				img.setPixel(x, y, Color.BLUE);
		Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// The source rectangle (10,0,10,10) is the blue right half. With flag 0x11 it is expected
		// centred on (50,50), covering 45..54, so (46,46) and (54,54) are blue and (56,56) keeps
		// the empty bitmap's 0.
		new iImage().drawImage(new Canvas(screen), img, 50, 50, 10, 0, 10, 10, 0x11, null);
		assertEquals(Color.BLUE, screen.getPixel(46, 46));
		assertEquals(Color.BLUE, screen.getPixel(54, 54));
		assertEquals(0, screen.getPixel(56, 56));
	}

	@Test
	public void maskWithoutColorTakesAlphaFromBrightness() {
		Bitmap mask = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		mask.eraseColor(Color.rgb(150, 150, 150));
		Bitmap masked = iImage.getImageWithMask(null, mask, 0, false);
		// The mask is grey 150 in every channel; with no colour image the result's alpha follows
		// that brightness, 150 give or take 2.
		assertEquals(150, Color.alpha(masked.getPixel(10, 10)), 2);
	}

	@Test
	public void shakeSwingsShareTheDuration() {
		View view = new View(RuntimeEnvironment.getApplication());
		new iImage().ShakeAnimation(view, 0, 10, 0, 0, 600, 3, null);
		Animation shake = view.getAnimation();
		shake.initialize(10, 10, 10, 10);
		// 100 ms a swing, played 4 times
		assertEquals(400, shake.computeDurationHint());
	}

	@Test
	public void shadowTextTakesTheCallersTextSize() {
		Bitmap screen = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setTextSize(40);
		// The text size of 40 comes from the caller's Paint; with its baseline at y 50, a glyph of
		// that size crosses row 30.
		new iImage().drawShadhowText(new Canvas(screen), "H", 10, 50, Color.WHITE, Color.BLACK, paint);
		int row = 0;
		for (int x = 0; x < 100; x++)
			row |= screen.getPixel(x, 30);
		assertNotEquals(0, row);
	}
}
