package com.zalrinia.steinsgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.layers.KDButton;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The phone: a mail comes in by script (date bar with the new-mail note), the player opens
 * the phone with the control bar's 手机 button, reads the mail, answers it, opens its picture
 * attachment; the answer lets the script go on to a text attachment and the dial pad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class PhoneJobTest {
	static void shot(AppHost host, String name) throws Exception {
		host.shot(new File("target/shots/phone-" + name + ".png"));
	}

	/** Taps on (a tap while a message is typed shows it whole) until the message has the text. */
	static void tapUntil(AppHost host, String text) throws Exception {
		for (int i = 0; i < 6 && !(host.engine().getGamePhase() == 8 && host.engine().m_stMess.strMes.contains(text)); i++) {
			host.tap(400, 300);
			host.run(700);
		}
		assertTrue(host.engine().m_stMess.strMes.contains(text));
	}

	@Test
	public void mailReplyAttachmentsAndDial() throws Exception {
		AppHost host = AppHost.withData();
		host.tap(400, 240);
		host.run(500);
		host.tap(660, 169);		// new game
		host.run(2000);
		tapUntil(host, "A mail has come in");
		assertTrue(host.view().m_dateView.getVisible());
		shot(host, "1-datebar");

		host.tap(731, 20);		// 手机
		host.run(500);
		assertTrue(host.engine().getFlag(2600));
		shot(host, "2-menu");
		host.tap(400, 105);		// Mail
		host.run(200);
		host.tap(400, 105);		// Inbox
		host.run(200);
		shot(host, "3-inbox");
		host.tap(400, 105);		// the mail
		host.run(200);
		assertEquals(4, host.engine().m_database.mailFlag[0] & 4);		// read
		shot(host, "4-mail");
		host.tap(431, 213);		// the address link "lab": it is chosen and the story waits on
		host.run(300);
		assertEquals(8, host.engine().getGamePhase());
		assertTrue(host.engine().m_stMess.strMes.contains("A mail has come in"));
		host.tap(464, 370);		// Reply
		host.run(200);
		host.tap(400, 105);		// the answer
		host.run(200);
		shot(host, "5-reply");
		host.tap(464, 370);		// Send
		host.run(200);
		assertEquals(0x10, host.engine().m_database.mailFlag[0] & 0x10);
		shot(host, "6-sent");

		host.tap(731, 20);		// close
		host.run(300);
		host.tap(731, 20);		// open again: the menu
		host.run(500);
		host.tap(400, 105);		// Mail
		host.run(200);
		host.tap(400, 105);		// Inbox
		host.run(200);
		host.tap(400, 105);		// the mail
		host.run(200);
		((KDButton) host.view().phoneView.m_vwMail.getChild(0x3005)).activate();		// the mail's own attachment mark
		host.run(300);
		assertEquals(502, host.engine().getGamePhase());
		host.tap(400, 240);		// back to the mail
		host.run(300);
		host.tap(464, 370);		// Attach
		host.run(300);
		assertEquals(502, host.engine().getGamePhase());
		shot(host, "7-picture");
		host.tap(400, 240);		// past the last picture: back to the phone
		host.run(300);
		assertEquals(8, host.engine().getGamePhase());
		assertEquals(1, host.view().phoneView.wallpaperTable.size());
		host.tap(731, 20);		// close
		host.run(300);

		tapUntil(host, "note");
		host.tap(400, 300);
		host.run(1000);
		assertEquals(503, host.engine().getGamePhase());
		shot(host, "8-note");
		host.tap(350, 15);		// 记录 scrolls back, here already at the top: paging goes on after it
		host.run(300);
		for (int i = 0; i < 6 && host.engine().getGamePhase() == 503; i++) {
			host.tap(400, 240);
			host.run(600);
		}
		tapUntil(host, "Dial");
		host.tap(400, 300);
		host.run(1000);
		shot(host, "9-dial");
		int[][] keys = { { 313, 148 }, { 393, 148 }, { 473, 148 }, { 313, 196 } };
		for (int[] k : keys) {
			host.tap(k[0], k[1]);
			host.run(100);
		}
		host.run(1000);
		assertEquals("1234", host.engine().getValueForVariable(2250));
		assertTrue(host.engine().m_stMess.strMes.contains("call goes through"));
		shot(host, "10-called");

		host = SaveLoadJobTest.restart(host);		// the wallpaper's flag is kept: the menu lists it again
		for (int t = 0; t < 3000 && host.engine().getGamePhase() != 8; t += 100) host.run(100);
		host.tap(731, 20);		// 手机
		host.run(500);
		host.tap(400, 195);		// Wallpaper
		host.run(200);
		assertEquals(1, host.view().phoneView.wallpaperTable.size());
		shot(host, "11-wallpapers");
		host.tap(400, 105);		// Wallpaper 1
		host.run(200);
		assertEquals(0, host.view().phoneView.m_nWallpaper);
	}
}
