package com.zalrinia.steinsgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A new game from the title runs the first chapter's script: a message is typed out and a tap goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class StoryJobTest {
	@Test
	public void newGameShowsTheStory() throws Exception {
		AppHost host = AppHost.withData();
		assertEquals(1, host.engine().getGamePhase());		// preview
		host.tap(400, 240);
		host.run(500);
		assertEquals(2, host.engine().getGamePhase());		// title
		host.tap(660, 169);		// new game
		host.run(2000);
		assertEquals(8, host.engine().getGamePhase());		// the first message is shown, waiting for a tap
		assertTrue(host.engine().m_stMess.strMes.contains("sample line"));
		host.tap(400, 300);
		host.run(1000);
		assertTrue(host.engine().m_stMess.strMes.contains("next line"));
		host.shot(new java.io.File("target/shots/story.png"));
	}
}
