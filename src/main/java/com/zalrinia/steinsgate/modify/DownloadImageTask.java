/*
 * Fetches one image URL off the main thread and decodes it into a Bitmap. It keeps a weak
 * reference to the Bitmap on the ProductData and then, on the UI thread, shows it in the given
 * ImageView. Only the first URL passed to execute is used.
 */
package com.zalrinia.steinsgate.modify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.cynerex.steinsgate.appstoreclass.ProductData;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, ImageView, Bitmap> {

	private ImageView urlImageView;
	private ProductData product;

	public DownloadImageTask(ImageView urlImageView, ProductData product) {
		this.urlImageView = urlImageView;
		this.product = product;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {

		return loadImageFromNetwork(urls[0]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		urlImageView.setImageBitmap(result);
	}

	/**
	 * On an IOException the bitmap stays null, so both the cached reference and the ImageView
	 * receive null.
	 */
	private Bitmap loadImageFromNetwork(String imageUrl) {

		Bitmap bitmap = null;
		try {
			URL url = new URL(imageUrl);
			try (InputStream in = url.openStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			}
		} catch (IOException ex) {
			Log.d("test", ex.getMessage());
		}
		// The weak reference lets the cached bitmap be collected; NavigationPageAdapter reuses it
		// only while it is still alive.
		product.bitmapWeak = new WeakReference<Bitmap>(bitmap);
		return bitmap;
	}
}
