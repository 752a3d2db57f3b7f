/*
 * Sets up the app at process start by taking the channel from the package name, flagging matching
 * store variants in ShopActivity, and starting TalkingDataGA with an anonymous account keyed by
 * device id. It then fixes kdMacros.USER_PATH, which checkDes reads, so checkDes must run after
 * onCreate has called initPath.
 */
package com.zalrinia.steinsgate.modify;

import android.app.Application;
import android.content.Context;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.File;

import org.kd.config.kdMacros;

/**
 * 应用入口
 */
public class BaseApplication extends Application {
	/**
	 * Replaced by the package name in onCreate, so "local" holds only before that runs.
	 */
	public static String channel = "local";
	private final static String keyfile = "sk01.dat";

	@Override
	public void onCreate() {
		super.onCreate();
		channel = this.getApplicationInfo().packageName;
		if ("com.zalrinia.steinsgate.duoku".equals(channel)) {
			ShopActivity.isDuoku = true;
		} else if ("com.zalrinia.steinsgate.uc".equals(channel)) {
			ShopActivity.isUC = true;
		}

		TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", channel);
		TDGAAccount mAccount = TDGAAccount.setAccount(TalkingDataGA
				.getDeviceId(this));
		mAccount.setAccountType(TDGAAccount.AccountType.ANONYMOUS);

		initPath();
	}

	public void initPath() {
		// When GameUtils gives no path, the app's private files directory is used, with a trailing
		// slash.
		String path = GameUtils.getUserPath();
		if (path == null) {
			File filesDir = this.getApplicationContext().getFilesDir();
			path = filesDir.getAbsolutePath() + "/";
		}
		kdMacros.USER_PATH = path;
		System.out.println(" USER_PATH:" + kdMacros.USER_PATH);
	}

	public static boolean checkDes(Context ctx) {
		boolean f = true;
		try {
			String mac = Base64.encode(GameUtils
					.getLocalMacAddress(ctx).getBytes("utf-8"));
			System.out.println("mac==============" + mac);
			new MeDes();
			// The first run stores the Base64 MAC here and returns true; later runs return true
			// only if the stored text equals the current value, and any exception gives false.
			File keyFile = new File(kdMacros.USER_PATH + "/" + keyfile);
			if (!keyFile.exists()) {
				keyFile.createNewFile();
				GameUtils.stringfileWriter(mac,
						keyFile.getAbsolutePath());
				return true;
			} else {
				String filekey = GameUtils.getFileString(keyFile
						.getAbsolutePath());
				if (filekey.equals(mac)) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			f = false;
			e.printStackTrace();
		}
		return f;
	}
}
