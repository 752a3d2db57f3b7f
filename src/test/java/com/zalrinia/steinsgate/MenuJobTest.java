package com.zalrinia.steinsgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cynerex.steinsgate.gameclass.GameView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The control bar's 菜单 opens the game menu; its "back to title", confirmed, ends at the title. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class MenuJobTest {
	@Test
	public void menuAndBackToTitle() throws Exception {
		AppHost host = AppHost.withData();
		host.tap(400, 240);
		host.run(500);
		host.tap(660, 169);		// 开始游戏
		SaveLoadJobTest.waitPhase(host, 8);
		host.tap(30, 15);		// 菜单
		host.run(500);
		assertEquals(9, host.engine().getGamePhase());
		assertNotNull(host.view().getChild(2048));
		host.shot(new File("target/shots/menu.png"));
		host.tap(85, 397);		// back to title: asks first
		host.run(500);
		assertEquals(21, host.engine().getGamePhase());
		assertNotNull(host.view().getDescentChild(3328));
		host.tap(310, 250);		// 是
		host.run(1500);
		assertNull(host.view().getChild(2048));
		assertEquals(1, host.engine().getGamePhase());		// the driver script's #INTERFACE TITLE: the preview
		host.tap(400, 240);
		host.run(500);
		assertEquals(2, host.engine().getGamePhase());
		assertNotNull(host.view().getChild(GameView.TITLE_TAG));
		host.shot(new File("target/shots/menu-title.png"));
	}
}
