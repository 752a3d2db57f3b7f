package com.cynerex.steinsgate.networkclass;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.config.kdMacros;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A package fetched from the package server stand-in (setting steinsgate.pkghost, default
 * 127.0.0.1:8765) by its base address and file name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HTTPRequestTest {
	@Test
	public void downloadsTheNamedFileThenPhase1010() throws Exception {
		kdMacros.USER_PATH = Files.createTempDirectory("httprequest").toFile().getAbsolutePath() + "/";
		GameEngine engine = new GameEngine(null);
		engine.m_arrGamePhase = new Vector<Object>();
		String host = System.getProperty("steinsgate.pkghost", "127.0.0.1:8765");
		new HTTPRequest(engine).requestUrl("http://" + host + "/download.php?type=android&", "chapter01");
		// onPostExecute runs on the main looper, which moves only when it is idled.
		for (int i = 0; i < 500 && engine.getGamePhase() != 1010; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertEquals(1010, engine.getGamePhase());
		assertEquals(GlobalMacro.gChapterPkgSize[1], new File(kdMacros.USER_PATH + "chapter01.pak").length());
	}
}
