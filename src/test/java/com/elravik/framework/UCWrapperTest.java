/*
 * Checks how the SDK start behaves when the developer info has no UCLogLevel entry. The static
 * init flag is cleared first, initSDK then runs on a live Activity, and the listener collects
 * every status code it is given.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import cn.uc.gamesdk.UCCallbackListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UCWrapperTest {
	/** Developer info without a log level: the SDK start fails, says so and does not stay "initing". */
	@Test
	public void initWithoutLogLevelReportsFailure() {
		Hashtable<String, String> info = Wrapper.getDeveloperInfo();
		info.remove("UCLogLevel");
		final List<Integer> codes = new ArrayList<Integer>();
		// The flag is static and shared across the JVM, so it is cleared before the call.
		UCWrapper.setInited(false);
		UCWrapper.initSDK(Robolectric.buildActivity(Activity.class).setup().get(), info, new UCCallbackListener<String>() {
			public void callback(int statuscode, String data) {
				codes.add(statuscode);
			}
		});
		// Comparing the list's text checks both that exactly one callback came and that its code
		// was -100.
		assertEquals("[-100]", codes.toString());
		assertFalse(UCWrapper.isIniting());
	}
}
