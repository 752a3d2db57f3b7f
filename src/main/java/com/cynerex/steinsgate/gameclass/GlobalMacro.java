package com.cynerex.steinsgate.gameclass;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Vector;

import org.kd.config.kdMacros;

/**
 * Shared records, value conversions, resource lookups and tables of the game.
 */
public class GlobalMacro {

	public static class BGMDATA {
		public MediaPlayer pPlayer;
		public String strSound;
		public float nChannelVol;
		public boolean isValid;
	}

	public static class SEDATA {
		public MediaPlayer pPlayer;
		public String strSound;
		public float nChannelVol;
		public boolean bLoop;
	}

	public static class VOCDATA {
		public MediaPlayer pPlayer;
		public Visualizer mVisualizer;
		public Equalizer mEqualizer;
		public int voiceStrength;
	}

	/**
	 * Byte size of each chapter package chapterNN.pkg (NN = index): the sample packages that
	 * stubs/data/make_data.py makes (it writes them to sizes.txt as well).
	 */
	public static int[] gChapterPkgSize = {
		493225, 3735, 3741, 3743, 3733, 3739,
		3739, 3729, 3738, 3738, 3737
	};
	/**
	 * Byte length of each voice pack voiceNN.pak (NN = index); checkVoicePak accepts a pack only at
	 * exactly this length. The sample data ship voice00.pak in chapter00.pkg (make_data.py prints
	 * its length); the other chapters have none (0).
	 */
	public static long[] gResourceData = {
		4172L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L
	};
	/**
	 * Text colours by the index of the "&cN;" tag: column 0 the colour (0xRRGGBB), column 1 the
	 * alternate colour.
	 */
	public static int[][] colorTable = {
		{0xFFFFFF, 0xFFFFFF},
		{0xFFFF80, 0xFFFF80},
		{0x80C0FF, 0x80C0FF},
		{0xFF8080, 0xFF8080},
		{0x80FF80, 0x80FF80},
		{0xFFC040, 0xFFC040},
		{0xC080FF, 0xC080FF},
		{0x808080, 0x808080},
		{0x000000, 0x000000},
	};
	/**
	 * Value table read by #assign1 [row][column]. Placeholder: all zero until the game's values are
	 * known.
	 */
	public static int[][] TB_TABLE1 = new int[16][16];
	/**
	 * Value table read by #assign2. Placeholder: all zero until the game's values are known.
	 */
	public static int[] TB_TimeLeap = new int[64];
	/** Web page opened from the info screen; replaced for some channel builds. */
	public static String PB_WEB = "http://www.publisher.example/";

	private static final String TAG = "SteinsGate";
	private static Writer m_logWriter;

	// ---------------------------------------------------------------- conversions

	public static int ObjectToInt(Object obj) {
		if (obj == null)
			return 0;
		if (obj instanceof Number)
			return ((Number) obj).intValue();
		if (obj instanceof Boolean)
			return ((Boolean) obj) ? 1 : 0;
		String s = obj.toString().trim();
		if (s.length() == 0)
			return 0;
		try {
			if (s.startsWith("0x") || s.startsWith("0X"))
				return (int) Long.parseLong(s.substring(2), 16);
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
		}
		try {
			return (int) Double.parseDouble(s);
		} catch (NumberFormatException e) {
		}
		if (s.equalsIgnoreCase("true"))
			return 1;
		return 0;
	}

	public static float ObjectToFloat(Object obj) {
		if (obj == null)
			return 0.0f;
		if (obj instanceof Number)
			return ((Number) obj).floatValue();
		if (obj instanceof Boolean)
			return ((Boolean) obj) ? 1.0f : 0.0f;
		String s = obj.toString().trim();
		try {
			return Float.parseFloat(s);
		} catch (NumberFormatException e) {
		}
		return ObjectToInt(s);
	}

	public static boolean ObjectToBoolean(Object obj) {
		if (obj == null)
			return false;
		if (obj instanceof Boolean)
			return (Boolean) obj;
		if (obj instanceof Number)
			return ((Number) obj).doubleValue() != 0;
		String s = obj.toString().trim();
		if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes"))
			return true;
		return ObjectToFloat(s) != 0;
	}

	/** The text form of any value; null gives "". */
	public static String toStringAny(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	public static int boolToInt(boolean b) {
		return b ? 1 : 0;
	}

	public static boolean intToBoolean(int n) {
		return n != 0;
	}

	public static boolean CompareString(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Copies len entries from src to dst, both starting at off. */
	public static void memcpy(boolean[] dst, boolean[] src, int off, int len) {
		System.arraycopy(src, off, dst, off, len);
	}

	public static void memcpy(byte[] dst, byte[] src, int off, int len) {
		System.arraycopy(src, off, dst, off, len);
	}

	public static void memset(byte[] dst, int value, int len) {
		Arrays.fill(dst, 0, Math.min(len, dst.length), (byte) value);
	}

	public static int RED(int rgb) {
		return (rgb >> 16) & 0xFF;
	}

	public static int GREEN(int rgb) {
		return (rgb >> 8) & 0xFF;
	}

	public static int BLUE(int rgb) {
		return rgb & 0xFF;
	}

	/** "#RRGGBB", "#AARRGGBB", a colour name, or a number 0xRRGGBB (made opaque). */
	public static int getColor(String color) {
		try {
			return Color.parseColor(color.trim());
		} catch (RuntimeException e) {
			return 0xFF000000 | ObjectToInt(color);
		}
	}

	/** Script alpha clamped to 0..255. */
	public static int checkOpacity(int opacity) {
		return Math.max(0, Math.min(255, opacity));
	}

	/** Fade counter clamped to the mask range 0..256. */
	public static float checkMaskValue(int fadeCT) {
		return Math.max(0, Math.min(256, fadeCT));
	}

	/** Script frames (60 per second) to seconds. */
	public static float floatFadeTime(int frames) {
		return frames / 60.0f;
	}

	// ---------------------------------------------------------------- resources

	/**
	 * The lines of a text resource, or null when it is missing. Looks in USER_PATH/scripts/, then
	 * USER_PATH/; "atch_NN" texts come from res/raw or USER_PATH/texts/atch_NN.txt.
	 */
	public static Vector<String> getResourceText(Context ctx, String name, String encoding) {
		if (name == null)
			return null;
		try {
			File f = new File(kdMacros.USER_PATH + "scripts/" + name);
			if (f.isFile())
				return readLines(new FileInputStream(f), encoding);
			f = new File(kdMacros.USER_PATH + name);
			if (f.isFile())
				return readLines(new FileInputStream(f), encoding);
			String lower = name.toLowerCase();
			if (lower.startsWith("atch_")) {
				if (ctx != null) {
					int id = ctx.getResources().getIdentifier(lower, "raw", ctx.getPackageName());
					if (id != 0)
						return readLines(ctx.getResources().openRawResource(id), encoding);
				}
				f = new File(kdMacros.USER_PATH + "texts/" + lower + ".txt");
				if (f.isFile())
					return readLines(new FileInputStream(f), encoding);
			}
		} catch (IOException e) {
			kdMacros.KDLOGERROR(TAG, "getResourceText " + name + ": " + e);
		}
		return null;
	}

	private static Vector<String> readLines(InputStream in, String encoding) throws IOException {
		Charset cs;
		try {
			cs = Charset.forName(encoding);
		} catch (RuntimeException e) {
			cs = Charset.forName("UTF-8");
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, cs));
		try {
			Vector<String> lines = new Vector<String>();
			String line;
			while ((line = reader.readLine()) != null) {
				if (lines.isEmpty() && line.startsWith("\uFEFF"))
					line = line.substring(1);
				lines.add(line);
			}
			return lines;
		} finally {
			reader.close();
		}
	}

	/** Whether the script NAME.src exists. */
	public static boolean checkResourceText(Context ctx, String name) {
		return new File(kdMacros.USER_PATH + "scripts/" + name + ".src").isFile()
				|| new File(kdMacros.USER_PATH + name + ".src").isFile();
	}

	public static boolean assetExists(Context ctx, String path) {
		try {
			ctx.getAssets().open(path).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** A drawable resource of that name, else the image file USER_PATH/images/NAME.png|.jpg. */
	public static Bitmap getResourceImage(Activity activity, String name) {
		if (activity != null && name != null) {
			int id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
			if (id != 0)
				return BitmapFactory.decodeResource(activity.getResources(), id);
		}
		return getDecodeImage(name);
	}

	public static Object getExternalImage(Activity activity, String name) {
		return getDecodeImage(name);
	}

	/** Decodes a file path, or the image NAME under USER_PATH/images/ (.png, then .jpg). */
	public static Bitmap getDecodeImage(String name) {
		if (name == null)
			return null;
		String[] paths = {name, kdMacros.USER_PATH + "images/" + name + ".png", kdMacros.USER_PATH + "images/" + name + ".jpg"};
		for (String p : paths) {
			if (new File(p).isFile())
				return BitmapFactory.decodeFile(p);
		}
		kdMacros.KDLOGERROR(TAG, "image not found: " + name);
		return null;
	}

	// ---------------------------------------------------------------- logging and memory

	/** Starts the trace file USER_PATH/script.log, replacing the last one. */
	public static synchronized void setLogger() {
		try {
			if (m_logWriter != null)
				m_logWriter.close();
			m_logWriter = new FileWriter(kdMacros.USER_PATH + "script.log", false);
		} catch (IOException e) {
			m_logWriter = null;
			Log.w(TAG, "no log file: " + e);
		}
	}

	public static synchronized void logToFile(String line) {
		if (m_logWriter == null)
			return;
		try {
			m_logWriter.write(line);
			m_logWriter.write('\n');
			m_logWriter.flush();
		} catch (IOException e) {
			m_logWriter = null;
		}
	}

	public static void releaseMemory(String name) {
		System.gc();
	}

	public static String getMemoryUse() {
		Runtime rt = Runtime.getRuntime();
		return kdMacros.STR_MEMORY_SIZE(rt.totalMemory() - rt.freeMemory());
	}
}
