package com.zalrinia.steinsgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.cynerex.steinsgate.interfaceclass.ClearListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.layers.KDTextLabel;
import org.kd.nodes.KDNode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The title's extras (CG album, music room, movie gallery, clear record, achievements)
 * show what the sample story unlocked (a CG, its BGM, the movie op, an achievement) and close again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class ExtrasJobTest {
	@Test
	public void extrasShowWhatTheStoryUnlocked() throws Exception {
		AppHost host = AppHost.withData();
		host.tap(400, 240);
		host.run(500);
		host.tap(660, 169);		// new game: play the sample story to its end (the movie op is stopped by BACK)
		host.run(2000);
		for (int i = 0; i < 40 && host.engine().getGamePhase() != 1; i++) {
			if (host.engine().getGamePhase() == 16) host.key(KeyEvent.KEYCODE_BACK);
			else host.tap(400, 300);
			host.run(500);
		}
		assertEquals(1, host.engine().getGamePhase());		// back at the preview
		host.tap(400, 240);
		host.run(500);
		assertEquals(2, host.engine().getGamePhase());		// title

		// CG album: the first thumbnail is unlocked ("1/1") and shows its CG full screen.
		host.tap(85, 450);
		host.run(500);
		assertEquals(14, host.engine().getGamePhase());
		assertTrue(showsText(host.view().getChild(5376).getChild(0), "1/1"));
		host.shot(new File("target/shots/extras-album.png"));
		host.tap(130, 125);
		host.run(800);
		assertEquals(19, host.engine().getGamePhase());
		assertEquals(0xFFA04070, host.shot().getPixel(400, 240));		// ev_room
		host.shot(new File("target/shots/extras-album-show.png"));
		host.tap(400, 240);		// no more CGs of this thumbnail: the viewer fades out
		host.run(800);
		assertEquals(14, host.engine().getGamePhase());
		host.tap(720, 456);
		host.run(300);
		assertNull(host.view().getChild(5376));
		assertEquals(2, host.engine().getGamePhase());

		// Music room: the played BGM is listed and plays when tapped.
		host.tap(185, 450);
		host.run(500);
		assertEquals(17, host.engine().getGamePhase());
		host.tap(300, 90);
		host.run(300);
		assertEquals("samplenl", host.engine().m_sndBGM.strSound);
		host.shot(new File("target/shots/extras-music.png"));
		host.tap(720, 456);
		host.run(300);
		assertNull(host.view().getChild(5888));
		assertEquals(2, host.engine().getGamePhase());

		// Movie gallery: only op is unlocked; it plays over a MovieControl and BACK stops it.
		host.tap(285, 450);
		host.run(500);
		assertEquals(15, host.engine().getGamePhase());
		assertNotNull(host.view().getChild(8448).getChild(0));
		assertNull(host.view().getChild(8448).getChild(1));
		host.shot(new File("target/shots/extras-movies.png"));
		host.tap(135, 120);
		host.run(500);
		assertNotNull(host.engine().m_movPlayer);
		assertNotNull(host.view().getChild(768));
		host.key(KeyEvent.KEYCODE_BACK);
		host.run(300);
		assertNull(host.engine().m_movPlayer);
		assertNull(host.view().getChild(768));
		host.tap(660, 169);		// a blank part of the gallery, over the title's "开始游戏"
		host.run(300);
		assertNotNull(host.view().getChild(8448));
		host.tap(720, 456);
		host.run(300);
		assertNull(host.view().getChild(8448));
		assertEquals(2, host.engine().getGamePhase());

		// Clear record: 1 of the 2 CGs is unlocked.
		host.tap(385, 450);
		host.run(1200);
		assertEquals(25, host.engine().getGamePhase());
		assertEquals("50.00%", ((ClearListView) host.view().getChild(12800)).txt_EvComp.text);
		host.shot(new File("target/shots/extras-clear.png"));
		host.key(KeyEvent.KEYCODE_BACK);
		host.run(300);
		assertNull(host.view().getChild(12800));

		// Achievements: 1 of 3 unlocked.
		host.tap(485, 450);
		host.run(500);
		assertEquals(24, host.engine().getGamePhase());
		KDNode achievements = host.view().getChild(12544);
		assertTrue(showsText(achievements, "First Day"));
		assertTrue(showsText(achievements, "成就回收率　033%"));
		host.shot(new File("target/shots/extras-achievements.png"));
		host.tap(720, 456);
		host.run(300);
		assertNull(host.view().getChild(12544));
		assertEquals(2, host.engine().getGamePhase());
	}

	/** A label with this text is somewhere in the view's tree. */
	static boolean showsText(KDNode node, String text) {
		if (node instanceof KDTextLabel && text.equals(((KDTextLabel) node).text)) return true;
		if (node.getChildren() != null)
			for (KDNode child : node.getChildren())
				if (showsText(child, text)) return true;
		return false;
	}
}
