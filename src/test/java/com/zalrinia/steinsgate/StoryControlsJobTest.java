package com.zalrinia.steinsgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.media.audiofx.Equalizer;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.SpecialEffect;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.config.kdMacros;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The control bar (hide, auto, skip, fast skip) and the story's voice, mask, shake, fades, effects, system message and movie. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class StoryControlsJobTest {
	/** The title's "开始游戏": the first message waits for a tap. */
	static AppHost newGame() throws Exception {
		AppHost host = AppHost.withData();
		host.tap(400, 240);
		host.run(500);
		host.tap(660, 169);
		host.run(2000);
		assertEquals(8, host.engine().getGamePhase());
		return host;
	}

	/** Taps on until the shown message contains the text (at most n taps). */
	static void tapUntil(AppHost host, String text, int n) throws Exception {
		for (int i = 0; i < n && !mes(host).contains(text); i++) {
			host.tap(400, 300);
			host.run(1200);
		}
		assertTrue("not reached: " + text + ", at: " + mes(host), mes(host).contains(text));
		for (int t = 0; t < 3000 && host.engine().getGamePhase() == 7; t += 100) host.run(100);		// typed out
	}

	static String mes(AppHost host) {
		GameEngine e = host.engine();
		return e.m_stMess == null || e.m_stMess.strMes == null ? "" : e.m_stMess.strMes;
	}

	@Test
	public void controlBar() throws Exception {
		AppHost host = newGame();
		GameEngine e = host.engine();
		host.tap(286, 15);		// 隐藏
		host.run(200);
		assertFalse(host.view().m_vwTextPanel.getVisible());
		host.tap(400, 300);		// the first tap only brings the window back
		host.run(200);
		assertTrue(host.view().m_vwTextPanel.getVisible());
		assertTrue(mes(host).contains("sample line"));
		host.tap(94, 15);		// 自动: the next line comes by itself
		host.run(200);
		assertEquals(1, e.m_nReadMode);
		host.run(5000);
		assertFalse(mes(host).contains("sample line"));
		String strShown = host.view().m_vwTextPanel.messageCanvas.m_textLines.get(0).toString();
		String strMes = mes(host).substring(0, mes(host).length() - 2);		// the last two are not drawn
		assertTrue(strShown, !strShown.isEmpty() && strMes.startsWith(strShown));		// the new line from its start, as after a tap
		host.tap(400, 300);		// any tap ends auto
		assertEquals(0, e.m_nReadMode);
		host.tap(158, 15);		// 快进
		host.run(100);
		assertTrue(e.m_nReadMode == 3 || e.m_nReadMode == 0);
		host.tap(400, 300);
		host.run(300);
		String strBefore = mes(host);
		host.tap(222, 15);		// 跳过: the lines run on by themselves
		for (int t = 0; t < 15000 && mes(host).equals(strBefore); t += 100) host.run(100);
		assertFalse(mes(host).equals(strBefore));
		host.tap(400, 300);		// any tap ends the skip
		assertEquals(0, e.m_nReadMode);
		host.shot(new File("target/shots/story-controls.png"));
	}

	@Test
	public void storyEffects() throws Exception {
		AppHost host = newGame();
		GameEngine e = host.engine();
		File dir = new File("target/shots/story");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));		// the voice lasts
		tapUntil(host, "voice of its own", 8);		// #mes2v: its voice comes out of voice00.pak and plays
		assertEquals("mina_0001", e.m_stMess.strVoc);
		assertEquals(8, e.getGamePhase());
		assertEquals(4044, new File(kdMacros.USER_PATH + "voices/mina_0001.sdt").length());
		assertTrue(e.m_sndVOC.pPlayer.isPlaying());
		Equalizer equalizer = e.m_sndVOC.mEqualizer;
		e.playVOC(null);		// the next voice line: the last one's equalizer is released
		assertThrows(IllegalStateException.class, () -> equalizer.getEnabled());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		host.shot(new File(dir, "01-voice.png"));
		tapUntil(host, "red light", 2);
		int px = host.shot().getPixel(60, 100);		// mask 0 in red over the room
		assertTrue(Integer.toHexString(px), Color.red(px) > 2 * Color.green(px));
		host.shot(new File(dir, "02-mask.png"));
		tapUntil(host, "shakes", 2);
		host.shot(new File(dir, "03-shake.png"));
		tapUntil(host, "shows through", 2);
		host.run(1000);
		host.shot(new File(dir, "04-fade.png"));
		assertEquals(0xFF604838, host.shot().getPixel(400, 150));		// the girl has faded out over bg_room
		tapUntil(host, "Time runs", 2);
		host.run(1000);
		host.shot(new File(dir, "05-timeleap.png"));
		assertEquals(0xFF385060, host.shot().getPixel(760, 200));		// bg_room has faded out: bg_street again
		SpecialEffect fx = host.view().m_specialEffect;
		assertNotNull(fx);
		assertEquals(0xFFF0F0F0, host.shot().getPixel(69, 195));		// the time leap's first digit (the month) shows
		Field shown = SpecialEffect.class.getDeclaredField("startDate");
		shown.setAccessible(true);
		long before = ((Date) shown.get(fx)).getTime();
		host.run(500);
		assertTrue(((Date) shown.get(fx)).getTime() < before);		// the date runs back
		host.tap(400, 300);		// the 3D effect comes and goes, then a system message
		host.run(2500);
		assertEquals(18, e.getGamePhase());
		assertNotNull(host.view().getChild(9984));
		host.shot(new File(dir, "06-sysmes.png"));
		host.tap(400, 300);		// closes it; the movie starts
		host.run(1000);
		assertNull(host.view().getChild(9984));
		assertEquals(16, e.getGamePhase());
		assertNull(host.view().m_vw3DEffect);
		host.shot(new File(dir, "07-movie.png"));
		host.tap(400, 240);		// a tap on the movie stops it and the story goes on
		host.run(1500);
		assertTrue(mes(host), mes(host).contains("movie is over"));
		assertFalse(host.view().m_BGBUF[0].getIsHidden());
		host.shot(new File(dir, "08-after.png"));
		e.playMovie("sample", false, 0, 0);
		host.run(300);
		e.m_movPlayer.pause();
		e.endMovie(null);		// an end request while the movie is paused takes it away
		host.run(300);
		assertNull(e.m_movPlayer);
	}
}
