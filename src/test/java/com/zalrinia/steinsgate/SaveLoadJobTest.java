package com.zalrinia.steinsgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.config.kdMacros;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Save into a slot and load it from the menu, quick save and load, suspend and resume at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class SaveLoadJobTest {
	/** The title's 开始游戏: the first message waits for a tap. */
	static AppHost newGame() throws Exception {
		AppHost host = AppHost.withData();
		host.tap(400, 240);
		host.run(500);
		host.tap(660, 169);
		waitPhase(host, 8);
		return host;
	}

	/** A tap: the next message is typed out and waits. */
	static void next(AppHost host, String text) throws Exception {
		host.tap(400, 300);
		waitPhase(host, 8);
		assertTrue(host.engine().m_stMess.strMes, host.engine().m_stMess.strMes.contains(text));
	}

	static void waitPhase(AppHost host, int nPhase) throws Exception {
		host.run(300);
		for (int t = 0; t < 5000 && host.engine().getGamePhase() != nPhase; t += 100) host.run(100);
		assertEquals(nPhase, host.engine().getGamePhase());
	}

	/** Opens the menu and presses one of its buttons (0 = quick save ... 3 = load). */
	static void menu(AppHost host, int nButton) throws Exception {
		host.tap(30, 15);
		host.run(500);
		host.tap(85, 68 + 47 * nButton);
		host.run(500);
	}

	/** A slot cell of the page, then OK on the confirmation. */
	static void slot(AppHost host, int nCell) throws Exception {
		host.tap(133, 108 + 115 * nCell);
		host.run(500);
		assertEquals(21, host.engine().getGamePhase());
		host.tap(310, 250);
		host.run(1000);
	}

	/** The app is closed by the system and started again. */
	static AppHost restart(AppHost host) throws Exception {
		host.main().onPause();
		host.main().onDestroy();
		AppHost again = AppHost.newUser();
		again.run(2500);
		return again;
	}

	@Test
	public void saveAndLoadASlot() throws Exception {
		AppHost host = newGame();
		next(host, "next line");
		next(host, "mail has come in");		// the date bar shows
		menu(host, 2);		// save
		assertEquals(6, host.engine().getGamePhase());
		slot(host, 0);
		Hashtable<String, Object> data = host.engine().m_database.getGameData(0, false);
		assertNotNull(data);
		assertEquals("SG00_01", data.get("Title"));
		byte[] icon = (byte[]) data.get("Icon");
		Bitmap thumb = BitmapFactory.decodeByteArray(icon, 0, icon.length);
		assertEquals(145, thumb.getWidth());
		assertEquals(90, thumb.getHeight());
		assertTrue(new File(kdMacros.USER_PATH + "Save/game-Database.dat").exists());
		assertTrue(new File(kdMacros.USER_PATH + "Save/game-Database_backup.dat").exists());
		host.shot(new File("target/shots/save.png"));
		host.tap(721, 456);		// close the save screen
		host.run(300);
		host.tap(721, 456);		// close the menu
		host.run(300);
		next(host, "street outside");
		data.put("Title", "");		// a slot saved without a title is listed too
		menu(host, 3);		// load
		assertEquals(5, host.engine().getGamePhase());
		slot(host, 0);
		waitPhase(host, 8);
		assertTrue(host.engine().m_stMess.strMes.contains("mail has come in"));
		assertTrue(host.view().m_dateView.getVisible());
		host.shot(new File("target/shots/loaded.png"));
	}

	@Test
	public void quickSaveLoadAndSuspend() throws Exception {
		AppHost host = newGame();
		menu(host, 0);		// quick save: slot 48
		assertNotNull(host.engine().m_database.getGameData(48, true));
		host.tap(721, 456);
		host.run(300);
		next(host, "next line");
		menu(host, 1);		// quick load: opens on the page of slot 48
		assertEquals(23, host.engine().getGamePhase());
		slot(host, 0);
		waitPhase(host, 8);
		assertTrue(host.engine().m_stMess.strMes.contains("sample line"));
		next(host, "next line");
		host = restart(host);		// suspended into slot 49, resumed at the start
		waitPhase(host, 8);
		assertTrue(host.engine().m_stMess.strMes.contains("next line"));
		host.shot(new File("target/shots/resumed.png"));
	}
}
