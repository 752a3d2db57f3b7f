/*
 * Checks, under Robolectric with a plain Application, that ids in the R class resolve in the
 * packaged resources: two strings by text, the download layout with two of its views, and a
 * drawable and a style by entry name.
 */
package com.zalrinia.steinsgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The packaged resources (target/aapt/app.ap_) answer the committed R ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
	@Test
	public void downloadPanelAndTextsResolve() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("The game data (", app.getString(R.string.download1));
		assertEquals("Chapter 10", app.getString(R.string.shop_product_label12));

		// Inflating with a null parent returns the layout's root, which must be a FrameLayout or
		// the cast fails.
		FrameLayout panel = (FrameLayout) LayoutInflater.from(app).inflate(R.layout.download, null);
		Button cancel = (Button) panel.findViewById(R.id.cancelBtn);
		TextView path = (TextView) panel.findViewById(R.id.pathText);
		assertTrue(cancel != null && path != null);
		// An id pointing at another entry would give a different name here.
		assertEquals("c11", app.getResources().getResourceEntryName(R.drawable.c11));
		assertEquals("meDialogTheme", app.getResources().getResourceEntryName(R.style.meDialogTheme));
	}
}
