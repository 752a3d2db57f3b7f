/*
 * Pager adapter that shows one clickable image per ProductData and opens that product's link in
 * the engine's web view on tap. A page's image comes from the cached weak bitmap, a bundled
 * resource id, or a DownloadImageTask that fills the view and the cache later. getItemPosition
 * returns POSITION_NONE, so the pager rebuilds every page on notifyDataSetChanged, which is when
 * products passed to setProducts appear.
 */
package com.zalrinia.steinsgate.modify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zalrinia.steinsgate.SteinsGateMain;
import com.cynerex.steinsgate.appstoreclass.ProductData;

class NavigationPageAdapter extends PagerAdapter implements
		View.OnClickListener {

	private Context context;
	/**
	 * The constructor overwrites this default; an empty array gives zero pages.
	 */
	private ProductData[] products = new ProductData[0];

	public NavigationPageAdapter(Context context, ProductData[] products) {
		this.context = context;
		this.products = products;
	}

	public ProductData[] getProducts() {
		return products;
	}

	public void setProducts(ProductData[] products) {
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView imageView = new ImageView(context);

		Bitmap bitmap = null;
		if (products[position].getBitmapWeak() == null
				|| products[position].getBitmapWeak().get() == null) {
			// A non-zero imgId means the image is bundled, so no download is started.
			if (products[position].imgId != 0) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						products[position].imgId);
			} else {
				GameUtils.Log("DownloadImageTask");
				DownloadImageTask downloadImageTask = new DownloadImageTask(imageView,
						products[position]);
				downloadImageTask.execute(products[position].imgUrl);
				// The task runs asynchronously, so the cache is usually still empty here and the
				// page starts blank until the task sets the image on the view.
				if (products[position].getBitmapWeak() != null) {
					bitmap = products[position].getBitmapWeak().get();
				}
			}
		} else {
			// reuse the image kept from an earlier download
			bitmap = products[position].getBitmapWeak().get();
		}
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(this);
		// onClick reads this tag as the link; a null link makes a tap do nothing.
		imageView.setTag(products[position].linkUrl);
		((ViewPager) container).addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		View v = (View) object;
		((ViewPager) container).removeView(v);
		// Recycles the removed page's drawing cache bitmap, if one exists, so its memory can be
		// reclaimed sooner.
		if (v.getDrawingCache() != null) {
			v.getDrawingCache().recycle();
		}
		System.gc();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void onClick(View v) {
		if (v.getTag() != null) {
			try {
				SteinsGateMain.m_pEngine.loadWebView(v.getTag().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
