package org.kd.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import android.app.Application;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The mask natives of libbitmapMask, called the way KDView, BGLayer and CHALayer call them (they
 * are private static, so through reflection). Runs in the Robolectric sandbox like the app, so the
 * library is bound to the same class loader as SteinsGateMain's loadLibrary.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CombineMaskTest {
	static final int W = 800, H = 450;
	static final int RGB = 0x112233;

	int[] mask;
	String missing = "";

	@Before
	public void setUp() {
		System.loadLibrary("bitmapMask");
		// a horizontal grey ramp: g = x * 255 / 799, the same in R, G and B
		mask = new int[W * H];
		for (int i = 0; i < mask.length; i++) {
			int g = (i % W) * 255 / (W - 1);
			mask[i] = 0xff000000 | g << 16 | g << 8 | g;
		}
	}

	/** Whether the class is compiled yet (the pom's left-out list); the checks of a missing one are skipped. */
	boolean has(String cls) {
		try {
			Class.forName(cls);
			return true;
		} catch (ClassNotFoundException e) {
			missing += " " + cls;
			return false;
		}
	}

	static void call(String cls, String name, Object... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) types[i] = args[i] instanceof int[] ? int[].class : int.class;
		Method m = Class.forName(cls).getDeclaredMethod(name, types);
		m.setAccessible(true);
		m.invoke(null, args);
	}

	/** One opaque row (x = 0..799 gives g = 0..255) after a call, as alpha values. */
	int[] alphas(String cls, String name, int value, int fadeRange) throws Exception {
		int[] data = new int[W];
		java.util.Arrays.fill(data, 0xff000000 | RGB);
		if (fadeRange < 0) call(cls, name, data, mask, value, W, H, 0, 0);
		else call(cls, name, data, mask, value, W, H, 0, 0, fadeRange);
		int[] a = new int[W];
		for (int x = 0; x < W; x++) {
			assertEquals(RGB, data[x] & 0xffffff);
			a[x] = data[x] >>> 24;
		}
		return a;
	}

	static int x(int g) {
		return (g * (W - 1) + 254) / 255; // first x whose grey is g
	}

	@Test
	public void maskFadesBlendTheAlpha() throws Exception {
		int[] a;
		// KDView: hard edge, a pixel stays while its grey is above the mask value
		if (has("org.kd.layers.KDView")) {
			a = alphas("org.kd.layers.KDView", "combineMask", 100, -1);
			assertEquals(0, a[x(100)]);
			assertEquals(255, a[x(101)]);
		}

		String cha = "com.cynerex.steinsgate.gameclass.CHALayer", bg = "com.cynerex.steinsgate.gameclass.BGLayer";
		int range = 16, d = 100;
		if (has(cha)) {
			// CHALayer at fade counter d: maskAlpha = 255 - (range + d); grey g ramps in over d = 255-g .. 255-g+range
			a = alphas(cha, "combineMask", 255 - (range + d), range);
			assertEquals(0, a[x(155)]);
			assertEquals(127, a[x(163)]);
			assertEquals(255, a[x(171)]);
			assertEquals(0, alphas(cha, "combineMask", 255 - range, range)[x(255)]);             // d = 0: hidden
			assertEquals(255, alphas(cha, "combineMask", 255 - (range + 256 + range), range)[0]); // d = max: shown
			// a translucent pixel keeps its share; a short array and large offsets stay in bounds
			int[] small = { 0x80000000 | RGB, 0x80000000 | RGB };
			call(cha, "combineMask", small, mask, -1000, W, H, 798, 449, range);
			assertEquals(0x80, small[1] >>> 24);
		}
		if (has(bg)) {
			// BGLayer type 0x0f: value = 256 - d, the bright side first
			a = alphas(bg, "combineMask1", 256 - d, range);
			assertEquals(0, a[x(156)]);
			assertEquals(127, a[x(164)]);
			assertEquals(255, a[x(172)]);
			// BGLayer other type: value = d + range, the dark side first
			a = alphas(bg, "combineMask2", d + range, range);
			assertEquals(255, a[x(84)]);
			assertEquals(127, a[x(92)]);
			assertEquals(0, a[x(100)]);
			// data larger than the mask, a tiny mask: stays in bounds
			call(bg, "combineMask2", new int[W * 480], new int[10], 50, W, H, 5, 5, 0);
		}
		assumeTrue("not compiled yet:" + missing, missing.isEmpty());
	}
}
