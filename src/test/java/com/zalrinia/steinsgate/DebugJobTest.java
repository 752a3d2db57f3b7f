/*
 * Starts a new game, presses search to add a DebugView as child 61440 of the game view, checks its
 * layer text and script line, then presses search again and expects that child to be gone.
 */
package com.zalrinia.steinsgate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.cynerex.steinsgate.interfaceclass.DebugView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The search key shows the debug overlay (the game screen's layers and the script line) and hides it again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class DebugJobTest {
	@Test
	public void debugOverlayShowsLayers() throws Exception {
		AppHost host = StoryControlsJobTest.newGame();
		host.key(KeyEvent.KEYCODE_SEARCH);
		host.run(100);
		// The second lookup after the next press uses the same tag, so null there means the
		// overlay was removed.
		DebugView vwDebug = (DebugView) host.view().getChild(61440);
		assertNotNull(vwDebug);
		String info = vwDebug.debugContent.getString();
		// The message argument prints the whole overlay text when the check fails.
		assertTrue(info, info.contains("BG0:bg_room(10)") && info.contains("CHA0:EVC_GIRL"));
		assertTrue(vwDebug.scriptInfo.text, vwDebug.scriptInfo.text.contains("SG00_01"));
		host.shot(new File("target/shots/debug.png"));
		host.key(KeyEvent.KEYCODE_SEARCH);
		host.run(100);
		assertNull(host.view().getChild(61440));
	}
}
