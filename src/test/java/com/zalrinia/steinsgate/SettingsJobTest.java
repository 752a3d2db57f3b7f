package com.zalrinia.steinsgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cynerex.steinsgate.gameclass.GameEngine;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.config.kdMacros;
import org.kd.layers.KDTextLabel;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings, both pages, from the title and from the game menu; "init" deletes the data and quits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class SettingsJobTest {
	@Test
	public void settingsFromTheTitleAreKept() throws Exception {
		AppHost host = AppHost.withData();
		host.tap(400, 240);
		host.run(500);
		host.tap(660, 266);		// 系统设置
		host.run(300);
		assertEquals(4, host.engine().getGamePhase());
		host.tap(669, 80);		// phone trigger: off
		host.tap(380, 254);		// text speed: the left end
		host.run(300);
		assertFalse(host.engine().m_fPhoneTrigger);
		assertFalse(host.engine().getFlag(3998));
		int nSpeed = host.engine().m_messageSpeed;
		assertTrue(nSpeed < 10);
		host.tap(281, 326);		// page 1: voices by character
		host.run(800);
		host.tap(345, 120);		// the first character's voice: the left end
		host.run(300);
		float fVolume = host.engine().getVolume("OKA_");
		assertTrue(fVolume < 10);
		host.shot(new File("target/shots/config-voices.png"));
		host.tap(609, 54);		// back to page 0
		host.run(800);
		host.tap(721, 456);		// close: the options are saved
		host.run(300);
		assertEquals(2, host.engine().getGamePhase());

		host = SaveLoadJobTest.restart(host);
		GameEngine engine = host.engine();
		assertFalse(engine.m_fPhoneTrigger);
		assertEquals(nSpeed, engine.m_messageSpeed);
		assertEquals(fVolume, engine.getVolume("OKA_"), 0.01f);
	}

	@Test
	public void volumeIsLiveAndInitDeletesTheData() throws Exception {
		AppHost host = SaveLoadJobTest.newGame();
		SaveLoadJobTest.menu(host, 4);		// 设置
		assertEquals(4, host.engine().getGamePhase());
		assertNotNull(host.engine().m_sndBGM.pPlayer);
		host.tap(650, 336);		// BGM: the right end, heard at once
		host.run(300);
		assertTrue(host.engine().m_nBGMVolum > 90);
		assertTrue(shadowOf(host.engine().m_sndBGM.pPlayer).getLeftVolume() > 0.9f);
		String strPath = kdMacros.USER_PATH;
		host.tap(419, 30);		// init
		host.run(300);
		assertEquals(30, host.engine().getGamePhase());
		assertTrue(((KDTextLabel) host.view().getChild(13568).getChild(1001)).text.contains("删除"));		// the alert says what 确定 does
		host.shot(new File("target/shots/config-init.png"));
		host.tap(297, 284);		// 确定: the data go and the app quits
		host.run(300);
		assertTrue(host.main().isFinishing());
		host.main().onPause();
		host.main().onDestroy();
		assertFalse(new File(strPath).exists());
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("O", 0).getString("USER_PATH", null));
	}
}
