package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the TalkingData game analytics SDK (which can't be had). Nothing is sent anywhere;
 * it keeps the app id and channel and answers the device id.
 */
public class TalkingDataGA {
	private static String sAppId = null;
	private static String sChannel = null;

	public static void init(Context ctx, String appId, String channel) {
		sAppId = appId;
		sChannel = channel;
	}

	public static String getDeviceId(Context ctx) {
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : "";
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}
}
