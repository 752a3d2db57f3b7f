package org.kd.config;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

import org.kd.base.KDDirector;

/** Paths and small helpers shared by the engine and the game. */
public class kdMacros {
	/** Base folder of the game data; always ends with "/". Set by the app at start. */
	public static String USER_PATH	= "./";
	/** Always USER_PATH + "Save/". */
	public static String SAVE_PATH	= USER_PATH + "Save/";

	public static void KDLOG(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void KDLOGERROR(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void MEMSET(int[] data, int value) {
		Arrays.fill(data, value);
	}

	/** A size in bytes as text: "512B", "3.4KB", "12.5MB", "1.20GB". */
	public static String STR_MEMORY_SIZE(long size) {
		if(size < 1024) return size + "B";
		if(size < 1024L * 1024) return String.format(Locale.US, "%.1fKB", size / 1024.0);
		if(size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
		return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}

	/** Logs the heap in use under the tag, with a caller's number. */
	public static void DISP_USED_MEMORY(String tag, int no) {
		Runtime rt = Runtime.getRuntime();
		KDLOG(tag, "used memory [" + no + "] " + STR_MEMORY_SIZE(rt.totalMemory() - rt.freeMemory()));
	}

	/** Ends the director: stops the frame loop, ends the game engine and drops timers and delegates. */
	public static void KD_DIRECTOR_END() {
		KDDirector.sharedDirector().end();
	}
}
