package com.cynerex.steinsgate.otherclass;

import android.graphics.Bitmap;

import org.kd.nodes.KDImage;
import org.kd.types.CGRect;

/**
 * Base of the views that draw themselves. getStringSize, wrapText and getImageFromData come from
 * SGView; this adds the string and image helpers the views and layers share.
 */
public class UIViewDraw extends SGView {

	/**
	 * s[0, location) + replacement + s[location + length, end). The end of the cut is clamped to
	 * the string, so removing past the end only drops the tail.
	 */
	public static String stringByReplacingCharactersInRange(String s, int location, int length, String replacement) {
		if (location < 0)
			location = 0;
		if (location > s.length())
			location = s.length();
		int end = location + length;
		if (end > s.length())
			end = s.length();
		if (end < location)
			end = location;
		return s.substring(0, location) + replacement + s.substring(end);
	}

	/**
	 * A copy of src with every pixel's alpha scaled by level/256: 0 is invisible, 256 leaves it
	 * unchanged. The size stays that of src.
	 */
	public static KDImage getOverlapImage(KDImage src, int level) {
		if (src == null || src.getBitmap() == null)
			return src;
		level = Math.max(0, Math.min(0x100, level));
		int[] pixels = src.getARGBData();
		for (int i = 0; i < pixels.length; i++) {
			int a = (pixels[i] >>> 24) * level / 0x100;
			pixels[i] = (a << 24) | (pixels[i] & 0xFFFFFF);
		}
		return imageOf(pixels, src.getBitmap());
	}

	/**
	 * A copy of src with R, G and B moved toward 255 - c by level/256 (0x100 is the full
	 * inverse). Alpha is kept.
	 */
	public static KDImage getRevColorImage(KDImage src, int level) {
		if (src == null || src.getBitmap() == null)
			return src;
		level = Math.max(0, Math.min(0x100, level));
		int[] pixels = src.getARGBData();
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
			// c' = c + (255 - 2c) * level / 256
			r += (255 - 2 * r) * level / 0x100;
			g += (255 - 2 * g) * level / 0x100;
			b += (255 - 2 * b) * level / 0x100;
			pixels[i] = (c & 0xFF000000) | (r << 16) | (g << 8) | b;
		}
		return imageOf(pixels, src.getBitmap());
	}

	/** A new mutable image of the size of like, with the pixels given. */
	private static KDImage imageOf(int[] pixels, Bitmap like) {
		int w = like.getWidth(), h = like.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return KDImage.createImageWithBitmap(bitmap);
	}

	/**
	 * The frame height; origin and width stay.
	 */
	public int height() {
		return (int) getFrame().size.height;
	}

	public void setHeight(int nHeight) {
		CGRect frame = getFrame();
		setFrame(frame.origin.x, frame.origin.y, frame.size.width, nHeight);
	}
}
