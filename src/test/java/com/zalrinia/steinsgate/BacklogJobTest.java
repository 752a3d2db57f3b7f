package com.zalrinia.steinsgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.interfaceclass.TextLog;
import com.cynerex.steinsgate.interfaceclass.TextLogCell;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.layers.KDButton;
import org.kd.layers.KDTextLabel;
import org.kd.types.CGPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The control bar's 记录 opens the backlog with the past lines; the voiced line's button
 * replays its voice, a drag scrolls the list, closing it goes back to the story. A cell shows each
 * line of a message once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class BacklogJobTest {
	@Test
	public void backlogShowsPastLines() throws Exception {
		AppHost host = StoryControlsJobTest.newGame();
		StoryControlsJobTest.tapUntil(host, "voice of its own", 8);
		StoryControlsJobTest.tapUntil(host, "shakes", 4);		// two lines on: the list is longer than the view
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
		host.shot(new File("target/shots/backlog.png"));
		KDButton voice = (KDButton) log.ulHistory.getChild(TextLog.TEXT_LOGCELL_TAG + nLines - 3);		// the voiced line's button
		assertNotNull(voice);
		CGPoint origin = voice.convertToNodeSpace(0, 0);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		host.tap(21 - origin.x, 20 - origin.y);
		host.run(100);
		assertTrue(log.voiceFileName, log.voiceFileName.endsWith("voices/mina_0001.sdt"));
		assertTrue(log.voicePlayer.isPlaying());
		float y = log.ulHistory.getScrollContentOffset().y;
		assertTrue(y > 0);		// opened at the end of the list
		drag(host, 400, 150, 350);		// pulls the earlier lines into view
		assertTrue(log.ulHistory.getScrollContentOffset().y < y);
		host.tap(400, 300);		// the story takes no taps under the log
		host.run(200);
		assertTrue(StoryControlsJobTest.mes(host).contains("shakes"));
		host.tap(720, 456);		// close
		host.run(800);
		assertNull(host.view().getChild(4352));
		assertNull(log.voicePlayer);
		assertEquals(8, host.engine().getGamePhase());
		host.tap(400, 300);
		host.run(1200);
		assertTrue(StoryControlsJobTest.mes(host).contains("shows through"));
	}

	@Test
	public void cellShowsEachLineOfAMessageOnce() {
		GameEngine.MESDATA msgData = new GameEngine.MESDATA();
		msgData.strName = "";
		msgData.strMes = "A line.&nThe end.」。";
		TextLogCell cell = new TextLogCell();
		cell.initTextLogCell(null, 100);
		assertEquals(2, cell.setMessageText(msgData));
		cell.draw_cell();
		assertEquals("A line.\nThe end.", ((KDTextLabel) cell.getChildren().get(0)).text);
	}

	/** A finger drawn from (x,y0) to (x,y1) on the game surface. */
	static void drag(AppHost host, float x, float y0, float y1) throws Exception {
		View target = host.activities.peek().getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(now, now + i * 16, action, x, y0 + (y1 - y0) * Math.min(i, 4) / 4, 0);
			target.dispatchTouchEvent(ev);
			ev.recycle();
			host.run(16);
		}
	}
}
