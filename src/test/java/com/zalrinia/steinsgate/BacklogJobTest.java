package com.zalrinia.steinsgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynerex.steinsgate.interfaceclass.TextLog;
import com.cynerex.steinsgate.interfaceclass.TextLogCell;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 3: the control bar's 记录 opens the backlog with the past lines (a voice button for the voiced one); closing it goes back to the story. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class BacklogJobTest {
	@Test
	public void backlogShowsPastLines() throws Exception {
		AppHost host = StoryControlsJobTest.newGame();
		StoryControlsJobTest.tapUntil(host, "voice of its own", 8);
		int nLines = host.engine().m_arrHisMess.size();
		host.tap(350, 15);		// 记录
		host.run(300);
		TextLog log = (TextLog) host.view().getChild(4352);
		assertNotNull(log);
		int nCells = 0;
		for (int i = 0; log.ulHistory.getScrollData(i) != null; i++) {
			if (log.ulHistory.getScrollData(i) instanceof TextLogCell) nCells++;
		}
		assertEquals(nLines, nCells);
		assertNotNull(log.ulHistory.getChild(TextLog.TEXT_LOGCELL_TAG + nLines - 1));		// the voiced line's button
		host.shot(new File("target/shots/backlog.png"));
		host.tap(400, 300);		// the story takes no taps under the log
		host.run(200);
		assertTrue(StoryControlsJobTest.mes(host).contains("voice of its own"));
		host.tap(720, 456);		// close
		host.run(800);
		assertNull(host.view().getChild(4352));
		assertEquals(8, host.engine().getGamePhase());
		host.tap(400, 300);
		host.run(1200);
		assertTrue(StoryControlsJobTest.mes(host).contains("red light"));
	}
}
