package com.cynerex.steinsgate.gameclass;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cynerex.steinsgate.appstoreclass.MKStoreManager;
import com.cynerex.steinsgate.interfaceclass.AlertView;
import com.cynerex.steinsgate.interfaceclass.ProgressView;
import com.peltavel.downloader.DownloadManager;
import com.peltavel.downloader.impl.DownloadBlock;
import com.peltavel.downloader.impl.DownloadInfo;
import com.peltavel.downloader.impl.DownloadUIHandler;
import com.zalrinia.steinsgate.SteinsGateMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;

/**
 * Fetches the chapter packages chapterNN.pkg (NN = 00..10, zip files of GlobalMacro.gChapterPkgSize[NN]
 * bytes) through the downloader library and unpacks them into kdMacros.USER_PATH. An unpacked
 * package leaves the mark file chapterNN.ok there. The package host is mapped by
 * DownloadManager.AddHost with no address, so the downloader's own setting decides where it is
 * fetched from.
 * Download phases (GameEngine.m_nDownloadPhase): 0 check, 51 connecting, 100 downloading, 2001 joining
 * the blocks, 2002 unpacking, 2004 unpacked (back to 0).
 */
public class ResourceDownloader {
	static final String PKG_HOST = "res.gamehost.example";
	static final String PKG_URL = "http://" + PKG_HOST + "/download.php?type=android&file=chapter%02d";

	public boolean m_bCheckResource = false;		// the user agreed to download
	public boolean m_bCheckedReqPack = false;		// the list of packages to fetch is made
	public static boolean m_bDownLoadSkip = false;
	public int m_nBuyin = 0;

	GameEngine m_pEngine;
	Vector<Integer> m_vPackages = new Vector<Integer>();
	int m_nCurrPkg = -1;
	volatile boolean m_bDownloadFailed = false;
	volatile boolean m_bExtractFailed = false;

	HandlerThread m_downloadThread = null;
	Handler m_downloadHandler = null;
	DownloadManager m_pDownloadManager = null;
	PackageProcess m_pProcess = null;

	Thread m_extractThread = null;
	volatile int m_nExtractResult = 0;			// 0 running, 1 done, -1 failed
	volatile int m_nExtractPercent = 0;

	public ResourceDownloader(GameEngine pEngine) {
		m_pEngine = pEngine;
	}

	public static String pkgName(int idx) {
		return String.format("chapter%02d.pkg", idx);
	}

	/**
	 * Last step of the start: restores the store state, then asks for the download folder the
	 * first time (no folder kept and the free packages not there yet) or goes straight on.
	 */
	public void checkBillingRestore() {
		MKStoreManager.sharedManager().restorePreviousTransactions();
		SteinsGateMain main = (SteinsGateMain) KDDirector.theApp;
		SharedPreferences p = main.getSharedPreferences("O", Context.MODE_PRIVATE);
		if (p.getString("USER_PATH", "").equals("") && !(checkPkg(0) && checkPkg(1))) {
			m_pEngine.m_nDownloadPhase = 90;		// idle until startDownloadAndGame sets 0
			main.showDownloadDialog();
		}
		else
			main.startDownloadAndGame();
	}

	/**
	 * Polled each frame in download phase 0. True when every package wanted (the free packages 0
	 * and 1, and the one the store or the script asked for) is unpacked.
	 */
	public boolean checkResource() {
		GameView pDisplay = m_pEngine.m_pDisplay;
		if (pDisplay.getChild(13568) != null)
			return false;		// an alert is open

		if (!m_bCheckedReqPack) {
			m_vPackages.clear();
			addPackage(0);
			addPackage(1);
			if (m_pEngine.m_bBackStore || m_pEngine.m_bFreeDownload) {
				if (m_pEngine.m_nProductID < 0) {
					for (int i = 2; i < m_nBuyin && i < 11; i++)
						addPackage(i);
				} else if (m_pEngine.m_nProductID < 11)
					addPackage(m_pEngine.m_nProductID);
			}
			m_bCheckedReqPack = true;
		}
		for (int i = m_vPackages.size() - 1; i >= 0; i--) {
			if (checkPkg(m_vPackages.get(i)))
				m_vPackages.remove(i);
		}

		if (m_vPackages.isEmpty()) {
			pDisplay.removeProgress();
			return true;
		}

		if (m_bDownLoadSkip) {
			m_bDownLoadSkip = false;
			pDisplay.removeProgress();
			if (checkPkg(0) && checkPkg(1))
				return true;
			KDDirector.theApp.finish();
			return false;
		}

		if (m_bDownloadFailed || m_bExtractFailed) {
			pDisplay.removeProgress();
			showAlert(m_bExtractFailed ? 4 : 3, m_bExtractFailed ? "数据解压失败。\n按确定重试。" : "下载失败。\n请检查网络后按确定重试。");
			m_bDownloadFailed = false;
			m_bExtractFailed = false;
			return false;
		}

		if (!m_bCheckResource) {
			long nSize = 0;
			for (int idx : m_vPackages)
				nSize += GlobalMacro.gChapterPkgSize[idx];
			showAlert(1, "需要下载游戏数据（" + kdMacros.STR_MEMORY_SIZE(nSize) + "）。\n现在开始下载吗？");
			return false;
		}

		m_nCurrPkg = m_vPackages.get(0);
		showProgress().setType(0);
		m_pEngine.m_nDownloadPhase = 51;
		startDownload(m_nCurrPkg);
		return false;
	}

	void addPackage(int idx) {
		if (!checkPkg(idx) && !m_vPackages.contains(idx))
			m_vPackages.add(idx);
	}

	void showAlert(int nType, String strMessage) {
		AlertView alert = new AlertView();
		alert.initAlertView(nType, strMessage);
		m_pEngine.m_pDisplay.addSubview(alert);
	}

	ProgressView showProgress() {
		ProgressView progress = (ProgressView) m_pEngine.m_pDisplay.getChild(13824);
		if (progress == null) {
			progress = new ProgressView();
			progress.initProgressView(m_pEngine);
			m_pEngine.m_pDisplay.addSubview(progress);
		}
		return progress;
	}

	/**
	 * The download runs on a thread of its own with a looper, where the DownloadManager and the
	 * handler of its messages live. A block already on disk is continued from its end.
	 */
	void startDownload(final int idx) {
		if (m_downloadThread == null) {
			m_downloadThread = new HandlerThread("ResourceDownloader");
			m_downloadThread.start();
			m_downloadHandler = new Handler(m_downloadThread.getLooper());
		}
		m_downloadHandler.post(new Runnable() {
			public void run() {
				new File(kdMacros.USER_PATH).mkdirs();
				if (m_pDownloadManager == null) {
					m_pDownloadManager = new DownloadManager(KDDirector.theApp, kdMacros.USER_PATH);
					m_pDownloadManager.AddHost(PKG_HOST, null, 80);
					m_pProcess = new PackageProcess(KDDirector.theApp);
				}
				if (m_pDownloadManager.getDownloadInfo(idx) != null) {
					m_pDownloadManager.startDwonload(idx, m_pProcess);
				} else {
					DownloadInfo info = new DownloadInfo(idx, String.format(PKG_URL, idx), pkgName(idx), GlobalMacro.gChapterPkgSize[idx], DownloadInfo.BLOCK_SIZE);
					for (DownloadBlock block : info.getBlock())
						m_pDownloadManager.db.updateDownload(block);
					m_pDownloadManager.startDwonload(info, m_pProcess);
				}
			}
		});
	}

	/** Messages of the download (see DownloadUIHandler), on the download thread. */
	class PackageProcess extends DownloadUIHandler {
		public PackageProcess(Activity c) {
			super(c);
		}

		@Override
		public void handleMessage(Message msg) {
			ProgressView progress = (ProgressView) m_pEngine.m_pDisplay.getChild(13824);
			switch (msg.what) {
			case LOAD_START:
				m_pEngine.m_nDownloadPhase = 100;
				if (progress != null)
					progress.setType(1);
				break;
			case LOAD_PROCESSING:
				if (progress != null)
					progress.setProgress(Integer.parseInt(msg.obj.toString()));
				break;
			case LOAD_OK:
				m_pEngine.m_nDownloadPhase = 2001;
				break;
			case FILE_OK:
				m_pEngine.m_nDownloadPhase = 2002;
				break;
			case LOAD_FAIL:
			case FILE_FAIL:
				m_bDownloadFailed = true;
				m_pEngine.m_nDownloadPhase = 0;
				break;
			}
		}
	}

	/**
	 * Called each frame in phase 2002: unpacks the package just fetched on a thread of its own and
	 * moves the phase to 2004 when that is over.
	 */
	public void startExtract() {
		ProgressView progress = showProgress();
		if (m_extractThread == null) {
			progress.setType(2);
			final int idx = m_nCurrPkg;
			m_nExtractResult = 0;
			m_nExtractPercent = 0;
			m_extractThread = new Thread("ResourceExtract") {
				public void run() {
					m_nExtractResult = extract(idx) ? 1 : -1;
				}
			};
			m_extractThread.start();
			return;
		}
		progress.setProgress(m_nExtractPercent);
		if (m_nExtractResult != 0) {
			m_bExtractFailed = m_nExtractResult < 0;
			m_extractThread = null;
			m_pEngine.m_nDownloadPhase = 2004;
		}
	}

	/**
	 * Unpacks USER_PATH/chapterNN.pkg into USER_PATH keeping its folders, deletes the package and
	 * leaves the mark chapterNN.ok. A broken package is deleted so that it is fetched again.
	 */
	boolean extract(int idx) {
		File pkg = new File(kdMacros.USER_PATH + pkgName(idx));
		File root = new File(kdMacros.USER_PATH);
		long total = Math.max(1, pkg.length());
		byte[] buffer = new byte[64 * 1024];
		boolean ok = false;
		try {
			String rootPath = root.getCanonicalPath() + File.separator;
			CountingInput in = new CountingInput(new FileInputStream(pkg));
			ZipInputStream zip = new ZipInputStream(in);
			try {
				ZipEntry entry;
				while ((entry = zip.getNextEntry()) != null) {
					File out = new File(root, entry.getName());
					if (!out.getCanonicalPath().startsWith(rootPath))
						throw new IOException("entry outside the data folder: " + entry.getName());
					if (entry.isDirectory()) {
						out.mkdirs();
						continue;
					}
					out.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(out);
					try {
						int len;
						while ((len = zip.read(buffer)) > 0)
							os.write(buffer, 0, len);
					} finally {
						os.close();
					}
					m_nExtractPercent = (int) (in.count * 100 / total);
				}
				ok = true;
			} finally {
				zip.close();
			}
			new FileOutputStream(kdMacros.USER_PATH + String.format("chapter%02d.ok", idx)).close();
			m_nExtractPercent = 100;
		} catch (IOException e) {
			kdMacros.KDLOGERROR("ResourceDownloader", "extract " + pkgName(idx) + ": " + e);
			ok = false;
		}
		pkg.delete();
		return ok;
	}

	static class CountingInput extends java.io.FilterInputStream {
		long count = 0;

		CountingInput(InputStream in) {
			super(in);
		}

		@Override
		public int read() throws IOException {
			int b = super.read();
			if (b >= 0)
				count++;
			return b;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			int n = super.read(b, off, len);
			if (n > 0)
				count += n;
			return n;
		}
	}

	/** Chapter package idx (0..10) is fetched and unpacked. */
	public boolean checkPkg(int idx) {
		return new File(kdMacros.USER_PATH + String.format("chapter%02d.ok", idx)).exists();
	}

	/**
	 * True when the product is bought; otherwise false, and the store's buy button (phase 1004)
	 * starts the purchase. The script's chapter gate opens the channel shop instead.
	 */
	public boolean checkPurchase(String strProductID) {
		if (MKStoreManager.isFeaturePurchased(strProductID))
			return true;
		if (m_pEngine.getGamePhase() == 1004)
			MKStoreManager.sharedManager().buyFeature(strProductID);
		return false;
	}

	public void stop() {
		if (m_pDownloadManager != null) {
			m_pDownloadManager.stop();
			m_pDownloadManager = null;
		}
		if (m_downloadThread != null) {
			m_downloadThread.quit();
			m_downloadThread = null;
		}
	}
}
