/*
 * Starts the library's RelDownloader activity, which must request a service with
 * DownloaderService.ACTION. The test builds that service from the captured intent and polls the
 * package file on external storage until it reaches the expected size. It then checks that block
 * file 0 is gone and that the file opens as a zip with the main script, and destroys the service.
 */
package com.zalrinia.steinsgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.peltavel.downloader.RelDownloader;
import com.peltavel.downloader.impl.DownloaderService;

import java.io.File;
import java.time.Duration;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The downloader library's own activity starts its service, which fetches chapter00.pkg
 * from the package server stand-in (setting steinsgate.pkghost) into /sdcard/rel/.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderJobTest {
	@Test
	public void relDownloaderServiceFetchesThePackage() throws Exception {
		Robolectric.buildActivity(RelDownloader.class).setup();
		// Under Robolectric the activity only queues the start intent; the service does not run
		// until it is built from that intent below.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloaderService.ACTION, started.getAction());
		// startCommand(0, 1) passes no flags and start id 1.
		ServiceController<DownloaderService> service = Robolectric.buildService(DownloaderService.class, started).create().startCommand(0, 1);

		File dir = new File(Environment.getExternalStorageDirectory(), "rel");
		File pkg = new File(dir, "chapter00.pkg");
		// The library's handler delays run on Robolectric's clock, its transfers in real time.
		for (int t = 0; t < 20000 && pkg.length() != GlobalMacro.gChapterPkgSize[0]; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(16);
		}
		// Checked again after the loop, so a timeout fails with both sizes shown.
		assertEquals(GlobalMacro.gChapterPkgSize[0], pkg.length());
		assertFalse(new File(dir, "chapter00.pkg0").exists());
		// Opening the file as a zip and finding the entry checks the joined content, not only its
		// length.
		try (ZipFile zip = new ZipFile(pkg)) {
			assertNotNull(zip.getEntry("scripts/MAIN00.src"));
		}
		service.destroy();
	}
}
