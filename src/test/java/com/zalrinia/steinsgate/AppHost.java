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

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GameView;
import com.cynerex.steinsgate.purchase.PurchaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's (device's) part for the start command and the job tests: starts SteinsGateMain under
 * Robolectric, lets time pass frame by frame, taps, presses keys and takes screenshots of what the
 * screen shows. Run the test class under @Config(qualifiers = AppHost.SCREEN).
 */
public class AppHost {
	public static final String SCREEN = "w800dp-h480dp-land-mdpi";
	static final int W = 800, H = 480, FRAME_MS = 16;

	final Deque<Activity> activities = new ArrayDeque<>();
	final Bitmap frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);

	/** A new user: an empty data folder, so the folder dialog and the download come first. */
	public static AppHost newUser() {
		AppHost host = new AppHost();
		KDDirector.sharedDirector().setRunLoop(false);
		// The device's media player: every sound and movie plays for a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		keepPurchaseFolder();
		host.activities.push(Robolectric.buildActivity(SteinsGateMain.class).setup().get());
		return host;
	}

	/**
	 * PurchaseDatabase fixes its file when the class is first loaded, which happens once for all the
	 * tests in a JVM; on a device the process starts anew. That folder is kept there, outside the
	 * data folders the tests delete.
	 */
	static void keepPurchaseFolder() {
		try {
			if (!new File(kdMacros.SAVE_PATH).isAbsolute())
				kdMacros.SAVE_PATH = Files.createTempDirectory("purchases").toFile().getAbsolutePath() + "/Save/";
			Field name = PurchaseDatabase.class.getDeclaredField("DATABASE_NAME");
			name.setAccessible(true);
			new File((String) name.get(null)).getParentFile().mkdirs();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A returning user whose free chapters (the packages the package server stand-in serves from
	 * target/pkgdata) are already downloaded and unpacked; the game starts at its preview screen.
	 */
	public static AppHost withData() throws Exception {
		File dir = Files.createTempDirectory("userdata").toFile();
		File pkgs = new File("target/pkgdata");		// made by the build from stubs/data
		for (int i = 0; i < 2; i++) {
			String name = String.format("chapter%02d", i);
			try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File(pkgs, name + ".pkg").toPath()))) {
				for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
					File out = new File(dir, e.getName());
					out.getParentFile().mkdirs();
					if (!e.isDirectory()) Files.copy(zip, out.toPath());
				}
			}
			new File(dir, name + ".ok").createNewFile();
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("O", 0).edit()
				.putString("USER_PATH", dir.getAbsolutePath() + "/").commit();
		AppHost host = newUser();
		host.run(2000);
		return host;
	}

	public SteinsGateMain main() {
		return (SteinsGateMain) activities.getLast();
	}

	public GameEngine engine() {
		return (GameEngine) KDDirector.sharedDirector().getGameEngine();
	}

	public GameView view() {
		return engine().m_pDisplay;
	}

	/** Lets time pass: the main looper, other threads (real time) and one director frame each 16 ms. */
	public void run(int ms) throws InterruptedException {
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
				System.out.println("[AppHost] no activity " + next.getComponent());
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
	public void tap(float x, float y) throws InterruptedException {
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
			run(FRAME_MS);
		}
	}

	/** A key press (KeyEvent.KEYCODE_...) on the showing dialog or the top activity. */
	public void key(int code) throws InterruptedException {
		Activity top = activities.peek();
		Dialog d = dialog();
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			KeyEvent ev = new KeyEvent(action, code);
			if (d != null) d.dispatchKeyEvent(ev);
			else top.dispatchKeyEvent(ev);
		}
		run(FRAME_MS);
	}

	/** What the screen shows: the director's last frame, the Android views over it, a dialog on top. */
	public Bitmap shot() {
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
		return out;
	}

	public void shot(File file) throws Exception {
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(file)) {
			shot().compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}

	/** Ends the app as the system does when it is closed. */
	public void finish() throws InterruptedException {
		activities.getLast().finish();
		run(FRAME_MS);
	}
}
