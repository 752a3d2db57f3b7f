/*
 * Launcher activity that starts DownloaderService with an explicit package on creation. It keeps
 * the application context in a static field, so the static sendMessage can log text and show it as
 * a short toast from any code.
 */
package com.peltavel.downloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.peltavel.downloader.impl.DownloaderService;

public class RelDownloader extends Activity {
	private static final String TAG = RelDownloader.class.getSimpleName();
	public static Handler mHandler = null;
	public static Context mContext = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = new Intent();
		it.setAction(DownloaderService.ACTION);
		it.setPackage(getPackageName());	// a service intent must name its package (Android 5.0 on)
		startService(it);
		mContext = getApplicationContext();
	}
	/**
	 * Needs onCreate to have run first, since mContext is null until then.
	 */
	public static void sendMessage(String s) {
		Log.d(TAG, s);
		Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
	}
	

}
