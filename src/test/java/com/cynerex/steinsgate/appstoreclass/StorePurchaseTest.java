/*
 * Checks a chapter purchase end to end: pay calls ShopActivity.payForProduct, collects each
 * reported status in answers, and runs the main looper until idle before the asserts read them.
 * With testPaid false the payment reports false and the chapter stays unbought; once testPaid is
 * set, the same product reports true, is recorded as purchased, and its slot's buy status reads 2
 * while the next chapter's slot reads 1.
 */
package com.cynerex.steinsgate.appstoreclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.elravik.framework.java.ElraVik;
import com.zalrinia.steinsgate.modify.PayCallBack;
import com.zalrinia.steinsgate.modify.ShopActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A chapter paid through the channel pay plugin: unpaid stays locked, paid is recorded and unlocked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorePurchaseTest {
	private final List<Boolean> answers = new ArrayList<Boolean>();

	private void pay(String productId) {
		ShopActivity.payForProduct(productId, new PayCallBack() {
			public void payStatusCallBack(boolean status) {
				answers.add(status);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void unpaidAgain() {
		// The flag is static, so it is reset after each test to keep later tests unpaid.
		UCGameSDK.testPaid = false;
	}

	@Test
	public void unpaidStaysLockedPaidUnlocks() throws Exception {
		GameEngine engine = StoreTestSupport.newEngine();
		ElraVik.getInstance().release();
		MKStoreManager.sharedManager().initProductDatas();

		pay("steins_chapter_2");
		assertEquals("[false]", answers.toString());
		// Slot 3 holds steins_chapter_2 (slot i+1 is chapter i); buy status 1 is the buyable,
		// unbought state.
		assertEquals(1, engine.m_arrProductData[3].m_nBuyStatus);
		assertFalse(MKStoreManager.isFeaturePurchased("steins_chapter_2"));

		UCGameSDK.testPaid = true;
		pay("steins_chapter_2");
		assertEquals("[false, true]", answers.toString());
		assertTrue(MKStoreManager.isFeaturePurchased("steins_chapter_2"));
		assertEquals(2, engine.m_arrProductData[3].m_nBuyStatus);
		assertEquals(1, engine.m_arrProductData[4].m_nBuyStatus);
	}
}
