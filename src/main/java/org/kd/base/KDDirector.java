package org.kd.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.ArrayList;

import org.kd.actions.KDScheduler;
import org.kd.events.KDKeyDispatcher;
import org.kd.events.KDTouchDispatcher;
import org.kd.layers.KDButton;
import org.kd.layers.KDView;
import org.kd.nodes.KDNode;
import org.kd.protocols.KDKeyDelegateProtocol;
import org.kd.types.CGSize;

/**
 * Runs the frames: input queued from the UI thread, the scheduler, the game engine and the view
 * tree, drawn on the logical screen (800x480) scaled to the device by the screen mode. A render
 * thread calls drawFrame while the surface exists; with setRunLoop(false) the caller drives the
 * frames itself.
 */
public class KDDirector {
	public static Activity			theApp;
	public static EngineProcessor	engine;

	public interface EngineProcessor {
		void onProcess(Canvas canvas, boolean isSubEngine);
		void onDestory();
		void onPause();
		void onResume();
	}

	public enum TouchState {
		kMenuStateWaiting,
		kMenuStateTrackingTouch
	}

	private static KDDirector sharedDirector_;

	private View				view_;
	private KDView				mainView_;
	private EngineProcessor		engine_;
	private EngineProcessor		subEngine_;
	private KDView				currentTouchItem_;
	private TouchState			touchState_			= TouchState.kMenuStateWaiting;
	private KDButton			trackedButton_;
	private final ArrayList<KDView>		touchChain_	= new ArrayList<KDView>();
	private final ArrayList<InputEvent>	queue_		= new ArrayList<InputEvent>();
	private float				winWidth_			= 800;
	private float				winHeight_			= 480;
	private int					screenType_;
	private int					screenMode_;
	private boolean				displayFPS_;
	private float				fps_;
	private Paint				fpsPaint_;
	private double				animationInterval_	= 1.0 / 60;
	private long				lastFrame_;
	private boolean				runLoop_			= true;
	private SurfaceHolder		holder_;
	private Thread				thread_;
	private volatile boolean	looping_;
	private volatile boolean	paused_;

	public static synchronized KDDirector sharedDirector() {
		if(sharedDirector_ == null) sharedDirector_ = new KDDirector();
		return sharedDirector_;
	}

	/** Logical to engine pixels: the engine draws at scale 1. */
	public static int lp2px(float v) {
		return (int)v;
	}

	/** With device true: logical to device pixels of the current screen mode. */
	public static int lp2px(float v, boolean device) {
		if(!device) return lp2px(v);
		CGSize win = sharedDirector().winSize();
		return Math.round(v * sharedDirector().screenTransform(win.width, win.height)[0]);
	}

	public static boolean isOnline() {
		if(theApp == null) return false;
		ConnectivityManager cm = (ConnectivityManager)theApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// setup

	public void setDisplayFPS(boolean display) {
		displayFPS_ = display;
	}

	/** Seconds between frames of the render thread. */
	public void setAnimationInterval(double interval) {
		animationInterval_ = interval;
	}

	public void setScreenType(int type) {
		screenType_ = type;
	}

	/** 1: the logical screen is scaled to fit the device, centred; 0: drawn 1:1, centred. */
	public void setScreenMode(int mode) {
		screenMode_ = mode;
	}

	/** The legacy logical screen size (the third argument is not used). */
	public void setScreenSize(int width, int height, boolean unused) {
		winWidth_ = width;
		winHeight_ = height;
	}

	/** The view that shows the frames (for its size); a KDSurfaceView also drives the render thread. */
	public void attachInView(View view) {
		view_ = view;
	}

	public void runWithView(KDView view) {
		mainView_ = view;
		view.onEnter();
	}

	public KDView getMainView() {
		return mainView_;
	}

	public void setGameEngine(EngineProcessor e) {
		engine_ = e;
		engine = e;
	}

	public EngineProcessor getGameEngine() {
		return engine_;
	}

	/** A second engine processed after the main one each frame (null removes it). */
	public void setSubGameEngine(EngineProcessor e) {
		subEngine_ = e;
	}

	/** Device (window) pixels of the view, or of the display before the view is laid out. */
	public CGSize winSize() {
		if(view_ != null && view_.getWidth() > 0 && view_.getHeight() > 0) return CGSize.make(view_.getWidth(), view_.getHeight());
		DisplayMetrics dm = (theApp != null ? theApp.getResources() : Resources.getSystem()).getDisplayMetrics();
		return CGSize.make(dm.widthPixels, dm.heightPixels);
	}

	/** {scale, x offset, y offset} of the logical screen on a device area of w x h pixels. */
	private float[] screenTransform(float w, float h) {
		if(w <= 0 || h <= 0) return new float[] {1, 0, 0};
		float scale = screenMode_ == 1 ? Math.min(w / winWidth_, h / winHeight_) : 1;
		return new float[] {scale, (w - winWidth_ * scale) / 2, (h - winHeight_ * scale) / 2};
	}

	/** Maps device coordinates of a w x h area to logical coordinates. */
	public Matrix deviceToLogical(int w, int h) {
		float[] t = screenTransform(w, h);
		Matrix m = new Matrix();
		m.setTranslate(-t[1], -t[2]);
		m.postScale(1 / t[0], 1 / t[0]);
		return m;
	}

	// touches and keys (queued here by the UI thread, handled by the frame)

	public KDView getCurrentTouchItem() {
		return currentTouchItem_;
	}

	public void setCurrentTouchItem(KDView item) {
		currentTouchItem_ = item;
	}

	public void setTouchState(TouchState state) {
		touchState_ = state;
	}

	/** Queues a copy of a touch in logical coordinates. */
	public void onTouchEvent(MotionEvent event) {
		synchronized (queue_) {
			queue_.add(MotionEvent.obtain(event));
		}
	}

	/** Queues a key press (releases are ignored). */
	public void onKeyDown(KeyEvent event) {
		if(event.getAction() != KeyEvent.ACTION_DOWN) return;
		synchronized (queue_) {
			queue_.add(event);
		}
	}

	private void processInput() {
		InputEvent[] events;
		synchronized (queue_) {
			events = queue_.toArray(new InputEvent[0]);
			queue_.clear();
		}
		for(InputEvent e : events) {
			if(e instanceof MotionEvent) {
				handleTouch((MotionEvent)e);
				((MotionEvent)e).recycle();
			} else {
				handleKey((KeyEvent)e);
			}
		}
	}

	/** The main view first, then the key delegates, until one returns false (handled). */
	private void handleKey(KeyEvent event) {
		int code = event.getKeyCode();
		if(mainView_ != null && !mainView_.kdKeyDown(code, event)) return;
		for(Object d : KDKeyDispatcher.sharedDispatcher().getDelegates()) {
			if(d != mainView_ && !((KDKeyDelegateProtocol)d).kdKeyDown(code, event)) return;
		}
	}

	/**
	 * DOWN: the touched view, its ancestors (nearest first) and the main view get the touch while
	 * they are registered with the touch dispatcher, until one returns true, which then gets the
	 * rest of the touch alone; if none does and the touched view is an enabled button, the button
	 * is selected and tracked. MOVE: the same chain;
	 * the button stays selected only while the touch is inside it. UP: a selected tracked button
	 * fires first, then the chain gets the end, then the button is deselected and the touch reset.
	 */
	private void handleTouch(MotionEvent event) {
		switch(event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchChain_.clear();
			trackedButton_ = null;
			touchState_ = TouchState.kMenuStateWaiting;
			if(mainView_ == null) return;
			KDView hit = mainView_.checkViewWithPoint(event);
			for(KDNode node = hit; node != null; node = node.getParent()) {
				if(node instanceof KDView) touchChain_.add((KDView)node);
			}
			if(!touchChain_.contains(mainView_)) touchChain_.add(mainView_);
			if(!deliver(event) && hit instanceof KDButton && hit.isEnabled()) {
				trackedButton_ = (KDButton)hit;
				trackedButton_.setSelected(true);
				touchState_ = TouchState.kMenuStateTrackingTouch;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			deliver(event);
			if(trackedButton_ != null && touchState_ == TouchState.kMenuStateTrackingTouch) {
				trackedButton_.setSelected(trackedButton_.checkViewPoint(event));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			KDButton button = touchState_ == TouchState.kMenuStateTrackingTouch ? trackedButton_ : null;
			if(button != null && button.isSelected() && event.getActionMasked() == MotionEvent.ACTION_UP) button.activate();
			deliver(event);
			if(button != null) button.setSelected(false);
			trackedButton_ = null;
			touchChain_.clear();
			currentTouchItem_ = null;
			touchState_ = TouchState.kMenuStateWaiting;
			break;
		}
	}

	private boolean deliver(MotionEvent event) {
		for(KDView v : touchChain_.toArray(new KDView[0])) {
			if(!KDTouchDispatcher.sharedDispatcher().containsDelegate(v)) continue;
			boolean handled;
			switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:	handled = v.kdTouchesBegan(event);		break;
			case MotionEvent.ACTION_MOVE:	handled = v.kdTouchesMoved(event);		break;
			case MotionEvent.ACTION_UP:		handled = v.kdTouchesEnded(event);		break;
			default:						handled = v.kdTouchesCancelled(event);	break;
			}
			if(handled) {
				// The view that takes the touch down gets the rest of it alone, also when it turns
				// its own touch off meanwhile.
				if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					touchChain_.clear();
					touchChain_.add(v);
				}
				return true;
			}
		}
		return false;
	}

	// frames

	/** One whole frame on the canvas: input, scheduler and actions, the engines, the view tree. */
	public void drawFrame(Canvas canvas) {
		long now = System.nanoTime();
		float dt = lastFrame_ == 0 ? 0 : (now - lastFrame_) / 1e9f;
		lastFrame_ = now;

		processInput();
		KDScheduler.sharedScheduler().tick(dt);

		float[] t = screenTransform(canvas.getWidth(), canvas.getHeight());
		canvas.save();
		canvas.drawColor(Color.BLACK);
		canvas.translate(t[1], t[2]);
		canvas.scale(t[0], t[0]);
		canvas.clipRect(0, 0, winWidth_, winHeight_);
		if(engine_ != null) engine_.onProcess(canvas, false);
		if(subEngine_ != null) subEngine_.onProcess(canvas, true);
		if(mainView_ != null) mainView_.visit(canvas);
		canvas.restore();

		if(displayFPS_ && dt > 0) {
			fps_ = fps_ == 0 ? 1 / dt : fps_ * 0.9f + 0.1f / dt;
			if(fpsPaint_ == null) {
				fpsPaint_ = new Paint();
				fpsPaint_.setColor(Color.WHITE);
				fpsPaint_.setTextSize(20);
			}
			canvas.drawText(String.format(java.util.Locale.US, "%.1f", fps_), 4, 20, fpsPaint_);
		}
	}

	/** false: no render thread; the caller runs drawFrame itself. */
	public void setRunLoop(boolean runLoop) {
		runLoop_ = runLoop;
	}

	/** Starts the render thread on the surface (KDSurfaceView calls this when it is created). */
	public synchronized void startRunLoop(SurfaceHolder holder) {
		holder_ = holder;
		if(!runLoop_ || thread_ != null) return;
		looping_ = true;
		thread_ = new Thread(new Runnable() {
			@Override
			public void run() {
				runLoop();
			}
		}, "KDDirector");
		thread_.start();
	}

	/** Stops the render thread and waits for its frame to end. */
	public void stopRunLoop() {
		Thread t;
		synchronized (this) {
			looping_ = false;
			t = thread_;
			thread_ = null;
		}
		if(t != null && t != Thread.currentThread()) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void runLoop() {
		while(looping_) {
			long start = System.nanoTime();
			if(!paused_) {
				Canvas canvas = holder_.lockCanvas();
				if(canvas != null) {
					try {
						drawFrame(canvas);
					} finally {
						holder_.unlockCanvasAndPost(canvas);
					}
				}
			}
			long wait = (long)(animationInterval_ * 1000) - (System.nanoTime() - start) / 1000000;
			try {
				Thread.sleep(Math.max(1, wait));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void onPause() {
		paused_ = true;
		if(engine_ != null) engine_.onPause();
	}

	public void onResume() {
		paused_ = false;
		lastFrame_ = 0;
		if(engine_ != null) engine_.onResume();
	}

	/** Stops the frames, ends the game engine and drops timers, actions and delegates. */
	public void end() {
		stopRunLoop();
		if(engine_ != null) engine_.onDestory();
		KDScheduler.sharedScheduler().unscheduleAll();
		KDTouchDispatcher.sharedDispatcher().removeAllDelegates();
		KDKeyDispatcher.sharedDispatcher().removeAllDelegates();
		synchronized (KDDirector.class) {
			if(sharedDirector_ == this) sharedDirector_ = null;
		}
		engine = null;
	}
}
