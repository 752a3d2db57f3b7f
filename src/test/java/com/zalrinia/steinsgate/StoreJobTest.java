package com.zalrinia.steinsgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynerex.steinsgate.appstoreclass.MKStoreManager;
import com.cynerex.steinsgate.interfaceclass.MessageView;
import com.cynerex.steinsgate.interfaceclass.ProductCell;
import com.cynerex.steinsgate.purchase.PurchaseDatabase;
import com.zalrinia.steinsgate.modify.ShopActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.config.kdMacros;
import org.kd.layers.KDButton;
import org.kd.layers.KDScrollView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The title's store lists the chapters (free ones downloadable, the next one buyable, the
 * rest locked, the all-chapters row on top); buying is answered unpaid by the billing stand-in and
 * the chapter stays locked, a retry buys again, a cancel goes back to the store; a free chapter is downloaded from the store and the store comes back.
 * The script's #purchase gate before chapter 02 opens the channel shop, whose pay also ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class StoreJobTest {
	static AppHost title() throws Exception {
		// Nothing bought yet: purchases other tests of this JVM recorded go.
		AppHost.keepPurchaseFolder();
		java.lang.reflect.Field name = PurchaseDatabase.class.getDeclaredField("DATABASE_NAME");
		name.setAccessible(true);
		new File((String) name.get(null)).delete();
		AppHost host = AppHost.withData();
		host.tap(400, 240);
		host.run(500);
		assertEquals(2, host.engine().getGamePhase());
		return host;
	}

	/** The buy (80) or download (81) button of store row n, as the store shows it now. */
	static KDButton button(AppHost host, int row, int tag) {
		KDScrollView list = (KDScrollView) host.view().getChild(13056).getChild(200);
		return (KDButton) ((ProductCell) list.getScrollData(row)).getChild(tag);
	}

	/** Taps button tag (80 buy, 81 download) of store row n (rows 80 apart from y 30). */
	static void tapRow(AppHost host, int row, int tag) throws Exception {
		host.tap(tag == 80 ? 663 : 731, 30 + row * 80 + 37);
		host.run(300);
	}

	/** From the preview or the title: the title's 商店. */
	static void openStore(AppHost host) throws Exception {
		host.run(1000);
		if (host.engine().getGamePhase() == 1) {		// the preview
			host.tap(400, 240);
			host.run(1000);
		}
		host.tap(660, 409);		// 商店
		host.run(500);
		assertEquals(1004, host.engine().getGamePhase());
	}

	static String message(AppHost host) {
		MessageView vwMessage = (MessageView) host.view().getChild(13312);
		return vwMessage == null ? null : vwMessage.m_lbMessage.text;
	}

	@Test
	public void storeListsBuysUnpaidAndDownloads() throws Exception {
		AppHost host = title();
		// The free chapter 01's data is gone: the store offers it for download.
		assertTrue(new File(kdMacros.USER_PATH, "chapter01.ok").delete());
		openStore(host);
		host.shot(new File("target/shots/store-list.png"));
		// row 0 all chapters (buyable), 1 chapter 00 (downloaded), 2 chapter 01 (free, to download),
		// 3 chapter 02 (buyable), 4 chapter 03 (locked)
		assertTrue(button(host, 0, 80).isEnabled());
		assertFalse(button(host, 1, 80).isEnabled());
		assertFalse(button(host, 2, 80).isEnabled());
		assertTrue(button(host, 2, 81).isEnabled());
		assertTrue(button(host, 3, 80).isEnabled());
		assertFalse(button(host, 3, 81).isEnabled());
		assertFalse(button(host, 4, 80).isEnabled());

		// Buying chapter 02: the billing stand-in answers unpaid, the chapter stays locked.
		tapRow(host, 3, 80);
		assertEquals("steins_chapter_2", host.engine().m_strProductID);
		assertEquals("购入失败", message(host));
		host.shot(new File("target/shots/store-unpaid.png"));
		int nText = 0;		// the message's white text stands between the label's top (y 187) and the buttons (y 245)
		android.graphics.Bitmap shot = host.shot();
		for (int y = 187; y < 245; y++)
			for (int x = 162; x < 636; x++)
				if ((shot.getPixel(x, y) & 0xFFFFFF) == 0xFFFFFF) nText++;
		assertTrue("text pixels above the buttons: " + nText, nText > 50);
		assertFalse(MKStoreManager.isFeaturePurchased("steins_chapter_2"));
		host.tap(315, 269);		// 重试: the purchase starts again, and is unpaid again
		assertEquals("正在进行购入手续……", message(host));
		host.run(300);
		assertEquals("购入失败", message(host));
		host.tap(498, 269);		// 取消: back to the store
		host.run(300);
		assertNull(message(host));
		assertEquals(1004, host.engine().getGamePhase());
		assertTrue(button(host, 3, 80).isEnabled());
		assertFalse(button(host, 4, 80).isEnabled());
		// The top row buys all chapters, unpaid as well.
		tapRow(host, 0, 80);
		assertEquals("steins_chapter_all", host.engine().m_strProductID);
		assertEquals("购入失败", message(host));
		host.tap(498, 269);
		host.run(300);

		// Downloading chapter 01 from the store: the download alert, the download, back to the store.
		tapRow(host, 2, 81);
		host.run(500);
		host.shot(new File("target/shots/store-download-ask.png"));
		host.tap(297, 283);		// 确定
		for (int t = 0; t < 15000 && !new File(kdMacros.USER_PATH, "chapter01.ok").exists(); t += 200)
			host.run(200);
		host.run(1000);
		assertTrue(new File(kdMacros.USER_PATH, "chapter01.ok").exists());
		assertEquals(1004, host.engine().getGamePhase());
		assertNotNull(host.view().getChild(13056));
		assertFalse(button(host, 2, 80).isEnabled());
		assertEquals(2, host.engine().m_arrProductData[2].m_nDownLoadStatus);
		host.shot(new File("target/shots/store-downloaded.png"));
		host.key(KeyEvent.KEYCODE_BACK);		// closes the store
		host.run(300);
		assertNull(host.view().getChild(13056));
		assertEquals(2, host.engine().getGamePhase());
	}

	static void tapView(AppHost host, View v) throws Exception {
		int[] pos = new int[2];
		v.getLocationInWindow(pos);
		host.tap(pos[0] + v.getWidth() / 2f, pos[1] + v.getHeight() / 2f);
		host.run(300);
	}

	@Test
	public void purchaseGateOpensTheChannelShop() throws Exception {
		AppHost host = title();
		host.tap(660, 169);		// 开始游戏: play the first chapter to its end (the movie op is stopped by BACK)
		host.run(2000);
		for (int i = 0; i < 40 && host.engine().getGamePhase() != 1; i++) {
			if (host.engine().getGamePhase() == 16) host.key(KeyEvent.KEYCODE_BACK);
			else host.tap(400, 300);
			host.run(500);
		}
		assertEquals(1, host.engine().getGamePhase());
		host.tap(400, 240);
		host.run(500);
		host.tap(660, 169);		// 开始游戏 again: chapter 01
		host.run(2000);
		assertTrue(host.engine().m_stMess.strMes.contains("Chapter 01"));
		host.tap(400, 300);		// then the gate before chapter 02, which is not bought
		host.run(1000);
		assertEquals(217, host.engine().getGamePhase());
		assertTrue(ShopActivity.isShowShop);
		assertNull(message(host));		// the shop is the only prompt
		host.shot(new File("target/shots/store-shop.png"));
		SteinsGateMain main = host.main();
		assertEquals("4/12", ((TextView) main.findViewById(R.id.pagelabel)).getText().toString());
		Button unlock = (Button) main.findViewById(R.id.unlockBtn);
		assertEquals("解锁", unlock.getText().toString());
		tapView(host, unlock);		// the channel's pay: unpaid
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		host.shot(new File("target/shots/store-shop-unpaid.png"));
		host.tap(400, 260);		// 确定
		host.run(300);
		assertFalse(MKStoreManager.isFeaturePurchased("steins_chapter_2"));
		assertTrue(unlock.isEnabled());
		tapView(host, main.findViewById(R.id.backBtn));		// back: not bought, to the title's preview
		host.run(500);
		assertFalse(ShopActivity.isShowShop);
		assertEquals(1, host.engine().getGamePhase());
	}
}
