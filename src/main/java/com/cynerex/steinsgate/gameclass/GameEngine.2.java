package com.cynerex.steinsgate.gameclass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrinia.steinsgate.R;
import com.zalrinia.steinsgate.SteinsGateMain;
import com.cynerex.steinsgate.interfaceclass.MovieView;
import com.cynerex.steinsgate.interfaceclass.PreviewView;
import com.cynerex.steinsgate.opengl.DDOpenglView;
import com.cynerex.steinsgate.opengl.MatrixPaletteRenderer;
import com.cynerex.steinsgate.util.Font;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;
import org.kd.types.CGPoint;

@SuppressLint("ParserError")
public class GameEngine implements KDDirector.EngineProcessor {

	// Product (item) datas
	public boolean m_bGetPurchaseData;
	public long m_lAchieveFlag;

	// system instance
	public SteinsGateMain m_pGameMain;
	public GameView m_pDisplay;
	public ScriptParser m_pScriptParser;
	public GameDatabase m_database;
	public WebView m_webView;
	public AbsoluteLayout m_phoneweblayout;
	public String m_strWebUrl;

	
	// Sound
	public GlobalMacro.BGMDATA m_sndBGM = new GlobalMacro.BGMDATA();
	public GlobalMacro.SEDATA[] m_sndEFF = new GlobalMacro.SEDATA[3];
	public GlobalMacro.VOCDATA m_sndVOC = new GlobalMacro.VOCDATA();
	public boolean m_bIsPlayVoc;

	// Movie Player
	public RepeatableVideoView m_movPlayer;

	// ETC variables
	public boolean m_bSuspend = false;

	public int m_nMarkAct;
	public int m_nReadMode;
	public int m_nCurrSlot;
	public int m_nPreNewSlot;
	public int m_nTextX, m_nTextY;
	public boolean m_bText_fl;
	public int m_nAcVoice;
	public double m_nFadeTime;
	public boolean m_bQuickRead;
	public String m_strName;
	public Font m_fnSmallFont, m_fnLargeFont, m_fnMesFont; // 문자열 폰트
	public Vector<Object> m_arrGamePhase;
	// Message history
	public Vector<Object> m_arrHisMess;

	public int m_nActor;
	// To check whether this is the beginning of a line
	public boolean m_bStartLine;
	// Cashed text element
	public MESDATA m_stMess = new MESDATA();
	public boolean m_bVoiceRequest;
	public boolean m_bReqPurchase;
	public int m_isViewBackuped;
	public int m_isViewBackuped_3D;
	/**
	 * 购买的产品类型
	 */
	public String[] g_arrProductList = new String[12];
	public int m_initCount;
	public boolean m_OpenWebView;
	/**
	 * 是否在播放movie时屏蔽其他的脚本运行
	 */
	public boolean m_bScriptRunDisable;

	// Handles movie, web view, waiting overlay and 3D effect requests
	Handler handler = new Handler() {
		
	
		// Runs on the thread that created the handler and branches on msg.what. Any exception
		// thrown by a branch is caught below and dropped, so a failing request leaves no trace.
		public void handleMessage(Message msg) {
			try { 
				if (msg.what == 0) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> param = (HashMap<String, Object>) msg.obj;
					String movieName = GlobalMacro.toStringAny(param.get("movieName"));
					boolean bFade = GlobalMacro.ObjectToBoolean(param.get("bFade"));
					int _layer = GlobalMacro.ObjectToInt(param.get("_layer"));
					int _repeat = GlobalMacro.ObjectToInt(param.get("_repeat"));
					boolean _miniSize = GlobalMacro.ObjectToBoolean(param.get("_miniSize"));
					stopAllSound();
					
					// load movie
					String path = new StringBuilder(String.valueOf(kdMacros.USER_PATH)).append("movies1/").append(movieName).append(".mp4").toString();
					// Stops and detaches any earlier player before building a new one, so only one
					// video view is ever attached. A player that has no parent is simply replaced.
					if (m_movPlayer != null) {
						if (m_movPlayer.isPlaying()) {
							m_movPlayer.stopPlayback();
						}
						if (m_movPlayer.getParent() != null) {
							((ViewGroup) m_movPlayer.getParent()).removeView(m_movPlayer);
							m_movPlayer = null;
						}
					}
					m_movPlayer = new RepeatableVideoView(KDDirector.theApp, GameEngine.this);
					m_movPlayer.setVideoPath(path);
					m_movPlayer.setKeepScreenOn(true);
					m_movPlayer.setBackgroundColor(0);
					m_movPlayer.requestFocus();
					m_movPlayer.repeatMode = _repeat;
					int gamePhase = getGamePhase();
					// Movie controls are added only in phases 15, 16 and 29, and never for movie
					// names that start with "TL".
					if (!movieName.startsWith("TL")&&(gamePhase == 16 || gamePhase == 15 ||gamePhase == 29))
						GameEngine.this.m_pDisplay.addMovieControl();
					GameEngine.this.setFlag(1236, true);
					KDDirector.theApp.addContentView(m_movPlayer,new FrameLayout.LayoutParams(KDDirector.lp2px(800.0F, true), KDDirector.lp2px(480.0F, true),Gravity.CENTER));
					m_movPlayer.setTag(Integer.valueOf(_layer));
					m_movPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							if (m_movPlayer != null)
								myMovieFinishedCallback();
						}
					});
					m_movPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer mp) {
							// A repeatMode of 1 makes playback loop. Any other value plays the
							// movie once, and the completion listener then fires.
							if(m_movPlayer.repeatMode==1){
								mp.setLooping(true);
							}
							mp.start();
						}
					});
					m_movPlayer.start();
					m_database.setMovieFlag(movieName);
					
					// This replaces the _layer tag set above, so after this line the tag holds the
					// game phase.
					m_movPlayer.setTag(gamePhase);
					setFlag(1823, true);	
					m_isViewBackuped = 0;
					// In every phase except 15, scripts stay blocked until playback has actually
					// begun. The waiting thread then lifts the block and clears flag 1236.
					if(getGamePhase()!=15){
						m_bScriptRunDisable = true;
						Runnable waitPlaying = new waitUntilMoviePlaying();
						new Thread(waitPlaying).start();
					}
					kdMacros.KDLOG("SteinsGate", "playMovie");
				} else if (msg.what == 1) {
					// Sound is resumed and variable 507 is reset to an empty vector even when no
					// player exists, so an end request always unblocks the script.
					if (m_movPlayer == null) {
						resumeAllSound();
						
						setVarForKey(507, new Vector<Object>());
						kdMacros.KDLOGERROR("SteinsGate", "endMovie"); 
					} else {
						m_pDisplay.removeMovieControl();
						// The player is destroyed only while it is still playing. A player that
						// has already finished is left to its own cleanup.
						if (m_movPlayer.isPlaying()) {
							m_movPlayer.stopPlayback();
							destroyMoviePlayer();
						}
						resumeAllSound();
						
						setVarForKey(507, new Vector<Object>());
						kdMacros.KDLOGERROR("SteinsGate", "endMovie");
					}
				} else if (msg.what == 2) {
					String infService = Context.LAYOUT_INFLATER_SERVICE;
					LayoutInflater inflater = (LayoutInflater) KDDirector.theApp.getSystemService(infService);
					// 顯示html界面
					FrameLayout lnLayout = (FrameLayout) inflater.inflate(R.layout.webview, null);
					m_webView = (WebView) lnLayout.findViewById(R.id.webview);
					m_webView.setWebViewClient(new WebViewClient());
					WebSettings webSettings = m_webView.getSettings();
					webSettings.setJavaScriptEnabled(true);
					m_webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
					m_webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
					m_webView.loadUrl(m_strWebUrl);
					Button closebtn = (Button) lnLayout.findViewById(R.id.closebtn);
					closebtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							removeWebView();
						}
					});
					closebtn.setText("");
					m_OpenWebView = true;
					KDDirector.theApp.addContentView(lnLayout, new FrameLayout.LayoutParams(KDDirector.lp2px(800.0F, true), KDDirector.lp2px(480.0F, true), Gravity.CENTER));
				} else if (msg.what == 3) {
					if (m_webView != null) {
						m_webView.clearHistory();
						m_webView.clearCache(true);
						m_webView.clearView();
						m_webView.clearFormData();
						((ViewGroup) (m_webView.getParent().getParent())).removeView((View)m_webView.getParent());
						m_webView = null;
						m_OpenWebView = false;
						rollbackGamePhase();
						// Follow-up depends on how far start-up got. A count of 1 makes the
						// preview blink its touch prompt. A count of 2 reloads the title only
						// while the phase is 1.
						if(m_initCount == 1){
							PreviewView vwPreview = (PreviewView) m_pDisplay
									.getChild(512);
							if (vwPreview != null) {
								vwPreview.blinkTouch();
							}
						}else if(m_initCount==2){
							if(getGamePhase()==1){
								m_pDisplay.loadTitleView(); 
							}
						}
					}
				}
				
				else if (msg.what == 6 || msg.what == 7) {
					// messages 6 and 7 are ignored
				} else if (msg.what == 10) {
					RotateLayout backGround=new RotateLayout(KDDirector.theApp.getBaseContext());	
					// This local hides the m_webView field, so message 3 never sees this view. It
					// is removed only through m_phoneweblayout by message 11.
					WebView  m_webView = new WebView(KDDirector.theApp.getBaseContext());
					m_webView.setWebViewClient(new WebViewClient());					 
					m_webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
					m_webView.loadUrl("http://promo-site.example");
					backGround.setBackgroundColor(Color.TRANSPARENT);
					backGround.addView(m_webView);
					CGPoint point =(CGPoint) msg.obj;
					m_phoneweblayout = new AbsoluteLayout(KDDirector.theApp.getBaseContext());
					// A square of msg.arg1 by msg.arg1 pixels, placed at the point in msg.obj. The
					// outer layout is a fixed 600 by 600 in raw pixels, with no lp2px scaling.
					m_phoneweblayout.addView(backGround, new AbsoluteLayout.LayoutParams(
							msg.arg1, msg.arg1, (int)point.x, (int)point.y));
					KDDirector.theApp.addContentView(m_phoneweblayout, new FrameLayout.LayoutParams(600, 600));
				}else if (msg.what == 11) {
					if (m_phoneweblayout != null) {
						((ViewGroup) (m_phoneweblayout.getParent())).removeView(m_phoneweblayout);
						m_phoneweblayout = null;
					}
				}else if(msg.what==12){
					//开启等待画面
					String infService = Context.LAYOUT_INFLATER_SERVICE;
					LayoutInflater inflater = (LayoutInflater) KDDirector.theApp.getSystemService(infService);
					m_pDisplay.m_waitingLayout =(FrameLayout) inflater.inflate(R.layout.waitting, null);
					m_pDisplay.m_waitingView = (ImageView) m_pDisplay.m_waitingLayout.findViewById(R.id.waittingView);
					m_pDisplay.m_waitingLayout.setBackgroundColor(Color.BLACK);
					TextView msgTxt = (TextView)m_pDisplay.m_waitingLayout.findViewById(R.id.msgTxt);
					msgTxt.setText(msg.getData().getString("WAITTING_MESSAGE"));
					KDDirector.theApp.addContentView(m_pDisplay.m_waitingLayout, new FrameLayout.LayoutParams(KDDirector.lp2px(800.0F, true), KDDirector.lp2px(480.0F, true), Gravity.CENTER));
					
					// One animation is reused across requests. reset() restarts it, and a repeat
					// count of -1 makes it spin forever, one turn per second about the view
					// centre.
					if (m_pDisplay.m_rotateani == null) {
						m_pDisplay.m_rotateani = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					}
					m_pDisplay.m_rotateani.reset();
					m_pDisplay.m_rotateani.setDuration(1000);
					m_pDisplay.m_rotateani.setRepeatCount(-1);
					LinearInterpolator lin = new LinearInterpolator();
					m_pDisplay.m_rotateani.setInterpolator(lin);
					m_pDisplay.m_waitingView.startAnimation(m_pDisplay.m_rotateani);
					
				}else if(msg.what==13){
					//关闭等待
					((ViewGroup) (m_pDisplay.m_waitingLayout.getParent())).removeView(m_pDisplay.m_waitingLayout);
					m_pDisplay.m_waitingView = null;
					m_pDisplay.m_waitingLayout =null;
				}else if(msg.what==14){
					// show the 3D effect view
					if(m_pDisplay.m_vw3DEffect != null){
						((ViewGroup) m_pDisplay.m_vw3DEffect.getParent()).removeView(m_pDisplay.m_vw3DEffect);
						m_pDisplay.m_vw3DEffect = null;
					}
					m_isViewBackuped_3D = 0;
					int nEffectPri = GlobalMacro.ObjectToInt(VAR_INT_VALUE(3170, 0, 0));
					DDOpenglView effectView = new DDOpenglView(KDDirector.theApp);
					effectView.setTag(nEffectPri);
			        effectView.setRenderer(new MatrixPaletteRenderer(KDDirector.theApp, (Bitmap)msg.obj));
			       
					m_pDisplay.m_vw3DEffect = effectView;
					KDDirector.theApp.addContentView(m_pDisplay.m_vw3DEffect, new FrameLayout.LayoutParams(KDDirector.lp2px(800.0F, true), KDDirector.lp2px(480.0F, true), Gravity.CENTER));
				}else if(msg.what==15){
					if(m_pDisplay.m_vw3DEffect != null){
						((ViewGroup) m_pDisplay.m_vw3DEffect.getParent()).removeView(m_pDisplay.m_vw3DEffect);
						m_pDisplay.m_vw3DEffect = null;
					}
				}else if(msg.what==100){
					runBGMSeekCallback();
				}else if(msg.what==16){
					// Detaches the player without calling stopPlayback and marks MovieView 8448 as
					// no longer playing.
					if (m_movPlayer != null) {
						if (m_movPlayer.getParent() != null){
							((ViewGroup) m_movPlayer.getParent()).removeView(m_movPlayer);
							m_movPlayer = null;
							MovieView vwMovie = (MovieView)m_pDisplay.getChild(8448);
							if (vwMovie != null) {
								vwMovie.isMoviePlaying = false;
							}
						}
					}
					
				}
			} catch (Exception e) {
			}
		}
	};
	public int m_safeScriptCount;
	public int m_halfSafeScriptCount;
	public String[] m_halfSafeScripts = {"add","assign","assign1","assign2","resetFlag","setFlag","sub"};
	public boolean m_bUpdatePage;
	/**
	 * Indexed in step with g_arrProductList, showImg and titleIds. All four must stay at 12
	 * entries in the same order.
	 */
	private float[] prices = {198.0F, 0.0F, 0.0F, 18.0F, 18.0F, 18.0F, 25.0F, 25.0F, 25.0F, 25.0F, 25.0F, 25.0F};
	private int[] showImg = {
	R.drawable.c0, R.drawable.c1, R.drawable.c2,
			R.drawable.c3, R.drawable.c4, R.drawable.c5, R.drawable.c6,
			R.drawable.c7, R.drawable.c8, R.drawable.c1, R.drawable.c10,
			R.drawable.c11 };

	public int[] titleIds = {
			R.string.shop_product_label1,
			R.string.shop_product_label2,
			R.string.shop_product_label3,
			R.string.shop_product_label4,
			R.string.shop_product_label5,
			R.string.shop_product_label6,
			R.string.shop_product_label7,
			R.string.shop_product_label8,
			R.string.shop_product_label9,
			R.string.shop_product_label10,
			R.string.shop_product_label11,
			R.string.shop_product_label12 };

	public boolean isRetinaDisplay;
	
	public GameEngine(SteinsGateMain pGameMain) {
		m_pGameMain = pGameMain;
		m_safeScriptCount = m_safeScripts.length;
		m_halfSafeScriptCount = m_halfSafeScripts.length;
		m_resourcedownloader = new ResourceDownloader(this);
	}
	
	/**
	 * Checks every 100 ms and finishes once the player is playing or has been cleared. If the
	 * player is set up but never starts, this thread keeps running.
	 */
	class waitUntilMoviePlaying implements Runnable{
		public void run() {
			m_bScriptRunDisable = true;
			while(m_bScriptRunDisable){
				try{
					synchronized (this){
						if(m_movPlayer==null || m_movPlayer.isPlaying()){
							m_bScriptRunDisable = false;
							break;
						}
						
					}
					Thread.sleep(100);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				
			}
			setFlag(1236,false);
		}
	}

	// Initializing
	public void start() throws IOException {
		m_bSuspend = false;
		m_initCount = 0;
		m_OpenWebView = false;
		m_pScriptParser = new ScriptParser(this);
		m_database = new GameDatabase();
		m_database.gameStartTime = new Date();
		// BGM
		m_sndBGM.pPlayer = null;
		m_sndBGM.strSound = null;
		m_sndBGM.nChannelVol = 100;
		//保存历史数据队列 100 条
		m_arrHisMess = new Vector<Object>(100 + 1);
		// SE
		for (int i = 0; i < 3; i++) {
			m_sndEFF[i] = new GlobalMacro.SEDATA();
			m_sndEFF[i].pPlayer = null;
			m_sndEFF[i].strSound = null;
			m_sndEFF[i].nChannelVol = 100;
			m_sndEFF[i].bLoop = false;
		}
		m_sndVOC.pPlayer = null;
		m_bIsPlayVoc = false;
		m_movPlayer = null;
		m_fnSmallFont = new Font(KDDirector.theApp, "DroidSans", 25);
		m_fnLargeFont = new Font(KDDirector.theApp, "DroidSans", 30);
		m_fnMesFont = new Font(KDDirector.theApp, "DroidSans", 21);
		m_nFadeTime = 1.0;
		// Quick read mode
		m_bQuickRead = false;
		m_nMarkAct = 0;
		m_nReadMode = 0;
		m_nCurrSlot = 0;
		m_nPreNewSlot = 0;
		m_nTextX = -1;
		m_nTextY = 0;
		m_bText_fl = false;

		m_nActor = -1;
		m_nAcVoice = 0;

		m_bReqPurchase = false;
		m_stMess.strVoc = null;
		m_stMess.strName = null;
		m_stMess.strMes = null;
		m_strName = null;

		// Check the first line of the page
		m_bUpdatePage = false;
		m_bStartLine = true;
		m_bVoiceRequest = false;

		m_arrGamePhase = new Vector<Object>();
		// A phase of -1 marks that no game phase has been entered yet.
		setGamePhase(-1);
		loadGameOption();

		// Achieve flag
		m_lAchieveFlag = 0;

		// Product kind
		String[] arrProductList = {
				"steins_chapter_all",
				String.format("steins_chapter_%d", 0),
				String.format("steins_chapter_%d", 1),
				String.format("steins_chapter_%d", 2),
				String.format("steins_chapter_%d", 3),
				String.format("steins_chapter_%d", 4),
				String.format("steins_chapter_%d", 5),
				String.format("steins_chapter_%d", 6),
				String.format("steins_chapter_%d", 7),
				String.format("steins_chapter_%d", 8),
				String.format("steins_chapter_%d", 9),
				String.format("steins_chapter_%d", 10) };

		// Requires arrProductList to have at least as many entries as g_arrProductList, or the
		// copy throws. Entry 0 is the all-chapters product, and entry i is chapter i-1.
		for (int i = 0; i < g_arrProductList.length; i++) {
			g_arrProductList[i] = new String(arrProductList[i]);
		}
		initProductDatas();
		m_bGetPurchaseData = false;
		isRetinaDisplay = false;
		//创建语音文件夹
		String strPath = new StringBuilder(String.valueOf(kdMacros.USER_PATH)).append("voices/").toString();
		File voice_folder = new File(strPath);
		// mkdir creates only the last directory and its result is ignored, so the voices folder is
		// missing if USER_PATH does not exist.
		if (!voice_folder.exists()) {
			voice_folder.mkdir();
		}
	}

	public boolean FLAG(int flag) {
		return getFlag(flag);
	}

	public void SET_FLAG(int flagNum, boolean flag) {
		setFlagWithKey(flagNum, flag);
	}

	/**
	 * Flat address is var + interval * index. For example, var 3170, interval 4 and index 2 read
	 * variable 3178.
	 */
	public Object VAR_INT_VALUE(int var, int interval, int index) {
		return getValueForVariable(var + interval * index);
	}

	public Object VAR_STRING_VALUE(int var, int interval, int index) {
		return getValueForVariable(var + interval * index);
	}

	public void SET_VAR_INT_VALUE(int var, int interval, int index, int val) {
		setValueForVarWithIndex(var + interval * index, val);
	}

	public void SET_VAR_STRING_VALUE(int var, int interval, int index,
			String val) {
		setStringValueForVarWithIndex(var + interval * index, val);
	}

	public ResourceDownloader m_resourcedownloader;
}
