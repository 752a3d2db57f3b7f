package com.cynerex.steinsgate.appstoreclass;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cynerex.steinsgate.gameclass.GameEngine;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.config.kdMacros;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Buy and download states that MKStoreManager.initProductDatas gives the 12 products (slot i+1 = chapter i). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreStateTest {
	private static int[] buy(GameEngine engine) {
		MKStoreManager.sharedManager().initProductDatas();
		int[] states = new int[12];
		for (int i = 0; i < 12; i++) {
			states[i] = engine.m_arrProductData[i].m_nBuyStatus * 10 + engine.m_arrProductData[i].m_nDownLoadStatus;
		}
		return states;
	}

	@Test
	public void freeChaptersBuyOrderAndBundle() throws Exception {
		GameEngine engine = StoreTestSupport.newEngine();
		new File(kdMacros.USER_PATH + "chapter00.ok").createNewFile();

		// chapters 0 and 1 free (0 downloaded), chapter 2 buyable, the rest locked; bundle buyable
		assertEquals("[10, 22, 21, 10, 0, 0, 0, 0, 0, 0, 0, 0]", java.util.Arrays.toString(buy(engine)));

		// chapter 2 bought: chapter 3 becomes buyable, and m_nBuyin is one past it
		StoreTestSupport.bought("steins_chapter_2");
		assertEquals("[10, 22, 21, 21, 10, 0, 0, 0, 0, 0, 0, 0]", java.util.Arrays.toString(buy(engine)));
		assertEquals(3, engine.m_resourcedownloader.m_nBuyin);

		// every chapter bought singly marks the bundle bought too
		for (int i = 3; i <= 10; i++) {
			StoreTestSupport.bought("steins_chapter_" + i);
		}
		assertEquals("[21, 22, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21]", java.util.Arrays.toString(buy(engine)));

		// the bundle alone buys every chapter
		engine = StoreTestSupport.newEngine();
		StoreTestSupport.bought("steins_chapter_all");
		assertEquals("[21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21]", java.util.Arrays.toString(buy(engine)));
		assertEquals(11, engine.m_resourcedownloader.m_nBuyin);
	}
}
