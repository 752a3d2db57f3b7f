package com.elravik.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ElraVik plugin framework (which can't be had): runs plugin work on the main
 * thread.
 */
public class PluginWrapper {
	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
