/*
 * Background service that, on creation, makes a rel folder on external storage, builds a
 * DownloadManager on it, registers a host on port 80, seeds it with one package's URL, file name
 * and size, and starts download 0 with a TestDownloadProcess handler. onStartCommand only logs and
 * requests a sticky restart, onDestroy stops the manager, and binding throws. TestDownloadProcess
 * turns each message code into toast text through RelDownloader.sendMessage.
 */
package com.peltavel.downloader.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.peltavel.downloader.DownloadManager;
import com.peltavel.downloader.RelDownloader;

import java.io.File;
import java.util.ArrayList;

public class DownloaderService extends Service {

	private static final String TAG = DownloaderService.class.getSimpleName();
	public static final String ACTION = "com.peltavel.downloader.impl.DownloaderService";
	DownloadManager m_pDwonloadManager;
	DownloadUIHandler m_pDownloadProcess;
	/**
	 * Parallel lists: entry n of each describes the same package, so they must grow together.
	 */
	ArrayList<String> pkgUrlList = new ArrayList<String>();
	ArrayList<String> pkgNameList = new ArrayList<String>();
	ArrayList<Integer> pkgSizeList = new ArrayList<Integer>();
	private Activity mActivity = null;

	public DownloaderService() {
		Log.d(TAG, "TimerService");
		pkgUrlList
		.add("http://res.gamehost.example/download.php?type=android&file=chapter00");
		pkgNameList.add("chapter00.pkg");
		// The size of the package that is served (the sample chapter 0).
		pkgSizeList
				.add(GlobalMacro.gChapterPkgSize[0]);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate'd start");
		// The external storage folder that /sdcard stands for.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rel/";
		File f = new File(path);
		if(!f.exists()){
			// mkdirs also creates any missing parent folders.
			f.mkdirs();
		}
		m_pDwonloadManager = new DownloadManager(this, path);
		m_pDwonloadManager.AddHost("res.gamehost.example", null , 80);
		m_pDwonloadManager.initDownloadDB(pkgUrlList, pkgNameList, pkgSizeList);
		// Index 0 is the package added in the constructor; the handler is also kept in
		// m_pDownloadProcess.
		m_pDwonloadManager.startDwonload(0, m_pDownloadProcess = new TestDownloadProcess(mActivity));
		Log.d(TAG, "onCreate'd end");
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Log.d(TAG, "onStart'd");

		// The compatibility form of sticky: the system may recreate the service after a kill
		// without promising another onStartCommand.
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy'd");
		// 程序结束
		m_pDwonloadManager.stop();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Start the service, as RelDownloader does, rather than bind to it.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	class TestDownloadProcess extends DownloadUIHandler {
		public TestDownloadProcess(Activity c) {
			super(c);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_START:
				RelDownloader.sendMessage("\u6d93\u5b2d\u6d47\u5bee\ufffd\ue750");
				break;
			case LOAD_OK:
				RelDownloader.sendMessage("\u6d93\u5b2d\u6d47\u93b4\u612c\u59db");
				break;
			case LOAD_FAIL:
				RelDownloader.sendMessage("\u6d93\u5b2d\u6d47\u6fb6\u8fab\u89e6,has block fail");
				break;
			case FILE_OK:
				RelDownloader.sendMessage("\u93c2\u56e6\u6b22\u93c1\u5825\u7359\u93b4\u612c\u59db");
				break;
			case FILE_FAIL:
				RelDownloader.sendMessage("\u93c2\u56e6\u6b22\u93c1\u5825\u7359\u6fb6\u8fab\u89e6");
				break;
			case LOAD_PROCESSING:
				// The percent is parsed from obj's text, matching the Integer put there by
				// DownloadUIHandler.sendMessage(int, int); codes with no case fall through the
				// switch unhandled.
				int percent = Integer.parseInt(msg.obj.toString());
				RelDownloader.sendMessage("\u6d93\u5b2d\u6d47\u6769\u6d98\u5bb3:" + percent + "%");
				break;
			}
		}
	}

}
