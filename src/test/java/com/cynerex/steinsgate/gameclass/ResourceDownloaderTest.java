/*
 * Checks that chapter packages are downloaded in blocks, joined, resumed and unpacked. download()
 * starts a DownloadManager on its own looper thread and waits until one of the three end messages
 * arrives, while the test thread moves Robolectric's main looper on. The first test checks a fresh
 * download: one joined file of the expected size, block file 0 gone, and extract unpacking the
 * scripts and constants and removing the package. The second writes partial block files by hand
 * from the bytes served() reads straight from the server, then expects the resumed download to
 * rebuild those bytes exactly.
 */
package com.cynerex.steinsgate.gameclass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.peltavel.downloader.DownloadManager;
import com.peltavel.downloader.impl.DownloadInfo;
import com.peltavel.downloader.impl.DownloadUIHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.config.kdMacros;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Downloads chapter00.pkg from the package server stand-in (started by .ci/run on the address of the
 * setting steinsgate.pkghost, default 127.0.0.1:8765) through DownloadManager and the rel-downloader
 * stand-in, in blocks of 100000 bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceDownloaderTest {
	/**
	 * Block size given to DownloadInfo; the resume test also cuts the served bytes with it, so
	 * block 0 is bytes 0 to 99999 and block 1 starts at 100000.
	 */
	static final long BLOCK = 100000;

	Activity activity;
	File dir;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).create().get();
		// Each test gets a fresh folder, so block files from one test cannot affect the other's
		// resume check.
		dir = Files.createTempDirectory("userpath").toFile();
		kdMacros.USER_PATH = dir.getAbsolutePath() + "/";
	}

	/** Runs the download on a looper thread and waits for the joined file (FILE_OK). */
	boolean download() throws Exception {
		// One-element arrays let the anonymous Runnable and handler store results that the test
		// thread reads after the latch opens.
		final CountDownLatch done = new CountDownLatch(1);
		final boolean[] ok = new boolean[1];
		final DownloadManager[] mgr = new DownloadManager[1];
		HandlerThread thread = new HandlerThread("test-download");
		thread.start();
		new Handler(thread.getLooper()).post(new Runnable() {
			public void run() {
				// Creating and starting the manager happen on the HandlerThread; the test thread
				// only moves the clock and waits.
				mgr[0] = new DownloadManager(activity, kdMacros.USER_PATH);
				mgr[0].AddHost(ResourceDownloader.PKG_HOST, null, 80);
				DownloadInfo info = new DownloadInfo(0, String.format(ResourceDownloader.PKG_URL, 0), "chapter00.pkg", GlobalMacro.gChapterPkgSize[0], BLOCK);
				mgr[0].startDwonload(info, new DownloadUIHandler(activity) {
					@Override
					public void handleMessage(Message msg) {
						// Only the three end messages open the latch, and progress messages are
						// ignored. ok is set before countDown, so the waiting test thread sees its
						// value.
						if (msg.what == FILE_OK || msg.what == LOAD_FAIL || msg.what == FILE_FAIL) {
							ok[0] = msg.what == FILE_OK;
							done.countDown();
						}
					}
				});
			}
		});
		// Handler delays run on Robolectric's clock, which moves only when the main looper is idled.
		for (int i = 0; i < 3000 && done.getCount() > 0; i++) {
			// Up to 3000 rounds, each idling 20 ms of simulated time and waiting at most 20 ms of
			// real time.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			done.await(20, TimeUnit.MILLISECONDS);
		}
		// A hang fails here, while a download that ended with LOAD_FAIL or FILE_FAIL returns
		// false, so the two cases stay apart.
		assertEquals("download timed out", 0, done.getCount());
		mgr[0].stop();
		// quitSafely still runs messages that are already due, then ends the thread.
		thread.quitSafely();
		return ok[0];
	}

	/**
	 * Reads the whole package over HTTP without the download code, as the reference bytes for the
	 * resume test.
	 */
	byte[] served() throws Exception {
		String host = System.getProperty("steinsgate.pkghost", "127.0.0.1:8765");
		InputStream in = new URL("http://" + host + "/chapter00.pkg").openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	@Test
	public void downloadsInBlocksJoinsAndUnpacks() throws Exception {
		ResourceDownloader rd = new ResourceDownloader(null);
		// Before the download checkPkg(0) must report the chapter missing; after extract it must
		// report it present.
		assertFalse(rd.checkPkg(0));
		assertTrue(download());
		File pkg = new File(dir, "chapter00.pkg");
		assertEquals(GlobalMacro.gChapterPkgSize[0], pkg.length());
		assertFalse(new File(dir, "chapter00.pkg0").exists());

		assertTrue(rd.extract(0));
		assertTrue(rd.checkPkg(0));
		assertTrue(new File(dir, "scripts/MAIN00.src").exists());
		assertTrue(new File(dir, "constants/gameconst.db").exists());
		// extract removes the package once its contents are unpacked.
		assertFalse(pkg.exists());
	}

	@Test
	public void resumesFromTheBytesOnDisk() throws Exception {
		byte[] whole = served();
		// block 0 complete, block 1 cut short after 30000 bytes
		FileOutputStream b0 = new FileOutputStream(new File(dir, "chapter00.pkg0"));
		// Block 0 gets the full 100000 bytes and block 1 gets only bytes 100000 to 129999.
		b0.write(whole, 0, (int) BLOCK);
		b0.close();
		FileOutputStream b1 = new FileOutputStream(new File(dir, "chapter00.pkg1"));
		b1.write(whole, (int) BLOCK, 30000);
		b1.close();

		assertTrue(download());
		// The whole file is compared with the served bytes, so a wrong offset when resuming or
		// joining shows up as a mismatch.
		assertArrayEquals(whole, Files.readAllBytes(new File(dir, "chapter00.pkg").toPath()));
	}
}
