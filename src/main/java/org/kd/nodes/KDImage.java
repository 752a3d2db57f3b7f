package org.kd.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;
import org.kd.types.CGSize;

/**
 * A bitmap with a name. File images come from the chapter data under kdMacros.USER_PATH + "images/"
 * and are cached by name, because some callers load the same name every frame.
 */
public class KDImage {
	private static final HashMap<String, KDImage> cache = new HashMap<String, KDImage>();

	private Bitmap	bitmap_;
	private String	cacheKey_;

	private KDImage(Bitmap bitmap) {
		bitmap_ = bitmap;
	}

	/** Looks for USER_PATH/images/name.png, then .jpg. A missing or unreadable file gives null. */
	public static KDImage createImageWithFile(String name) {
		return createImageWithFile(name, null);
	}

	/**
	 * The same with a group (a sub-folder of images/) that is tried first; used by
	 * KDImageView.addAnimationImages.
	 */
	public static KDImage createImageWithFile(String name, String group) {
		if(name == null) {
			kdMacros.KDLOGERROR("KDImage", "image name is null");
			return null;
		}
		String key = (group == null) ? name : group + "/" + name;
		synchronized(cache) {
			KDImage image = cache.get(key);
			if(image != null) return image;

			String dir = kdMacros.USER_PATH + "images/";
			String[] paths = (group == null)
					? new String[] { dir + name + ".png", dir + name + ".jpg" }
					: new String[] { dir + group + "/" + name + ".png", dir + group + "/" + name + ".jpg", dir + name + ".png", dir + name + ".jpg" };
			for(String path : paths) {
				if(!new File(path).isFile()) continue;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inScaled = false;
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// Read whole, then decoded from memory (the host's file-descriptor decode path is not needed).
				Bitmap bmp = null;
				try {
					byte[] data = Files.readAllBytes(new File(path).toPath());
					bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				} catch(IOException e) {
					kdMacros.KDLOGERROR("KDImage", "cannot read image " + path + ": " + e);
				}
				if(bmp == null) {
					kdMacros.KDLOGERROR("KDImage", "cannot decode image " + path);
					return null;
				}
				image = new KDImage(bmp);
				image.cacheKey_ = key;
				cache.put(key, image);
				return image;
			}
			// The few screens shown before any chapter data is there (download alert and
			// progress) find their images in the app's assets.
			if(KDDirector.theApp != null) {
				try(InputStream in = KDDirector.theApp.getAssets().open("images/" + name + ".png")) {
					Bitmap bmp = BitmapFactory.decodeStream(in);
					if(bmp != null) {
						image = new KDImage(bmp);
						image.cacheKey_ = key;
						cache.put(key, image);
						return image;
					}
				} catch(IOException e) {
					// not an asset either
				}
			}
		}
		kdMacros.KDLOGERROR("KDImage", "image not found: " + key);
		return null;
	}

	/** Wraps the bitmap itself (no copy); it may be mutable and drawn into later. Not cached. */
	public static KDImage createImageWithBitmap(Bitmap bitmap) {
		if(bitmap == null) return null;
		return new KDImage(bitmap);
	}

	/** A new w x h bitmap filled with one ARGB colour (0 = transparent). */
	public static KDImage createImageWithColor(int w, int h, int argb) {
		Bitmap bmp = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		bmp.eraseColor(argb);
		return new KDImage(bmp);
	}

	/**
	 * Drops the image from the name cache, so the next createImageWithFile reads the file again.
	 * The bitmap is never recycled: views may still draw it. null is allowed.
	 */
	public static void release(KDImage image) {
		if(image != null) image.release();
	}

	public void release() {
		if(cacheKey_ == null) return;
		synchronized(cache) {
			if(cache.get(cacheKey_) == this) cache.remove(cacheKey_);
		}
	}

	public Bitmap getBitmap() {
		return bitmap_;
	}

	/** Size in pixels, as a new object. */
	public CGSize getImageSize() {
		if(bitmap_ == null) return null;
		return CGSize.make(bitmap_.getWidth(), bitmap_.getHeight());
	}

	/** A new array of width * height ARGB pixels. */
	public int[] getARGBData() {
		int w = bitmap_.getWidth(), h = bitmap_.getHeight();
		int[] data = new int[w * h];
		bitmap_.getPixels(data, 0, w, 0, 0, w, h);
		return data;
	}

	/** Fills buf (at least w * h long) with the top-left w x h pixels and returns it. */
	public int[] getARGBData(int[] buf, int w, int h) {
		bitmap_.getPixels(buf, 0, w, 0, 0, w, h);
		return buf;
	}
}
