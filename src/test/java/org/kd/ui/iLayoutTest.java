/*
 * Checks three widgets on a Robolectric activity: an iView's alpha follows its background colour's
 * alpha, an iListView's selector is a plain colour drawable, and restarting an iImageView
 * animation ends the thread of the earlier run.
 */
package org.kd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class iLayoutTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

	@Test
	public void alphaIsTheBackgroundsAlpha() {
		iView view = new iView(activity);
		view.setBackgroundColor(Color.argb(102, 255, 0, 0));
		// Alpha 102 of 255 is 0.4.
		assertEquals(0.4f, view.getAlpha(), 0.01f);
	}

	@Test
	public void selectorColorIsAColor() {
		iListView list = new iListView(activity);
		list.setSelectorColor(Color.GREEN);
		// The inner content view must be a ListView whose selector is a ColorDrawable holding the
		// exact colour that was set.
		assertEquals(Color.GREEN, ((ColorDrawable) ((ListView) list.m_vwContent).getSelector()).getColor());
	}

	@Test
	public void restartedAnimationEndsItsEarlierTimer() throws Exception {
		iImageView view = new iImageView(activity);
		view.m_nTotalCount = 12;
		view.startAnimating();
		Thread first = view.m_animationThread;
		// Starting again while the first run is still going must end the first thread; join waits
		// up to 2 s for it.
		view.startAnimating();
		first.join(2000);
		// Stopping comes after the join, so a dead first thread shows that the restart ended it,
		// not the stop.
		view.stopAnimating();
		assertFalse(first.isAlive());
	}
}
