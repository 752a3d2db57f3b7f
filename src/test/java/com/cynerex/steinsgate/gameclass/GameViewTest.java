/*
 * Drives the game screen through real frames. setUp writes solid-colour PNGs under images/ and a
 * script of two #mes lines ending in #wait -1, wires one GameEngine to the shared KDDirector and a
 * GameView, and starts the script at load point -1. The script advances on its own timer thread,
 * so each test polls: waitPhase draws frames into one 800 x 480 bitmap until the engine reaches a
 * phase. Every test first waits for phase 7, in which the first line is still being typed; tap
 * sends a touch down and up at one point and draws a frame. tearDown stops the script and ends the
 * director, because all tests share that director.
 */
package com.cynerex.steinsgate.gameclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cynerex.steinsgate.appstoreclass.MKStoreManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.base.KDDirector;
import org.kd.config.kdMacros;
import org.kd.layers.KDTextLabel;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs a two-line script (USER_PATH/scripts/MAIN00.src) through GameEngine and GameView, driving
 * the frames the way the start command does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameViewTest {
	GameEngine engine;
	GameView view;
	/**
	 * One bitmap reused for every frame the tests draw.
	 */
	Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

	static void image(File dir, String name, int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF336699);
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Before
	public void setUp() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		File root = Files.createTempDirectory("gameview").toFile();
		kdMacros.USER_PATH = root.getAbsolutePath() + "/";
		kdMacros.SAVE_PATH = kdMacros.USER_PATH + "Save/";
		new File(root, "Save").mkdirs();
		File images = new File(root, "images");
		images.mkdirs();
		image(images, "bgMes", 800, 165);
		image(images, "phoneMes", 277, 200);
		image(images, "bgNameLeft", 30, 24);
		image(images, "bgNameRight", 30, 24);
		image(images, "bgPhoneSD1", 200, 84);
		image(images, "bgPhoneSD2", 200, 84);
		image(images, "markPhoneSD", 60, 16);
		image(images, "bgGMenu", 200, 480);
		image(images, "bgHelp", 800, 480);
		image(images, "bgHelpData", 700, 900);
		image(images, "btnClose", 158, 33);
		image(images, "btnClose_x", 158, 33);
		File scripts = new File(root, "scripts");
		scripts.mkdirs();
		FileWriter script = new FileWriter(new File(scripts, "MAIN00.src"));
		script.write("#mes 「The first line of the test.」。\n#mes 「The second line.」。\n#wait -1\n");
		script.close();

		KDDirector.theApp = activity;
		KDDirector director = KDDirector.sharedDirector();
		director.setRunLoop(false);
		engine = new GameEngine(null);
		director.setGameEngine(engine);
		new MKStoreManager();
		MKStoreManager.setEngine(engine);
		engine.start();
		// The resources are in place: no download check (phase 90 is idle).
		engine.m_nDownloadPhase = 90;
		view = new GameView();
		view.initWithGameEngine(engine);
		director.runWithView(view);
		engine.m_pDisplay = view;
		view.loadGameView(49, true, true);
		engine.m_messageSpeed = 0;
		engine.loadStart(-1, true);
	}

	@After
	public void tearDown() {
		engine.stopScript();
		KDDirector.sharedDirector().end();
	}

	/** Draws frames until the phase is reached (the script runs on its own timer thread). */
	void waitPhase(int nPhase) throws Exception {
		// Gives up after 300 frames, at least three seconds with the 10 ms sleeps, and the assert
		// below then reports the phase that was reached instead.
		for (int i = 0; i < 300 && engine.getGamePhase() != nPhase; i++) {
			KDDirector.sharedDirector().drawFrame(new Canvas(screen));
			Thread.sleep(10);
		}
		assertEquals(nPhase, engine.getGamePhase());
	}

	void tap() {
		long t = SystemClock.uptimeMillis();
		// Both events use the same point near the middle of the 800 x 480 screen, 50 ms apart.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 250, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 400, 250, 0);
		KDDirector.sharedDirector().onTouchEvent(down);
		KDDirector.sharedDirector().onTouchEvent(up);
		KDDirector.sharedDirector().drawFrame(new Canvas(screen));
	}

	@Test
	public void messageIsTypedFinishedByTapAndNextTapRunsNextLine() throws Exception {
		waitPhase(7);
		// The message text is set on the script's timer thread, so it is polled for apart from the
		// phase.
		for (int i = 0; i < 1000 && (engine.m_stMess == null || !String.valueOf(engine.m_stMess.strMes).contains("first line")); i++)
			Thread.sleep(10);		// the script's timer thread sets the message
		assertTrue(engine.m_stMess.strMes, engine.m_stMess.strMes.contains("first line"));
		// At phase 7 the line is still being typed, so the first tap has something to complete.
		assertFalse(view.m_vwTextPanel.m_bDrawComplete);

		// The first tap completes the line and the script stops on it (phase 8); only the second
		// tap moves on to the next #mes.
		tap();
		waitPhase(8);
		assertTrue(view.m_vwTextPanel.m_bDrawComplete);
		assertFalse(engine.isRunning());

		tap();
		for (int i = 0; i < 300 && !engine.m_stMess.strMes.contains("second"); i++) {
			KDDirector.sharedDirector().drawFrame(new Canvas(screen));
			Thread.sleep(10);
		}
		assertTrue(engine.m_stMess.strMes.contains("second line"));
	}

	/** The next message after a centred one ("&lc") is laid out from the left again. */
	@Test
	public void messageAfterACentredOneStartsAtTheLeft() throws Exception {
		waitPhase(7);
		tap();
		waitPhase(8);
		// The "&lc" prefix selects centred layout for the first line of the text.
		view.m_vwTextPanel.setMessageText("&lcA centred line.」。");
		assertEquals(KDTextLabel.TextAlignment.CENTER, view.m_vwTextPanel.messageCanvas.arr_TextAlignment[0]);
		// clearTextPanel must reset the alignment, otherwise the plain line would keep the
		// centring.
		view.clearTextPanel();
		view.m_vwTextPanel.setMessageText("A plain line.」。");
		assertEquals(KDTextLabel.TextAlignment.LEFT, view.m_vwTextPanel.messageCanvas.arr_TextAlignment[0]);
	}

	@Test
	public void backgroundDrawnTwiceWithAFadeEndsAtItsAngle() throws Exception {
		waitPhase(7);
		engine.setOnlyVarValue(2412, 30);		// slot 1's angle (BG +0x0c)
		engine.setOnlyFlag(2400, true);
		// Drawn twice, each time followed by 30 frames, the background must still end at the 30
		// degrees held in variable 2412.
		for (int n = 0; n < 2; n++) {
			view.m_BGBUF[0].drawBG(6);
			for (int i = 0; i < 30; i++) {
				KDDirector.sharedDirector().drawFrame(new Canvas(screen));
				Thread.sleep(10);
			}
		}
		assertEquals(30f, view.m_BGBUF[0].getRotation(), 0.01f);
	}

	@Test
	public void menuOpensAndClosesHelpThroughEventProcess() throws Exception {
		waitPhase(7);
		tap();
		waitPhase(8);

		// The event codes are passed as raw numbers; each step is checked by the phase it leaves
		// and by which child tags are present.
		engine.eventProcess(28675);
		assertEquals(9, engine.getGamePhase());
		assertNotNull(view.getChild(2048));

		engine.eventProcess(2056);
		assertEquals(3, engine.getGamePhase());
		assertNotNull(view.getChild(2304));

		// Closing child 2304 must return to phase 9 with child 2048 still present, not to the
		// phase 8 the test started from.
		engine.eventProcess(2306);
		assertEquals(9, engine.getGamePhase());
		assertNull(view.getChild(2304));
		assertNotNull(view.getChild(2048));
	}
}
