/*
 * Drives the game through AppHost from its title screen into three screens and checks the engine's
 * phase number after each step. One test opens the tips glossary from the in-game menu after the
 * script has released a tip. Another scrolls the help list with a synthetic drag and closes it
 * with Back. A third opens a site from the info screen in a WebView over the game and closes it
 * again. toTitle gives every test the same start, drag supplies timed touch input, and webView
 * finds the WebView in the window's view tree.
 */
package com.zalrinia.steinsgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cynerex.steinsgate.gameclass.GlobalMacro;

import java.io.File;

import org.kd.layers.KDScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tips glossary, help, info and its web links. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class TipsHelpInfoJobTest {
	/**
	 * Loads the game data and taps past the first screen; the phase 2 check fails the test here if
	 * the title is never reached, so a later failure points at the screen under test.
	 */
	static AppHost toTitle() throws Exception {
		AppHost host = AppHost.withData();
		host.tap(400, 240);
		host.run(500);
		assertEquals(2, host.engine().getGamePhase());
		return host;
	}

	/** A finger drag from (x, y0) to (x, y1) on the game screen. */
	static void drag(AppHost host, float x, float y0, float y1) throws Exception {
		// Events go to the decor view of the topmost activity, so they pass through the same
		// dispatch as a real finger.
		View target = host.activities.peek().getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		// Eleven events: DOWN at step 0, MOVE at steps 1 to 9, UP at step 10. y moves linearly,
		// e.g. 350 to 150 gives 330 at step 1 and 150 at step 10, each event 16 ms after the last.
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : (i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE);
			MotionEvent ev = MotionEvent.obtain(now, now + i * 16, action, x, y0 + (y1 - y0) * i / 10, 0);
			target.dispatchTouchEvent(ev);
			ev.recycle();
			// Letting the host run 16 ms after each event gives the scroll view a drag spread over
			// time rather than one instant jump.
			host.run(16);
		}
	}

	/**
	 * Depth-first search that returns the first WebView found, or null when the tree has none; the
	 * info test uses the null to see that the page was removed.
	 */
	static WebView webView(View v) {
		if (v instanceof WebView) return (WebView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null) return w;
			}
		}
		return null;
	}

	@Test
	public void tipUnlockedByTheScriptShowsItsText() throws Exception {
		AppHost host = toTitle();
		host.tap(660, 169);		// new game
		host.run(2000);
		// Tapping until "next line" appears makes sure the script has passed the command that
		// releases tip 1 before the menu is opened.
		PhoneJobTest.tapUntil(host, "next line");		// #setDic 1 came before it
		host.key(KeyEvent.KEYCODE_MENU);
		host.run(500);
		assertEquals(9, host.engine().getGamePhase());
		host.tap(85, 303);		// TIPS (2055)
		host.run(500);
		assertEquals(20, host.engine().getGamePhase());
		assertNotNull(host.view().getChild(9728));
		// the tip the script released is selected and shown, which marks it read (0x80)
		assertEquals(0x81, host.engine().m_database.getTipsData(1, "Check"));
		host.shot(new File("target/shots/tips.png"));
		host.tap(720, 456);		// close
		host.run(500);
		assertEquals(9, host.engine().getGamePhase());
	}

	@Test
	public void helpScrollsAndCloses() throws Exception {
		AppHost host = toTitle();
		host.tap(660, 314);		// 游戏帮助
		host.run(500);
		assertEquals(3, host.engine().getGamePhase());
		// The list is fetched before the drag so its offset can be read afterwards; the cast fails
		// the test if that child is some other view type.
		KDScrollView list = (KDScrollView) host.view().getChild(2304).getChild(200);
		drag(host, 400, 350, 150);
		// A 200-pixel upward drag must move the content by more than 100.
		assertTrue(list.getScrollContentOffset().y > 100);
		host.shot(new File("target/shots/help.png"));
		host.key(KeyEvent.KEYCODE_BACK);
		host.run(500);
		assertEquals(2, host.engine().getGamePhase());
		assertNull(host.view().getChild(2304));
	}

	@Test
	public void infoOpensTheWebViewAndCloses() throws Exception {
		AppHost host = toTitle();
		host.tap(660, 362);		// 信息
		host.run(500);
		assertEquals(13, host.engine().getGamePhase());
		host.shot(new File("target/shots/info.png"));
		host.tap(105, 138);		// first site
		host.run(500);
		assertEquals(40, host.engine().getGamePhase());
		// the page goes to the WebView over the game (a stand-in under Robolectric: nothing is fetched)
		WebView web = webView(host.main().getWindow().getDecorView());
		// The first site's link must load exactly GlobalMacro.PB_WEB.
		assertEquals(GlobalMacro.PB_WEB, shadowOf(web).getLastLoadedUrl());
		host.shot(new File("target/shots/web.png"));
		host.tap(776, 24);		// closebtn
		host.run(500);
		assertEquals(13, host.engine().getGamePhase());
		// Once closed, the search finds no WebView left in the window, and the phase is back to
		// the info screen's 13.
		assertNull(webView(host.main().getWindow().getDecorView()));
		host.tap(720, 456);		// close
		host.run(500);
		assertEquals(2, host.engine().getGamePhase());
	}
}
