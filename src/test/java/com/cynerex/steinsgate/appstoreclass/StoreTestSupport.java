package com.cynerex.steinsgate.appstoreclass;

import android.app.Activity;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.purchase.Consts;
import com.cynerex.steinsgate.purchase.PurchaseDatabase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;
import org.robolectric.Robolectric;

/** An engine holding the 12 store products, as GameEngine.start builds them, over an empty data folder. */
class StoreTestSupport {
	// PurchaseDatabase fixes its file from SAVE_PATH once, so every store test shares one folder.
	private static File sUserDir;

	static GameEngine newEngine() throws Exception {
		if (sUserDir == null) {
			sUserDir = Files.createTempDirectory("store").toFile();
		}
		kdMacros.USER_PATH = sUserDir.getAbsolutePath() + "/";
		kdMacros.SAVE_PATH = kdMacros.USER_PATH + "Save/";
		new File(kdMacros.SAVE_PATH).mkdirs();
		// The file is fixed when PurchaseDatabase is first loaded, maybe by another test class.
		java.lang.reflect.Field name = PurchaseDatabase.class.getDeclaredField("DATABASE_NAME");
		name.setAccessible(true);
		new File((String) name.get(null)).delete();
		for (int i = 0; i < 11; i++) {
			new File(kdMacros.USER_PATH + String.format("chapter%02d.ok", i)).delete();
		}
		KDDirector.theApp = Robolectric.buildActivity(Activity.class).setup().get();

		GameEngine engine = new GameEngine(null);
		for (int i = 0; i < 12; i++) {
			engine.g_arrProductList[i] = (i == 0) ? "steins_chapter_all" : String.format("steins_chapter_%d", i - 1);
			engine.m_arrProductData[i] = new ProductData();
			engine.m_arrProductData[i].m_strPrice = (i < 3) ? null : "18";
		}
		new MKStoreManager();
		MKStoreManager.setEngine(engine);
		return engine;
	}

	static void bought(String productId) {
		PurchaseDatabase db = new PurchaseDatabase(KDDirector.theApp);
		db.updatePurchase("order", productId, Consts.PurchaseState.PURCHASED, 0, "");
		db.close();
	}
}
