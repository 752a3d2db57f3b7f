/*
 * Bridges Java and native code. Static methods forward init, host registration, loads, stops,
 * event handling and exit to native methods, while loadProcess and loadNotify relay per-id
 * progress and state to the stored DownloadCallback. The constructor writes static fields, so the
 * last instance built supplies the handler and callback for every static call. Exit stops the load
 * timer, runs nativeExit 500 ms later on a Timer thread, and clears both fields at once, so
 * reports that arrive in that gap are dropped.
 */
package com.peltavel.downloader;

import android.os.HandlerThread;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class JniHelper {

	private static final String TAG = JniHelper.class.getSimpleName();
	private static DownloadCallback m_pDownloadCallback = null;
	private static DownloadHandler m_pDownloadHandler = null;
	private static HandlerThread mThread = null;

	public JniHelper(DownloadHandler h, DownloadCallback cb) {
		m_pDownloadCallback = cb;
		m_pDownloadHandler = h;
	}

	public static void startService() {
		Log.d(TAG, "startService");
	}

	public static void stopService() {
		Log.d(TAG, "stopService");
	}

	public static void startLoadTimer() {
		Log.d(TAG, "startLoadTimer");
		// Before any construction, or after Exit, the handler is null and the call only logs.
		if (m_pDownloadHandler != null)
			m_pDownloadHandler.startLoadTimer();
	}

	public static void stopLoadTimer() {
		Log.d(TAG, "stopLoadTimer");
		if (m_pDownloadHandler != null)
			m_pDownloadHandler.stopLoadTimer();
	}

	public static void loadEventHandle() {
		nativeLoadEventHandle();
	}

	public static void loadProcess(String bid, long bytesRead,
			long totalBytesRead, long expectedLength) {
		Log.d(TAG, "loadProcess " + bid + " loadDataCurrLength :"
				+ totalBytesRead + " loadDataTotalLength:" + expectedLength);
		// Read once, because Exit on another thread may clear the field in between.
		DownloadCallback cb = m_pDownloadCallback;
		if (cb != null && bid != null) {
			cb.loadProcess(bid, bytesRead, totalBytesRead,
					expectedLength);
		}
	}

	public static void loadNotify(String bid, int bstate) {
		Log.d(TAG, "loadNotify " + bid + " state:" + bstate);
		DownloadCallback cb = m_pDownloadCallback;
		if (cb != null && bid != null)
			cb.loadNotify(bid, bstate);
	}

	public static int addLoadEx(String bid, String saveFile, String info,
			long startpoint, long endpoint) {
		return nativeLoadEx(bid, saveFile, info, startpoint, endpoint);
	}

	public static void addLoad(String bid, String saveFile, String info) {
		// Passes 0 for both range ends and discards the native return value that addLoadEx hands
		// back.
		nativeLoadEx(bid, saveFile, info, 0, 0);
	}

	public static void Init(String sSaveRelPath) {
		nativeInit(sSaveRelPath);
	}

	public static void Exit() {
		stopLoadTimer();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				nativeExit();
			}
		}, 500);
		m_pDownloadCallback = null;
		m_pDownloadHandler = null;
	}

	public static void AddHost(String host, String ip, long port) {
		nativeAddHost(host, ip, port);
	}

	public static void Stop(String bid) {
		nativeStop(bid);
	}

	/**
	 * Each native declaration binds to a library symbol built from this package, class and method
	 * name, so renaming or moving any of them breaks the link at call time.
	 */
	public static native void nativeInit(String sSaveRelPath);

	public static native void nativeExit();

	public static native void nativeLoadEventHandle();

	public static native void nativeCmdEventHandle();

	public static native int nativeLoadEx(String bid, String saveFile,
			String info, long startpoint, long endpoint);

	public static native void nativeAddHost(String host, String ip, long port);

	public static native void nativeStop(String bid);

}
