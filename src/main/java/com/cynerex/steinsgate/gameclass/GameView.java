/*
 * Builds and runs the game's root screen: GameView creates the game layer with nine BG slots,
 * eight CHA slots and three mask layers, plus the text panel, the control bar and the phone
 * button, and it adds or removes each interface screen by its tag. Opening a screen pushes a game
 * phase on the engine, and removeView(tag) rolls that phase back, so opens and closes must pair
 * up. Taps, buttons and hardware keys become numeric key codes for GameEngine.eventProcess, and
 * the current phase decides which code a tap or BACK sends. Layer contents live in engine
 * variables and flags (a block of 20 at 2400+20n for BG slot n and at 2600+20n for CHA slot n),
 * which loadLastGameState and the copy and swap helpers read back into the layers. visit types out
 * message text each frame and moves phase 7 to 8 when the text is complete.
 */
package com.cynerex.steinsgate.gameclass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cynerex.steinsgate.interfaceclass.AchievementView;
import com.cynerex.steinsgate.interfaceclass.AlbumPage;
import com.cynerex.steinsgate.interfaceclass.AlertView;
import com.cynerex.steinsgate.interfaceclass.ClearListView;
import com.cynerex.steinsgate.interfaceclass.ConfigView;
import com.cynerex.steinsgate.interfaceclass.DateView;
import com.cynerex.steinsgate.interfaceclass.DebugView;
import com.cynerex.steinsgate.interfaceclass.GameMenu;
import com.cynerex.steinsgate.interfaceclass.HelpView;
import com.cynerex.steinsgate.interfaceclass.InfoView;
import com.cynerex.steinsgate.interfaceclass.MessageView;
import com.cynerex.steinsgate.interfaceclass.MovieControl;
import com.cynerex.steinsgate.interfaceclass.MovieView;
import com.cynerex.steinsgate.interfaceclass.MusicView;
import com.cynerex.steinsgate.interfaceclass.PhoneAttachView;
import com.cynerex.steinsgate.interfaceclass.PhoneView;
import com.cynerex.steinsgate.interfaceclass.PreviewView;
import com.cynerex.steinsgate.interfaceclass.SaveLoadView;
import com.cynerex.steinsgate.interfaceclass.StoreView;
import com.cynerex.steinsgate.interfaceclass.SystemMes;
import com.cynerex.steinsgate.interfaceclass.TextLog;
import com.cynerex.steinsgate.interfaceclass.TextPanel;
import com.cynerex.steinsgate.interfaceclass.TipsView;
import com.cynerex.steinsgate.opengl.DDOpenglView;
import com.cynerex.steinsgate.otherclass.MovieEffectLayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.kd.actions.base.KDRepeatForever;
import org.kd.actions.instant.KDCallFuncN;
import org.kd.actions.interval.KDFadeTo;
import org.kd.actions.interval.KDJumpTo;
import org.kd.actions.interval.KDSequence;
import org.kd.base.KDDirector;
import org.kd.config.kdMacros;
import org.kd.layers.KDButton;
import org.kd.layers.KDTextLabel;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.nodes.KDNode;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.kdColor3B;

/**
 * The root view. It holds the game layer (BG, CHA and mask layers ordered by tag), the text
 * panel and the controls, creates and removes every screen, and turns taps, buttons and keys
 * into the key codes of GameEngine.eventProcess.
 */
public class GameView extends KDView {
	/**
	 * The title button tags double as key codes: titleBtnClick sends a button's tag to
	 * eventProcess, and titleEventProcess switches on these same values.
	 */
	public static final int TITLE_TAG = 1536;
	public static final int TITLE_BTN_START = 1538;
	public static final int TITLE_BTN_LOAD = 1539;
	public static final int TITLE_BTN_CONFIG = 1540;
	public static final int TITLE_BTN_HELP = 1541;
	public static final int TITLE_BTN_INFO = 1542;
	public static final int TITLE_BTN_STORE = 1543;
	public static final int TITLE_BTN_ALBUM = 1544;
	public static final int TITLE_BTN_MUSIC = 1545;
	public static final int TITLE_BTN_MOVIE = 1546;
	public static final int TITLE_BTN_CLEAR = 1547;
	public static final int TITLE_BTN_ACHIEVE = 1548;
	/**
	 * Tag of the control bar built in makeGameScreen; its buttons carry the key codes 28674 to
	 * 28679.
	 */
	public static final int CONTROL_TAG = 28672;
	public static final int TIPS_MARK_TAG = 265;
	public static final int ACHIEVE_MARK_TAG = 266;
	/**
	 * Tag of the black cover made by transitionFade; that method removes any older cover first, so
	 * at most one exists.
	 */
	public static final int FADE_TAG = 61184;
	/**
	 * The effect movie layer gets this tag before insertLayer places it among the game layers,
	 * which are ordered by tag.
	 */
	public static final int EFFECT_MOVIE_TAG = 0x7FFF;
	/**
	 * Tag of the DebugView that the SEARCH key toggles; while it exists, visit feeds it the layer
	 * lists and the script position every frame.
	 */
	public static final int DEBUG_TAG = 61440;

	/**
	 * Engine that receives every key code and every phase change made by this view.
	 */
	public GameEngine m_pEngine;
	/** Engine that ran the deferred command now running; layer animations stop and resume it. */
	public GameEngine m_pCurrentEngine;
	/**
	 * True from the start of a transitionFade cover until transitionDidStop removes it;
	 * isAnimating reports it.
	 */
	public boolean m_bAnimating;
	/**
	 * Android views queued for detaching; visit posts their removal to the main looper, because
	 * Android views may only be changed on the UI thread.
	 */
	public Vector<View> m_lstRemoveViews;
	/**
	 * -1 until the first touch, then the pointer count while a touch is down, and 0 after it ends
	 * or is cancelled.
	 */
	public int m_iTouchCount;
	/**
	 * Wall-clock milliseconds of the latest touch-down.
	 */
	public long m_nTouchTime;

	public TextPanel m_vwTextPanel;
	public KDTextLabel m_vwReadMode;
	/**
	 * Nine BG slots; index 8 is also m_captureLayer.
	 */
	public BGLayer[] m_BGBUF;
	/**
	 * Eight CHA slots, indexed 0..7 here, while the script commands take them 1-based.
	 */
	public CHALayer[] m_CHABUF;
	/**
	 * Three mask layers; setMaskColor and its siblings find a mask from its variable key, with
	 * seven variables per mask.
	 */
	public MASKLayer[] m_MASKBUF;
	/**
	 * Parent of every game layer, framed at y 15 with height 450 inside the 800x480 screen. It
	 * stays null until makeGameScreen runs, and several methods test it to learn whether the
	 * screen is built.
	 */
	public BGLayer m_gameLayer;
	/** BG slot 8: when its flag 2408 is on, every game layer goes into it and is drawn as one. */
	public BGLayer m_captureLayer;
	public SpecialEffect m_specialEffect;
	public DateView m_dateView;
	public PhoneView phoneView;
	public PhoneAttachView phoneAttachView;
	public KDView phoneMovieView;
	public KDButton m_phoneTrigger;
	public double m_transitionFadeChara;
	public DDOpenglView m_vw3DEffect;
	public FrameLayout m_waitingLayout;
	public ImageView m_waitingView;
	public RotateAnimation m_rotateani;
	/**
	 * Null outside #beginAnimation; while it is set, it collects variable keys, which may repeat,
	 * for redrawGameView to replay.
	 */
	public Vector<Object> m_changedVarArray;

	private KDView m_vwControl;
	private MovieEffectLayer m_effectMovie;
	/**
	 * One bit per running layer animation, set and cleared by index; the script resumes only when
	 * every bit is clear.
	 */
	private int m_nAnimateFlag;
	/**
	 * Fade time used by redrawBG, redrawCHA and setMaskAlpha. It is non-zero only while
	 * redrawGameView replays changes with animation; 0 means draw at once.
	 */
	private int m_nRedrawFade;
	/**
	 * Priority limit for hideViewBehindVideo(); the default MAX_VALUE hides every game layer.
	 */
	private int m_nMoviePri = Integer.MAX_VALUE;
	/**
	 * True while updateMessage still has characters to reveal.
	 */
	private boolean m_bMesTyping;
	/**
	 * Seconds gathered toward the next character; the leftover carries across frames.
	 */
	private float m_fMesTime;
	/**
	 * nanoTime of the previous visit; 0 makes the first frame's dt zero.
	 */
	private long m_lLastVisit;
	/**
	 * Set when a touch begins on a KDButton, so the touch's end sends no tap key on top of the
	 * button's own action.
	 */
	private boolean m_bTouchOnButton;

	/**
	 * Both engine fields start as the same engine; m_pCurrentEngine can later point at the engine
	 * that ran a deferred command.
	 */
	public void initWithGameEngine(GameEngine pEngine) {
		m_pEngine = pEngine;
		m_pCurrentEngine = pEngine;
		m_lstRemoveViews = new Vector<View>();
		setFrame(0, 0, 800, 480);
		setColor(kdColor3B.ccTRANSPARENT);
		setTag(1);
		setIsTouchEnabled(true);
		m_iTouchCount = -1;
		m_transitionFadeChara = 0.0;
	}

	// ------------------------------------------------------------------ waiting view

	public void initWaittingView() {
		// Rotates about the view's own centre (0.5, 0.5), one full turn per second with no easing;
		// a repeat count of -1 is RotateAnimation's INFINITE.
		m_rotateani = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		m_rotateani.setDuration(1000);
		m_rotateani.setRepeatCount(-1);
		m_rotateani.setInterpolator(new LinearInterpolator());
	}

	/** The engine's handler (message 12) puts up the spinner with the message. */
	public void showWaittingView(String strMessage) {
		// The spinner is built by the engine's handler rather than here; the text travels in the
		// message bundle under the key WAITTING_MESSAGE.
		Message msg = new Message();
		msg.what = 12;
		Bundle data = new Bundle();
		data.putString("WAITTING_MESSAGE", strMessage);
		msg.setData(data);
		m_pEngine.handler.sendMessage(msg);
	}

	// ------------------------------------------------------------------ preview and title

	public void loadPreviewView() {
		// The preview is created only when no child with tag 512 exists, so a repeated call just
		// restarts its blink. clearGamePhase followed by setGamePhase(1) leaves phase 1 as the
		// only phase; in that phase a tap sends key 28673.
		removeTitleView();
		showGameControls(false);
		if (getChild(512) == null) {
			PreviewView vwPreview = new PreviewView();
			vwPreview.initPreviewView(m_pEngine);
			addSubview(vwPreview);
			vwPreview.blinkTouch();
		}
		m_pEngine.m_bTitle = true;
		m_pEngine.clearGamePhase();
		m_pEngine.setGamePhase(1);
	}

	/**
	 * Restarts the blink of an existing preview, or builds the preview when there is none.
	 */
	public void animationPreview() {
		PreviewView vwPreview = (PreviewView) getChild(512);
		if (vwPreview != null) {
			vwPreview.blinkTouch();
		} else {
			loadPreviewView();
		}
	}

	public void loadTitleView() {
		// The preview is removed without a rollback because clearGamePhase below discards the
		// phase stack anyway.
		removeView(512, false);
		showGameControls(false);
		if (getChild(TITLE_TAG) == null) {
			KDView vwTitle = new KDView();
			vwTitle.setFrame(0, 0, 800, 480);
			vwTitle.setColor(kdColor3B.ccBLACK);
			vwTitle.setTag(TITLE_TAG);
			vwTitle.setValue("debugInfo", "TitleView");

			MovieEffectLayer bg = new MovieEffectLayer();
			bg.initWithMovieName("title", CGRect.make(0, 0, 800, 480));
			vwTitle.addSubview(bg);
			bg.startEffect();

			// Main buttons stack at x 560, 48 apart: button i sits at y = 150 + 48i, so the sixth
			// (i = 5) spans 390 to 430, which is where the extras row begins.
			String[] titles = { "开始游戏", "读取进度", "系统设置", "游戏帮助", "信息", "商店" };
			int[] tags = { TITLE_BTN_START, TITLE_BTN_LOAD, TITLE_BTN_CONFIG, TITLE_BTN_HELP, TITLE_BTN_INFO, TITLE_BTN_STORE };
			for (int i = 0; i < titles.length; i++) {
				vwTitle.addSubview(makeButton(titles[i], tags[i], 560, 150 + i * 48, 200, 40, "titleBtnClick"));
			}
			// The extras: each gallery shows what the player has unlocked so far.
			String[] extras = { "CG", "音乐", "影片", "通关记录", "成就" };
			int[] extraTags = { TITLE_BTN_ALBUM, TITLE_BTN_MUSIC, TITLE_BTN_MOVIE, TITLE_BTN_CLEAR, TITLE_BTN_ACHIEVE };
			// Extras row at y 430, 100 apart: x = 40, 140, 240, 340 and 440, each 90 wide, leaving
			// a 10-point gap between buttons.
			for (int i = 0; i < extras.length; i++) {
				vwTitle.addSubview(makeButton(extras[i], extraTags[i], 40 + i * 100, 430, 90, 40, "titleBtnClick"));
			}
			addSubview(vwTitle);
		}
		m_pEngine.m_bTitle = true;
		m_pEngine.m_bSuspend = false;		// no game runs at the title: its store's cancel stays in the store
		// Phase 2 alone on the stack makes BACK on the title open the quit alert (type 5).
		m_pEngine.clearGamePhase();
		m_pEngine.setGamePhase(2);
	}

	public void titleBtnClick(Object sender) {
		// The movie gallery lies over the title, and after its movie the phase is the title's again.
		if (getChild(8448) != null) return;
		// The button's tag is the key code.
		m_pEngine.eventProcess(((KDView) sender).getTag());
	}

	/** Keys of the title screen (phase 2). */
	public void titleEventProcess(int iKey) {
		switch (iKey) {
		// m_bSuspend is set to true once a game is running. The one-second black cover hides the
		// first draw of the game screen.
		case TITLE_BTN_START:
			// The driver script stopped at its #INTERFACE TITLE: it goes on from the next line.
			removeTitleView();
			showGameControls(true);
			m_pEngine.m_bTitle = false;
			m_pEngine.m_bSuspend = true;
			m_pEngine.runScript();
			transitionFade(1.0);
			break;
		case TITLE_BTN_LOAD:
			loadSaveLoadView(SaveLoadView.SL_TYPE_LOAD);
			break;
		case TITLE_BTN_CONFIG:
			loadConfigView();
			break;
		case TITLE_BTN_HELP:
			loadHelpView();
			break;
		case TITLE_BTN_INFO:
			loadInfoView();
			break;
		case TITLE_BTN_STORE:
			loadStoreView();
			break;
		case TITLE_BTN_ALBUM:
			loadAlbumView();
			break;
		case TITLE_BTN_MUSIC:
			loadMusicView();
			break;
		case TITLE_BTN_MOVIE:
			loadMovieView();
			break;
		case TITLE_BTN_CLEAR:
			loadClearListView();
			break;
		case TITLE_BTN_ACHIEVE:
			loadAchievementView();
			break;
		}
	}

	/**
	 * Stops each MovieEffectLayer on the title before the title is removed, working over an array
	 * copy of the child list.
	 */
	private void removeTitleView() {
		KDNode vwTitle = getChild(TITLE_TAG);
		if (vwTitle != null) {
			if (vwTitle.getChildren() != null) {
				for (KDNode child : vwTitle.getChildren().toArray(new KDNode[0])) {
					if (child instanceof MovieEffectLayer) ((MovieEffectLayer) child).stopEffect();
				}
			}
			vwTitle.removeFromParentAndCleanup(true);
		}
	}

	// ------------------------------------------------------------------ game screen

	/**
	 * bStart is the first call after the resources are checked: the suspended game (slot 49) goes
	 * on, or without one a new game runs MAIN00, whose #INTERFACE TITLE brings up the preview.
	 * Otherwise the slot is loaded (quick slots with bQuick) and the game runs from it.
	 */
	public void loadGameView(int nSlot, boolean bQuick, boolean bStart) {
		// The game screen is built on first use, so loadGameView may come before any other game
		// call.
		if (m_gameLayer == null) {
			makeGameScreen();
		}
		if (bStart) {
			// With bStart, the slot is passed on only if it holds saved data; otherwise -1 makes
			// loadStart begin a new game.
			m_pEngine.loadStart(m_pEngine.m_database.getGameData(nSlot, bQuick) != null ? nSlot : -1, bQuick);
			return;
		}
		removeTitleView();
		// A normal load removes the title and then fades in from black over one second.
		m_pEngine.loadStart(nSlot, bQuick);
		transitionFade(1.0);
	}

	private void makeGameScreen() {
		m_gameLayer = new BGLayer();
		m_gameLayer.setFrame(0, 15, 800, 450);
		m_gameLayer.setTag(0);
		m_gameLayer.setValue("debugInfo", "GameLayer");
		addSubview(m_gameLayer);

		// The BG, CHA and mask slots are created detached; only phoneView goes into the game layer
		// here.
		m_BGBUF = new BGLayer[9];
		for (int i = 0; i < 9; i++) {
			m_BGBUF[i] = new BGLayer();
			m_BGBUF[i].initWithEngine(m_pEngine, i);
			m_BGBUF[i].setValue("debugInfo", String.format("BG%d", i));
		}
		// Slot 8 also serves as the capture layer, and insertLayer never inserts the capture layer
		// into itself.
		m_captureLayer = m_BGBUF[8];
		m_CHABUF = new CHALayer[8];
		for (int i = 0; i < 8; i++) {
			m_CHABUF[i] = new CHALayer();
			m_CHABUF[i].initWithEngine(m_pEngine, i);
			m_CHABUF[i].setValue("debugInfo", String.format("CHA%d", i));
		}
		m_MASKBUF = new MASKLayer[3];
		for (int i = 0; i < 3; i++) {
			m_MASKBUF[i] = new MASKLayer();
			m_MASKBUF[i].initWithEngine(m_pEngine, i);
			m_MASKBUF[i].setValue("debugInfo", String.format("MASK%d", i));
		}

		phoneView = new PhoneView();
		phoneView.initPhoneView(m_pEngine);
		insertLayer(phoneView);

		m_dateView = new DateView();
		m_dateView.initDateView(m_pEngine, 0);
		m_dateView.setVisible(false);
		addSubview(m_dateView);

		m_vwTextPanel = new TextPanel();
		m_vwTextPanel.initTextPanel(m_pEngine);
		m_vwTextPanel.initMessageCanvas();
		m_vwTextPanel.setVisible(false);
		addSubview(m_vwTextPanel);

		m_vwReadMode = new KDTextLabel();
		m_vwReadMode.setFrame(CGRect.make(700, 290, 90, 22));
		m_vwReadMode.setFont("DroidSans", 18);
		m_vwReadMode.setTextColor(kdColor3B.ccYELLOW);
		m_vwReadMode.setTextAlignment(KDTextLabel.TextAlignment.RIGHT);
		m_vwReadMode.setColor(kdColor3B.ccTRANSPARENT);
		m_vwReadMode.text = "";
		addSubview(m_vwReadMode);

		m_vwControl = new KDView();
		m_vwControl.setFrame(0, 0, 480, 30);
		m_vwControl.setColor(kdColor3B.ccTRANSPARENT);
		m_vwControl.setTag(CONTROL_TAG);
		String[] names = { "菜单", "自动", "快进", "跳过", "隐藏", "记录" };
		// Key codes sent by controlBtnClick; 28675, the menu, is also sent by the MENU key and by
		// BACK in phases 7 and 8.
		int[] keys = { 28675, 28674, 28676, 28677, 28678, 28679 };
		for (int i = 0; i < names.length; i++) {
			m_vwControl.addSubview(makeButton(names[i], keys[i], i * 64, 0, 60, 30, "controlBtnClick"));
		}
		addSubview(m_vwControl);

		// Tag 0x3001 only identifies the button: its click goes to phoneTriggerClick, not to
		// eventProcess.
		m_phoneTrigger = makeButton("手机", 0x3001, 645, 0, 173, 39, "phoneTriggerClick");
		addSubview(m_phoneTrigger);
		// The controls stay hidden until a game starts; titleEventProcess and resetGameView show
		// them.
		showGameControls(false);
	}

	/**
	 * Builds a black button at opacity 160 of 255. The selector is named by string and receives
	 * the button as sender, and the click handlers read its tag from there.
	 */
	private KDButton makeButton(String title, int nTag, float x, float y, float w, float h, String selector) {
		KDButton button = new KDButton();
		button.setFrame(x, y, w, h);
		button.setColor(kdColor3B.ccc3(0, 0, 0));
		button.setOpacity(160);
		button.setTitle(title, KDButton.CotrolState.Normal);
		button.titleLabel.setFrame(CGRect.make(0, 0, w, h));
		button.titleLabel.setFont("DroidSans", 18);
		button.titleLabel.setTextAlignment(KDTextLabel.TextAlignment.CENTER);
		button.setTag(nTag);
		button.addTarget(this, selector);
		return button;
	}

	/**
	 * A null m_vwControl means the screen is not built yet. The phone button shows only with the
	 * controls and only while flag 2612 is off.
	 */
	private void showGameControls(boolean bShow) {
		if (m_vwControl != null) {
			m_vwControl.setVisible(bShow);
			m_phoneTrigger.setVisible(bShow && !m_pEngine.getFlag(2612));
		}
	}

	public void controlBtnClick(Object sender) {
		m_pEngine.eventProcess(((KDView) sender).getTag());
	}

	public void phoneTriggerClick(Object sender) {
		// Toggles the phone: it opens when flag 2600 is off and closes when flag 2600 is on.
		openPhoneByUser(!m_pEngine.getFlag(2600));
	}

	/**
	 * The phone button and the sensor keys 3000/3001 open and close the phone while a message waits.
	 * The player's phone opens on its menu (variable 3302, Mail.PhoneMode_DefaultOperatable = 20)
	 * unless a call is coming in (flag 2605).
	 */
	private void openPhoneByUser(boolean bOpen) {
		// Acts only in phase 8, while a finished message waits for a tap, and only while flag 2612
		// is off.
		if (m_pEngine.getGamePhase() == 8 && !m_pEngine.getFlag(2612)) {
			if (bOpen && !m_pEngine.getFlag(2605)) m_pEngine.setOnlyVarValue(3302, 20);
			m_pEngine.setFlag(2600, bOpen);
		}
	}

	/** Clears the screen for a new start or a load (loadStart calls this before the data change). */
	public void resetGameView() {
		// Every listed screen is removed without rolling back the phase, so the phase stack is
		// left alone here.
		if (m_gameLayer == null) {
			makeGameScreen();
		}
		int[] tags = { 512, TITLE_TAG, 2048, 2304, 2560, 2816, 3072, 3584, 4352, 5376, 8448, 5888, 9728, 9984, 12544, 12800, 13056, 13312, 13568, TIPS_MARK_TAG, ACHIEVE_MARK_TAG };
		for (int nTag : tags) {
			if (nTag == TITLE_TAG) removeTitleView();
			else removeView(nTag, false);
		}
		stopSpecailEffect();
		loadEffectMovie("NONE");
		stopQuake();
		for (int i = 0; i < 9; i++) {
			// Each BG slot is stopped, detached and reset. imageBuffer is cleared so a later
			// exchangeBG copies no stale image name.
			m_BGBUF[i].stopAllActions();
			m_BGBUF[i].removeFromParentAndCleanup(false);
			m_BGBUF[i].resetBGLayer();
			m_BGBUF[i].imageBuffer = null;
		}
		for (int i = 0; i < 8; i++) {
			m_CHABUF[i].stopAllActions();
			m_CHABUF[i].removeFromParentAndCleanup(false);
			m_CHABUF[i].resetCHALayer();
			m_CHABUF[i].m_bAnimating = false;
		}
		for (int i = 0; i < 3; i++) {
			m_MASKBUF[i].stopAllActions();
			m_MASKBUF[i].removeFromParentAndCleanup(false);
			// Masks are detached and made fully transparent.
			m_MASKBUF[i].setOpacity(0);
		}
		// Clearing the animation bits keeps the animations cut short above from blocking
		// runScriptIfAnimationEnded.
		m_nAnimateFlag = 0;
		m_changedVarArray = null;
		m_bMesTyping = false;
		m_vwTextPanel.initMessageCanvas();
		m_vwTextPanel.initOldMessData();
		m_vwTextPanel.setChrName("");
		m_vwTextPanel.setVisible(false);
		m_dateView.setVisible(false);
		setIsTouchEnabled(true);
		showGameControls(true);
		changeSettingBtnStatus(true);
	}

	/** Rebuilds the display from the loaded variables. */
	public void loadLastGameState(double fFade) {
		if (m_gameLayer == null) {
			makeGameScreen();
		}
		for (int i = 0; i < 8; i++) {
			// BG image names sit at 2416+20i for slots 0..7; "" and "NONE" mean no image.
			// drawBG(0) runs either way, so each slot draws at once according to its state. The
			// capture slot 8 is not reloaded here.
			String strName = GlobalMacro.toStringAny(m_pEngine.getValueForVariable(2416 + 20 * i));
			if (strName.length() > 0 && !strName.equals("NONE")) {
				m_BGBUF[i].loadBG(strName);
			}
			m_BGBUF[i].drawBG(0);
			reloadCHA(i);
		}
		for (int i = 0; i < 3; i++) {
			m_MASKBUF[i].drawMask(0);
		}
		// Date display follows flag 2616.
		showDate(m_pEngine.getFlag(2616));
		phoneView.loadWallpapers();
		clearTextPanel();
		transitionFade(fFade);
	}

	/** Loads the image of CHA slot n from its variables and draws it. */
	private void reloadCHA(int n) {
		// For slot n the name is at 2618+20n, the pose at 2611+20n and the face at 2612+20n; slot
		// 2, for example, uses 2658, 2651 and 2652. A pose applies only to IBGC images with a pose
		// above 0, and any other image gets its face. drawCHA runs even for an empty slot.
		String strName = GlobalMacro.toStringAny(m_pEngine.getValueForVariable(2618 + 20 * n));
		if (strName.length() > 0 && !strName.equals("NONE")) {
			m_CHABUF[n].loadCHA(strName);
			int nPose = GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(2611 + 20 * n));
			if (nPose > 0 && strName.startsWith("IBGC")) {
				m_CHABUF[n].loadPose(nPose);
			} else {
				m_CHABUF[n].loadFace(GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(2612 + 20 * n)));
			}
		}
		m_CHABUF[n].drawCHA(0);
	}

	// ------------------------------------------------------------------ text panel

	/**
	 * A new message starts on a clear panel, as a tap clears it before the script goes on (auto
	 * and skip go on without one); variable 0x901 = 1 keeps the text, as it does there.
	 */
	public void makeTextPanel() {
		// The canvas is kept only when it already holds a message and variable 0x901 is 1. With no
		// message yet, it is reset whatever the variable says.
		if (m_vwTextPanel.messageCanvas.message == null
				|| GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(0x901)) != 1) {
			m_vwTextPanel.initMessageCanvas();
		}
		m_vwTextPanel.setVisible(true);
	}

	public void hideTextPanel() {
		m_vwTextPanel.setVisible(false);
	}

	public void clearTextPanel() {
		m_vwTextPanel.initMessageCanvas();
		m_vwTextPanel.setChrName("");
	}

	/**
	 * Starts typing m_pEngine.m_stMess; visit adds the characters frame by frame and moves phase
	 * 7 to 8 when all are shown. Outside auto and skip the script waits for a tap.
	 */
	public void messageDisplay(int nSpeed) {
		GameEngine.MESDATA stMess = m_pEngine.m_stMess;
		m_vwTextPanel.setChrName(stMess.strName == null ? "" : stMess.strName);
		m_vwTextPanel.setMessageText(stMess.strMes == null ? "" : stMess.strMes);
		m_vwTextPanel.m_bDrawComplete = false;
		m_fMesTime = 0;
		m_bMesTyping = true;
		// In auto or skip mode the script keeps running while the text types.
		if (!m_pEngine.isAuto() && !m_pEngine.isSkipping()) {
			m_pEngine.stopScript();
		}
	}

	private void updateMessage(float dt) {
		if (!m_bMesTyping) return;
		// MessageSpeed 0..100: 100 shows the text at once, 0 takes 0.1 s per character.
		float fDelay = (100 - m_pEngine.m_messageSpeed) / 1000.0f;
		// Example: MessageSpeed 70 gives a delay of 0.03 s; at about 60 frames per second (dt of
		// about 0.0167 s), a character appears roughly every second frame.
		m_fMesTime += dt;
		int nCount = 0;
		// A delay of 0 or less draws until the text is complete. At most 1000 characters are drawn
		// per frame, and subtracting fDelay keeps the leftover time for the next frame.
		while (!m_vwTextPanel.m_bDrawComplete && nCount < 1000 && (fDelay <= 0 || m_fMesTime >= fDelay)) {
			m_vwTextPanel.drawMessageText();
			m_fMesTime -= fDelay;
			nCount++;
			if (nCount > 1 && !m_vwTextPanel.messageCanvas.m_bRunDrawRect) break;
		}
		// On completion quick read ends. Phase 7 is popped and 8 pushed in its place, so the stack
		// keeps its depth, and phase 8 lets a tap go on.
		if (m_vwTextPanel.m_bDrawComplete) {
			m_bMesTyping = false;
			m_pEngine.m_bQuickRead = false;
			if (m_pEngine.getGamePhase() == 7) {
				m_pEngine.rollbackGamePhase();
				m_pEngine.setGamePhase(8);
			}
		}
	}

	@Override
	public void visit(Canvas canvas) {
		long now = System.nanoTime();
		// Seconds since the last frame.
		float dt = m_lLastVisit == 0 ? 0 : (now - m_lLastVisit) / 1e9f;
		m_lLastVisit = now;
		if (m_vwTextPanel != null) {
			updateMessage(dt);
		}
		DebugView vwDebug = (DebugView) getChild(DEBUG_TAG);
		if (vwDebug != null) {
			vwDebug.upDateData(m_gameLayer == null ? null : m_gameLayer.getChildren(),
					m_captureLayer == null ? null : m_captureLayer.getChildren());
			vwDebug.updateSciptInfo(m_pEngine.m_pScriptParser == null ? "" : m_pEngine.m_pScriptParser.m_strCurrentScriptName,
					m_pEngine.m_pScriptParser == null ? 0 : m_pEngine.m_pScriptParser.m_nCurrentLine);
		}
		// The queue is copied and cleared before the post, so views queued after this point wait
		// for the next frame.
		if (m_lstRemoveViews != null && m_lstRemoveViews.size() > 0) {
			final View[] views = m_lstRemoveViews.toArray(new View[0]);
			m_lstRemoveViews.clear();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					for (View v : views) {
						if (v.getParent() != null) ((android.view.ViewGroup) v.getParent()).removeView(v);
					}
				}
			});
		}
		super.visit(canvas);
	}

	/**
	 * Phase 18 holds keys on the message, and the script stopped is m_pCurrentEngine's, which may
	 * differ from m_pEngine.
	 */
	public void drawSystemMes(String strMes) {
		SystemMes vwMes = new SystemMes();
		vwMes.initSystemMes(m_pEngine, strMes);
		vwMes.setIsTouchEnabled(true);
		addSubview(vwMes);
		m_pEngine.setGamePhase(18);
		m_pCurrentEngine.stopScript();
	}

	/** 0 none, 1 auto, 2 skip, 3 fast skip. */
	public void setReadModeMark(int nMode) {
		// The mode is stored even when out of range; only the label falls back to blank.
		m_pEngine.m_nReadMode = nMode;
		if (m_vwReadMode != null) {
			String[] marks = { "", "AUTO", "SKIP", "SKIP>>" };
			m_vwReadMode.text = (nMode >= 0 && nMode < 4) ? marks[nMode] : "";
		}
	}

	public void quakeTextPanel(boolean bQuake) {
		if (bQuake && m_vwTextPanel.getVisible()) {
			// Jumps the panel 10 points high, 20 times, over 0.6 s, only while the panel is
			// visible.
			m_vwTextPanel.runAction(KDJumpTo.action_3(0.6f, m_vwTextPanel.getPosition(), 10, 20));
		}
	}

	public void changCommaType(boolean bType) {
		m_vwTextPanel.changCommaType(bType);
	}

	public void hideComma(boolean bHide) {
		m_vwTextPanel.hiddenComma(bHide);
	}

	/** Lip sync of the character named by the message (1-based slot). */
	public void startCHRAnimation() {
		// animateChara is 1-based, and lip sync starts only when that slot is attached to a
		// parent.
		int n = m_pEngine.m_stMess == null ? 0 : m_pEngine.m_stMess.animateChara;
		if (n >= 1 && n <= 8 && m_CHABUF[n - 1].getParent() != null) {
			m_CHABUF[n - 1].startLipSync();
		}
	}

	public void stopCHRAnimation() {
		for (int i = 0; i < 8; i++) {
			m_CHABUF[i].stopLipSync();
		}
	}

	public void displayNewTipsMark(String strName) {
		showMark(TIPS_MARK_TAG, "TIPS: " + strName, 40);
	}

	public void displayNewAchievementMark(String strName) {
		showMark(ACHIEVE_MARK_TAG, "成就: " + strName, 70);
	}

	/** A label that fades out after two seconds. */
	private void showMark(int nTag, String strText, float y) {
		// Replaces any mark with the same tag. The tips mark at y 40 and the achievement mark at y
		// 70, each 26 high, occupy 40..66 and 70..96, so both can show together.
		removeView(nTag, false);
		KDTextLabel label = new KDTextLabel();
		label.setFrame(CGRect.make(500, y, 290, 26));
		label.setFont("DroidSans", 18);
		label.setTextColor(kdColor3B.ccWHITE);
		label.setColor(kdColor3B.ccBLACK);
		label.setTextAlignment(KDTextLabel.TextAlignment.CENTER);
		label.text = strText;
		label.setTag(nTag);
		addSubview(label);
		// The label stays up through a two-second fade to full opacity, then fades out over half a
		// second, and removeNode detaches it.
		label.runAction(KDSequence.actions(KDFadeTo.action(2.0f, 255), KDFadeTo.action(0.5f, 0),
				KDCallFuncN.action_2(this, "removeNode")));
	}

	public void removeNode(Object sender) {
		((KDNode) sender).removeFromParentAndCleanup(true);
	}

	// ------------------------------------------------------------------ layers

	/** Puts a layer into the game layer (or the capture layer while it is on) by its tag. */
	public void insertLayer(KDView layer) {
		// Flag 2408 is the capture layer's on switch, set by drawCaptureLayer.
		if (m_captureLayer != null && layer != m_captureLayer && m_pEngine.getFlag(2408)) {
			m_captureLayer.insertSubviewWithTag(layer);
		} else {
			m_gameLayer.insertSubviewWithTag(layer);
		}
	}

	public void setAnimateFlagWithIndex(int nIndex) {
		// One bit per index; index 3, for example, adds 8. An int holds indices 0..31.
		m_nAnimateFlag |= (1 << nIndex);
	}

	public void resetAnimateFlagWithIndex(int nIndex) {
		m_nAnimateFlag &= ~(1 << nIndex);
	}

	/** Resumes the engine a layer animation stopped once no layer animation is left. */
	public void runScriptIfAnimationEnded(GameEngine pEngine) {
		// pEngine is the engine to resume, not necessarily m_pEngine.
		if (m_nAnimateFlag == 0 && pEngine != null) {
			pEngine.runScript();
		}
	}

	/** #beginAnimation: variable changes are collected until redrawGameView. */
	public void initAnimateValues() {
		m_changedVarArray = new Vector<Object>();
	}

	public void clearAnimateValues() {
		m_changedVarArray = null;
	}

	/** #commitAnimation: applies the collected changes, over LR_ANI_TIME (variable 200) if bAnimate. */
	public void redrawGameView(boolean bAnimate) {
		// Taking the list and nulling the field first ends collection before the changes are
		// replayed.
		Vector<Object> changed = m_changedVarArray;
		m_changedVarArray = null;
		if (changed == null) return;
		// The fade from variable 200 applies to every redraw the replay triggers and is reset to 0
		// afterwards.
		m_nRedrawFade = bAnimate ? GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(200)) : 0;
		Vector<Object> done = new Vector<Object>();
		for (Object key : changed) {
			// Each key is replayed once, with its current value: keys [2416, 2413, 2416] replay
			// 2416 and then 2413.
			if (done.contains(key)) continue;
			done.add(key);
			m_pEngine.scriptVariableChanded(key, m_pEngine.getValueForVariable(GlobalMacro.ObjectToInt(key)));
		}
		m_nRedrawFade = 0;
	}

	/**
	 * Takes a 1-based n from 1 to 9, so the capture slot can be cleared too; the slot's shown flag
	 * 2400+index goes off.
	 */
	public void initBG(int n) {
		int nIndex = n - 1;
		if (nIndex < 0 || nIndex > 8) return;
		m_pEngine.setOnlyFlag(2400 + nIndex, false);
		m_BGBUF[nIndex].stopAllActions();
		m_BGBUF[nIndex].removeFromParentAndCleanup(false);
		m_BGBUF[nIndex].resetBGLayer();
		m_BGBUF[nIndex].imageBuffer = null;
	}

	/**
	 * Here nIndex is 0-based. The image is drawn at once only when the slot's shown flag is on.
	 */
	public void loadBG(int nIndex, String strName) {
		m_BGBUF[nIndex].loadBG(strName);
		if (m_pEngine.getFlag(2400 + nIndex)) {
			m_BGBUF[nIndex].drawBG(0);
		}
	}

	public void swapBG(int a, int b) {
		exchangeBG(a, b, true);
	}

	public void copyBG(int a, int b) {
		exchangeBG(a, b, false);
	}

	/** Copies slot a into b (and b into a when bSwap): image, mask, variables and flag. */
	private void exchangeBG(int a, int b, boolean bSwap) {
		// Slots are 0..8; copying a slot onto itself does nothing.
		if (a == b || a < 0 || b < 0 || a > 8 || b > 8) return;
		// Copies 20 variables from 2400+20a and 10 from 1200+10a. With a = 1 and b = 3, 2420..2439
		// go to 2460..2479 and 1210..1219 go to 1230..1239.
		for (int i = 0; i < 20; i++) exchangeVar(2400 + 20 * a + i, 2400 + 20 * b + i, bSwap);
		for (int i = 0; i < 10; i++) exchangeVar(1200 + 10 * a + i, 1200 + 10 * b + i, bSwap);
		boolean fa = m_pEngine.getFlag(2400 + a), fb = m_pEngine.getFlag(2400 + b);
		m_pEngine.setOnlyFlag(2400 + b, fa);
		if (bSwap) m_pEngine.setOnlyFlag(2400 + a, fb);
		// Both image names are read before slot b is reset, because b's reset must not lose the
		// name that a swap gives to a.
		String ia = m_BGBUF[a].imageBuffer, ib = m_BGBUF[b].imageBuffer;
		m_BGBUF[b].resetBGLayer();
		m_BGBUF[b].loadBG(ia);
		m_BGBUF[b].imageBuffer = ia;
		if (bSwap) {
			m_BGBUF[a].resetBGLayer();
			m_BGBUF[a].loadBG(ib);
			m_BGBUF[a].imageBuffer = ib;
			m_BGBUF[a].drawBG(0);
		}
		m_BGBUF[b].drawBG(0);
	}

	/**
	 * Both values are read before either is written, so a swap keeps b's old value.
	 */
	private void exchangeVar(int a, int b, boolean bSwap) {
		Object va = m_pEngine.getValueForVariable(a);
		Object vb = m_pEngine.getValueForVariable(b);
		m_pEngine.setOnlyVarValue(b, va);
		if (bSwap) m_pEngine.setOnlyVarValue(a, vb);
	}

	public void redrawBG(int n) {
		m_BGBUF[n].drawBG(m_nRedrawFade);
	}

	public void loadMask(int n, int nMaskNo) {
		m_BGBUF[n].maskBuffer = null;
		m_BGBUF[n].loadMaskImage();
	}

	/** nType 1 fades in, 0 out; n is the 1-based slot of the script. */
	public void BGFadeSub(int nType, int n, int nTime) {
		// 1-based n from 1 to 8, so this cannot reach the capture slot; nType 1 fades in and 0
		// fades out.
		if (n < 1 || n > 8) return;
		m_BGBUF[n - 1].bgFadeSub(nType, nTime);
	}

	public void initCHA(int n) {
		int nIndex = n - 1;
		if (nIndex < 0 || nIndex > 7) return;
		// Turns the shown flag 2410+index off and sets the name to NONE, so reloadCHA leaves the
		// slot empty.
		m_pEngine.setOnlyFlag(2410 + nIndex, false);
		m_pEngine.setOnlyVarValue(2618 + 20 * nIndex, "NONE");
		m_CHABUF[nIndex].stopAllActions();
		m_CHABUF[nIndex].m_bAnimating = false;
		m_CHABUF[nIndex].resetCHALayer();
		m_CHABUF[nIndex].removeFromParentAndCleanup(false);
	}

	public void loadCHA(int nIndex, String strName) {
		m_CHABUF[nIndex].loadCHA(strName);
	}

	public void setCHAPri(int nIndex, int nPri) {
		// Priority variable 2610+20n; slot 2, for example, uses 2650.
		m_pEngine.setOnlyVarValue(2610 + 20 * nIndex, nPri);
		redrawCHA(nIndex);
	}

	public void copyCHA(int a, int b) {
		exchangeCHA(a, b, false);
	}

	public void swapCHA(int a, int b) {
		exchangeCHA(a, b, true);
	}

	private void exchangeCHA(int a, int b, boolean bSwap) {
		// Slots 0..7: 20 variables from 2600+20a, 10 from 1300+10a, and the shown flag 2410+a.
		if (a == b || a < 0 || b < 0 || a > 7 || b > 7) return;
		for (int i = 0; i < 20; i++) exchangeVar(2600 + 20 * a + i, 2600 + 20 * b + i, bSwap);
		for (int i = 0; i < 10; i++) exchangeVar(1300 + 10 * a + i, 1300 + 10 * b + i, bSwap);
		boolean fa = m_pEngine.getFlag(2410 + a), fb = m_pEngine.getFlag(2410 + b);
		m_pEngine.setOnlyFlag(2410 + b, fa);
		if (bSwap) m_pEngine.setOnlyFlag(2410 + a, fb);
		// Both slots are rebuilt from their new variables.
		reloadCHA(b);
		if (bSwap) reloadCHA(a);
	}

	public void redrawCHA(int n) {
		m_CHABUF[n].drawCHA(m_nRedrawFade);
	}

	public void loadPose(int n, int nPose) {
		m_CHABUF[n].loadPose(nPose);
	}

	public void loadFace(int n, int nFace) {
		m_CHABUF[n].loadFace(nFace);
	}

	public void CHAFadeSub(int nType, int n, int nTime) {
		if (n < 1 || n > 8) return;
		m_CHABUF[n - 1].CHAfadeSub(nType, nTime);
	}

	/** #CharaFadeSub: fades every character by its LR_CHAnFADEDIR (100+n; 1 in, 2/3 out) over LR_FADE_TIM (322). */
	public void charaFadeSub() {
		// Each slot's direction is reset to 0 after use, so a second call does nothing until the
		// script sets it again. Variable 103 = 2, for example, fades slot 3 out.
		int nTime = GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(322));
		for (int i = 0; i < 8; i++) {
			int nDir = GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(100 + i));
			if (nDir == 1) {
				m_CHABUF[i].CHAfadeSub(1, nTime);
			} else if (nDir == 2 || nDir == 3) {
				m_CHABUF[i].CHAfadeSub(0, nTime);
			}
			m_pEngine.setOnlyVarValue(100 + i, 0);
		}
	}

	/** #CharaDisp flag,n,...: shows or hides the listed 1-based slots. */
	public void charaDisp(boolean bFlag, Vector<Object> params) {
		// params[0] holds the flag, so the loop starts at 1. Each entry is evaluated; ["1", "2",
		// "5"] sets flags 2411 and 2414 (slots 2 and 5).
		for (int i = 1; i < params.size(); i++) {
			int n = GlobalMacro.ObjectToInt(m_pEngine.evaluate(GlobalMacro.toStringAny(params.get(i)))) - 1;
			if (n >= 0 && n < 8) {
				m_pEngine.setFlag(2410 + n, bFlag);
			}
		}
	}

	/** #CharaClr n: clears the 1-based slot n, or every slot for 0. */
	public void clearChara(int n) {
		// n of 0 or below clears all eight slots, 1..8 clears one, and 9 or more clears none.
		for (int i = 1; i <= 8; i++) {
			if (n <= 0 || n == i) {
				initCHA(i);
			}
		}
	}

	/** Poses from LR_CHAnBODYTYPE (108+n). */
	public void setCharaBody() {
		for (int i = 0; i < 8; i++) {
			// A body value of 0 keeps the pose the slot already has.
			int nBody = GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(108 + i));
			if (nBody > 0) {
				m_CHABUF[i].loadPose(nBody);
			}
		}
	}

	public void FadeInSub(int n) {
		BGFadeSub(1, n, GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(322)));
	}

	public void FadeOutSub(int n, int nTime) {
		BGFadeSub(0, n, nTime);
	}

	public void setMaskColor(int nKey, int nValue) {
		// Color keys are 2329, 2336 and 2343 for masks 0, 1 and 2: (2336 - 2329) / 7 = 1. Alpha
		// and priority keys follow one and two places later.
		MASKLayer mask = m_MASKBUF[(nKey - 2329) / 7];
		mask.setMaskColor(nValue);
		mask.drawMask(0);
	}

	public void setMaskAlpha(int nKey, int nValue) {
		m_MASKBUF[(nKey - 2330) / 7].drawMask(m_nRedrawFade);
	}

	public void setMaskPri(int nKey, int nValue) {
		m_MASKBUF[(nKey - 2331) / 7].drawMask(0);
	}

	/** Variable 2354: the feathering layer is not drawn by any layer in this project. */
	public void drawFeatheringLayer() {
	}

	/** Variables 3270 (priority) and 3271 (on) turn the capture layer (BG slot 8) on or off. */
	public void drawCaptureLayer(boolean bAnimate) {
		// When the capture is on, the capture slot's priority variable 2568 (2408 + 160) takes
		// variable 3270 and its alpha variable 2573 takes 255. The flag 2408 set below differs
		// from variable 2408.
		boolean bOn = GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(3271)) != 0;
		if (bOn) {
			m_pEngine.setOnlyVarValue(2408 + 20 * 8, GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(3270)));
			m_pEngine.setOnlyVarValue(2413 + 20 * 8, 255);
		}
		m_pEngine.setOnlyFlag(2408, bOn);
		m_captureLayer.drawBG(bAnimate ? m_nRedrawFade : 0);
	}

	/** Called after every character redraw; the phone shows no copy of the characters here. */
	public void drawPhoneCapture() {
	}

	public void shakeAll(float fDuration) {
		// fDuration counts frames at 60 per second; 3600 or more, one minute, shakes until
		// stopQuake. For example, 90 frames gives 1.5 s and 49 jumps (1.5 x 33 = 49.5).
		CGPoint pos = CGPoint.make(0, 15);
		m_gameLayer.stopAllActions();
		m_gameLayer.setPosition(pos);
		if (fDuration >= 60 * 60) {
			m_gameLayer.runAction(KDRepeatForever.action(KDJumpTo.action_3(0.6f, pos, 10, 20)));
		} else {
			float fSec = fDuration / 60.0f;
			m_gameLayer.runAction(KDJumpTo.action_3(fSec, pos, 10, Math.max(1, (int) (fSec * 33))));
		}
	}

	public void shakeBGAll() {
		// Covers BG slots 0..7 only, not the capture slot.
		for (int i = 0; i < 8; i++) m_BGBUF[i].shakeBG();
	}

	public void shakeCHAAll() {
		for (int i = 0; i < 8; i++) {
			if (m_CHABUF[i].getParent() != null) m_CHABUF[i].shakeCHA();
		}
	}

	public void shakeBG(int n) {
		if (n >= 0 && n < 8) m_BGBUF[n].shakeBG();
	}

	public void shakeCHA(int n) {
		if (n >= 0 && n < 8 && m_CHABUF[n].getParent() != null) m_CHABUF[n].shakeCHA();
	}

	public void stopQuake() {
		// Puts the game layer back at its rest position of y 15.
		if (m_gameLayer != null) {
			m_gameLayer.stopAllActions();
			m_gameLayer.setPosition(CGPoint.make(0, 15));
		}
	}

	// ------------------------------------------------------------------ movies and effects

	public void addMovieControl() {
		MovieControl control = new MovieControl();
		control.initWithEngine(m_pEngine);
		addSubview(control);
		// The video view lies over the game screen: it takes the taps that stop the movie (28677).
		if (m_pEngine.m_movPlayer != null) m_pEngine.m_movPlayer.m_bMovieControl = true;
	}

	public void removeMovieControl() {
		// Removes every MovieControl, however many were added.
		for (KDNode child : childArray()) {
			if (child instanceof MovieControl) child.removeFromParentAndCleanup(true);
		}
	}

	/** #LoadMovie NAME: a flip-book effect over the layers; "NONE" or "" removes it. */
	public void loadEffectMovie(String strName) {
		// Any previous effect is stopped and removed first, so at most one exists; the movie name
		// is lower-cased before loading.
		if (m_effectMovie != null) {
			m_effectMovie.stopEffect();
			m_effectMovie.removeFromParentAndCleanup(true);
			m_effectMovie = null;
		}
		if (strName == null || strName.length() == 0 || strName.equals("NONE")) return;
		m_effectMovie = new MovieEffectLayer();
		m_effectMovie.initWithMovieName(strName.toLowerCase(), CGRect.make(0, 0, 800, 450));
		m_effectMovie.setTag(EFFECT_MOVIE_TAG);
		insertLayer(m_effectMovie);
		m_effectMovie.startEffect();
	}

	public void hideViewBehindVideo() {
		hideViewBehindVideo(m_nMoviePri);
	}

	/** Hides the layers under the priority nTag and every view over the game layer. */
	public void hideViewBehindVideo(int nTag) {
		// With nTag 100, game layers tagged below 100 hide and those tagged 100 or more stay.
		// Every root child except the game layer hides as well.
		for (KDNode child : gameLayerChildren()) {
			if (child.getTag() < nTag) child.setIsHidden(true);
		}
		for (KDNode child : childArray()) {
			if (child != m_gameLayer) child.setIsHidden(true);
		}
	}

	public void showViewOverVideo() {
		// Unhides every layer and view, including any that were hidden before the video.
		for (KDNode child : gameLayerChildren()) child.setIsHidden(false);
		for (KDNode child : childArray()) child.setIsHidden(false);
	}

	/**
	 * Both lists are combined because layers can sit in the capture layer instead of the game
	 * layer.
	 */
	private KDNode[] gameLayerChildren() {
		Vector<KDNode> nodes = new Vector<KDNode>();
		if (m_gameLayer != null && m_gameLayer.getChildren() != null) {
			for (KDNode n : m_gameLayer.getChildren().toArray(new KDNode[0])) nodes.add(n);
		}
		if (m_captureLayer != null && m_captureLayer.getChildren() != null) {
			for (KDNode n : m_captureLayer.getChildren().toArray(new KDNode[0])) nodes.add(n);
		}
		return nodes.toArray(new KDNode[0]);
	}

	private KDNode[] childArray() {
		List<KDNode> children = getChildren();
		return children == null ? new KDNode[0] : children.toArray(new KDNode[0]);
	}

	/**
	 * Alpha is set on the player's own thread: checkOpacity's result is divided by 255 to give
	 * Android's 0..1 alpha.
	 */
	public void setMoiveAlpha(final int nAlpha) {
		final View player = m_pEngine.m_movPlayer;
		if (player != null) {
			player.post(new Runnable() {
				public void run() {
					player.setAlpha(GlobalMacro.checkOpacity(nAlpha) / 255.0f);
				}
			});
		}
	}

	public void setMoivePri(int nPri) {
		m_nMoviePri = nPri;
	}

	/** Flag 2470: the handler shows (14) or removes (15) the GL view with a capture of the screen. */
	public void run3DEffect(boolean bOn, int nType) {
		// The screen is captured here, while the game view still draws, before message 14 hands it
		// over.
		Message msg = new Message();
		if (bOn) {
			msg.what = 14;
			msg.obj = getScreenCapture();
		} else {
			msg.what = 15;
		}
		m_pEngine.handler.sendMessage(msg);
	}

	/** Six values of #TimeLeapInit: start MMDD, start hhmm, end MMDD, end hhmm, speed, 1-based BG slot. */
	public void TimeLeapInit(int nStartDate, int nStartTime, int nEndDate, int nEndTime, int nSpeed, int nSlot) {
		// A slot outside 1..8 falls back to slot 8, which is index 7. Any running special effect
		// ends first.
		int nIndex = (nSlot >= 1 && nSlot <= 8) ? nSlot - 1 : 7;
		stopSpecailEffect();
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("startDate", nStartDate);
		info.put("startTime", nStartTime);
		info.put("endDate", nEndDate);
		info.put("endTime", nEndTime);
		info.put("speed", nSpeed);
		info.put("buffer", m_BGBUF[nIndex]);
		info.put("buffer_index", nIndex);
		m_specialEffect = new SpecialEffect();
		m_specialEffect.initWithEngine(m_pEngine);
		m_specialEffect.initSpecailEffect(SpecialEffect.SE_TYPE_TIMELEAP, info);
	}

	public void startSpecailEffect() {
		if (m_specialEffect != null) m_specialEffect.startEffect();
	}

	public void stopSpecailEffect() {
		// The time leap layer is detached before endEffect, and the field is cleared so the start
		// and set calls do nothing afterwards.
		if (m_specialEffect != null) {
			if (m_specialEffect.timeleapLayer != null) {
				m_specialEffect.timeleapLayer.removeFromParentAndCleanup(true);
			}
			m_specialEffect.endEffect();
			m_specialEffect = null;
		}
	}

	public void setSpecailEffectPRI(int nPri) {
		if (m_specialEffect != null) m_specialEffect.setSpecailEffectPRI(nPri);
	}

	public void setSpecailEffectAlpha(int nAlpha) {
		if (m_specialEffect != null) m_specialEffect.setSpecailEffectAlpha(nAlpha);
	}

	public void setSpecailEffectSize(int nSize) {
		if (m_specialEffect != null) m_specialEffect.setSpecailEffectSize(nSize);
	}

	/** A black cover that fades away over fSeconds; keys wait until it is gone. */
	public void transitionFade(double fSeconds) {
		// A time of 0 or below leaves no cover and does not touch m_bAnimating.
		removeView(FADE_TAG, false);
		if (fSeconds <= 0) return;
		KDView cover = new KDView();
		cover.setFrame(0, 0, 800, 480);
		cover.setColor(kdColor3B.ccBLACK);
		cover.setTag(FADE_TAG);
		addSubview(cover);
		m_bAnimating = true;
		cover.runAction(KDSequence.actions(KDFadeTo.action((float) fSeconds, 0),
				KDCallFuncN.action_2(this, "transitionDidStop")));
	}

	/**
	 * Ends the state that transitionFade started and detaches the cover.
	 */
	public void transitionDidStop(Object sender) {
		m_bAnimating = false;
		((KDNode) sender).removeFromParentAndCleanup(true);
	}

	public boolean isAnimating() {
		return m_bAnimating;
	}

	// ------------------------------------------------------------------ phone (PhoneView does the work)

	public void openPhone(boolean bOpen) { phoneView.openPhone(bOpen); }
	public void phoneInit() { phoneView.phoneInit(); }
	public void phoneInput() { phoneView.phoneInput(); }
	public void setPhoneMode(int nMode, boolean bAnimate) { phoneView.setPhoneMode(nMode, bAnimate); }
	public void phoneGetAdrMenuInfo() { phoneView.phoneGetAdrMenuInfo(); }
	public void phoneGetMailInfo(boolean bFlag) { phoneView.phoneGetMailInfo(bFlag); }
	public void phoneSetMailViewInfo() { phoneView.phoneSetMailViewInfo(); }
	public void phoneSetMailViewInfo2() { phoneView.phoneSetMailViewInfo2(); }
	public void phoneSDreset() { phoneView.phoneSDreset(); }
	public void setMailDispLine(int nLine) { phoneView.setMailDispLine(nLine); }
	public void changePhoneManualMode(boolean bManual) { phoneView.changePhoneManualMode(bManual); }
	public void nextAttachView() { phoneView.nextAttachView(); }
	public void attachKeyWait() { phoneView.attachKeyWait(); }
	public void setPhoneAttachMode(int nMode, int nData) { phoneView.setPhoneAttachMode(nMode, nData); }
	public void setPhoneAttachAlpha(int nAlpha) { phoneView.setPhoneAttachAlpha(nAlpha); }
	public void setPhoneAttachPRI(int nPri) { phoneView.setPhoneAttachPRI(nPri); }
	public void setPhoneMovieAlpha(int nAlpha) { phoneView.setPhoneMovieAlpha(nAlpha); }

	/** Variable 3342: the phone's place among the layers. */
	public void setPhonePRI(int nPri) {
		// The phone is detached and reinserted so that its new tag decides its place among the
		// layers.
		phoneView.removeFromParentAndCleanup(false);
		phoneView.setTag(nPri);
		insertLayer(phoneView);
	}

	/** Flag 2612. */
	public void disablePhoneTrigger(boolean bDisable) {
		// Shown only when the control bar is visible as well.
		m_phoneTrigger.setVisible(!bDisable && m_vwControl.getVisible());
	}

	/** Flag 2616 and #CAL_DSP. */
	public void showDate(boolean bShow) {
		m_dateView.setVisible(bShow);
	}

	/** DateView reads variable 430 and the flags on every frame, so a redraw needs nothing more. */
	public void redrawDateView() {
		m_dateView.setValue("redrawGLContent", null);
	}

	// ------------------------------------------------------------------ capture

	/** The whole screen as an 800x480 bitmap. */
	public Bitmap getScreenCapture() {
		// lp2px turns the logical 800x480 into device pixels; the black fill shows wherever
		// nothing draws.
		Bitmap bitmap = Bitmap.createBitmap(KDDirector.lp2px(800), KDDirector.lp2px(480), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		visit_all(canvas);
		return bitmap;
	}

	/** The screen from y down, 800x450 at most. */
	public KDImage getScreenImage(int y) {
		Bitmap screen = getScreenCapture();
		// The height is clipped to the bitmap: min(450 logical in pixels, height - y); y is used
		// as a pixel row.
		int h = Math.min(KDDirector.lp2px(450), screen.getHeight() - y);
		return KDImage.createImageWithBitmap(Bitmap.createBitmap(screen, 0, y, screen.getWidth(), h));
	}

	/** Writes the bitmap as image strName, so createImageWithFile(strName) reads it. */
	public void printScreen(String strName, Bitmap bitmap) {
		File dir = new File(kdMacros.USER_PATH + "images/");
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, strName + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			kdMacros.KDLOGERROR("SteinsGate", "printScreen " + e.getMessage());
		}
		KDImage.release(KDImage.createImageWithFile(strName));
	}

	/** The save thumbnail: the game layer at 145x90 as PNG in Save/saveicon.png, where saveGameData reads it. */
	public void saveIconData() {
		if (m_gameLayer == null) return;
		// Shifting the canvas by the game layer's y (15) puts its top at row 0 of the 450-high
		// bitmap. The result is scaled to Layout.ICON_W x ICON_H and written to the file that
		// saveGameData reads.
		Bitmap bitmap = Bitmap.createBitmap(KDDirector.lp2px(800), KDDirector.lp2px(450), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		canvas.translate(0, -m_gameLayer.getPosition().y);
		m_gameLayer.visit_all(canvas);
		Bitmap icon = Bitmap.createScaledBitmap(bitmap, Layout.ICON_W, Layout.ICON_H, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, out);
		try {
			new File(kdMacros.USER_PATH + "Save/").mkdirs();
			FileOutputStream file = new FileOutputStream(kdMacros.USER_PATH + "Save/saveicon.png");
			file.write(out.toByteArray());
			file.close();
		} catch (Exception e) {
			kdMacros.KDLOGERROR("SteinsGate", "saveIconData " + e.getMessage());
		}
	}

	// ------------------------------------------------------------------ input

	@Override
	public boolean kdTouchesBegan(MotionEvent event) {
		// Records the touch and whether it landed on a button, so that kdTouchesEnded knows
		// whether to send a tap.
		m_iTouchCount = event.getPointerCount();
		m_nTouchTime = System.currentTimeMillis();
		KDView item = KDDirector.sharedDirector().getCurrentTouchItem();
		m_bTouchOnButton = item instanceof KDButton;
		// false lets the director go on to the touched button.
		return false;
	}

	@Override
	public boolean kdTouchesEnded(MotionEvent event) {
		m_iTouchCount = 0;
		if (!m_bTouchOnButton) {
			// Only these phases turn a tap into key 28673; in other phases a tap off the buttons
			// does nothing here.
			switch (m_pEngine.getGamePhase()) {
			case 1:
			case 7:
			case 8:
			case 502:
			case 503:
				m_pEngine.eventProcess(28673);
				break;
			}
		}
		// Cleared so the next touch starts fresh.
		m_bTouchOnButton = false;
		return false;
	}

	@Override
	public boolean kdTouchesCancelled(MotionEvent event) {
		m_iTouchCount = 0;
		m_bTouchOnButton = false;
		return false;
	}

	/** BACK goes to the children top first (false = handled); then it opens the menu or cancels. */
	@Override
	public boolean kdKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Children are asked from the last added to the first, and the first visible KDView
			// that returns false consumes BACK.
			KDNode[] children = childArray();
			for (int i = children.length - 1; i >= 0; i--) {
				if (children[i] instanceof KDView && children[i].getVisible()
						&& !((KDView) children[i]).kdKeyDown(keyCode, event)) {
					return false;
				}
			}
			int nPhase = m_pEngine.getGamePhase();
			// Phases 1 and 2 ask to quit, phases 7 and 8 open the menu, and any other phase sends
			// 30000.
			if (nPhase == 1 || nPhase == 2) {
				showAlertView(5);
			} else if (nPhase == 7 || nPhase == 8) {
				m_pEngine.eventProcess(28675);
			} else {
				m_pEngine.eventProcess(30000);
			}
			return false;
		}
		case KeyEvent.KEYCODE_MENU:
			m_pEngine.eventProcess(28675);
			return false;
		case KeyEvent.KEYCODE_SEARCH:
			// The debug overlay: the layers of the game screen and the running script line.
			if (getChild(DEBUG_TAG) != null) {
				removeView(DEBUG_TAG, false);
			} else {
				DebugView vwDebug = new DebugView();
				vwDebug.initDebugView(m_pEngine);
				addSubview(vwDebug);
			}
			return false;
		// The sensor keys act only while sensor detection is on.
		case 3000:
			if (m_pEngine.m_fSensorDetect) openPhoneByUser(true);
			return false;
		case 3001:
			if (m_pEngine.m_fSensorDetect) openPhoneByUser(false);
			return false;
		}
		// Any other key returns true, which is the opposite of the false that marks a key as
		// handled.
		return true;
	}

	/** what is an AlertView type (5 quit, 20 delete data); it opens after lDelay ms. */
	public void sendMessage(final int what, long lDelay) {
		// A delay of 0 or less shows the alert at once; otherwise it is posted to the main looper.
		if (lDelay <= 0) {
			showAlertView(what);
		} else {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					showAlertView(what);
				}
			}, lDelay);
		}
	}

	/**
	 * An older alert is removed without a rollback. Phase 30 is pushed, and types other than 5 and
	 * 20 get empty text.
	 */
	private void showAlertView(int nType) {
		removeView(13568, false);
		AlertView vwAlert = new AlertView();
		vwAlert.initAlertView(nType, nType == 20 ? "将删除全部游戏数据（存档和下载的数据）。\n确定要删除吗？"
				: nType == 5 ? "要结束游戏吗？" : "");
		addSubview(vwAlert);
		m_pEngine.setGamePhase(30);
	}

	// ------------------------------------------------------------------ screens

	/** Removes the child with the tag, rolls the phase back, and resumes what waited on it. */
	public void removeView(int nTag) {
		removeView(nTag, true);
	}

	/**
	 * Missing tags do nothing, so no phase is rolled back. Removing the screen with tag 9984 also
	 * restarts the script.
	 */
	private void removeView(int nTag, boolean bRollback) {
		KDNode view = getChild(nTag);
		if (view == null) return;
		view.removeFromParentAndCleanup(true);
		if (!bRollback) return;
		m_pEngine.rollbackGamePhase();
		if (nTag == 9984) {
			m_pEngine.runScript();
		}
	}

	/**
	 * The menu is added only once, with phase 9; hiding only starts the fade.
	 */
	public void showGameMenu(boolean bShow) {
		if (bShow) {
			if (getChild(2048) == null) {
				GameMenu vwMenu = new GameMenu();
				vwMenu.initGameMenu(m_pEngine);
				addSubview(vwMenu);
				m_vwTextPanel.hideCommaForMenu(true);
				m_pEngine.setGamePhase(9);
			}
		} else if (getChild(2048) != null) {
			// The menu fades out and goes after that: its handlers still use it after this call.
			getChild(2048).runAction(KDSequence.actions(KDFadeTo.action(0.2f, 0),
					KDCallFuncN.action_2(this, "gameMenuDidHide")));
		}
	}

	/**
	 * removeView(2048) rolls back phase 9. The comma shows again only when the message is fully
	 * drawn and flag 2610 is off.
	 */
	public void gameMenuDidHide(Object sender) {
		removeView(2048);
		if (m_vwTextPanel.m_bDrawComplete && !m_pEngine.getFlag(2610)) {
			m_vwTextPanel.hideCommaForMenu(false);
		}
	}

	/** The control buttons are usable only while no menu or animation is in the way. */
	public void changeSettingBtnStatus(boolean bEnable) {
		// Applies to every button in the control bar; an unbuilt screen is skipped.
		if (m_vwControl == null || m_vwControl.getChildren() == null) return;
		for (KDNode child : m_vwControl.getChildren().toArray(new KDNode[0])) {
			((KDView) child).setEnabled(bEnable);
		}
	}

	/** 0 save (phase 6), 1 load (5), 2 quick load (23). */
	public void loadSaveLoadView(int nType) {
		SaveLoadView vwSaveLoad = new SaveLoadView();
		vwSaveLoad.initSaveLoadView(m_pEngine, nType);
		addSubview(vwSaveLoad);
		// Any type other than save or load takes phase 23.
		m_pEngine.setGamePhase(nType == SaveLoadView.SL_TYPE_SAVE ? 6 : (nType == SaveLoadView.SL_TYPE_LOAD ? 5 : 23));
	}

	public void refreshSaveView(int nSlot) {
		// Only an open save screen, tag 3072, is refreshed.
		SaveLoadView vwSave = (SaveLoadView) getChild(3072);
		if (vwSave != null) vwSave.refreshSaveView(nSlot);
	}

	public void loadConfigView() {
		ConfigView vwConfig = new ConfigView();
		vwConfig.initConfigView(m_pEngine);
		addSubview(vwConfig);
		m_pEngine.setGamePhase(4);
	}

	public void reLayoutView() {
		// Resizes the video, the GL view and the waiting layout to the logical 800x480 in pixels,
		// on the main looper.
		final View[] views = { m_pEngine.m_movPlayer, m_vw3DEffect, m_waitingLayout };
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (View v : views) {
					if (v != null && v.getLayoutParams() != null) {
						v.getLayoutParams().width = KDDirector.lp2px(800.0f, true);
						v.getLayoutParams().height = KDDirector.lp2px(480.0f, true);
						v.requestLayout();
					}
				}
			}
		});
	}

	public void loadTipsView() {
		TipsView vwTips = new TipsView();
		vwTips.initTipsView(m_pEngine);
		addSubview(vwTips);
		m_pEngine.setGamePhase(20);
	}

	public void loadHelpView() {
		HelpView vwHelp = new HelpView();
		vwHelp.initHelpView(m_pEngine);
		addSubview(vwHelp);
		m_pEngine.setGamePhase(3);
	}

	public void removeHelpView() {
		removeView(2304);
	}

	public void loadInfoView() {
		InfoView vwInfo = new InfoView();
		vwInfo.initInfoView(m_pEngine);
		addSubview(vwInfo);
		m_pEngine.setGamePhase(13);
	}

	public void removeInfoView() {
		removeView(3584);
	}

	/** The backlog keeps the phase; the screen takes no taps while it is open. */
	public void loadTextLog() {
		// No phase is pushed. Touches on the root and on the phone button stay off until something
		// turns them back on, and resetGameView does so for the root.
		TextLog vwLog = new TextLog();
		vwLog.initTextLog(m_pEngine);
		addSubview(vwLog);
		setIsTouchEnabled(false);
		m_phoneTrigger.setIsTouchEnabled(false);
	}

	public void loadAlbumView() {
		AlbumPage vwAlbum = new AlbumPage();
		vwAlbum.initAlbumPage(m_pEngine);
		addSubview(vwAlbum);
		m_pEngine.setGamePhase(14);
	}

	public void loadMusicView() {
		MusicView vwMusic = new MusicView();
		vwMusic.initMusicView(m_pEngine);
		addSubview(vwMusic);
		m_pEngine.setGamePhase(17);
	}

	public void loadMovieView() {
		MovieView vwMovie = new MovieView();
		vwMovie.initMovieView(m_pEngine);
		addSubview(vwMovie);
		m_pEngine.setGamePhase(15);
	}

	public void loadClearListView() {
		ClearListView vwClear = new ClearListView();
		vwClear.initWithEngine(m_pEngine);
		addSubview(vwClear);
		m_pEngine.setGamePhase(25);
	}

	public void loadAchievementView() {
		AchievementView vwAchieve = new AchievementView();
		vwAchieve.initWithEngine(m_pEngine);
		addSubview(vwAchieve);
		m_pEngine.setGamePhase(24);
	}

	public void loadStoreView() {
		// Any open store is replaced without a rollback before phase 1004 is pushed.
		removeView(13056, false);
		StoreView vwStore = new StoreView();
		vwStore.initStoreView(m_pEngine);
		addSubview(vwStore);
		m_pEngine.setGamePhase(1004);
	}

	public void removeStoreView() {
		removeMessageView(0);
		KDNode vwStore = getChild(13056);
		if (vwStore != null) {
			vwStore.removeFromParentAndCleanup(true);
		}
		// Pops every store phase, 1000..1013, from the top of the stack.
		while (m_pEngine.getGamePhase() >= 1000 && m_pEngine.getGamePhase() <= 1013) {
			m_pEngine.rollbackGamePhase();
		}
	}

	/** Back from the store's purchase activity (phase 1004). */
	public void resetStore() {
		// Closes the message view and refreshes the product cells of the open store.
		removeMessageView(0);
		resetStoreView();
	}

	public void resetStoreView() {
		StoreView vwStore = (StoreView) getChild(13056);
		if (vwStore != null) vwStore.resetProductCell();
	}

	public void removeProgress() {
		removeView(13824, false);
	}

	/** Types 1, 7 and 12 wait on a connection or download and poll it. */
	public void loadMessageView(int nType) {
		removeView(13312, false);
		MessageView vwMessage = new MessageView();
		vwMessage.initMessageView(m_pEngine, nType);
		addSubview(vwMessage);
		// Types 1, 7 and 12 start their process at once.
		if (nType == 1 || nType == 7 || nType == 12) vwMessage.startProcess();
	}

	/** 0 closes the message view (and its message phases); another type shows that message in it. */
	public void removeMessageView(int nType) {
		MessageView vwMessage = (MessageView) getChild(13312);
		if (nType == 0) {
			if (vwMessage != null) {
				vwMessage.stopProgress();
				vwMessage.removeFromParentAndCleanup(true);
			}
			int nPhase = m_pEngine.getGamePhase();
			// Pops 8000, 8001 and store phases other than 1004. With a stack ending [1004, 1005,
			// 8000], 8000 and 1005 go and 1004 stays.
			while (nPhase == 8000 || nPhase == 8001 || (nPhase >= 1000 && nPhase <= 1013 && nPhase != 1004)) {
				m_pEngine.rollbackGamePhase();
				nPhase = m_pEngine.getGamePhase();
			}
		} else if (vwMessage == null) {
			loadMessageView(nType);
		} else {
			vwMessage.stopProgress();
			// An open message view is reused: its old process stops, and the type and layout
			// change in place.
			vwMessage.m_nType = nType;
			vwMessage.resetLayout();
			if (nType == 1 || nType == 7 || nType == 12) vwMessage.startProcess();
		}
	}

	public void removeAlertView() {
		// The alert is searched for among all descendants; phase 30 is rolled back only when it is
		// on top.
		KDNode vwAlert = getDescentChild(13568);
		if (vwAlert != null) {
			vwAlert.removeFromParentAndCleanup(true);
			if (m_pEngine.getGamePhase() == 30) m_pEngine.rollbackGamePhase();
		}
	}
}
