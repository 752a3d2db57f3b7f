package com.zalrinia.steinsgate.modify;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small file, path and log helpers.
 */
public class GameUtils {
	private static final String TAG = "GameUtils";

	public static void Log(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	/**
	 * The app's folder on external storage, ending with "/" as kdMacros.USER_PATH does and created
	 * when missing (the licence check writes its key file there first), or null when no external
	 * storage is mounted.
	 */
	public static String getUserPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return null;
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.zalrinia.steinsgate/files");
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * Folder for copies of the save files; ends with "/" and is created when missing.
	 */
	public static String getBackUpPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "com.zalrinia.steinsgate.backup");
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static void copy(File src, File dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			if (dst.getParentFile() != null && !dst.getParentFile().exists())
				dst.getParentFile().mkdirs();
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { if (in != null) in.close(); } catch (IOException e) {}
			try { if (out != null) out.close(); } catch (IOException e) {}
		}
	}

	/**
	 * The Wi-Fi MAC address as the system reports it; "" when the system gives none.
	 */
	public static String getLocalMacAddress(Context ctx) {
		WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();
		String mac = (info == null) ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	/**
	 * Writes the text as UTF-8, exactly as given (getFileString reads it back unchanged).
	 */
	public static void stringfileWriter(String content, String path) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public static String getFileString(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0)
				buf.write(b, 0, n);
			return new String(buf.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
