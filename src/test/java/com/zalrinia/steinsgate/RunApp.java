package com.zalrinia.steinsgate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.base.KDDirector;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: runs SteinsGateMain under Robolectric as its host (the device's part only),
 * drives the director's frames and reads input lines from the file named by -Dinput:
 * "tap X Y", "key NAME" (KeyEvent.KEYCODE_NAME), "wait MS", "shot FILE.png".
 * Its name keeps it out of the plain test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RunApp {
	static final int W = 800, H = 480, FRAME_MS = 16;

	final Deque<Activity> activities = new ArrayDeque<>();
	final Bitmap frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);

	@Test
	public void run() throws Exception {
		KDDirector.sharedDirector().setRunLoop(false);
		activities.push(Robolectric.buildActivity(SteinsGateMain.class).setup().get());
		String input = System.getProperty("input", "");
		try (BufferedReader in = new BufferedReader(input.isEmpty() || input.equals("-")
				? new InputStreamReader(System.in) : new FileReader(input))) {
			for (String line; (line = in.readLine()) != null; ) {
				String[] w = line.trim().split("\\s+");
				if (w[0].isEmpty() || w[0].startsWith("#")) continue;
				System.out.println("[RunApp] " + line.trim());
				switch (w[0]) {
				case "tap": tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
				case "key": key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1].toUpperCase())); break;
				case "wait": run(Integer.parseInt(w[1])); break;
				case "shot": shot(new File(w[1])); break;
				default: System.out.println("[RunApp] unknown command: " + w[0]);
				}
				run(FRAME_MS);
			}
		}
		activities.getLast().finish();
		run(FRAME_MS);
	}

	/** Lets time pass: the main looper, other threads (real time) and one director frame each 16 ms. */
	void run(int ms) throws InterruptedException {
		for (int t = 0; t < ms; t += FRAME_MS) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
			Thread.sleep(FRAME_MS);
			KDDirector.sharedDirector().drawFrame(new Canvas(frame));
			followActivities();
		}
	}

	/** Starts the activities the app asks for and hands their results back, as the system does. */
	void followActivities() {
		Activity top = activities.peek();
		ShadowActivity shadow = shadowOf(top);
		Intent next = shadow.peekNextStartedActivityForResult() != null ? shadow.getNextStartedActivityForResult().intent : null;
		if (next != null && next.getComponent() != null) {
			try {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				activities.push(Robolectric.buildActivity(cls, next).setup().get());
			} catch (ClassNotFoundException e) {
				System.out.println("[RunApp] no activity " + next.getComponent());
			}
		} else if (top.isFinishing() && activities.size() > 1) {
			activities.pop();
			shadowOf(activities.peek()).receiveResult(top.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		}
	}

	Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** A tap goes to the showing dialog, else to the top activity's window (the game surface or a view over it). */
	void tap(float x, float y) {
		View target = activities.peek().getWindow().getDecorView();
		Dialog d = dialog();
		if (d != null) {
			target = d.getWindow().getDecorView();
			x -= (W - target.getWidth()) / 2f;
			y -= (H - target.getHeight()) / 2f;
		}
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
			target.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	void key(int code) {
		Activity top = activities.peek();
		Dialog d = dialog();
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			KeyEvent ev = new KeyEvent(action, code);
			if (d != null) d.dispatchKeyEvent(ev);
			else top.dispatchKeyEvent(ev);
		}
	}

	/** What the screen shows: the director's last frame, the Android views over it, a dialog on top. */
	void shot(File file) throws Exception {
		Bitmap out = frame.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(out);
		Activity top = activities.peek();
		View decor = top.getWindow().getDecorView();
		if (!(top instanceof SteinsGateMain)) c.drawColor(0xFF000000);
		decor.setBackground(null);
		decor.draw(c);
		Dialog d = dialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			c.save();
			c.translate((W - dv.getWidth()) / 2f, (H - dv.getHeight()) / 2f);
			dv.draw(c);
			c.restore();
		}
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(file)) {
			out.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("[RunApp] wrote " + file.getAbsolutePath());
	}
}
