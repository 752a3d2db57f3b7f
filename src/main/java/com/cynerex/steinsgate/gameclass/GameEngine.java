package com.cynerex.steinsgate.gameclass;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import com.zalrinia.steinsgate.SteinsGateMain;
import com.cynerex.steinsgate.appstoreclass.ProductData;
import com.cynerex.steinsgate.util.Font;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Stack;
import java.util.Timer;
import java.util.Vector;

import org.kd.base.KDDirector;

import android.app.Service;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.cynerex.steinsgate.appstoreclass.MKStoreManager;
import com.cynerex.steinsgate.interfaceclass.AlbumShow;
import com.cynerex.steinsgate.interfaceclass.AlertView;
import com.cynerex.steinsgate.interfaceclass.CheckView;
import com.cynerex.steinsgate.interfaceclass.MovieView;
import com.cynerex.steinsgate.interfaceclass.PhoneAttachView;
import com.cynerex.steinsgate.interfaceclass.PreviewView;
import com.cynerex.steinsgate.interfaceclass.StoreView;
import com.cynerex.steinsgate.opengl.DDOpenglView;
import com.cynerex.steinsgate.opengl.MatrixPaletteRenderer;
import com.zalrinia.steinsgate.R;
import com.zalrinia.steinsgate.modify.GameUtils;
import com.zalrinia.steinsgate.modify.ShopActivity;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.TimerTask;
import org.kd.config.kdMacros;
import org.kd.layers.KDView;
import org.kd.nodes.KDNode;
import org.kd.types.CGPoint;

/**
 * Central engine for sound, voice, vibration, movie playback and the game-phase stack. Effect
 * channels are indexed 0..2 into m_sndEFF, and sound types are 0 for BGM, 1 for effects and 2 for
 * voice.
 */
@SuppressLint("ParserError")
public class GameEngine implements KDDirector.EngineProcessor{
	/**
	 * Holds one message: its text, speaker name, voice name and a chara animation value.
	 */
	public static class MESDATA
	{
		public String strMes;
		public String strName;
		public String strVoc;
		public int animateChara;
	}

	/**
	 * The command name after '#' also appears in m_safeScripts, so a rename must be made in both
	 * places.
	 */
	public static final String CALCMOVE = "#CalcMove SW_BG3POSY_OFS";
	public static final int NAME_TABLE_LEN = 0x50;
	public static final int MSG_BGM_SEEK = 100;
	/**
	 * Static, so pause and destroy state is shared by every GameEngine, including
	 * m_pSubThreadEngine; instance fields are not shared.
	 */
	public static boolean m_bGamePause = false;
	public static boolean m_bGameDestory = false;
	/**
	 * titleStr, g_arrProductList and m_arrProductData are all sized 12, and every element is null
	 * until assigned.
	 */
	public static String[] titleStr = new String[12];

	public boolean isRetinaDisplay = false; //视网膜屏幕

	public GameView m_pDisplay;
	public RepeatableVideoView m_movPlayer;
	public GlobalMacro.BGMDATA m_sndBGM = new GlobalMacro.BGMDATA();


	/**
	 * Three effect slots; each element is null until it is assigned.
	 */
	public GlobalMacro.SEDATA[] m_sndEFF = new GlobalMacro.SEDATA[3];
	public GlobalMacro.VOCDATA m_sndVOC = new GlobalMacro.VOCDATA();
	public HashMap<String, Object> volumeTable;
	public Font m_fnMesFont;
	public Font m_fnSmallFont;
	public Font m_fnLargeFont;
	/**
	 * 购买的产品类型
	 */
	public String[] g_arrProductList = new String[12];
	
	public boolean m_needAssignFlagValue;
	public Object m_needAssignKey;
	public int m_needAssignType;
	public Object m_needAssignValue;

	public int m_nDownloadPhase;
	public GameDatabase m_database;
	public boolean m_bCommandRunningOnProcess;
	public boolean m_bCommandRunning;
	public Timer m_engineTimer;
	public Timer m_bgmSeekTimer;
	public ScriptParser m_pScriptParser;

	public HashMap<String, Object> macrosysLabelTable;
	/**
	 * 是否在播放movie时屏蔽其他的脚本运行
	 */
	public boolean m_bScriptRunDisable;
	// To check whether this is the beginning of a line
	public boolean m_bStartLine;
	public Vector<Object> m_arrGamePhase;
	public int m_nCurrSlot;
	public int m_nPreNewSlot;
	public long m_lAchieveFlag;
	public Vector<String> macrosysScript;
	public Vector<String> macrosys2Script;
	public Vector<Object> m_threadVariables;
	public Stack<Object> operandStack;
	public Stack<Object> operatorStack;
	public boolean m_bSuspend = false;
	public int m_nConTime;
	public int m_nTextX;
	public int m_nTextY;
	/**
	 * Created eagerly so m_stMess is never null before the first message is set.
	 */
	public MESDATA m_stMess = new MESDATA();
	public boolean m_bInterruptMes = false;
	public int m_nMarkAct;
	// 음성 재생 시간(길이)
	public int m_nVocTime;
	public int m_nWaitCount;
	public boolean m_bUpdatePage;
	public boolean m_fAdjustVolume;
	public int m_nAcVoice;
	public int m_nBGMVolum;
	public int m_nEFFVolum;
	public int m_nVOCVolum;
	public boolean m_fAutoSaveForNewMail;
	public boolean m_fAutoSaveForPhoneCall;
	public boolean m_fAutoSaveForScene;
	public boolean m_fPhoneTrigger;
	/* 文本阅读时的快进模式
	 * 1表示自动快进
	 */
	public int m_nReadMode;
	public int m_messageSpeed;
	public int m_nScreenMode;
	public Timer vibrationTimer;
	public boolean m_fSensorDetect;
	public double m_nFadeTime;
	public boolean m_bQuickRead;
	public boolean m_bAnimating;
	public boolean m_fTipsInfo;
	public boolean m_bText_fl;
	public String m_strName;
	public boolean m_bTitle;
	public int m_nActor;
	public SteinsGateMain m_pGameMain = null;
	public boolean m_bBackStore;
	// Message history
	public Vector<Object> m_arrHisMess;
	public int m_nVoicePak;
	public boolean m_bIsPlayVoc;

	public double theadWaitStartTime;
	public double threadSleeepDuration;
	public boolean m_bPhoneAutoDisable;
	/**
	 * A second GameEngine instance; it has its own copy of every non-static field here.
	 */
	public GameEngine m_pSubThreadEngine;
	public AbsoluteLayout m_phoneweblayout;
	
	public boolean m_bVoiceRequest;
	
	public ProductData[] m_arrProductData = new ProductData[12];
	/**
	 * Starts at -1, outside the 0..11 index range of the 12-slot product arrays.
	 */
	public int m_nProductID = -1;
	public String m_strProductID;
	public boolean m_bVoiceDL = false;
	public boolean m_bGetPurchaseData;
	public boolean m_bReqPurchase;
	public boolean m_bFreeDownload = false;
	public boolean m_bPauseScriptRunningForDownload = false;
	public int m_cacheNumber = 0;
	/**
	 * Null until assigned; check before invoking.
	 */
	public Method m_currentMethod = null;
	/**
	 * Null until assigned, unlike m_shareCurrentScript, which starts empty.
	 */
	public Vector<String> m_parseResult = null;
	/**
	 * Kept as an int rather than a boolean; starts at 0.
	 */
	public int m_isViewBackuped = 0;
	public int m_isViewBackuped_3D = 0;
	public boolean m_bIsReadLetterMode = false;
	public int m_initCount = 0;
	public boolean m_OpenWebView= false;
	public WebView m_webView;
	public String m_strWebUrl;
	/**
	 * Each row is a pair: a lookup key in the first column and its replacement text in the second.
	 * Several keys are the same base text plus a suffix digit or mark, so they are separate
	 * entries and must match exactly. Keep each row at two elements so index 0 and 1 stay valid.
	 */
	public String[][] charNameTable = {
	{"\u502b\u592a\u90ce", "\u4f26\u592a\u90ce"},
	{"\u502b\u592a\u90ce2", "\u5188\u90e8"},
	{"\u7d05\u8389\u6816", "\u7ea2\u8389\u6816"},
	{"\u7d05\u8389\u68162", "\u81ea\u79f0\u6728\u7c41\u7684\u5973\u4eba"},
	{"\u307e\u3086\u308a", "\u771f\u7531\u7406"},
	{"\u307e\u3086\u308a2", "\u8bed\u97f3\u8bf4\u660e"},
	{"\u840c\u90c1", "\u840c\u90c1"},
	{"\u840c\u90c12", "\u5077\u62cd\u5973"},
	{"\u840c\u90c13", "\u6beb\u4e0d\u63a9\u9970\u5730\u62cd\u7167\u7684\u5973\u4eba"},
	{"\u840c\u90c14", "\u6709\u53ef\u80fd\u662f\u201c\u673a\u5173\u201d\u7684\u7279\u52a1\u7684\u5973\u4eba"},
	{"\u840c\u90c15", "\u770b\u6765\u4f3c\u4e4e\u5e94\u8be5\u4e0d\u662f\u7279\u52a1\u7684\u5973\u4eba"},
	{"\u840c\u90c16", "\u6beb\u65e0\u53cd\u5e94\u7684\u5973\u4eba"},
	{"\u840c\u90c17", "\u5565\u90fd\u6ca1\u8bf4\u5c31\u5f00\u59cb\u9053\u6b49\u7684\u5973\u4eba"},
	{"\u840c\u90c18", "\u4e1d\u6beb\u4e0d\u6253\u7b97\u5220\u9664\u7167\u7247\u7684\u5973\u4eba"},
	{"\u840c\u90c19", "\u4f3c\u4e4e\u662f\u6765\u79cb\u53f6\u539f\u89c2\u5149\u7684\u5973\u4eba"},
	{"\u840c\u90c1A", "\u5947\u602a\u7684\u5973\u4eba"},
	{"\u308b\u304b", "\u7409\u534e"},
	{"\u9234\u7fbd", "\u94c3\u7fbd"},
	{"\u9234\u7fbd2", "\u963f\u4e07\u97f3"},
	{"\u9234\u7fbd3", "\u5973\u4eba"},
	{"\u9234\u7fbd4", "\u94c3\u7fbd\uff1f"},
	{"\u30d5\u30a7\u30a4\u30ea\u30b9", "\u7eef\u8389\u4e1d"},
	{"\u81f3", "\u81f3"},
	{"\u5929\u738b\u5bfa", "\u5929\u738b\u5bfa"},
	{"\u4e2d\u9262", "\u4e2d\u94b5"},
	{"\u7daf", "\u7ef9"},
	{"4\u2103", "4\u2103"},
	{"4\u21032", "\u201c\u88ab\u76d6\u4e9a\u5728\u8033\u8fb9\u6084\u6084\u8bf4\u8981\u66f4\u95ea\u4eae\u54e6\u201d\u7cfb\u7684\u7537\u4eba"},
	{"4\u21033", "\u201c\u88ab\u76d6\u4e9a\u5728\u8033\u8fb9\u6084\u6084\u8bf4\u8981\u66f4\u95ea\u4eae\u54e6\u201d\u7cfb\u7684\u5730\u4e2d\u6d77\u51f8\u7684\u7537\u4eba"},
	{"\u30a2\u30ca\u30a6\u30f3\u30b5\u30fc", "\u5973\u6027\u8bb0\u8005"},
	{"\u30a4\u30f3\u30bf\u30d3\u30e5\u30fc\u3092\u53d7\u3051\u3066\u3044\u308b\u82e5\u3044\u7537", "\u6b63\u5728\u63a5\u53d7\u91c7\u8bbf\u7684\u5e74\u8f7b\u7537\u5b50"},
	{"\u30a4\u30f3\u30bf\u30d3\u30e5\u30fc\u3092\u53d7\u3051\u3066\u3044\u308b\u5973\u5b50\u9ad8\u751f", "\u6b63\u5728\u63a5\u53d7\u91c7\u8bbf\u7684\u5973\u9ad8\u4e2d\u751f"},
	{"\u30a4\u30f3\u30bf\u30d3\u30e5\u30fc\u3092\u53d7\u3051\u3066\u3044\u308b\u4e2d\u5e74\u5973\u6027", "\u6b63\u5728\u63a5\u53d7\u91c7\u8bbf\u7684\u4e2d\u5e74\u5973\u6027"},
	{"\u30f4\u30a1\u30a4\u30e9\u30eb\u30d5\u30ea\u30fc\u30af\u30b9A", "\u75c5\u6bd2\u4fb5\u7565\u8005\u624b\u4e0bA"},
	{"\u30f4\u30a1\u30a4\u30e9\u30eb\u30d5\u30ea\u30fc\u30af\u30b9B", "\u75c5\u6bd2\u4fb5\u7565\u8005\u624b\u4e0bB"},
	{"\u30f4\u30a1\u30a4\u30e9\u30eb\u30d5\u30ea\u30fc\u30af\u30b9C", "\u75c5\u6bd2\u4fb5\u7565\u8005\u624b\u4e0bC"},
	{"\u30f4\u30a1\u30a4\u30e9\u30eb\u30d5\u30ea\u30fc\u30af\u30b9D", "\u75c5\u6bd2\u4fb5\u7565\u8005\u624b\u4e0bD"},
	{"\u30f4\u30a1\u30a4\u30e9\u30eb\u30d5\u30ea\u30fc\u30af\u30b9E", "\u75c5\u6bd2\u4fb5\u7565\u8005\u624b\u4e0bE"},
	{"\u30f4\u30a1\u30a4\u30e9\u30eb\u30d5\u30ea\u30fc\u30af\u30b9F", "\u75c5\u6bd2\u4fb5\u7565\u8005\u624b\u4e0bF"},
	{"\u30d5\u30a7\u30a4\u30ea\u30b9\u30d1\u30d1", "\u7eef\u8389\u4e1d\u7238\u7238"},
	{"\u30d5\u30a7\u30a4\u30ea\u30b9\u30d5\u30a1\u30f3\u305f\u3061", "\u7eef\u8389\u4e1d\u7c89\u4e1d\u4eec"},
	{"\u30de\u30b9\u30bf\u30fc", "\u30de\u30b9\u30bf\u30fc"},
	{"\u30e9\u30a6\u30f3\u30c0\u30fcA", "\u88ad\u51fb\u8005A"},
	{"\u30e9\u30a6\u30f3\u30c0\u30fcB", "\u88ad\u51fb\u8005B"},
	{"\u30e9\u30a6\u30f3\u30c0\u30fcC", "\u88ad\u51fb\u8005C"},
	{"\u30e9\u30a6\u30f3\u30c0\u30fcD", "\u88ad\u51fb\u8005D"},
	{"\u30e9\u30a6\u30f3\u30c0\u30fcD2", "\u523a\u6740\u771f\u7531\u7406\u7684\u7537\u4eba"},
	{"\u30ed\u30fc\u30a2\u30f3\u30b0\u30e9\u30fcA", "\u4ef0\u89d2\u7537A"},
	{"\u30ed\u30fc\u30a2\u30f3\u30b0\u30e9\u30fcB", "\u4ef0\u89d2\u7537B"},
	{"\u89b3\u5ba2A", "\u89c2\u4f17A"},
	{"\u89b3\u5ba2B", "\u89c2\u4f17B"},
	{"\u89b3\u5ba2C", "\u89c2\u4f17C"},
	{"\u6559\u6388", "\u6559\u6388"},
	{"\u8b66\u5b98", "\u8b66\u5b98"},
	{"\u8b66\u5b982", "\u8b66\u5b98A"},
	{"\u69cb\u5185\u30a2\u30ca\u30a6\u30f3\u30b9", "\u7ad9\u5185\u5e7f\u64ad"},
	{"\u53f8\u4f1a\u8005", "\u4e3b\u6301\u4eba"},
	{"\u57f7\u4e8b", "\u7ba1\u5bb6"},
	{"\u6f06\u539f\u7236", "\u6f06\u539f\u7236"},
	{"\u5b9f\u6cc1", "\u4e3b\u6301"},
	{"\u751f\u5f92", "\u5b66\u751f"},
	{"\u7537\u306e\u5b50", "\u7537\u751f"},
	{"\u7537\u6027\u30b9\u30bf\u30c3\u30d5", "\u7537\u6027\u5de5\u4f5c\u4eba\u5458"},
	{"\u4e2d\u5e74\u5973\u6027", "\u897f\u7530"},
	{"\u502b\u592a\u90ce\uff06\u7d05\u8389\u6816", "\u4f26\u592a\u90ce\uff06\u7ea2\u8389\u6816"},
	{"\u307e\u3086\u308a\uff06\u30d5\u30a7\u30a4\u30ea\u30b9", "\u771f\u7531\u7406\uff06\u7eef\u8389\u4e1d"},
	{"\u307e\u3086\u308a\uff06\u30d5\u30a7\u30a4\u30ea\u30b92", "\u5973\u4ec6"},
	{"\u7d05\u8389\u6816\uff06\u9234\u7fbd", "\u7ea2\u8389\u6816\uff06\u94c3\u7fbd"},
	{"\u502b\u592a\u90ce\uff1f", "\uff1f\uff1f\uff1f"},
	{"\u7d05\u8389\u6816\uff1f", "\uff1f\uff1f\uff1f"},
	{"\u307e\u3086\u308a\uff1f", "\uff1f\uff1f\uff1f"},
	{"\u840c\u90c1\uff1f", "\uff1f\uff1f\uff1f"},
	{"\u9234\u7fbd\uff1f", "\uff1f\uff1f\uff1f"},
	{"\u5929\u738b\u5bfa\uff1f", "\uff1f\uff1f\uff1f"},
	{"\u7daf\uff1f", "\uff1f\uff1f\uff1f"},
	{"4\u2103\uff1f", "\uff1f\uff1f\uff1f"},
	{"\u30d5\u30a7\u30a4\u30ea\u30b9\u30d1\u30d1\uff1f", "\uff1f\uff1f\uff1f"},
	{"\u30de\u30b9\u30bf\u30fc\uff1f", "\uff1f\uff1f\uff1f"},
	{"\u30e9\u30a6\u30f3\u30c0\u30fcC\uff1f", "\uff1f\uff1f\uff1f"},
	{"\u8b66\u5b98\uff1f", "\uff1f\uff1f\uff1f"},
	};

	/**
	 * Starts empty rather than null, so string methods can be called before any script is shared.
	 */
	public String m_shareCurrentScript = "";
	/**
	 * Matching is case-sensitive by content: "If" and "if" are listed separately. The list is not
	 * in strict order ("SetRevMes" comes before "SEWait"), so it cannot be binary searched as is.
	 */
	public String[] m_safeScripts = {
			"AddressBookReset",
			"AddressBookResetAll",
			"AddressBookSet",
			"CalcAccel",
			"CalcMove",
			"DELETE_ALL_RM",
			"If",
			"KeyOnJump2",
			"RandomMail_Active",
			"SetRevMes",
			"SEWait",
			"Thd_WaitTIM",
			"WD_DRIFT",
			"beginAnimation",
			"call",
			"checkCG",
			"end",
			"flagOffJump",
			"flagOffJump_MailReply",
			"flagOffJump_MailView",
			"flagOnJump",
			"flagOnJump_MailRecive",
			"flagOnJump_MailReplySend",
			"flagOnJump_MailView",
			"flagOnWait",
			"getSystemStatus",
			"if",
			"jump",
			"label",
			"mes",
			"mes2v",
			"mwait",
			"phone_load",
			"phoneMailClear",
			"playSE",
			"resetFlag_MailRecive",
			"resetFlag_MailRecive_All",
			"resetFlag_MailReply",
			"resetFlag_MailReplySend",
			"resetFlag_MailTrigger",
			"resetFlag_MailTrigger_All",
			"resetFlag_MailView",
			"saveSystem",
			"setEVFlag",
			"setFlag_MailRecive",
			"setFlag_MailReply",
			"setFlag_MailReplySend",
			"setFlag_MailTrigger",
			"setFlag_MailView",
			"stop",
			"wait",};
	/**
	 * Kept apart from m_safeScripts; a name should appear in only one of the two lists.
	 */
	public String[] m_halfSafeScripts = {
			"add",
			"assign",
			"assign1",
			"assign2",
			"resetFlag",
			"setFlag",
			"sub"
	};
	/**
	 * Both counters start at zero and are kept apart from the lists they relate to.
	 */
	public int m_safeScriptCount = 0;
	public int m_halfSafeScriptCount = 0;

	public boolean breakFlag = false;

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
						// A playing player is stopped first. Paused or not yet started, it is
						// destroyed all the same.
						if (m_movPlayer.isPlaying()) {
							m_movPlayer.stopPlayback();
						}
						destroyMoviePlayer();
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
					// This view is not kept in the m_webView field, so message 3 never sees it. It
					// is removed only through m_phoneweblayout by message 11.
					WebView  phoneWebView = new WebView(KDDirector.theApp.getBaseContext());
					phoneWebView.setWebViewClient(new WebViewClient());					 
					phoneWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
					phoneWebView.loadUrl("http://promo-site.example");
					backGround.setBackgroundColor(Color.TRANSPARENT);
					backGround.addView(phoneWebView);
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
				}else if(msg.what==MSG_BGM_SEEK){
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
				e.printStackTrace();
			}
		}
	};
	/**
	 * Indexed in step with g_arrProductList, showImg and titleIds. All four must stay at 12
	 * entries in the same order.
	 */
	private float[] prices = {198.0F, 0.0F, 0.0F, 18.0F, 18.0F, 18.0F, 25.0F, 25.0F, 25.0F, 25.0F, 25.0F, 25.0F};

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
	
	public GameEngine(SteinsGateMain pGameMain) {
		m_pGameMain = pGameMain;
		m_safeScriptCount = m_safeScripts.length;
		m_halfSafeScriptCount = m_halfSafeScripts.length;
		m_resourcedownloader = new ResourceDownloader(this);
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

	/**
	 * Returns 0 to nMax-1. Returns 0 when nMax is zero or negative, because nextInt rejects a
	 * non-positive bound.
	 */
	public int getRandomInt(int nMax) {
		int nRet = 0;

		if (nMax <= 0) {
			return nRet;
		}

		Random randomGenerator = new Random();
		nRet = randomGenerator.nextInt(nMax);

		return nRet;
	}

	/**
	 * Requires m_pDisplay and m_arrHisMess to be non-null. After this call m_stMess is null.
	 */
	public void initGameValue() {
		m_pDisplay.m_iTouchCount = -1;
		m_pDisplay.m_nTouchTime = 0L;
		m_bQuickRead = false;
		m_nMarkAct = 0;
		m_nVocTime = 0;
		m_bIsPlayVoc = false;
		m_bCommandRunning = false;
		m_bCommandRunningOnProcess = false;
		m_pDisplay.setReadModeMark(0);
		m_nTextX = 0;
		m_nTextY = 0;
		m_bText_fl = false;
		m_nActor = -1;
		// The value lies in the range 0 to 11406.
		m_nAcVoice = getRandomInt(11407);
		m_bUpdatePage = false;
		m_bStartLine = true;
		m_stMess = null;
		m_arrHisMess.removeAllElements();
		if (m_strName != null) {
			m_strName = null;
		}
		m_bScriptRunDisable = false;
		removeAllSound();
		clearGamePhase();

		// 스레드 변수 100개를 0으로 초기화
		m_threadVariables = new Vector<Object>(100);
		Integer initValue = 0;
		for (int i = 0; i < 100; i++) {
			m_threadVariables.add(initValue);
		}

		// The sub-thread engine is stopped before the reference is dropped.
		if (m_pSubThreadEngine != null) {
			m_pSubThreadEngine.stopScript();
			m_pSubThreadEngine = null;
		}

		theadWaitStartTime = 0.0;
		threadSleeepDuration = 0.0;
	}

	/**
	 * The message carries only what=2. The URL is left in m_strWebUrl. A null URL is stored but
	 * sends no message.
	 */
	public void loadWebView(String strUrl) {
		this.m_strWebUrl = strUrl;

		if (strUrl != null) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	public boolean isExistWebView() {
		if (this.m_webView != null && this.m_webView.getParent() == null) {
		}
		return false;
	}

	public void removeWebView() {
		Message msg = new Message();
		msg.what = 3;
		handler.sendMessage(msg);
	}

	public void loadSystemScript() {
		macrosysLabelTable = new HashMap<String, Object>(1000);
		macrosysScript = GlobalMacro.getResourceText( KDDirector.theApp, "macrosys.src", "UTF-8" );
		macrosys2Script = GlobalMacro.getResourceText( KDDirector.theApp, "macrosys2.src", "UTF-8" );

		int iLine = 0;
 		for(String line : macrosysScript) {
			if ( line.startsWith("#label ") ) {
				String szLabel = line.substring( 7 ).trim();
				macrosysLabelTable.put(String.format("macrosys:%s", szLabel.toUpperCase()), iLine);
			}

			iLine++;
		}

		iLine = 0;
		for(String line : macrosys2Script) {
			if ( line.startsWith("#label ") ) {
				String szLabel = line.substring( 7 ).trim();
				macrosysLabelTable.put(String.format("macrosys2:%s", szLabel.toUpperCase()), iLine);
			}

			iLine++;
		}
	}

	public void loadPhoneWebView(CGPoint point, int width) {
		this.m_strWebUrl = "http://www.google.com";

		// Width travels in arg1 and the point in obj.
		Message msg = new Message();
		msg.what = 10;
		msg.arg1 = width;
		msg.obj = point;
		handler.sendMessage(msg);
	}

	public void removePhoneWebView() {
		Message msg = new Message();
		msg.what = 11;
		handler.sendMessage(msg);
	}

	void innerThread() {
		// Phase 0 calls checkResource on every pass until it returns true, then moves to 90, which
		// the default branch ignores. Phase 2004 sends the cycle back to 0. This method never
		// changes phase 2002, so startExtract is called again on every pass.
		switch (m_nDownloadPhase) {
			case 0:
				if (m_resourcedownloader.checkResource()) {
					// A free download rolls back the game phase and resumes a script that was
					// paused for the download. A return to the store reopens the store. Otherwise
					// the system scripts are loaded before the game view opens with slot 49.
					if (m_bFreeDownload) {
						m_nDownloadPhase = 90;
						m_pDisplay.removeProgress();
						this.rollbackGamePhase();
						m_bFreeDownload = false;
						if (m_bPauseScriptRunningForDownload) {
							runScript();
							m_bPauseScriptRunningForDownload = false;
						}
					} else if (m_bBackStore) {
						m_nDownloadPhase = 90;
						m_pDisplay.loadStoreView();
						m_bBackStore = false;
					} else {
						// A new user's database was made before the first download: it opens the
						// constants (gallery tables and the rest) that the download has just unpacked.
						if (m_database.m_constdb == null)
							m_database.openConstants();
						loadSystemScript();
						m_nDownloadPhase = 90;
						m_pDisplay.loadGameView(Layout.AUTO_SAVE_SLOTNUM, true, true);
					}
				}
				break;
			case 2001:
				if (m_bInterruptMes) {
				}
				break;
			case 2002:
				m_resourcedownloader.startExtract();
				break;
			case 2004:
				m_nDownloadPhase = 0;
				break;
			default:
				break;
		}
	}

	public void showPurchaseDialog(boolean bPurchase){
		Message msg = new Message();
		// 6 means purchase and 7 means the other dialog.
		msg.what = (bPurchase)? 6: 7;
		handler.sendMessage(msg);
	}
	
	public void eventProcess(int iKey) {
		int nFlowPhase = getGamePhase();
		
		// While auto or skip mode is active, any key only resets the read mark to 0 and is
		// swallowed. While the display is animating, keys are ignored. Nothing below runs in
		// either state.
		if (isAuto() || isSkipping()) {	// 프리뷰스킵중 체크
			m_pDisplay.setReadModeMark(0);
			return;
		} else if (m_pDisplay.isAnimating()) // animation중이면 리턴
			return;

		switch (nFlowPhase) {
		case 1:
			switch(iKey) {
			case 28673:
				// 타이틀화면을 만든다
				m_pDisplay.loadTitleView();
				break;
			}
			break;
			
		case 2:
			m_pDisplay.titleEventProcess(iKey);
			break;
		case 3: {
			switch (iKey) {
			case 2306:
				m_pDisplay.removeHelpView();
				break;
			}
			break;
		}
		
		case 4:
			switch (iKey) {
			case 2562:
				m_pDisplay.removeView(2560);
				break;
			case 2580:
				m_pDisplay.reLayoutView();
				break;
			}
			break;
			
		case 6:
			if (iKey < 28673) {
				int nSlotNo;
				if (iKey == 3074) {
					m_pDisplay.removeView(3072);
				} else {
					// Any key below 28673 other than 3074 is treated as a save slot key, counted
					// from 3076: key 3076 gives slot 0 and key 3080 gives slot 4.
					nSlotNo = iKey - 3076;

					saveGamePhase(nSlotNo, false);
					m_pDisplay.refreshSaveView(nSlotNo);
				}
			}
			break;
			
		case 5:
		case 23:
			if (iKey < 28673) {
				if (iKey == 2818) {
					m_pDisplay.removeView(2816);
				} else {
					nFlowPhase = getGamePhase();
					// Load slot keys count from 2820, so key 2823 gives slot 3. Phase 5 passes
					// false as the second argument of loadGameView and phase 23 passes true.
					int nSlotNo = iKey - 2820;
					if (nFlowPhase == 5) {
						m_pDisplay.loadGameView(nSlotNo, false, false);
					} else {
						m_pDisplay.loadGameView(nSlotNo, true, false);
					}
				}
			}
			break;
			
        case 14:
            switch(iKey) {
            case 5378:
            	m_pDisplay.removeView(5376);
            	break;
            }
			break;
			
		case 7:
		case 8: {
			int nFlag = 0;
			switch (iKey) {	
			case 28673:
	            if (getFlag(2610))
					break;
				
				nFlowPhase = getGamePhase();
				if (nFlowPhase == 7) {
					m_bQuickRead = true;
				} else if (nFlowPhase == 8) {
					// In phase 8, the first press only brings back a hidden text panel. Only a
					// press with the panel visible removes sound (2, 0), restores the volume,
					// clears the panel unless variable 0x901 equals 1, and then advances the
					// script.
					if (!m_pDisplay.m_vwTextPanel.getVisible()) {
						m_pDisplay.m_vwTextPanel.setVisible(true);
					} else {
						this.removeSound(2, 0);
						this.changeSoundVol(true);
						
						nFlag = GlobalMacro.ObjectToInt(getValueForVariable(0x901));
						if (nFlag != 1) {
							m_pDisplay.clearTextPanel();
						}
						
						runScript();
					}
				}
				break;
			case 28674:
	            if (getFlag(2610))
	                break;
	            
	            m_pDisplay.setReadModeMark(1);
	            runScript();
				break;
			case 28676:
	            if (getFlag(2610))
	                break;
	            
	            m_pDisplay.setReadModeMark(3);
	            runScript();
				break;
			case 28677:
	            if (getFlag(2610))
	                break;
	            
	            m_pDisplay.setReadModeMark(2);
	            runScript();
				break;
			case 28678:
				// nFlowPhase here is the value read on entry to eventProcess.
				if (nFlowPhase == 8) {
					m_pDisplay.m_vwTextPanel.setVisible(false);
				}
				break;
			case 28679:
				if (nFlowPhase == 8) {
					m_pDisplay.loadTextLog();
				}
				break;
			
			case 28675:
	            if (getFlag(2610))
	                break;

				if (nFlowPhase == 7) {
					m_bQuickRead = true;
				} else if (nFlowPhase == 8) {
					// 서브 스레드가 실행 중이면 메뉴 대신 플래그만 내린다
					if (m_pSubThreadEngine != null && m_pSubThreadEngine.isRunning()) {
						setFlag(449, false);
						break;
					}
					// 동영상 재생 중에는 메뉴를 열지 않는다
					try {
						if (m_movPlayer != null && m_movPlayer.isPlaying()) {
							break;
						}
					} catch (Exception e) {
					}
					// Sound is stopped and icon data saved before the menu is shown.
					stopAllSound();
					m_pDisplay.saveIconData();
					m_pDisplay.showGameMenu(true);
					m_pDisplay.changeSettingBtnStatus(false);
				}
				break;
			}
			break;
		}			
		case 9:
			
			switch(iKey) {
			case 2050:
				saveGamePhase(Layout.QUICK_SAVE_SLOTNUM, true);
				break;
			case 2051:
				m_pDisplay.loadSaveLoadView(2);
				break;
			case 2052:
				m_pDisplay.loadSaveLoadView(0);
				break;
			case 2053:
				m_pDisplay.loadSaveLoadView(1);
				break;
			case 2054:
				m_pDisplay.loadConfigView();
				break;
			case 2055:
				m_pDisplay.loadTipsView();
				break;
			case 2056:
				m_pDisplay.loadHelpView();
				break;
			case 2057:{	
				m_pDisplay.changeSettingBtnStatus(false);
				if(m_movPlayer != null) {
					// Exceptions from stopping or destroying the player are swallowed, so
					// loadStart and the fade always run.
					try {
						if(m_movPlayer.isPlaying()) {
							m_movPlayer.stopPlayback();
						}
						destroyMoviePlayer();	
					} catch(Exception e) {
					}
				}
				
				loadStart(-1, true);
				m_pDisplay.transitionFade(0.5);
				break;
			}
			}
			break;
            
		case 13:
		{
			switch(iKey) 
			{
			case 3586:
				setGamePhase(40);
				loadWebView(GlobalMacro.PB_WEB);
				break;
			case 3587:
				setGamePhase(40);
				loadWebView("http://www.publisher.example/");
				break;
			case 3588:
				loadWebView("http://www.publisher.example/");
				break;
			case 3589:
				loadWebView("https://market.android.com/developer?pub=Example+Studio");
				break;
			case 3590:
				loadWebView("http://www.google.com");
				break;
			case 3592:
				m_pDisplay.removeInfoView();
				break;
			}
			
			break;
		}
		
		// 무비 보기
		case 15:
		case 29: {
			switch(iKey) {
			case 770:
				m_pDisplay.removeView(8448);
				break;
			case 28677:{
				if(m_movPlayer != null) {
					if(m_movPlayer.isPlaying()) {
						m_movPlayer.stopPlayback();
					}
					destroyMoviePlayer();
				}
			}				
				break;
			}
			
			break;
		}
		
		case 16: {
		
			switch(iKey){
			case 28677:{
				if(m_movPlayer != null) {
					m_movPlayer.stopPlayback();
				}
				destroyMoviePlayer();
				break;
			}
			}
		break;
		}

		case 17: {
			switch (iKey) {
			case 5890: {
				m_pDisplay.removeView(5888);
				break;
			}
			}
			break;
		}

		case 18: {
			m_pDisplay.removeView(9984);
			break;
		}

		case 20: {
			switch (iKey) {
			case 9730: {
				m_pDisplay.removeView(9728);
				break;
			}
			}
			break;
		}

		case 24: {
			switch (iKey) {
			case 12547: {
				m_pDisplay.removeView(12544);
				break;
			}
			}
			break;
		}

		case 25: {
			switch (iKey) {
			case 12802: {
				m_pDisplay.removeView(12800);
				break;
			}
			}
			break;
		}

		case 8000: {
			switch (iKey) {
			case 80: {
				m_pDisplay.removeMessageView(0);
				break;
			}
			}
			break;
		}
		
		case 1002: {
			switch (iKey) {
			case 70: {
				m_pDisplay.removeMessageView(4);
				break;
			}
			}
			break;
		}
			
		case 502: {
			switch (iKey) {		
			case 28673: {
				m_pDisplay.nextAttachView();
				break;
			}
			}
						
			break;
		}
		
		case 503: {
			switch (iKey) {
			case 28673:
			case 28678: {
				m_pDisplay.phoneAttachView.scrollUP();
				break;
			}
				
			case 28679:{
				m_pDisplay.phoneAttachView.scrollDown();
				break;
			}
			}
			
			break;
		}
		
		case 1003: {
			switch (iKey) {
			case 70: {
				// The auto line-break time is reset before entering phase 1000.
				m_nConTime = 0;
				m_pDisplay.removeMessageView(1);
				setGamePhase(1000);
				break;
			}
			case 71: {
				m_pDisplay.removeMessageView(0);
				break;
			}
			}
		
			break;
		}
		
		case 1007: {
			switch (iKey) {
			case 70: {
				m_pDisplay.removeMessageView(10);
				if (m_bSuspend) {
					runScript();
				} else {
					setGamePhase(1004);
				}
				break;
			}
			}
			
			break;
		}
		
		case 1004: {
			switch(iKey) {
			case 70: {
				m_pDisplay.removeMessageView(7);
				setGamePhase(1005);
				stopScript();
				break;
			}
			case 71: {
				// If suspended, this returns to the preview. Otherwise only the message view is
				// removed.
				if (m_bSuspend) {
					returnPreview();
				} else {
					m_pDisplay.removeMessageView(0);
					setGamePhase(1004);
				}
				
				break;
			}
			
			case 72: {
				// Product id 0 is mapped to pack 1. Pack 1 deletes voice01.pak through
				// voice11.pak. Any other id deletes only its own file, for example id 3 deletes
				// USER_PATH + "Voice/voice03.pak". The result of delete is ignored, so a missing
				// file is not an error.
				m_nVoicePak = (m_nProductID == 0) ? 1 : m_nProductID;
				if (m_nVoicePak == 1) {
					for (int i=1; i<12; i++) {
						String string = String.format("voice%02d.pak", i);
						
						StringBuilder stringBuilder = new StringBuilder(kdMacros.USER_PATH).append("Voice/").append(string);
						File file = new File(stringBuilder.toString());
						file.delete();
					}
				} else {
					String string = String.format("voice%02d.pak", m_nVoicePak);
					
					StringBuilder stringBuilder = new StringBuilder(kdMacros.USER_PATH).append("Voice/").append(string);
					File file = new File(stringBuilder.toString());
					file.delete();
				}
				m_pDisplay.removeMessageView(12);
				setGamePhase(1008);
				break;
			}
			case 73: {
				m_pDisplay.removeMessageView(0);
				setGamePhase(1004);
				break;
			}
			case 82: {
				setGamePhase(30);
				m_pDisplay.removeMessageView(82);
				break;
			}
			case 83: {
				setGamePhase(30);
				m_pDisplay.removeMessageView(0);
				break;
			}
			case StoreView.BTN_CLOSE: {
				m_pDisplay.removeStoreView();
				break;
			}
			}
			
			break;
		}

		case 1006: {
			switch (iKey) {
			case 70: {
				m_pDisplay.removeMessageView(7);
				setGamePhase(1005);
				MKStoreManager.sharedManager().buyFeature(m_strProductID);
				break;
			}
			case 71: {
				if (m_bSuspend) {
					returnPreview();
				} else {
					m_pDisplay.removeMessageView(0);
					setGamePhase(1004);
				}
				break;
			}
			}
			break;
		}

		case 1009: {
			switch (iKey) {
			case 70: {
				m_pDisplay.removeMessageView(12);
				setGamePhase(1008);
				break;
			}
			case 71: {
				m_pDisplay.removeMessageView(0);
				// Order of checks: a suspended script resumes first, then the title returns to
				// phase 2, and only otherwise phase 1004 is set.
				if (m_bSuspend) {
					runScript();
				} else if (m_bTitle) {
					setGamePhase(2);
				} else {
					setGamePhase(1004);
				}
				break;
			}
			}
			break;
		}

		case 1011: {
			switch (iKey) {
			case 70: {
				m_pDisplay.removeMessageView(10);
				if (m_bSuspend) {
					runScript();
				} else if (m_bTitle) {
					setGamePhase(2);
				} else {
					setGamePhase(1004);
				}
				break;
			}
			}
			break;
		}
		
		case 1012: {
	        	
			switch (iKey) {
			case 70: {
				m_nConTime = 0;
				m_pDisplay.removeMessageView(1);
				setGamePhase(1000);
				break;
			}
			case 71: {
				m_pDisplay.removeMessageView(0);
				break;
			}
			}
			break;
		}

		case 1013: {
			switch (iKey) {
			case 72: {
				// This uses the same id-to-pack mapping as the delete case, but no file is touched
				// here.
				m_nVoicePak = (m_nProductID == 0) ? 1 : m_nProductID;
				m_pDisplay.removeMessageView(12);
				setGamePhase(1008);
				break;
			}
			case 73: {
				if (m_bSuspend) {
					// The voice request flag is set before the suspended script resumes.
					m_bVoiceRequest = true;
					m_pDisplay.removeMessageView(0);
					runScript();
				} else {
					m_pDisplay.removeMessageView(0);
					if (getGamePhase() != 2) {
						setGamePhase(1004);
					}
				}
				break;
			}
			}
			break;
		}
		
		case 30: {
			switch (iKey) {
				case 30000: {
					AlertView alertView = (AlertView)m_pDisplay.getDescentChild(13568);
					if (null != alertView) {
						KDView cancelBtn = (KDView)alertView.getChild(1003);
						if (null != cancelBtn) {
							alertView.btnClick(cancelBtn);
						}
					}

					break;
				}
			}
			break;
		}
		case 21: {
			switch (iKey) {
				case 30000: {
					CheckView checkView = (CheckView)m_pDisplay.getDescentChild(3328);
					if (null != checkView) {
						KDView cancelBtn = (KDView)checkView.getChild(3331);
						if (null != cancelBtn) {
							checkView.btnAction(cancelBtn);
						}
					}
					break;
				}
			}
			break;
		}
		case 19: {
			switch (iKey) {
				case 30000: {
					AlbumShow albumShow = (AlbumShow)m_pDisplay.getDescentChild(5632);
					if (null != albumShow) {
						albumShow.closeShow();
					}
					break;
				}
			}
			break;
		}
		case 8001:
			switch (iKey) {
				case 72: {
					m_pDisplay.removeMessageView(0);
					// This resets the downloader's check flags and sets the download phase to 0,
					// so innerThread checks resources again from the start.
					m_nProductID = 1;
					m_bFreeDownload = true;
					m_resourcedownloader.m_bCheckResource = false;
					m_resourcedownloader.m_bCheckedReqPack = false;
					m_nDownloadPhase = 0;
					setGamePhase(217);
					break;
				}
				case 73: {
					m_pDisplay.removeMessageView(0);

					break;
				}
				
			}
			
			break;
		
		
		}
	}	
	
	/**
	 * The engine counts as running exactly while its timer reference is non-null.
	 */
	public boolean isRunning() {
		return m_engineTimer != null;
	}

	/**
	 * Looks up soundName in the voice pack for the current chapter and copies its bytes to
	 * voices/<soundName>.sdt, returning that path. Returns null if the voice pack check fails, the
	 * pack does not start with "filemark", or no entry matches.
	 */
	public String extractSound(int nType, String soundName) throws IOException {
		String voicepak = null;
		String strSound = soundName + ".sdt";
		String scenaroName = GlobalMacro.toStringAny(getValueForVariable(324));
	
		if (scenaroName != null && scenaroName.startsWith("SG")) {
			// Characters 2 and 3 of the scenario name give the chapter, so "SG05..." gives 5 and
			// the pack "voice05.pak".
			int chapter = GlobalMacro.ObjectToInt(scenaroName.substring(2, 4));
			if (!checkVoicePak(chapter))
				return null;

			voicepak = String.format("voice%02d", chapter);
		}
		
		// Entry names are compared upper-case with an .m4a extension, so "abc" is matched as
		// "ABC.M4A".
		String soundFileName = soundName.toUpperCase() + ".m4a";
		soundFileName = soundFileName.trim();
		
		byte[]		fileCountBuffer = new byte[4];
		byte[]		fileMark = new byte[8];
		byte[]		entryFieldBuffer = new byte[16];
		byte[]		packageFileName = new byte[32];
		
		// The pack is closed on every way out of this block.
		try (RandomAccessFile packFile = new RandomAccessFile(kdMacros.USER_PATH + voicepak + ".pak", "r")) {
			packFile.readFully(fileMark, 0, 8);
			
			// Header fields are fixed-width text, and trim() removes the space or NUL padding
			// before comparing or parsing.
			String sfileMark = new String(fileMark).trim();
			if (!sfileMark.equals("filemark")) {
				return null;
			}
	
			// The file count is a 4-character text field at byte 56 of the header block.
			packFile.seek(56);
			packFile.read(fileCountBuffer);
	
			String sfileCount = new String(fileCountBuffer).trim();
			int fileCount = GlobalMacro.ObjectToInt(sfileCount);
	
			// The pack header holds one 64-byte entry per file: name at 0, offset at 32, size at 48
			long fileListPos = (fileCount + 1) * 64;
			long entryOffsetPos = 0;
			long entrySizePos = 0;
			boolean isLoaded = false;
			int entryOffset = 0;
			int entrySize = 0;
			packFile.seek(64);
			
			// Search starts after the entry found last time
			for (int i = 0; i < fileCount; i++)
			{
				// The search wraps around from the cached position. With fileCount 10,
				// m_cacheNumber 9 and i 2, entry 1 is read. When fileCount is 0 the loop never
				// runs, so the modulo is never reached.
				int cacheNumber = (m_cacheNumber + i) % fileCount;
			    long t = (cacheNumber + 1) * 64;
				
			    packFile.seek(t);
				packFile.read(packageFileName);
				
				String spackageName = new String(packageFileName).trim();
				if (spackageName.equals(soundFileName)) {
			        entryOffsetPos =(cacheNumber + 1) * 64 + 32;
			        entrySizePos = (cacheNumber + 1) * 64 + 48;
			        
					// The next lookup starts at the entry after this one, so sounds requested in
					// pack order take one read each.
					m_cacheNumber = (cacheNumber + 1) % fileCount;
					isLoaded = true;
					break;
				}
			}

			if (isLoaded) {
				packFile.seek(entryOffsetPos);
				packFile.read(entryFieldBuffer);
				
				String sEntryOffset = new String(entryFieldBuffer).trim();
				entryOffset = GlobalMacro.ObjectToInt(sEntryOffset);

				packFile.seek(entrySizePos);
				packFile.read(entryFieldBuffer);
				String sEntrySize = new String(entryFieldBuffer).trim();
				entrySize = GlobalMacro.ObjectToInt(sEntrySize);

				String strPath = kdMacros.USER_PATH + "voices/";
				File temp = new File(strPath + strSound);
				// An extracted copy is reused only when its length equals the entry size;
				// otherwise it is rewritten.
				if (!temp.exists() || temp.length() != entrySize) {
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(temp);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					
					DataOutputStream fos = new DataOutputStream(
					        new BufferedOutputStream(out));
					
					int tempsize = entrySize;
					
		            try {
						packFile.seek(fileListPos + entryOffset);
					} catch (IOException e) {
						e.printStackTrace();
					}
		            
		            byte [] tempbuffer ;
		            // write() always writes the whole buffer, so the buffer shrinks to the
		            // remaining size for the last chunk. A 2500-byte entry is written as 1024,
		            // 1024, 452.
		            if (tempsize < 1024) {
						tempbuffer = new byte[tempsize];
					} else {
						tempbuffer = new byte[1024];
					}
					
					while (tempsize > 0)
					{
						int x = packFile.read(tempbuffer);
						if (x == -1)
							break;
						fos.write(tempbuffer);
						tempsize -= x;
						if (tempsize < 1024)
							tempbuffer = new byte[tempsize];
					}
					
					fos.close();
					out.close();
				}
				return strPath + strSound;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		kdMacros.KDLOG("SteinsGate", "음성실패2 " + soundName);
		return null;
	}
	
	/**
	 * Copies a movie into movies1/<name>.mp4. The directory is emptied, or created, only when no
	 * player exists. Any read or write failure ends the activity with finish().
	 */
	void convertMovie(String strMovieName) throws IOException
	{
		try{	
			if (m_movPlayer == null) {
				File temp = new File(kdMacros.USER_PATH + "movies1"  + "/");
				if (temp != null){
					
					if (temp.exists()) 
					{
						File[] list = temp.listFiles();
						for (int i = 0; i < list.length; i++) 
						{ 
							list[i].delete();
						}
					}
					else {
						temp.mkdirs();
					}
				}
			}
				
			InputStream fis;
			
			if (strMovieName.equals("op"))
			{
				fis = KDDirector.theApp.getAssets().open("movies/" + strMovieName + ".mp4");
			}
			else
				fis = new FileInputStream(kdMacros.USER_PATH + "movies/" + strMovieName + ".sdt");
			
			DataInputStream str = new DataInputStream( new BufferedInputStream(fis));
			FileOutputStream out = new FileOutputStream(kdMacros.USER_PATH + "movies1/" + strMovieName + ".mp4");
			DataOutputStream fos = new DataOutputStream(
			        new BufferedOutputStream(out));
			
			int numread;
			byte [] tempbuffer = new byte[1024];
			boolean bEncode = false;
			
			while((numread = str.read(tempbuffer)) > 0){
				
				if (strMovieName.equals("op"))
				{
					for (int i = 0; i < 100; i++)
					{
						char ch = (char) tempbuffer[i];
						tempbuffer[i] = (byte)ch;
					}
				}
				else if(!bEncode)
				{
					// Only the first 100 bytes of a packed movie are scrambled
					for (int i = 0; i < 100; i++)
					{
						// The + binds tighter than ^, so each byte is XORed with 100. Applying the
						// same XOR again restores the byte.
						tempbuffer[i] = (byte) (tempbuffer[i] ^ 64 + 36);
					}
				}
				
				// Set after the first chunk, so only the first buffer of a packed movie is
				// altered.
				bEncode = true;
				fos.write(tempbuffer, 0, numread); 
			}
			
			fos.close();
			out.close();
			
			str.close(); 
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			kdMacros.KDLOGERROR("SteinsGate", "movies:" + strMovieName + " read failed !!!");
			
			Log.e("SteineGate;China;No Movie", "assetExists failed: " + strMovieName);
			KDDirector.theApp.finish();
		} catch (IOException e) {
			e.printStackTrace();
			
			kdMacros.KDLOGERROR("SteinsGate", "movies:" + strMovieName + " read failed !!!");
			
			Log.e("SteineGate;China;No Movie", "assetExists failed: " + strMovieName);
			KDDirector.theApp.finish();
		}
	}
	
	/**
	 * Runs playBGM2 on its own thread so the file lookup and prepare() do not block the caller.
	 * playBGM therefore reports true whatever the outcome. Each thread first waits for the one
	 * started before it, so music changes apply one at a time and in the order asked.
	 */
	class runBGMCommand extends Thread
	{
		String fileName;
		int 	lVolume;
		Thread previous;
		
		public runBGMCommand(String fileName, int lVolum) {
			this.fileName = fileName;
			this.lVolume = lVolum;
		}
		
		public void run()
		{
			try {
				if (previous != null)
					previous.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			previous = null;
			playBGM2(fileName, lVolume);
		}
	};
	
	runBGMCommand m_lastBGMCommand;
	
	public synchronized boolean playBGM(String fileName, int lVolume)
	{
		runBGMCommand runCom = new runBGMCommand(fileName, lVolume);
		runCom.previous = m_lastBGMCommand;
		m_lastBGMCommand = runCom;
		runCom.start();
		
		return true; 
	}

	/**
	 * A null or empty name stops and releases the current music. Other names get an "nl" suffix
	 * unless they end in "nl" or "st". If neither the suffixed nor the plain name exists as .sdt
	 * or as an asset, the activity is finished.
	 */
	public boolean playBGM2(String pStrFileName, int lVolume) {
		boolean boRetVal = false;
		
		if(pStrFileName == null || pStrFileName.length() == 0){
			if (m_sndBGM.pPlayer != null) {
				m_sndBGM.isValid = false;
				try {
					m_sndBGM.pPlayer.pause();
					m_sndBGM.pPlayer.stop();
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("test", "Mediaplayer stop=" + e.getMessage());
				}
				m_sndBGM.pPlayer.release();
				m_sndBGM.pPlayer = null;
			}
	
			if(m_sndBGM.strSound != null){
				m_sndBGM.strSound = null;
			}
	
			return boRetVal;
		}


		String strFileName = pStrFileName.toLowerCase();
		String originalFileName = strFileName;
		
		if (!strFileName.endsWith("nl") && !strFileName.endsWith("st"))
			strFileName += "nl";
		
		// The suffixed name is compared, so asking for the track already playing leaves it running
		// and returns false.
		if(m_sndBGM.pPlayer != null && m_sndBGM.strSound.equals(strFileName)){
			return boRetVal;
		}
	
		if(m_sndBGM.pPlayer != null){
			m_sndBGM.isValid = false;
			
			try {
				m_sndBGM.pPlayer.stop();	
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("test", "Mediaplayer stop=" + e.getMessage());
			}
			m_sndBGM.pPlayer.release();
			m_sndBGM.pPlayer = null;
		}
		
		if(m_sndBGM.strSound != null){
			m_sndBGM.strSound = null;
		}
	
		setOnlyVarValue(2195, strFileName);
		String path = kdMacros.USER_PATH + "sounds/" + strFileName + ".sdt";
		File fileURL = new File(path);
		
		if (!fileURL.exists()) {
			if (GlobalMacro.assetExists(KDDirector.theApp, "sounds/" + strFileName + ".m4a")) {
				path = "sounds/" + strFileName + ".m4a";
			} else {
				strFileName = originalFileName;
				path = kdMacros.USER_PATH + "sounds/" + strFileName + ".sdt";
				fileURL = new File(path);
				
				if (!fileURL.exists()) {
					if (!GlobalMacro.assetExists(KDDirector.theApp, "sounds/" + strFileName + ".m4a")) {
						kdMacros.KDLOG("SteinsGate", "배경음열기 실패 name:" + strFileName);
						
						Log.e("SteineGate;China;No BGM", "assetExists failed: " + strFileName);
						KDDirector.theApp.finish();
							
						return boRetVal;
					} else {
						path = "sounds/" + strFileName + ".m4a";
					}
				}
			}
		}
		m_sndBGM.pPlayer = new MediaPlayer();
				
		m_sndBGM.pPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	
		m_sndBGM.strSound = strFileName;
		// -1 means 100. Values below -1 keep the previous channel volume.
		if (lVolume == -1) {	//default
			m_sndBGM.nChannelVol = 100;
		} else if (lVolume > -1) {
			m_sndBGM.nChannelVol = lVolume;
		}
	
		int fadeTime = GlobalMacro.ObjectToInt(getValueForVariable(1083));
		
		// The pending fade time is cleared here so it applies to this one track only. With
		// m_nBGMVolum 80 and channel volume 50, the target is 80 * 50 / 100 / 100 = 0.4.
		if (!isSkipping() && fadeTime != 0) {
			setOnlyVarValue(1083, 0);
			float vol = (float) (m_nBGMVolum * (m_sndBGM.nChannelVol) / 100.f / 100.);
			HashMap<String, Object> volumeFadeData = new HashMap<String, Object>();
			volumeFadeData.put("player", m_sndBGM.pPlayer);
			volumeFadeData.put("start", 0);
			volumeFadeData.put("target", vol);
			volumeFadeData.put("fadeTime", fadeTime);
			m_sndBGM.pPlayer.setVolume(0, 0);
			fadeVolumeCallBack fadecallback = new fadeVolumeCallBack(volumeFadeData);
			Thread fadeThread = new Thread(fadecallback);
			fadeThread.start();
		}
		else {
			float vol = (float) (m_nBGMVolum * (m_sndBGM.nChannelVol) / 100.f / 100.);
			m_sndBGM.pPlayer.setVolume(vol, vol);
		}
	
		try {
			File fileURL1 = new File(path);
			// An .sdt in the user directory is opened as a file; otherwise path is an asset path
			// opened through AssetManager.openFd().
			if (fileURL1.exists()) {
				FileInputStream fis = new FileInputStream(path);
				FileDescriptor fd = fis.getFD();
				m_sndBGM.pPlayer.setDataSource(fd);
				fis.close();
			} else {
				AssetFileDescriptor afd= KDDirector.theApp.getAssets().openFd(path);
				m_sndBGM.pPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			}
			
			m_sndBGM.pPlayer.prepare();
			m_sndBGM.pPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { 
				public void onPrepared (MediaPlayer mp) { 
							Log.i("test", "onPrepared");
				} 
			}); 
			
			m_sndBGM.pPlayer.start();
			m_sndBGM.isValid = true;
			
			// Loop the music by reopening the source when it ends
			m_sndBGM.pPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
				public void onCompletion(MediaPlayer mp) { 
					try {
						mp.stop();
						mp.reset();
						// Rebuilds the path from strSound with the same .sdt-then-asset order as
						// playBGM2. The two must stay in sync for looping to find the same file.
						String path = kdMacros.USER_PATH + "sounds/" + m_sndBGM.strSound + ".sdt";
						File fileURL1 = new File(path);
						if(fileURL1.exists()) {
							FileInputStream fis = new FileInputStream(path);
							FileDescriptor fd = fis.getFD();
							mp.setDataSource(fd);
							fis.close();
						} else {
							AssetFileDescriptor afd= KDDirector.theApp.getAssets().openFd("sounds/" + m_sndBGM.strSound + ".m4a");
							mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						}		

						mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mp.prepare();
						mp.start();
					} catch (Exception e) {
						Log.i("test", "onCompletion IOException=" + e.getMessage());
						e.printStackTrace();
					}
				} 
			});
			
			m_sndBGM.pPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() { 
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.i("test", "onError=" + what);
					// The released player is dropped from m_sndBGM, and true keeps MediaPlayer
					// from calling the completion listener on it.
					mp.release();
					if (m_sndBGM.pPlayer == mp) {
						m_sndBGM.isValid = false;
						m_sndBGM.pPlayer = null;
					}
					return true;
				}
			});
				
		} catch (Exception e) {
			e.printStackTrace();
			return boRetVal;
		}
		
		strFileName = originalFileName;
		setOnlyVarValue(2194, strFileName);
	    
		// These two tracks are recorded in the database under their "st" names.
		if (strFileName.equals("bgm54nl"))
	    	strFileName = "bgm54st";
	    if (strFileName.equals("bgm50nl"))
	    	strFileName = "bgm50st";
		m_database.setBGMFlag(strFileName);
		
		// getDuration() is in milliseconds and is stored in whole seconds: 185400 becomes 185.
		int nTime = m_sndBGM.pPlayer.getDuration();
		setOnlyVarValue(2172, 0);
		setOnlyVarValue(2171, nTime / 1000);
		
		boRetVal = true;
		return boRetVal;
	}
	
	private int getMilliSecFromWave(int count)
	{
		// Converts a sample count at 44100 Hz to milliseconds. The long math avoids overflow for
		// large counts, and 88200 samples give 2000.
		return (int) ((long)count * 1000L / 44100L);
	}
	
	/**
	 * nChannel must be 0 to 2 to index m_sndEFF. pStrFileName must be non-null, because it is
	 * lower-cased before the empty check. A missing .sdt file finishes the activity.
	 */
	public boolean playEFF(String pStrFileName, int lVolume, int nChannel, boolean bLoop) {
		boolean boRetVal = false;
	
		if(m_sndEFF[nChannel].pPlayer != null){
			
			try {
				m_sndEFF[nChannel].pPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("test", "Mediaplayer stop=" + e.getMessage());
			}
			m_sndEFF[nChannel].pPlayer.release();
			m_sndEFF[nChannel].pPlayer = null;
		}
	
		// Every call on channel 2 resets both vectors, even when no effect ends up playing.
		if(nChannel == 2){
			setVarForKey(504, new Vector<String>());
			setVarForKey(505, new Vector<String>());
		}
		
		if(m_sndEFF[nChannel].strSound != null){
			m_sndEFF[nChannel].strSound = null;
		}
	
		String strFileName = pStrFileName.toLowerCase().trim();
		
		// While skipping, one-shot effects are dropped but looping ones still start.
		if(strFileName == null || strFileName.length() == 0 || isSkipping() && !bLoop){
			return boRetVal;
		}
		
		String path = kdMacros.USER_PATH + "sounds/" + strFileName + ".sdt";
		File fileURL1 = new File(path);
		if (!fileURL1.exists()) {
			kdMacros.KDLOG("SteinsGate", "효과음열기 실패 name:" + strFileName);
			
			Log.e("SteineGate;China;No SE", "assetExists failed: " + strFileName);
			KDDirector.theApp.finish();
			
			return boRetVal;
		}
				
		m_sndEFF[nChannel].pPlayer = new MediaPlayer();
		boolean bSourceSet = false;
		try {
			FileInputStream fis = new FileInputStream(path);
			FileDescriptor fd = fis.getFD();
			m_sndEFF[nChannel].pPlayer.setDataSource(fd);
			fis.close();
			bSourceSet = true;
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An effect whose file could not be set as the source is not played.
		if (!bSourceSet) {
			m_sndEFF[nChannel].pPlayer.release();
			m_sndEFF[nChannel].pPlayer = null;
			return boRetVal;
		}
		
		m_sndEFF[nChannel].strSound = strFileName;
		if (lVolume == -1) {
			m_sndEFF[nChannel].nChannelVol = 100;
		} else if (lVolume > -1) {	
			m_sndEFF[nChannel].nChannelVol = lVolume;
		}

		m_sndEFF[nChannel].bLoop = bLoop;
		
		int fadeTime = GlobalMacro.ObjectToInt(getValueForVariable(1084));
		
		if (!isSkipping() && fadeTime != 0) {
			setOnlyVarValue(1084, 0);
			float vol = (float) (m_nEFFVolum * (m_sndEFF[nChannel].nChannelVol) / 100.f / 100.);
			HashMap<String, Object> volumeFadeData = new HashMap<String, Object>();
			volumeFadeData.put("player", m_sndEFF[nChannel].pPlayer);
			volumeFadeData.put("start", 0);
			volumeFadeData.put("target", vol);
			volumeFadeData.put("fadeTime", fadeTime);
			m_sndEFF[nChannel].pPlayer.setVolume(0, 0);
			fadeVolumeCallBack fadecallback = new fadeVolumeCallBack(volumeFadeData);
			setOnlyVarValue(1084, 0);
			// run() is called directly, not on a new thread as for the music, so its work finishes
			// before prepare() and start().
			fadecallback.run();
		}
		else {
			float vol = (float) (m_nEFFVolum * (m_sndEFF[nChannel].nChannelVol) / 100.f / 100.);
			m_sndEFF[nChannel].pPlayer.setVolume(vol, vol);
		}
		
		if(m_sndEFF[nChannel].bLoop){
			m_sndEFF[nChannel].pPlayer.setLooping(true);
		}
		
		try {
			m_sndEFF[nChannel].pPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		m_sndEFF[nChannel].pPlayer.setOnCompletionListener(new audioPlayerDidFinishPlaying()); 
		// The listener returns false, so a decode error also triggers the completion listener.
		m_sndEFF[nChannel].pPlayer.setOnErrorListener(new audioPlayerDecodeErrorDidOccur());
		
		try {
			m_sndEFF[nChannel].pPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("test", "Mediaplayer start=" + e.getMessage());
		}
	
		boRetVal = true;
		return boRetVal;
	}

    public boolean checkVOCPlaying(){
		return false;
    }
    
    // True whenever a voice player exists, even when it is paused or has finished without being
    // released.
    public boolean isVocPlaying(){
    	return m_sndVOC.pPlayer != null;
    }
    
	public void pauseVoc() {
		if (m_sndVOC.pPlayer != null) {
			try {
				if (m_sndVOC.pPlayer.isPlaying()) {
					m_sndVOC.pPlayer.pause();
				}

				m_pDisplay.stopCHRAnimation();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("test", "Mediaplayer pause=" + e.getMessage());
			}
		}
	}

    public void playVOC(Object params)
	{
		// Any previous voice is torn down before the new name is checked, so an empty name or skip
		// mode still silences the old line.
		if (m_sndVOC.pPlayer != null) {
			try {
				m_sndVOC.pPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("test", "Mediaplayer stop=" + e.getMessage());
			}
			m_sndVOC.pPlayer.release();
			m_sndVOC.pPlayer = null;

			m_pDisplay.stopCHRAnimation();

        	setOnlyVarValue(2179, 0);
			
        	setOnlyVarValue(2178, 0);

		}

        String strFileName = m_stMess.strVoc;
        
        // Exits after the cleanup above: no voice plays while the name is null or empty or while
        // skipping.
        if (strFileName == null || strFileName.length() == 0 || isSkipping()) {
            return;
        } 
        
        setOnlyVarValue(2181, strFileName);

        String path = null;
		try {
			path = extractSound(2, strFileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
        // These two failure paths still record the name in 2180, as the success path does, after
        // checkPurchase runs.
        if(path == null) {
            checkPurchase();
            kdMacros.KDLOG("SteinsGate", "\ubcf4\uc774\uc2a4\uc5f4\uae30 \uc2e4\ud328 name:" + strFileName);
        	setOnlyVarValue(2180, strFileName);
        	
            return;
        }
            
        File fileURL = new File(path);
        if(fileURL.exists() == false){
            checkPurchase();
            kdMacros.KDLOG("SteinsGate", "\ubcf4\uc774\uc2a4\uc5f4\uae30 \uc2e4\ud328 name:" + strFileName);
        	setOnlyVarValue(2180, strFileName);
            return;
        }      
        m_sndVOC.pPlayer = new MediaPlayer();        
        try {
			FileInputStream fis = new FileInputStream(path);
			FileDescriptor fd = fis.getFD();
			m_sndVOC.pPlayer.setDataSource(fd);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			m_sndVOC.pPlayer.release();
			m_sndVOC.pPlayer = null;
			setOnlyVarValue(2180, strFileName);
			return;
		}

        // Per-file factor times the voice level as a percent, e.g. a factor of 1.0 at a level of
        // 80 gives 0.8.
        float fVolum = getVolume(strFileName) * m_nVOCVolum / 100.0f;
        m_sndVOC.pPlayer.setVolume(fVolum, fVolum);
        try {
			m_sndVOC.pPlayer.prepare();
			m_sndVOC.pPlayer.setOnCompletionListener(new audioPlayerDidFinishPlaying());
	        
	        m_sndVOC.pPlayer.setOnErrorListener(new audioPlayerDecodeErrorDidOccur());
	        
	        m_sndVOC.pPlayer.start();


	        // The old visualizer and equalizer are released first, because the new ones bind to
	        // this player's audio session id.
	        if (m_sndVOC.mVisualizer != null) {
	        	m_sndVOC.mVisualizer.setEnabled(false);
	        	m_sndVOC.mVisualizer.release();
	        	m_sndVOC.mVisualizer = null;
	        }
	        
	        if (m_sndVOC.mEqualizer != null) {
	        	m_sndVOC.mEqualizer.setEnabled(false);
	        	m_sndVOC.mEqualizer.release();
	        	m_sndVOC.mEqualizer = null;
	        }
			
			
	        m_sndVOC.mVisualizer = new Visualizer(m_sndVOC.pPlayer.getAudioSessionId());
	        // Capture size can only be changed while the visualizer is disabled, so it is enabled
	        // only after the listener is set.
	        m_sndVOC.mVisualizer.setEnabled(false);
	        
	        m_sndVOC.mEqualizer=new Equalizer(0, m_sndVOC.pPlayer.getAudioSessionId());
	        m_sndVOC.mEqualizer.setEnabled(true);
	        

	        
	        // Index 1 of the range is the largest capture size supported.
	        m_sndVOC.mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
	        m_sndVOC.mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
				
				@Override
				public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform,
						int samplingRate) {
					
				}
				
				@Override
				public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
				      // variance of the FFT bytes is used as the voice strength
				      int v = 0;  
				      int ft = 0;  
				      for (int i = 0; i < fft.length; i++){ 
				    	  int value = fft[i]; 
				    	  v += value; 
				    	  ft += value * value; 
				      }  
				      	// Integer variance, e.g. bytes {1, 3}: v = 4, ft = 10, 4*4/2 = 8, (10 - 8)
				      	// / 2 = 1.
				      	m_sndVOC.voiceStrength = (ft - v * v / fft.length) / fft.length;
				}
			}, Visualizer.getMaxCaptureRate()/2, false, true);  
	        m_sndVOC.mVisualizer.setEnabled(true);
	        

		} catch (Exception e) {
			e.printStackTrace();
		}
        
    
        // The duration is capped at 10000 ms, so 2178 holds 0..10 seconds. For example, 12500 ms
        // gives 10 and 3400 ms gives 3.
        int nTime = m_sndVOC.pPlayer.getDuration();
        if (nTime > 10000) {
            nTime = 10000;
        }
        
        // Ducks BGM and effects to half while the voice plays, but only if m_fAdjustVolume is set.
        changeSoundVol(false);

    	setOnlyVarValue(2180, strFileName);
    	
        setOnlyVarValue(2179, 0);
        
        setOnlyVarValue(2178, nTime/1000);
        
        m_pDisplay.startCHRAnimation();
        
    }
    
    
    public void playVib(int mode){
    	// Any running vibration timer is cancelled first, so skip mode or an unknown mode only
    	// stops vibration.
    	if (vibrationTimer != null) {
    		vibrationTimer.cancel();
		}
    	vibrationTimer = null;

        if (isSkipping())
            return;
        
        long lMil = 0;
        switch(mode){
        case 1:
        	lMil = 1000;
        	break;
        case 2:
        	lMil = 500;
        	break;
        // Falling into default leaves 300 unchanged, because default only breaks.
        case 3:
        	lMil = 300;
        default:
        	break;
        }
        
        if(lMil != 0){
        	Timer aTimer = new Timer();
        	vibrationTimer = aTimer;
        	// The first tick runs at once, then one every lMil ms. Each tick asks for 1000 ms of
        	// vibration, whatever the period is.
        	aTimer.schedule(new vibrationCallback(), 0 ,lMil);
        }
    }

       
    public void stopVibration(){
    }
    
    public void resumeVoc()
	{
		if (m_sndVOC.pPlayer != null) {
			try {
				m_sndVOC.pPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("test", "Mediaplayer start=" + e.getMessage());
			}
		}
    }
    
    
    public void resetEFFLoop(int nChannel)
    {
    
        // nChannel must be 0..2, because m_sndEFF has three slots.
        if (m_sndEFF[nChannel].pPlayer == null)
            return;
        m_sndEFF[nChannel].pPlayer.setLooping(false);
    }
    
    
    public boolean resumeSound(int nType, int nChannel)
    {
    
    	boolean ret = true;
        
        switch (nType) {
            case 0:
            	if (m_sndBGM.pPlayer != null) {
            		try {
						m_sndBGM.pPlayer.start();
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("test", "Mediaplayer start=" + e.getMessage());
					}
                    m_sndBGM.isValid = true;
                } else {
                    if (m_sndBGM.strSound == null)
                        return false;
                    // With no live player, BGM is rebuilt from the saved name and channel volume,
                    // and fails when no name is stored.
                    ret = playBGM(m_sndBGM.strSound, (int)m_sndBGM.nChannelVol);
                }
                break;
            case 1:
            	if (m_sndEFF[nChannel].pPlayer != null) {
                    
        			try {
						m_sndEFF[nChannel].pPlayer.start();
					} catch (IllegalStateException e) {
						Log.i("EFF", "resume sound eff=" + e.getMessage());

					}
                } else {
                    
                    // Only looping effects are recreated on resume. A finished one-shot effect
                    // returns false.
                    if (m_sndEFF[nChannel].strSound == null || !m_sndEFF[nChannel].bLoop)
                        return false;
                    
                    String path = kdMacros.USER_PATH + "sounds/" + m_sndEFF[nChannel].strSound + ".sdt";
                    File fileURL = new File(path);
                    if(fileURL.exists() == false){
                        kdMacros.KDLOG("SteinsGate", "\ud6a8\uacfc\uc74c\uc5f4\uae30 \uc2e4\ud328 name:" + m_sndEFF[nChannel].strSound);
                        ret = false;
                    } else {
          
                        m_sndEFF[nChannel].pPlayer = new MediaPlayer();
                        try {
                			FileInputStream fis = new FileInputStream(path);
                			FileDescriptor fd = fis.getFD();
                			m_sndEFF[nChannel].pPlayer.setDataSource(fd);
                			fis.close();
                		} catch (Exception e) {
                			e.printStackTrace();
                			// As in playEFF, an effect whose source could not be set is not played.
                			m_sndEFF[nChannel].pPlayer.release();
                			m_sndEFF[nChannel].pPlayer = null;
                			return false;
                		}
                        // Global level times channel level, both as percents, e.g. 80 * 50 / 100 /
                        // 100 = 0.4.
                        float fVolum =(float)(m_nEFFVolum * m_sndEFF[nChannel].nChannelVol / 100.0f / 100.0);
                        m_sndEFF[nChannel].pPlayer.setVolume(fVolum, fVolum);

                        if (m_sndEFF[nChannel].bLoop) {
                            m_sndEFF[nChannel].pPlayer.setLooping(true);
                        }
                        try {
							m_sndEFF[nChannel].pPlayer.prepare();
						} catch (Exception e) {
							e.printStackTrace();
						}
                        m_sndEFF[nChannel].pPlayer.setOnCompletionListener(new audioPlayerDidFinishPlaying());
                        
                        m_sndEFF[nChannel].pPlayer.setOnErrorListener(new audioPlayerDecodeErrorDidOccur());
                        
                        try {
	            			m_sndEFF[nChannel].pPlayer.start();
	    					} catch (Exception e) {
	    						e.printStackTrace();
	    						Log.i("test", "Mediaplayer start=" + e.getMessage());
	    					}
                    }
                }
                break;
            
            case 2:
            	if (m_sndVOC.pPlayer != null) {
                   
                    m_pDisplay.startCHRAnimation();
                    
        			try {
						m_sndVOC.pPlayer.start();
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("test", "Mediaplayer start=" + e.getMessage());
					}
                }
                break;
        }
        
        return ret;
    }
    
    
    public void stopDownload() {
       
        if (m_resourcedownloader != null)
            m_resourcedownloader.stop();
    }
    
    
    public void stopSound(int nType, int nChannel)
    {
        // Only IllegalStateException is caught here. Anything else propagates to the caller.
        try{
        switch (nType) {
            case 0:
            	if (m_sndBGM.pPlayer != null) {
            		m_sndBGM.pPlayer.pause();
                }
                break;
            case 1:
            	if (m_sndEFF[nChannel].pPlayer != null) {
                    // Looping effects are paused so resume can continue them. One-shot effects are
                    // released and their state is cleared.
                    if (m_sndEFF[nChannel].bLoop) {
                		m_sndEFF[nChannel].pPlayer.pause();
                    } else {
                		m_sndEFF[nChannel].pPlayer.stop();
                		m_sndEFF[nChannel].pPlayer.release();
                        m_sndEFF[nChannel].pPlayer = null;
                        
                        if (m_sndEFF[nChannel].strSound != null)
                            m_sndEFF[nChannel].strSound = null;
                        
                        // Channels 0..2 map to keys 501..503, and channel 2 also owns 504.
                        setVarForKey(nChannel + 501, new Vector<Object>());
                        
                        if (nChannel == 2) {
                            setVarForKey(504, new Vector<Object>());
                        }
                    }
                }
                break;
            case 2:
                pauseVoc();
                break;
        }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("mediaplayer", "stopSound=" + e.getMessage());
        }
    }
    
    
    public void removeSound(int nType, int nChannel)
    {
        try {
        switch (nType) {
            case 0:
            	if (m_sndBGM.pPlayer != null) {
                    m_sndBGM.isValid = false;
                    try {
	            		m_sndBGM.pPlayer.stop();
	        		} catch (Exception e) {
	        			e.printStackTrace();
	        			Log.i("test", "Mediaplayer stop=" + e.getMessage());
	        		}
            		m_sndBGM.pPlayer.release();
                    m_sndBGM.pPlayer = null;
                }
                if (m_sndBGM.strSound != null)
                    m_sndBGM.strSound = null;
                // Clearing a BGM resets its channel volume to full (100).
                m_sndBGM.nChannelVol = 100.0f;
                
                setVarForKey(500, new Vector<Object>());
                break;
            case 1:
            	if (m_sndEFF[nChannel].pPlayer != null) {
            		m_sndEFF[nChannel].pPlayer.stop();
            		m_sndEFF[nChannel].pPlayer.release();
                    m_sndEFF[nChannel].pPlayer = null;
                }
                if (m_sndEFF[nChannel].strSound != null) {
                    m_sndEFF[nChannel].strSound =  null;
                }
                m_sndEFF[nChannel].nChannelVol = 100;
                m_sndEFF[nChannel].bLoop = false;
                
                // On remove, channel 2 also clears 505, which stopSound leaves in place.
                setVarForKey(nChannel + 501, new Vector<Object>());
                
                if (nChannel == 2) {
                    setVarForKey(504, new Vector<Object>());
                    setVarForKey(505, new Vector<Object>());
                }
                break;
            case 2:
            	if (m_sndVOC.pPlayer != null) {
                    m_pDisplay.stopCHRAnimation();

                    try {
                    	// The finally block releases and nulls the voice player even if pause or
                    	// stop throw.
                    	m_sndVOC.pPlayer.pause();
                    	m_sndVOC.pPlayer.stop();
        			} catch (Exception e) {
        				e.printStackTrace();
        			} finally {
        				m_sndVOC.pPlayer.release();
                		m_sndVOC.pPlayer = null;
        			}
                }
                break;
        }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("mediaplayer", "removeSound=" + e.getMessage());
        }
    }
    
    
    public void stopAllSound()
    {
        stopSound(0, 0);
        stopSound(1, 0);
        stopSound(1, 1);
        stopSound(1, 2);
        stopSound(2, 0);
    }
    
    
    public void resumeAllSound()
    {
        resumeSound(0, 0);
        resumeSound(1, 0);
        resumeSound(1, 1);
        resumeSound(1, 2);
        resumeSound(2, 0);
    }
    
    
    public void removeAllSound()
    {
        removeSound(0, 0);
        removeSound(1, 0);
        removeSound(1, 1);
        removeSound(1, 2);
        removeSound(2, 0);
    }

    public boolean checkEFF(int nChannel)
    {
        boolean bRet = false;
        try{
        if ((m_sndEFF[nChannel].pPlayer != null) && (m_sndEFF[nChannel].pPlayer.isPlaying()))
        {
        	// True only while playing and before the end. A paused or missing player, or any
        	// exception, gives false.
        	if(m_sndEFF[nChannel].pPlayer.getDuration() > m_sndEFF[nChannel].pPlayer.getCurrentPosition()){
        		bRet = true;
        	}
        }
        }catch(Exception e){
        }
        return bRet;
    }

    public boolean checkEFFHalf(int nChannel)
    {
        boolean bRet = false;
        try{
        if ((m_sndEFF[nChannel].pPlayer != null) && (m_sndEFF[nChannel].pPlayer.isPlaying()))
        {
        	// True before the midpoint, e.g. duration 3000: position 1400 gives true and 1600
        	// gives false.
        	if((m_sndEFF[nChannel].pPlayer.getDuration()/2.0) > m_sndEFF[nChannel].pPlayer.getCurrentPosition()){
        		bRet = true;
        	}
        }
        }catch(Exception e){
        }
        return bRet;
    }

    
    public void setGlobalVolum(int nType, int nVolum)
    {
    
        switch (nType) {
            case 0:
            {
                m_nBGMVolum = nVolum;
                if(m_sndBGM.pPlayer != null){
                	// For example, a global level of 80 and a channel level of 50 give 0.4.
                	float fVolum =(float)(m_nBGMVolum * m_sndBGM.nChannelVol / 100.0f / 100.0);
                    m_sndBGM.pPlayer.setVolume(fVolum, fVolum);
                }
            }
                break;
            case 1:
            {
                m_nEFFVolum = nVolum;
                if(m_sndEFF[0].pPlayer != null){
                	float fVolum =(float)(m_nEFFVolum * m_sndEFF[0].nChannelVol / 100.0f / 100.0);
                	m_sndEFF[0].pPlayer.setVolume(fVolum, fVolum);
                }
                if(m_sndEFF[1].pPlayer != null){
                	float fVolum =(float)(m_nEFFVolum * m_sndEFF[1].nChannelVol / 100.0f / 100.0);
                	m_sndEFF[1].pPlayer.setVolume(fVolum, fVolum);
                }
                if(m_sndEFF[2].pPlayer != null){
                	float fVolum =(float)(m_nEFFVolum * m_sndEFF[2].nChannelVol / 100.0f / 100.0);
                	m_sndEFF[2].pPlayer.setVolume(fVolum, fVolum);
                }
            }
                break;
            case 2:
            {
                m_nVOCVolum = nVolum;
                if(m_sndVOC.pPlayer != null){
                	// Voice volume is set from the global level alone here, without the per-file
                	// factor used in playVOC.
                	float fVolum = m_nVOCVolum / 100.0f;
                    m_sndVOC.pPlayer.setVolume(fVolum, fVolum);
                }
            }
                break;
        }
    }
    
    
    
    public void changeSoundVol(boolean bRestore)
    {    
        if (m_fAdjustVolume) {
            try{
                // 0.5 ducks and 1.0 restores, e.g. BGM at 80 and channel at 100 gives 0.4 when
                // ducked and 0.8 when restored. The voice is never changed here.
                float fRatio = 0.5f;	
                if (bRestore)
                    fRatio = 1.0f;
                if (m_sndBGM.pPlayer != null) {
                	float fVolum =(float)(m_nBGMVolum * fRatio * m_sndBGM.nChannelVol / 100.0f / 100.0);               
                    m_sndBGM.pPlayer.setVolume(fVolum, fVolum);
                }
                
                for (int i = 0; i < 3; i++) {
            		if(m_sndEFF[i].pPlayer != null){
                    	float fVolum = m_nEFFVolum * fRatio * m_sndEFF[i].nChannelVol / 100.0f / 100.0f;
                		m_sndEFF[i].pPlayer.setVolume(fVolum, fVolum);
                    }
                }
            }catch (Exception e){
            	Log.i("test", "setvolume exeption=" + e.getMessage());
            }
        }
    }
   
   
    public boolean playMovie(String pMovieName, boolean bFade, int _layer, int _repeat)
    {   
        // No movie starts while the shop is shown, and false is returned.
        if(ShopActivity.isShowShop == true){
        	return false;
        }
        
        // The name is lowercased and trimmed before conversion, so both conversion and playback
        // see the same name.
        String movieName = pMovieName.toLowerCase().trim();
        
        try {
			convertMovie(movieName);
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("movieName", movieName);
        param.put("bFade", new Boolean(bFade));
        param.put("_layer", new Integer(_layer));
        param.put("_repeat", new Integer(_repeat));
        Message msg = new Message();
        msg.what = 0;
        msg.obj = param;
        // Playback is handed to the handler as message 0. true is returned even if conversion
        // threw.
        handler.sendMessage(msg);
       
        return true;
    }
   
   
   
   
    public void myMovieFinishedCallback(){
        
    	destroyMoviePlayer();
    }
    
    public void destroyMoviePlayer(){

    	// Does nothing when no movie player exists, so repeated calls have no effect.
    	if(m_movPlayer != null){
    		m_pDisplay.removeMovieControl();
    		// The listener is cleared first so completion cannot call back into this method.
    		m_movPlayer.setOnCompletionListener(null);
    		// The tag holds the game state the movie was started from, and it decides what is
    		// restored.
    		int gameState = GlobalMacro.ObjectToInt(m_movPlayer.getTag());

    		Message msg = new Message();
    		msg.what = 16;
    		handler.sendMessage(msg);

    		// Sounds resume before the phase is rolled back or the script runs.
    		resumeAllSound();
    		switch (gameState) {
    		case 15:
    		case 26:
    			rollbackGamePhase();
    			break;

    		case 16:
    		case 27:
    			rollbackGamePhase();
    			runScript();
    			break;
    		// State 29 restarts bgm04 with -1 as its channel volume before rolling back.
    		case 29:{
    			playBGM("bgm04", -1);
    			rollbackGamePhase();
    		}
    		break;
    		}
    		
    		// This is checked after the rollback, so it sees the restored phase.
    		if (getGamePhase() == 1) {
    			m_pDisplay.animationPreview();
			}
    		
    		setFlag(1823, false);
    		
            kdMacros.KDLOG("SteinsGate", "destroyMoviePlayer");
    	}

    }
    
    
    
    // The stack top is the current phase. Pushing the same phase twice in a row is ignored.
    public void setGamePhase(int nPhase)
    {
    
    	if (getGamePhase() == nPhase)
    		return;
        m_arrGamePhase.add(new Integer(nPhase));
    }
    
    
    // Pops the top phase. If that empties the stack, -1 is pushed, so [1, 15] becomes [1] and [15]
    // becomes [-1].
    public void rollbackGamePhase()
    {
    
        if (m_arrGamePhase.size() != 0)
            m_arrGamePhase.remove(m_arrGamePhase.size() - 1);
        if (m_arrGamePhase.size() == 0) {
            kdMacros.KDLOG("SteinsGate", "Error Game Phase stack empty.");
            setGamePhase(-1);
        }
        
    }
    
    
    public void clearGamePhase()
    {
        m_arrGamePhase.removeAllElements();
    }
    
    
    // Returns -1 when the stack is null or empty.
    public int getGamePhase()
    {
        if (m_arrGamePhase == null || m_arrGamePhase.size() == 0)
            return -1;
        
        return GlobalMacro.ObjectToInt(m_arrGamePhase.lastElement());
    }
    
    
    // Returns the phase below the top, which needs at least two entries. Otherwise it logs and
    // returns -1.
    public int getBackGamePhase()
    {
        if (m_arrGamePhase.size() < 2) {
            kdMacros.KDLOG("SteinsGate", "Error - Unknown Back game state.");
            return -1;
        }
        
        return GlobalMacro.ObjectToInt(m_arrGamePhase.get(m_arrGamePhase.size() - 2));
    }
    
    
       
   
    // Read modes 2 and 3 count as skipping, which suppresses voice and vibration.
    public boolean isSkipping()
    {
        return (m_nReadMode == 2 || m_nReadMode == 3);
    }

	class runScriptCallbackTimer extends TimerTask
	{
		GameEngine pEngine;
		
		public runScriptCallbackTimer(GameEngine pEngine)
		{
			this.pEngine = pEngine;
		}
		
		@Override
		public void run()
		{
				pEngine.runScriptCallback();
		}
	}
	
	public boolean isSkipable(int mode)
	{
		// Skipping is allowed only while flag 3100 is set. Mode 2 also requires that the current
		// text has already been read.
		if(getFlag(3100) == false)
		{
			return false;
		}
		if(mode == 2){
			return m_pScriptParser.isHadReaded();
		}else {
			return true;
		}
		
	}
	
	public boolean isAuto()
	{
		return  m_nReadMode == 1;
	}
	
	public void returnPreview()
	{
		removeAllSound();
		// Resets to a fresh game before fading and switching to phase 1.
		loadStart(-1, true);
		m_pDisplay.transitionFade(1.0);
		clearGamePhase();
		setGamePhase(1);
	}
	
	/* 读档使用此方法 */
	public boolean loadGamePhase(int nSlot, boolean bQuick)
	{
		boolean ret = m_database.loadGameData(nSlot, bQuick);
		m_pDisplay.loadLastGameState(1.0);
		return ret;
	}
	
	/* 保存数据使用此方法 */
	public void saveGamePhase(int nSlotNo, boolean bQuick)
	{
		
		Hashtable<String, Object> _systemVariables = null;
		Hashtable<String, Object> _systemFlags = null;
		Hashtable<String, Object> _scriptVariables = null;
		Hashtable<String, Object> _scriptFlags = null;
		

		Stack<Object> _scriptRunStack = null;
		
		String _currentScriptName = null;
		
		int _currentScriptLine;
		
		ArrayList<Object> _callActivedAddress = null, _sendActivedAddress = null;
		boolean _randomMailActive;
		// These sizes must match addressBook and mailFlag in the database, because memcpy copies
		// exactly 13 and 646 entries both ways.
		boolean _addressBook[] = new boolean[13];
		byte _mailFlag[] = new byte[646];
		int _randomMailAccount;
		try{
			if(m_database.systemVariables != null)
				_systemVariables = (Hashtable<String, Object>)m_database.systemVariables.clone();
			
			if(m_database.systemFlags != null)
				_systemFlags = (Hashtable<String, Object>)m_database.systemFlags.clone();
			
			if(m_database.scriptVariables != null)
				_scriptVariables = (Hashtable<String, Object>)m_database.scriptVariables.clone();
			
			if(m_database.scriptFlags != null)
				_scriptFlags = (Hashtable<String, Object>)m_database.scriptFlags.clone();
			
			if(m_database.scriptRunStack != null)
				_scriptRunStack = (Stack<Object>)m_database.scriptRunStack.clone();
			
			if(m_database.currentScriptName != null)
				_currentScriptName = new String(m_database.currentScriptName);
			
			_currentScriptLine =  m_database.currentScriptLine;
			
			GameUtils.Log("_currentScriptName:"+_currentScriptName+"   _currentScriptLine:"+_currentScriptLine);
			
			if(m_database.callActivedAddress != null)
				_callActivedAddress = (ArrayList<Object>)m_database.callActivedAddress.clone();
			if(m_database.sendActivedAddress != null)
				_sendActivedAddress = (ArrayList<Object>)m_database.sendActivedAddress.clone();
			
			_randomMailActive = m_database.randomMailActive;
			_randomMailAccount = m_database.randomMailAccount;
			GlobalMacro.memcpy(_addressBook, m_database.addressBook, 0, 13);
			GlobalMacro.memcpy(_mailFlag, m_database.mailFlag, 0, 646);
		}catch(NullPointerException e)
		{
			return;
		}
		
		// Read-check data must be written before the rollback, or whatever was read since the
		// rolled-back point would be lost.
		m_pScriptParser.saveReadCheckData(); //需要在回滚前将结果保存
		// rollBackDataBase may replace the live tables with an older state so that state is what
		// gets saved. When it returns true, the copies taken above are put back, so play goes on
		// from the current point and not the saved one.
		boolean result = m_database.rollBackDataBase();
		m_database.saveGameData(nSlotNo, bQuick);
		m_database.saveSystemData();
		if(result){
			m_database.systemVariables = _systemVariables;
			m_database.systemFlags = _systemFlags;
			m_database.scriptVariables = _scriptVariables;
			m_database.scriptFlags = _scriptFlags;
			m_database.scriptRunStack = _scriptRunStack;
			m_database.currentScriptName = _currentScriptName;
			m_database.currentScriptLine = _currentScriptLine;
			
			m_database.callActivedAddress = _callActivedAddress;
			m_database.sendActivedAddress = _sendActivedAddress;
			m_database.randomMailActive = _randomMailActive;
			m_database.randomMailAccount = _randomMailAccount;
			GlobalMacro.memcpy(m_database.addressBook, _addressBook, 0, 13);
			GlobalMacro.memcpy(m_database.mailFlag, _mailFlag, 0, 646);
		}
		
	}
	
	public void saveSystemData()
	{
		saveGameOption();
		m_database.saveSystemData();
	}
	
	/* 读取游戏的选项值 */
	public boolean loadGameOption()
	{
		m_nBGMVolum			= GlobalMacro.ObjectToInt(m_database.gameOption.get("BGVolume"));
		m_nEFFVolum			= GlobalMacro.ObjectToInt(m_database.gameOption.get("SEVolume"));
		m_nVOCVolum			= GlobalMacro.ObjectToInt(m_database.gameOption.get("VoiceVolume"));
		m_messageSpeed		= GlobalMacro.ObjectToInt(m_database.gameOption.get("MessageSpeed"));
		m_fPhoneTrigger		= GlobalMacro.ObjectToBoolean(m_database.gameOption.get("SkipModeInPhoneTrigger"));
		m_fAdjustVolume		= GlobalMacro.ObjectToBoolean(m_database.gameOption.get("AdjustVolume"));
		m_fTipsInfo			= GlobalMacro.ObjectToBoolean(m_database.gameOption.get("TipsInfoDisplay"));
		// The sensor option defaults to on when it is absent, whereas every other missing flag is
		// left to ObjectToBoolean.
		if(m_database.gameOption.get("SensorDetect") == null)
		{
			m_fSensorDetect = true;
		}
		else{
			m_fSensorDetect		= GlobalMacro.ObjectToBoolean(m_database.gameOption.get("SensorDetect"));
		}
		m_fAutoSaveForScene	= GlobalMacro.ObjectToBoolean(m_database.gameOption.get("QuickSave1"));
		m_fAutoSaveForPhoneCall	= GlobalMacro.ObjectToBoolean(m_database.gameOption.get("QuickSave2"));
		m_fAutoSaveForNewMail	= GlobalMacro.ObjectToBoolean(m_database.gameOption.get("QuickSave3"));
		m_nScreenMode		= GlobalMacro.ObjectToInt(m_database.gameOption.get("ScreenMode"));
		
		// Flag 3998 mirrors the phone-trigger option so scripts can test it.
		setFlag(3998, m_fPhoneTrigger);
		// Whatever ScreenMode was stored is overridden here. Mode 1 is always applied, and
		// saveGameOption then writes 1 back.
		m_nScreenMode = 1;
		KDDirector.sharedDirector().setScreenMode(m_nScreenMode);
		
		HashMap<String, Object> volumes = (HashMap<String, Object>)m_database.gameOption.get("CharaVolumes");
		if(volumes != null)
		{
			volumeTable = volumes;
		}
		else
		{
			volumeTable = new HashMap<String, Object>();
			volumeTable.put("OKA_", 100);
			volumeTable.put("MAY_", 70);
			volumeTable.put("DAR_", 70);
			volumeTable.put("CRS_", 70);
			volumeTable.put("MOE_", 70);
			volumeTable.put("RUK_", 70);
			volumeTable.put("FEI_", 70);
			volumeTable.put("SUZ_", 70);
			volumeTable.put("TEN_", 70);
			volumeTable.put("MAR_", 70);
			volumeTable.put("SDO_", 70);
			volumeTable.put("MAN_", 70);
			volumeTable.put("WOMAN", 70);
		}
		return true;
	}
	
	/* 保存游戏的选项值 */
	public void saveGameOption()
	{
		m_database.gameOption.put("BGVolume", m_nBGMVolum);
		m_database.gameOption.put("SEVolume", m_nEFFVolum);
		m_database.gameOption.put("VoiceVolume", m_nVOCVolum);
		m_database.gameOption.put("MessageSpeed", m_messageSpeed);
		m_database.gameOption.put("SkipModeInPhoneTrigger", m_fPhoneTrigger);
		m_database.gameOption.put("AdjustVolume", m_fAdjustVolume);
		m_database.gameOption.put("TipsInfoDisplay", m_fTipsInfo);
		m_database.gameOption.put("SensorDetect", m_fSensorDetect);
		m_database.gameOption.put("QuickSave1", m_fAutoSaveForScene);
		m_database.gameOption.put("QuickSave2", m_fAutoSaveForPhoneCall);
		m_database.gameOption.put("QuickSave3", m_fAutoSaveForNewMail);
		m_database.gameOption.put("CharaVolumes", volumeTable);
		m_database.gameOption.put("ScreenMode", m_nScreenMode);
	}
	
	public float getVolume(String voiceFileName)
	{
		// The key is the first four characters of the voice file name. Names shorter than that
		// play at full volume.
		if(voiceFileName.length() < 4)
			return 1.0f;
		Vector<String> womanKeys = new Vector<String>();
		womanKeys.add("ANA_");
		womanKeys.add("INA_");
		womanKeys.add("INC_");
		womanKeys.add("MIX_");
		womanKeys.add("STU_");
		// The table key is "WOMAN", with five characters, so a four-character prefix never matches
		// it directly. These prefixes reach it only through this list. Any other unknown prefix
		// falls back to "MAN_".
		womanKeys.add("WOMA");
		float v = 1.0f;
		String key = voiceFileName.substring(0, 4);
		Object obj = volumeTable.get(key);
		if(obj != null)
		{
			v = GlobalMacro.ObjectToFloat(obj);
		}else if(womanKeys.contains(key))
		{
			v = GlobalMacro.ObjectToFloat(volumeTable.get("WOMAN"));
		}else{
			v = GlobalMacro.ObjectToFloat(volumeTable.get("MAN_"));
		}
		
		return v;
	}
	public void setVolume(float volume, String key)
	{
		volumeTable.put(key, volume);
		
	}
	
	public void backupGamePhase()
	{
	}
	
	public boolean canOpenExtra()
	{
		return false;
	}
	
	public void loadSound()
	{
		// Variables 500 to 505 hold the sound that was playing. BGM is replayed even when its
		// vector is empty, while the other sounds need at least one entry.
		Vector<Object> bgm = (Vector<Object>)getValueForVariable(500);
		if(bgm != null)
		{
			playBGM(bgm);
		}
		Vector<Object> ring = (Vector<Object>)getValueForVariable(504);
		if(ring != null && ring.size() != 0)
		{
			playRing(ring);
		}
		Vector<Object> vibration = (Vector<Object>)getValueForVariable(505);
		if(vibration != null && vibration.size() != 0)
		{
			playVibration(vibration);
		}
		Vector<Object> system = (Vector<Object>)getValueForVariable(501);
		if(system != null && system.size() != 0)
		{
			playSE(system);
		}
		Vector<Object> view = (Vector<Object>)getValueForVariable(502);
		if(view != null && view.size() != 0)
		{
			playSE(view);
		}
		Vector<Object> frame = (Vector<Object>)getValueForVariable(503);
		if(frame != null && frame.size() != 0)
		{
			playSE(frame);
		}
	}
	
	/* 读档或重新开始时使用，初始化变量 */
	public boolean loadStart(int slot, boolean bQuick)
	{
		boolean ret = false;
		// Both engines are stopped before the game state is reset, so no callback runs against
		// half-initialised data.
		stopScript();
		if(m_pSubThreadEngine != null)
		{
			m_pSubThreadEngine.stopScript();
		}
		m_bTitle = false;
		m_bSuspend = true;
	
		initGameValue();
		m_pDisplay.resetGameView();
		// A slot of -1 starts a new game and the method returns false. Any other slot loads that
		// save and returns the load result.
		if(slot == -1)
		{
			m_database.initGameData();
		}
		else
		{
			ret = loadGamePhase(slot, bQuick);
		}
		// Variable 2250 is cleared on every start or load.
		setVarForKey(2250, new String());
		m_pScriptParser.loadParserState();
		runScript();
		loadSound();
		
		return ret;
	}
	
	/* 恢复使用方法 */
	public void loadResume()
	{
		stopScript();
		if(m_pSubThreadEngine != null)
		{
			m_pSubThreadEngine.stopScript();
		}
		
		// A resume always reads the quick-save slot 49.
		m_database.loadGameData(Layout.AUTO_SAVE_SLOTNUM, true);
		m_pScriptParser.loadParserState();
		runScript();
		loadSound();
	}
	
	/* 开始运行timer，方法执行 */
	public void runScript()
	{
		if(m_engineTimer == null)
		{
			m_engineTimer = new Timer();
			// Runs runScriptCallback every 1 ms on the Timer thread. There is only one timer: a
			// second call does nothing while one exists.
			m_engineTimer.schedule(new runScriptCallbackTimer(this), 0L, 1L);
		}
	}
	
	/* 停止timer */
	public void stopScript()
	{
		if(m_engineTimer != null)
		{
			m_engineTimer.cancel();
			// A cancelled Timer cannot be reused, so the field is cleared and runScript creates a
			// new one.
			m_engineTimer = null;
		}
		
	}
	
	/* 获得人名 */
	public String splitName(String strCommand)
	{
		String strName = "";
		String _strCommand = strCommand.toLowerCase();
		// The command is searched in lower case, so the tags match in any letter case. The
		// substrings are then cut from the original text.
		int keyPos = _strCommand.indexOf("＠「".toLowerCase());
		
		if(keyPos == -1)
		{
			keyPos = _strCommand.indexOf("＠&cPhC;「".toLowerCase());
		}
		if(keyPos == -1)
		{
			keyPos = _strCommand.indexOf("＠&lc「".toLowerCase());
		}
		
		if(keyPos != -1)
		{
			// The name starts after the first character and ends before "＠". The result is
			// replaced by its display form if it matches one of the first 80 entries of
			// charNameTable.
			strName = strCommand.substring(1, keyPos);
		}
		
		for(int i=0; i<NAME_TABLE_LEN; ++i)
		{
			if(charNameTable[i][0].equals(strName))
			{
				strName	= charNameTable[i][1];
				break;
			}
		}
		return strName;
	}
	
	/* 获得聊天话 */
	public String splitMess(String strCommand)
	{
		String strMess;
		String _strCommand = strCommand.toLowerCase();
		int keyPos = _strCommand.indexOf("＠「".toLowerCase());
		
		if(keyPos == -1)
		{
			keyPos = _strCommand.indexOf("＠&cPhC;「".toLowerCase());
		}
		if(keyPos == -1)
		{
			keyPos = _strCommand.indexOf("＠&lc「".toLowerCase());
		}
		
		if(keyPos != -1)
		{
			// Only the "＠" is dropped. The message keeps everything after it, including "「" and
			// any tag before it.
			strMess	= strCommand.substring(keyPos+1);
		}
		else
		{
			strMess	= strCommand;
		}
		return strMess;
	}
	
	public void lpUp()
	{}
	
	public boolean getFlag(int flagKey)
	{
		return m_database.getFlagWithKey(flagKey);
	}
	
	public Object getValueForVariable(int varKey)
	{
		return m_database.getValueForVar(varKey);
	}
	
	/* Steins Gate的四则计算 */
	public Object calculate()
	{
		Object ret = null;
		Object operand2, operand1;
		String operatorStr = null;
		operand2=operandStack.pop();
		if(operand2 == null){
			kdMacros.KDLOGERROR("SteinsGate","Error: Operand stack.\n");
			return null;
		}
		else
		{
			if(!operatorStack.isEmpty()){
				operatorStr = GlobalMacro.toStringAny(operatorStack.pop());
			}
			if(operatorStr != null)
			{
				// A "(" ends this level. If the operator under it starts with "$", that token is
				// also popped and applied to the value in parentheses. Otherwise the value is
				// pushed back unchanged.
				if(operatorStr.equals("("))
				{
					String prevOP = null;
					if(!operatorStack.isEmpty())
					{
						prevOP = GlobalMacro.toStringAny(operatorStack.get(operatorStack.size()-1));
					}
					if(prevOP != null&&prevOP.startsWith("$"))
					{
						if(prevOP.equals("$W"))
						{
							ret = m_database.getValueForVar(operand2);
						}
						else if(prevOP.equals("$T"))
						{
							ret = m_threadVariables.get(GlobalMacro.ObjectToInt(operand2));
						}
						else if(prevOP.equals("$F"))
						{
							ret = m_database.getFlagWithKey(GlobalMacro.ObjectToInt(operand2));
						}
						else if(prevOP.equals("$R"))
						{
							Random randomGenerator = new Random();
							Log.i("random", "operand2="+GlobalMacro.ObjectToInt(operand2));
							int temp = GlobalMacro.ObjectToInt(operand2);
							// A bound of zero or less becomes 1, so "$R" then always yields 0 and
							// never throws.
							if(temp <= 0)
							{
								temp = 1;
							}
							ret = randomGenerator.nextInt(temp);
						}
						else if(prevOP.equals("$L"))
						{
							ret = operand2;
						}
						operatorStack.pop();
						operandStack.push(ret);
					}else
					{
						operandStack.push(operand2);
						ret = operand2;
					}
					operand2 = ret;
				}else
				{
					if(operatorStr.equals("+"))
					{
						operand1 = operandStack.pop();
						ret = GlobalMacro.ObjectToInt(operand1) + GlobalMacro.ObjectToInt(operand2);
					}
					else if(operatorStr.equals("-") )
					{
						
						operand1 = operandStack.pop();
						ret = GlobalMacro.ObjectToInt(operand1) - GlobalMacro.ObjectToInt(operand2);
					}else if(operatorStr.equals("*") )
					{
						
						operand1 = operandStack.pop();
						ret = GlobalMacro.ObjectToInt(operand1) * GlobalMacro.ObjectToInt(operand2);
					}else if(operatorStr.equals("/") )
					{
						
						operand1 = operandStack.pop();
						// Dividing by "0" gives the left operand unchanged, so 7 / 0 evaluates to
						// 7.
						if("0".equals(operand2.toString()))
						{
							ret = operand1;
						}
						else{
							ret = GlobalMacro.ObjectToInt(operand1) / GlobalMacro.ObjectToInt(operand2);
						}
						
					}
					else if(operatorStr.equals(">>"))
					{
						operand1=operandStack.pop();
						ret = GlobalMacro.ObjectToInt(operand1)>>GlobalMacro.ObjectToInt(operand2);
						
					}
					else if(operatorStr.equals("<<"))
					{
						operand1=operandStack.pop();
						ret = GlobalMacro.ObjectToInt(operand1)<<GlobalMacro.ObjectToInt(operand2);
					}
					else if(operatorStr.equals("<="))	
					{
						operand1 = operandStack.pop();
						// Ordering tests push a Boolean, while "==" and "!=" below push Integer 1
						// or 0. Code that reads these results must accept both types.
						ret = (GlobalMacro.ObjectToInt(operand1) > GlobalMacro.ObjectToInt(operand2)) ? false : true;
						
					}
					else if(operatorStr.equals(">="))	
					{
						operand1 = operandStack.pop();
						ret = (GlobalMacro.ObjectToInt(operand1) < GlobalMacro.ObjectToInt(operand2)) ? false : true;
						
					}else if(operatorStr.equals("=="))	
					{
						operand1 = operandStack.pop();
						// Equality compares text forms, so Integer 5 and the string "5" are equal.
						if(GlobalMacro.toStringAny(operand1).equals(GlobalMacro.toStringAny(operand2)))
						{
							ret = 1;
						}else
						{
							ret = 0;
						}
						
					}else if(operatorStr.equals("!="))	
					{
						operand1 = operandStack.pop();
						if(GlobalMacro.toStringAny(operand1).equals(GlobalMacro.toStringAny(operand2)))
						{
							ret = 0;
						}else
						{
							ret = 1;
						}
					}
					else if(operatorStr.equals(">"))	
					{
						operand1 = operandStack.pop();
						ret = (GlobalMacro.ObjectToInt(operand1) <= GlobalMacro.ObjectToInt(operand2)) ? false : true;
						
					}else if(operatorStr.equals("<"))	
					{
						operand1 = operandStack.pop();
						ret = (GlobalMacro.ObjectToInt(operand1) >= GlobalMacro.ObjectToInt(operand2)) ? false : true;
						
					}else if(operatorStr.equals("&"))	
					{
						operand1 = operandStack.pop();
						ret = GlobalMacro.ObjectToInt(operand1) & GlobalMacro.ObjectToInt(operand2);
						
					}else if(operatorStr.equals("|"))	
					{
						operand1 = operandStack.pop();						
						ret = GlobalMacro.ObjectToInt(operand1) | GlobalMacro.ObjectToInt(operand2);
					}else if(operatorStr.equals("^"))	
					{
						operand1 = operandStack.pop();						
						ret = GlobalMacro.ObjectToInt(operand1) ^ GlobalMacro.ObjectToInt(operand2);
					}else if(operatorStr.equals("%"))	
					{
						operand1 = operandStack.pop();						
						// As for "/", a remainder by "0" gives the left operand unchanged.
						if("0".equals(operand2.toString()))
						{
							ret = operand1;
						}
						else{
							ret = GlobalMacro.ObjectToInt(operand1) % GlobalMacro.ObjectToInt(operand2);
						}
					}
					operandStack.push(ret);
					operand2 = calculate();
				}
			
			}
		}
		return operand2;
	}
	
	/* 整数判定
	 * @param inpt 字串
	 * @return [bool] 
	 *   true  ... 整数
	 *   false ... 非整数
	 */
	public boolean isInteger(String inpt)
	{
		// Only values that fit in an int count as integers. A null string, an empty string or an
		// out-of-range number gives false.
		boolean result = false;
		try{
			Integer.parseInt(inpt);
			result = true;
		}catch (Exception ex)
		{
			
		}
		return result;
	}

// This part of GameEngine covers expression evaluation, variable and flag
// setters, per-frame processing, and the script command runner.
	public  Object evaluate(String expresion)
	{
		// The stacks are fields replaced on every call and read by calculate(), so evaluations
		// must not overlap.
		synchronized (this) {
			boolean bNeedOperator;
			int i;

			operatorStack = new Stack<Object>();
			operandStack = new Stack<Object>();
			bNeedOperator = false;

			//分解成单个运算单元
			for(i=0; i<expresion.length(); i++)
			{
				String token = expresion.substring(i);
				if(token.startsWith("$")) //变量名
				{
					// A variable reference is "$" plus exactly one character. It goes onto the
					// operator stack for calculate to resolve, and i++ skips the second character.
					operatorStack.push(token.substring(0, 2));
					bNeedOperator = false;
					i++;
				}
				else if(token.startsWith("(")) //( 入栈
				{
					operatorStack.push(token.substring(0, 1));
					bNeedOperator = false;
				}
				else if(token.startsWith(")")) //遇到 )，取出栈元素并计算
				{
					calculate();
					bNeedOperator = true;
				}
				else if(token.startsWith("+")) //运算符入栈
				{
					operatorStack.push(token.substring(0, 1));
					bNeedOperator = false;
				}
				else if(token.startsWith("-"))
				{
					// A minus is binary only right after an operand or a closing parenthesis.
					// Anywhere else it is the sign of the number that follows, so "-5" becomes one
					// operand.
					if(bNeedOperator) {
						operatorStack.push(token.substring(0, 1));
						bNeedOperator = false;
					} else {
						// A leading minus belongs to the operand that follows it
						String temp = token.trim();
						// The minus is left out of this delimiter set so that the leading "-"
						// stays part of the first piece. For example, "-12+3" splits into "-12"
						// and "3".
						String regex = new String("()+*/<>$&!|%^=");
						// This turns each character into an escaped alternative. For example, "("
						// becomes "\(|". The next lines change the last "|" to ")" and add "(" in
						// front, which builds a single-character alternation used for the split.
						regex = regex.replaceAll("(.)","\\\\$1|");
						regex = regex.replaceAll("\\|$",")");
						regex= "("+regex;
						String[] arrToken = temp.split(regex); //把符号全部分割
						// String.split drops trailing empty strings, so text made only of
						// delimiters gives an empty array. The early return is an Integer 0.
						if(arrToken.length == 0)
						{
							kdMacros.KDLOGERROR("SteinsGate",
								"Error: Expression couldn't be parsed.\n");
							return 0;
						}

						String tempToken = arrToken[0];
						if(tempToken.length() != 0)
						{
							Object o = null;
							if(tempToken.startsWith("0x"))
							{
								// Hex literals become Long while decimal literals become Integer,
								// so callers may receive either type.
								o = Long.parseLong(tempToken.substring(2).toUpperCase(), 16);
							}
							else if(isInteger(tempToken))
							{
								o = Integer.valueOf(GlobalMacro.ObjectToInt( tempToken));
							}
							else
							{
								o = m_database.getMacroValue(tempToken);
							}
							operandStack.add(o);
							// The loop's own i++ supplies the last step. A piece like "-12" has
							// length 3, so i moves 2 here and then 1 more, landing just past it.
							i += tempToken.length()-1;
							bNeedOperator = true;
						}
					}
				}
				else if(token.startsWith("*"))
				{
					operatorStack.add(token.substring(0, 1));
					bNeedOperator = false;
				}
				else if(token.startsWith("/"))
				{
					operatorStack.add(token.substring(0, 1));
					bNeedOperator = false;
				}
				else if(token.startsWith(">>"))
				{
					operatorStack.add(token.substring(0, 2));
					bNeedOperator = false;
					i++;
				}
				else if(token.startsWith("<<"))
				{
					operatorStack.add(token.substring(0, 2));
					bNeedOperator = false;
					i++;
				}
				else if(token.startsWith("<="))
				{
					operatorStack.add(token.substring(0, 2));
					bNeedOperator = false;
					i++;
				}
				else if(token.startsWith(">="))
				{
					operatorStack.add(token.substring(0, 2));
					bNeedOperator = false;
					i++;
				}
				else if(token.startsWith("=="))
				{
					operatorStack.add(token.substring(0, 2));
					bNeedOperator = false;
					i++;
				}
				else if(token.startsWith("!="))
				{
					operatorStack.add(token.substring(0, 2));
					bNeedOperator = false;
					i++;
				}
				else if(token.startsWith(">"))
				{
					operatorStack.add(token.substring(0, 1));
					bNeedOperator = false;
				}
				else if(token.startsWith("<"))
				{
					operatorStack.add(token.substring(0, 1));
					bNeedOperator = false;
				}
				else if(token.startsWith("&"))
				{
					operatorStack.add(token.substring(0, 1));
					bNeedOperator = false;
				}
				else if(token.startsWith("|"))
				{
					operatorStack.add(token.substring(0, 1));
					bNeedOperator = false;
				}
				else if(token.startsWith("^"))
				{
					operatorStack.add(token.substring(0, 1));
					bNeedOperator = false;
				}
				else if(token.startsWith("%"))
				{
					operatorStack.add(token.substring(0, 1));
					bNeedOperator = false;
				}
				else
				{
					String temp = token.trim();
					String regex = new String("()+-*/<>$&!|%^=");
					regex = regex.replaceAll("(.)","\\\\$1|");
					regex = regex.replaceAll("\\|$",")");
					regex= "("+regex;									
					String[] arrToken = temp.split(regex); //把符号全部分割
					if(arrToken.length == 0)
					{
						kdMacros.KDLOGERROR("SteinsGate",
							"Error: Expression couldn't be parsed.\n");
						return 0;
					}

					String tempToken = arrToken[0];
					// A leading delimiter gives an empty first piece. Nothing is pushed, and the
					// loop only moves one character on. A lone "!", for example, is passed over
					// this way.
					if(tempToken.length() != 0)
					{
						Object o = null;
						if(tempToken.startsWith("0x"))
						{
							o = Long.parseLong(tempToken.substring(2).toUpperCase(), 16);
						}
						else if(tempToken.startsWith("\""))
						{
							//字符串 - 要去掉引号
							String unquotedToken = tempToken.substring(1);
							if(unquotedToken.endsWith("\""))
								unquotedToken = unquotedToken.substring(0, unquotedToken.length()-1);

							o = unquotedToken;
						}
						else if(isInteger(tempToken))
						{
							o = Integer.valueOf(GlobalMacro.ObjectToInt(tempToken));
						}
						else
						{
							o = m_database.getMacroValue(tempToken);
						}
						operandStack.add(o);
						bNeedOperator = true;
						i += tempToken.length()-1;
					}
				}
			}

			return calculate();
		}
	}

	public void setVarForKey(Object key, Object _value)
	{
		// Listeners hear about the change before it happens, but the change notice is sent only if
		// the database reports a change.
		scriptVariableWillChange(key, _value);

		if(m_database.setValueForVar(key, _value)) {
			scriptVariableChanded(key, _value);
		}
	}
	public void setValueForVarWithIndex(int var, int Value)
	{
		if(var < 0) {
			kdMacros.KDLOGERROR("SteinsGate",
				"Error: Variable isn't registered.\n");
		}
		else {
			setVarForKey(var, Value);
		}
	}

	public void setStringValueForVarWithIndex(int var, String Value)
	{
		if(var < 0) {
			kdMacros.KDLOGERROR("SteinsGate",
				"Error: Variable isn't registered.\n");
		}
		else {
			setVarForKey(var, Value);
		}
	}

	public void setOnlyVarValue(int var, Object value)
	{
		if(var < 0) {
			kdMacros.KDLOGERROR("SteinsGate",
				"Error: Variable isn't registered.\n");
		}
		else {
			// This writes without any change notifications.
			m_database.setValueForVar(var, value);
		}
	}

	public void setFlagWithKey(Object flagKey, boolean flag)
	{
		if(m_database.setFlag(flagKey, flag)) {
			scriptFlagChanged(flagKey, flag);
		}
	}

	public void setOnlyFlag(int flag, boolean value)
	{
		m_database.setFlag(flag, value);
	}
	
	public void setFlag(int flagNum, boolean flag)
	{
		setFlagWithKey(flagNum, flag);
	}

	public void showSystemMes(String strMes)
	{
	}
	
	public void runScriptOnProcess()
	{
		// This finishes a command deferred by runScriptCallback. Type -1 invokes the stored
		// method, 0 announces a variable change, and anything else announces a flag change. The
		// line advances in every case.
		if(m_bCommandRunningOnProcess) {
			if(m_needAssignType != -1) {
				if(m_needAssignType == 0) {
					scriptVariableChanded(m_needAssignKey, m_needAssignValue);
				} else {
					scriptFlagChanged(m_needAssignKey, m_needAssignFlagValue);
				}
			} else {
				m_pDisplay.m_pCurrentEngine = this;
				try {
					m_currentMethod.invoke(this, m_parseResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
            m_pScriptParser.nextLine();
			m_bCommandRunningOnProcess = false;
		}
	}
	
	public void checkVideoPlay(Canvas canvas)
	{
		try {
			if(m_movPlayer != null && m_movPlayer.isPlaying())
			{
				// 0 means the views are not hidden yet. Setting 2 stops the hiding from repeating
				// every frame.
				if(m_isViewBackuped == 0)
				{
					m_pDisplay.hideViewBehindVideo();
					canvas.save();
					canvas.drawColor(0, PorterDuff.Mode.CLEAR);
					canvas.restore();

					if(m_pDisplay.m_vwTextPanel != null)
					{
						m_pDisplay.m_vwTextPanel.setIsHidden(false);
						if(m_pDisplay.m_vwReadMode != null)
							m_pDisplay.m_vwReadMode.setIsHidden(false);
					}

					KDNode tips = m_pDisplay.getChild(GameView.TIPS_MARK_TAG);
					if(tips != null) tips.setIsHidden(false);

					if(m_pDisplay.phoneMovieView != null)
					{
						m_pDisplay.phoneMovieView.setIsHidden(false);
					}

					if(m_pDisplay.phoneAttachView != null)
					{
						m_pDisplay.phoneAttachView.setIsHidden(false);
					}

					if(m_pDisplay.m_dateView != null)
					{
						m_pDisplay.m_dateView.setIsHidden(false);
					}

					if(m_pDisplay.m_specialEffect != null
							&& m_pDisplay.m_specialEffect.timeleapLayer != null)
					{
						if(m_pDisplay.m_BGBUF[7] != null)
						{
							m_pDisplay.m_BGBUF[7].setIsHidden(false);
							m_pDisplay.m_specialEffect.timeleapLayer.setIsHidden(false);
						}

						if(m_pDisplay.m_MASKBUF[2] != null)
						{
							m_pDisplay.m_MASKBUF[2].setIsHidden(false);
						}
					}

					m_isViewBackuped = 2;
				}
			}
			else if(m_isViewBackuped != 0 && m_movPlayer == null)
			{
                m_pDisplay.showViewOverVideo();
                m_isViewBackuped = 0;
			}
		}
		catch (Exception e) {
			// Any failure while checking or hiding restores the views so they are not left hidden.
			if(m_isViewBackuped != 0)
			{
				m_pDisplay.showViewOverVideo();
				m_isViewBackuped = 0;
			}
		}
	}
	
	public void check3DEffect(Canvas canvas)
	{
		if(m_pDisplay.m_vw3DEffect != null)
		{
			if(m_isViewBackuped_3D == 0)
			{
				// The 3D view's tag must hold an Integer. Any other tag throws here.
				int n3DViewTag = (Integer)m_pDisplay.m_vw3DEffect.getTag();
				m_pDisplay.hideViewBehindVideo(n3DViewTag);
				canvas.save();
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				canvas.restore();

				if(m_pDisplay.m_vwTextPanel != null && !m_pDisplay.m_vwTextPanel.getIsHidden())
				{
					m_pDisplay.m_vwTextPanel.setIsHidden(false);
					if(m_pDisplay.m_vwReadMode != null)
						m_pDisplay.m_vwReadMode.setIsHidden(false);
				}

				KDNode tips = m_pDisplay.getChild(GameView.TIPS_MARK_TAG);
				if(tips != null) tips.setIsHidden(false);

				m_isViewBackuped_3D = 2;
			}
		}
		else if(m_isViewBackuped_3D != 0 && m_pDisplay.m_vw3DEffect == null)
		{
			m_pDisplay.showViewOverVideo();
			m_isViewBackuped_3D = 0;
		}
	}

	@Override
	public void onProcess(Canvas canvas, boolean isSubEngine) 
	{
		if(m_bInterruptMes) return;
		
		checkVideoPlay(canvas);
		check3DEffect(canvas);
	    
		canvas.save();
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		canvas.restore();
		
		runScriptOnProcess();
		
		// Only the main engine drives innerThread. Sub-engines just draw and finish deferred
		// commands.
		if(!isSubEngine) {
			innerThread();
		}
	}

	@Override
	public void onDestory() {
		m_bGameDestory = true;
		m_movPlayer = null;
		m_webView = null;
		if(m_database != null && m_database.m_constdb != null) {
			m_database.m_constdb.close();
			m_database.m_constdb = null;
		}
		if(m_bgmSeekTimer != null)
		{
			m_bgmSeekTimer.cancel();
			m_bgmSeekTimer = null;
		}
	}

	@Override
	public void onPause() {
		m_bGamePause = true;
	}

	@Override
	public void onResume() {
		m_bGamePause = false;
	    if(getGamePhase() == 1004)
	    {
	    	m_pDisplay.resetStore();
	    }
	    else if(m_nDownloadPhase == 6780)
	    {
			((SteinsGateMain)KDDirector.theApp).startDownloadAndGame();
	    }
	    else if(getGamePhase() == 217)
	    {
	        MKStoreManager _storeManager = MKStoreManager._sharedStoreManager;
	        if(MKStoreManager.isFeaturePurchased(m_strProductID))
	    	{
	    		m_nDownloadPhase = 0;
	    	}
	    	else if(!ShopActivity.isShow)
	    	{
	    		returnPreview();
	    	}
	    }
	    // The product id is cleared on every resume, whichever branch ran.
	    m_strProductID = "";
	}

	public String COMMAND(Vector<String> vector)
	{
		return vector.get(0);
	}

	public Object PARAM(Vector<Object> vector, int index)
	{
		return vector.get(index);
	}

	public int SV(Integer var)
	{
		return GlobalMacro.ObjectToInt( getValueForVariable(var));
	}

	public Object SVS(Integer var)
	{
		return getValueForVariable(var);
	}

	public boolean shouldRunOnMainThread(String command) 
	{
		return !command.equals("#mes2v") &&
			!command.equals("#mes") && 
			!command.equals("#flagOnWait") && 
			!command.equals("#stopBGM") &&
			!command.equals("#stopSE") && 
			!command.equals("#playSE");
	}

	public int getMessageLength(String mes) {
		return 0;
	}

	// Binary search; returns the index if found, else -(insertion point + 1)
	public int isSafeScript(String key) {
		int first = 0, last = m_safeScriptCount;

		while(first < last) {
			int mid = (first + last)/2;
			if(key.compareTo(m_safeScripts[mid]) < 0) {
				last = mid;
			}
			else if(key.compareTo(m_safeScripts[mid]) > 0) {
				first = mid + 1;
			}
			else {
				return mid;
			}
		}

		return -(first +1);
	}
	
	/**
	 * This is the same search over m_halfSafeScripts, which is listed in compareTo order. "b"
	 * would return -5 (insertion point 4). While m_halfSafeScriptCount is 0, every key returns -1.
	 */
	public int isHalfSafeScript(String key) {
		int first = 0, last = m_halfSafeScriptCount;

		while(first < last) {
			int mid = (first + last)/2;
			if(key.compareTo(m_halfSafeScripts[mid]) < 0) {
				last = mid;
			}
			else if(key.compareTo(m_halfSafeScripts[mid]) > 0) {
				first = mid + 1;
			}
			else {
				return mid;
			}
		}

		return -(first +1);
	}

	public void runBGMSeekCallback() 
	{
		if(m_sndBGM == null)
			return;

		if(!m_sndBGM.isValid ||  m_sndBGM.pPlayer == null)
			return;

		try
		{
			Log.i("test",String.format("cur=%d dur=%d", m_sndBGM.pPlayer.getCurrentPosition(), m_sndBGM.pPlayer.getDuration()));

			int curPos = m_sndBGM.pPlayer.getCurrentPosition();
			// This rewinds the BGM when the reported position runs past the duration.
			if(curPos > m_sndBGM.pPlayer.getDuration()) {
				m_sndBGM.pPlayer.seekTo(0);
			}
		} catch (Exception e) {
            Log.i("LOOP", " " + e.getMessage());
		}
	}

	public void runScriptCallback() {
		// The wait counter is consumed one call at a time before anything else. Nothing new starts
		// while any command is running or deferred to the frame.
		if(m_nWaitCount > 0) {
			m_nWaitCount--;
		} else if(!m_bScriptRunDisable && !m_bCommandRunning && !m_bCommandRunningOnProcess) {
			if(theadWaitStartTime != 0.0)
			{
				// When flag 449 is clear, the wait is cancelled. With both values reset to 0, the
				// check below never holds, and the script proceeds.
				if(!getFlag(449)) {
					theadWaitStartTime = 0.0;
					threadSleeepDuration = 0.0;
				}

				// The start time is in epoch milliseconds and the duration is in seconds. For
				// example, a 1.5 duration holds the script for 1500 ms after the start.
				if(Calendar.getInstance().getTime().getTime() - theadWaitStartTime< threadSleeepDuration* 1000.0) {
					return;
				}
			}

			if(m_pScriptParser.m_strCurrentScriptName.equals("SG06_23") 
				&& m_pScriptParser.m_strCurrentCommand.startsWith(CALCMOVE)) {
				m_bIsReadLetterMode = true;
			}

            GlobalMacro.logToFile(String.format("%s(%d)=%s",m_pScriptParser.m_strCurrentScriptName,
                    m_pScriptParser.m_nCurrentLine, m_pScriptParser.m_strCurrentCommand ));
			m_parseResult = m_pScriptParser.parseCommand(m_pScriptParser.m_strCurrentCommand);
			// A null parse ends the script. An engine other than the display's main one commits
			// its database first.
			if(m_parseResult == null) {
				if(this != m_pDisplay.m_pEngine) {
					m_database.commitDataBase();
				}
				stopScript();
				return;
			}

				if(m_bPhoneAutoDisable) {
					m_bPhoneAutoDisable = false;
					setFlag(2612, true);
				}
				String command = COMMAND(m_parseResult);
				// The handler name is the command without its first character. For example, "#mes"
				// looks up mes(Vector). getDeclaredMethod sees only methods declared in this
				// class.
				String selectorName = command.substring(1);							                    
				boolean bFoundMethod  = false;
				m_currentMethod = null;
				try 
				{
					 m_currentMethod =  getClass().getDeclaredMethod(selectorName, new Class[] {Vector.class});
					 bFoundMethod = true;
				} 
				catch (Exception e) 
				{
					 e.printStackTrace();
				}
				if(!bFoundMethod) 
				{
				    // An unknown command is skipped by moving to the next line rather than
				    // stopping the script.
				    m_pScriptParser.nextLine();
					return;
				}

				m_shareCurrentScript = m_pScriptParser.m_strCurrentCommand;
				// This is reset so that a deferred run invokes the stored method, unless it is
				// changed again before the next frame.
				m_needAssignType = -1;
				// This drops the command name so handlers receive only their parameters. COMMAND()
				// must be read before this.
				m_parseResult.remove(0);
				
				if(isHalfSafeScript(selectorName) >= 0) {
					Vector<String> param = m_parseResult;

					m_bFreeDownload = false;
					try {
						Object ret = m_currentMethod.invoke(this, new Object[] {param});
					    // A nonzero result defers completion to runScriptOnProcess on the next
					    // frame. If the handler set m_bFreeDownload, the line is not advanced
					    // here.
					    if(GlobalMacro.ObjectToInt( ret) != 0) {
					        m_bCommandRunningOnProcess = true;
					    } else if(!m_bFreeDownload) {
					    	 m_pScriptParser.nextLine();
					    }
					} catch (Exception e) {
						 e.printStackTrace();
					}
				} else {
					// Commands not in the safe list are not run here. They are invoked from
					// onProcess through runScriptOnProcess.
					if(isSafeScript(selectorName) < 0) {
						m_bCommandRunningOnProcess = true;
					} else {
						m_bCommandRunning = true;
						// Only the listed message and sound commands call setParserState before
						// running.
						if(!shouldRunOnMainThread(command)) {
							m_pScriptParser.setParserState();
						}
						
						HashMap<String, Object> data = new HashMap<String, Object>();
						data.put("selector", selectorName);
						data.put("param", m_parseResult);
						
						runCommand runCom = new runCommand(this, data);
						runCom.run();
						 m_pScriptParser.nextLine();
					}
				}
		}
	}

	public void label(Vector<Object> vector) {

	}

	public void messWindowCloseWait(Vector<Object> vector) {
		m_pDisplay.hideTextPanel();

        m_pDisplay.m_vwTextPanel.initMessageCanvas();
        m_pDisplay.m_vwTextPanel.initOldMessData();
        
        if(!m_pDisplay.m_pEngine.isSkipping()) {
        	// This holds the script for 500 runScriptCallback ticks unless skipping.
        	m_nWaitCount = 500;
        }
	}


	public void messWindowOpenWait(Vector<Object> vector) {
		m_pDisplay.makeTextPanel();
        if(!m_pDisplay.m_pEngine.isSkipping()) {
        	m_nWaitCount = 500;
        }
	}

	public void SystemMesSetMes(Vector<Object> vector) {
		String s = GlobalMacro.toStringAny( PARAM(vector, 0));
		m_pDisplay.drawSystemMes(s);
	}

	public void saveSystem(Vector<Object> vector) {
		saveSystemData();
	}

	public void mes2v(Vector<Object> params)
	{
		// History is capped: once it holds 102 entries the oldest is dropped before adding, so it
		// never exceeds 102.
		if (m_arrHisMess.size() > 101)
			m_arrHisMess.remove(0); // Should remove the oldest

		String strOldVoice = null; 
		if (m_stMess != null) strOldVoice = m_stMess.strVoc;
		// Deletes the previous message's voice file. This must run before m_stMess is replaced,
		// since it reads the old strVoc.
		if (strOldVoice != null) {
			File fOldVoc = new File(kdMacros.USER_PATH + "voices/" + strOldVoice + ".sdt");
			fOldVoc.delete();
		}
		
		m_stMess = new MESDATA();
		// Param 0 is the voice name, param 1 an expression for animateChara, and param 3 the text
		// that holds both name and message.
		m_stMess.strVoc = GlobalMacro.toStringAny(PARAM(params, 0));
		m_stMess.strName = this.splitName(GlobalMacro.toStringAny(PARAM(params, 3)));
		m_stMess.strMes = this.splitMess(GlobalMacro.toStringAny(PARAM(params, 3)));
		m_stMess.animateChara = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(params, 1))));
		m_strName = m_stMess.strName;
		m_arrHisMess.add(m_stMess); // add to history queue
		m_nTextX = 0; m_nTextY = 0;
		
		// Make text panel first
		this.setGamePhase(7);
		m_pDisplay.makeTextPanel();
		this.playVOC(null);
		// If the phase is 1013 after playVOC, the script stops without displaying the message, so
		// the phase set here is kept.
		if (this.getGamePhase() == 1013) {
			// Prevent changing phase
			m_database.commitDataBase(); this.stopScript();
		} else {
			// Now must call message display
			m_pDisplay.messageDisplay(m_messageSpeed);
			m_database.commitDataBase();
			// Flag 2623 applies to one message only: it is copied into m_bPhoneAutoDisable and
			// then cleared.
			m_bPhoneAutoDisable = this.getFlag(2623);
            this.setFlag(2623, false);
            // Auto presentation
            if (this.isAuto()) {
            	int iterationLeft;
            	if (!this.isVocPlaying()) {
            		// Without voice, auto mode waits 100 ms per character, so 30 characters take 3
            		// s.
            		iterationLeft = m_stMess.strMes.length();
            	} else {
            		// With voice, the wait is (var 2178 + 1) / 0.1 ticks of 100 ms, so a value of
            		// 2 gives about 30 ticks, or 3 s.
            		iterationLeft = (int)((GlobalMacro.ObjectToInt(this.getValueForVariable(2178)) + 1.0f) / 0.1f);
            	}
            	// Skipping ends the wait at the next tick. An interrupt is logged and the
            	// countdown carries on.
            	while (iterationLeft > 0 && !this.isSkipping()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    iterationLeft--;
            	}
            }
		}
	}
	
	public void mes(Vector<Object> params)
	{
		if (m_arrHisMess.size() > 101)
			m_arrHisMess.remove(0); // Should remove the oldest
		String strOldVoice = null;
		if (m_stMess != null) strOldVoice = m_stMess.strVoc;
		if (strOldVoice != null) {
			File fOldVoc = new File(kdMacros.USER_PATH + "voices/" + strOldVoice + ".sdt");
			fOldVoc.delete();
		}
		
		// Parse data
		m_stMess = new MESDATA();
		m_stMess.strName = this.splitName(GlobalMacro.toStringAny(PARAM(params, 0)));
		// splitName must not return null here. If no name is split off, the whole parameter
		// becomes the message.
		if (m_stMess.strName.equals(""))
			m_stMess.strMes = GlobalMacro.toStringAny(PARAM(params, 0));
		else m_stMess.strMes = this.splitMess(GlobalMacro.toStringAny(PARAM(params, 0)));
		m_arrHisMess.add(m_stMess); // add to history queue
		m_strName = m_stMess.strName;
		m_nTextX = 0; m_nTextY = 0;
		
		// Make text panel first
		this.setGamePhase(7);
		m_pDisplay.makeTextPanel();

		this.playVOC(null);
        m_pDisplay.messageDisplay(m_messageSpeed);
		m_database.commitDataBase();
		m_bPhoneAutoDisable = this.getFlag(2623);
        this.setFlag(2623, false);
		// Auto presentation
        if (this.isAuto()) {
        	int iterationLeft = m_stMess.strMes.length();
        	while (iterationLeft > 0 && !this.isSkipping()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                iterationLeft--;
        	}
        }
	}

	public void initBG(Vector<Object> params)
	{
		int nIndex = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(params, 0))));
		
		m_pDisplay.initBG(nIndex);
	}

	public void loadBG(Vector<Object> params)
	{
		// Script slot numbers are 1-based, display slots 0-based.
		int nIndex = GlobalMacro.ObjectToInt(PARAM(params, 0)) - 1;
		String path = GlobalMacro.toStringAny(PARAM(params, 1));
		
		// Paths starting with "$W" are evaluated first; other paths are used as given.
		if (path.startsWith("$W"))
			m_pDisplay.loadBG(nIndex, GlobalMacro.toStringAny(this.evaluate(path)));
		else
			m_pDisplay.loadBG(nIndex, GlobalMacro.toStringAny(PARAM(params, 1)));
	}

	public void setEVFlag(Vector<Object> params)
	{
		int nIndex = GlobalMacro.ObjectToInt(PARAM(params, 0));
		
		m_database.setEvFlag(nIndex);
		// Thresholds are checked from highest down, so one call submits at most one achievement;
		// 80% submits 21 only.
		if (m_database.getEVReleasePercent() >= 100.0f) {
			this.submitAchievement(22);
		} else if (m_database.getEVReleasePercent() >= 75.0f) {
			this.submitAchievement(21);
		} else if (m_database.getEVReleasePercent() >= 50.0f) {
			this.submitAchievement(20);
		} else if (m_database.getEVReleasePercent() >= 25.0f) {
			this.submitAchievement(19);
		}
	}

	public void checkCG(Vector<Object> params)
	{
		String strLabel = GlobalMacro.toStringAny(PARAM(params, 0));
		
		// Jumps only when exactly 104 EV entries are released.
		if (m_database.getEVReleaseCount() == 104) {
			m_pScriptParser.gotoLabel(strLabel);
		}
	}

	public void swapBG(Vector<Object> params)
	{
		int nIndex1 = GlobalMacro.ObjectToInt(
				this.evaluate(
						GlobalMacro.toStringAny(PARAM(params, 0)))) - 1;
		int nIndex2 = GlobalMacro.ObjectToInt(
				this.evaluate(
						GlobalMacro.toStringAny(PARAM(params, 1)))) - 1;
		
		m_pDisplay.swapBG(nIndex1, nIndex2);
	}

	public void copyBG(Vector<Object> params)
	{
		int nIndex1 = GlobalMacro.ObjectToInt(
				this.evaluate(
						GlobalMacro.toStringAny(PARAM(params, 0)))) - 1;
		int nIndex2 = GlobalMacro.ObjectToInt(
				this.evaluate(
						GlobalMacro.toStringAny(PARAM(params, 1)))) - 1;
		
		m_pDisplay.copyBG(nIndex1, nIndex2);
	}

	public void CaptureSC(Vector<Object> params)
	{
		int nIndex = GlobalMacro.ObjectToInt(PARAM(params, 0)) - 1;
				
		// The screen is saved under the name "SCREEN" and then loaded from that name into the
		// target slot.
		m_pDisplay.printScreen("SCREEN", m_pDisplay.getScreenImage(35).getBitmap());
		m_pDisplay.loadBG(nIndex, "SCREEN");
	}

	public void setDic(Vector<Object> params)
	{
		int nIndex = GlobalMacro.ObjectToInt(PARAM(params, 0));
	
		// The new-tips mark shows only while Check is unset. The flag is set afterwards, so the
		// mark appears once per tip.
		if (!GlobalMacro.ObjectToBoolean(m_database.getTipsData(nIndex, "Check")))
			m_pDisplay.displayNewTipsMark(GlobalMacro.toStringAny(m_database.getTipsData(nIndex, "Name")));
		
		m_database.setTipsFlag(nIndex);
	}

	public void initCHA(Vector<Object> params)
	{
		int nIndex = GlobalMacro.ObjectToInt(
				this.evaluate(
						GlobalMacro.toStringAny(PARAM(params, 0))));
		
		m_pDisplay.initCHA(nIndex);
	}

	public void loadCHA(Vector<Object> params)
	{
		int nIndex = GlobalMacro.ObjectToInt(PARAM(params, 0)) - 1;
		String path = GlobalMacro.toStringAny(PARAM(params, 1));
		
		m_pDisplay.loadCHA(nIndex, path);
	}

	public void CHAPRI(Vector<Object> params)
	{
		int nIndex = GlobalMacro.ObjectToInt(PARAM(params, 0)) - 1;
		int nPriority = GlobalMacro.ObjectToInt(PARAM(params, 1));
		
		m_pDisplay.setCHAPri(nIndex, nPriority);
	}

	public void copyCHAPri(Vector<Object> params)
	{
	}

	public void copyCHA(Vector<Object> params)
	{
		int nIndex1 = GlobalMacro.ObjectToInt(
				this.evaluate(
						GlobalMacro.toStringAny(PARAM(params, 0)))) - 1;
		int nIndex2 = GlobalMacro.ObjectToInt(
				this.evaluate(
						GlobalMacro.toStringAny(PARAM(params, 1)))) - 1;
		
		m_pDisplay.copyCHA(nIndex1, nIndex2);
	}

	public void CharaFadeSub(Vector<Object> params)
	{
		m_pDisplay.charaFadeSub();
	}

	public void QUA_WIN(Vector<Object> params)
	{
		m_pDisplay.quakeTextPanel(true);
	}

	public void QuaBgAll(Vector<Object> params)
	{
		m_pDisplay.shakeBGAll();
	}

	public void QuaChaAll(Vector<Object> params)
	{
		m_pDisplay.shakeCHAAll();
	}

	public void QuaALL(Vector<Object> params)
	{
		m_pDisplay.shakeAll(30.0f);
	}

	public void QuaAllRepeat(Vector<Object> params)
	{
		// A duration of Integer.MAX_VALUE keeps the quake going until stopQua. Flag 3101 records
		// that it is running and stopQua clears it.
		m_pDisplay.shakeAll((float) Integer.MAX_VALUE);
		setOnlyFlag(3101, true);
		m_pDisplay.m_pEngine.m_bAnimating = false;
	}

	public void stopQua(Vector<Object> params)
	{
		m_pDisplay.stopQuake();
		setOnlyFlag(3101, false);
		m_pDisplay.m_pEngine.m_bAnimating = false;
	}

	public void QuaBG(Vector<Object> params)
	{
		int nIndex = GlobalMacro.ObjectToInt(
				this.evaluate(
						GlobalMacro.toStringAny(PARAM(params, 0)))) - 1;
		
		m_pDisplay.shakeBG(nIndex);
	}

	public void QuaCHA(Vector<Object> params)
	{
		int nIndex = GlobalMacro.ObjectToInt(
				this.evaluate(
						GlobalMacro.toStringAny(PARAM(params, 0)))) - 1;
		
		m_pDisplay.shakeCHA(nIndex);
	}

	public void SET_POST_SCREEN(Vector<Object> params)
	{
		// Var 52 is a bitmask: bits 0-7 are background slots and bits 8-15 are character slots.
		int nReadFlag = this.SV(52);

		// Background
		for (int i = 0; i < 8; i++) {
			// Only the lowest set background bit is used because of the break. Every set character
			// bit is handled.
			if (((1 << i) & nReadFlag) != 0) {
				this.setOnlyVarValue(2408 + 20 * i, 20 + 1);
				this.setFlag(2400 + i, true);
				break;
			}
		}
		
		// Character
		for (int i = 0; i < 8; i++) {
			// The shift binds looser than +, so this tests bit i + 8.
			if (((1 << i + 8) & nReadFlag) != 0) {
				// Adds 21 to the slot's value; POSTWORK_SCREEN subtracts the same 21.
				this.setOnlyVarValue(2610 + 20 * i, this.SV(2610 + 20 * i) + 20 + 1);
				this.setFlag(2410 + i, true);
		   }
		}
	}

	public void REC_PRESENT_SCREEN(Vector<Object> params)
	{
		// Background
		int nScreenFlag = 0;
		// Packs flags 2400-2407 into bits 0-7 and 2410-2417 into bits 8-15. For example, flags
		// 2402 and 2411 give 0x0204.
		for (int i = 0; i <= 7; i++) {
			if (this.getFlag(2400 + i)) {
				nScreenFlag |= 1 << i;
			}
			if (this.getFlag(2410 + i)) {
				nScreenFlag |= 1 << (i + 8);
			}
		}
		
		this.setValueForVarWithIndex(50, nScreenFlag);
	}

	public void POSTWORK_SCREEN(Vector<Object> params)
	{
		// Retrieving information
		int nSrcChaIndex = this.SV(53);
		
		this.setValueForVarWithIndex(3271, 0);
		this.setFlag(2400 + nSrcChaIndex, false);
		m_pDisplay.initBG(nSrcChaIndex); // Clear image
		
		// Variables
		int nSrcIndex = 0, nSrcValue = 1;
		
		// Get value of BG flag
		int nScreenFlag = this.SV(50);
		// There is no break, so the highest set background bit in var 50 wins. With none set, the
		// source is slot 0 with value 1.
		for (int i = 0; i <= 7; i++) {
			if (((1 << i) & nScreenFlag) != 0) {
				nSrcIndex = i;
				this.setFlag(2400 + i, false);
				nSrcValue = this.SV(2408 + 20 * i);
			}
			if (((1 << (i + 8)) & nScreenFlag) != 0) {
				this.setFlag(2410 + i, false);
			}
		}
	
		// Swap image; the destination is 8 when no background bit is set
		int nDestIndex = 8;
		int nChaFlag = this.SV(52);
		for (int i = 0; i < 8; i++)
			if (((1 << i) & nChaFlag) != 0) {
				nDestIndex = i;
				break;
		}
			m_pDisplay.swapBG(nSrcIndex, nDestIndex);
		this.setOnlyVarValue(2408 + 20 * nSrcIndex, nSrcValue);
		this.setFlag(2400 + nSrcIndex, true);
		this.setFlag(2400 + nDestIndex, false);
	
		// Character
		for (int i = 0; i <= 7; i++) {
			// Character slots are 20 variables wide from 2600. Fields 0, 1, 4, 5 and 6 are copied
			// down to slot i - 4, field 10 is exchanged, and fields 11-13 of slot i are reset.
			if (((1 << (i + 8)) & nChaFlag) != 0) {
				this.setValueForVarWithIndex(2610 + 20 * i, this.SV(2610 + 20 * i) - 20 - 1);
				m_pDisplay.swapCHA(i - 4, i);
				this.setOnlyVarValue(2600 + 20 * (i - 4) + 0, this.SV(2600 + 20 * i + 0));
				this.setOnlyVarValue(2600 + 20 * (i - 4) + 1, this.SV(2600 + 20 * i + 1));
				this.setOnlyVarValue(2600 + 20 * (i - 4) + 5, this.SV(2600 + 20 * i + 5));
				this.setOnlyVarValue(2600 + 20 * (i - 4) + 6, this.SV(2600 + 20 * i + 6));
				this.setOnlyVarValue(2600 + 20 * (i - 4) + 4, this.SV(2600 + 20 * i + 4));
				int temp = this.SV(2600 + 20 * (i - 4) + 10);
				this.setOnlyVarValue(2600 + 20 * (i - 4) + 10, this.SV(2600 + 20 * i + 10));
				this.setOnlyVarValue(2600 + 20 * i + 10, temp);
				
				this.setOnlyVarValue(2600 + 20 * i + 11, 0);
				this.setOnlyVarValue(2600 + 20 * i + 12, 1);
				this.setOnlyVarValue(2600 + 20 * i + 13, 0);
				
				this.setOnlyVarValue(1300 + 10 * i, 0);
				this.setOnlyVarValue(1301 + 10 * i, 0);
				this.setOnlyVarValue(2870 + i, 0xFFFF);
			}
		}
	}

	public void SyncBNO(Vector<Object> params)
	{
		int i, nIndex;
		
		// Vars 400-412 are cleared first. No prefix maps to 6, 11 or 12, so those stay 0.
		for (i = 0; i < 13; i++) {
			this.setValueForVarWithIndex(400 + i, 0);
		}
		for (i = 0; i < 8; i++) {
			nIndex = -1;
			String st = GlobalMacro.toStringAny(this.getValueForVariable(2618 + i * 20));
			
			if (st.equals("NONE")) continue;
			if (st.startsWith("CRS_")) nIndex = 0;
			else if (st.startsWith("DAR_")) nIndex = 7;
			else if (st.startsWith("FEI_")) nIndex = 5;
			else if (st.startsWith("MAY_")) nIndex = 1;
			else if (st.startsWith("MOE_")) nIndex = 2;
			else if (st.startsWith("NAE_")) nIndex = 9;
			else if (st.startsWith("NAK_")) nIndex = 10;
			else if (st.startsWith("RUK_")) nIndex = 3;
			else if (st.startsWith("SUZ_")) nIndex = 4;
			else if (st.startsWith("TEN_")) nIndex = 8;
			if (nIndex == -1) continue;
			
			// Sets bit i for each slot showing that character; "MAY_" in slot 3 gives var 401 |=
			// 8.
			this.setValueForVarWithIndex(400 + nIndex,
					GlobalMacro.ObjectToInt(this.getValueForVariable(400 + nIndex)) | (1 << i));
		}
	}

	public void SEWaitHalf(Vector<Object> params)
	{
		if (m_pDisplay.m_pEngine.isSkipping())
			return;
	}

	public void SEWait(Vector<Object> params)
	{
		if (m_pDisplay.m_pEngine.isSkipping())
			return;
	}

	public void getSystemStatus(Vector<Object> params)
	{
		int nValue = 0;
		try {
			int nMode = GlobalMacro.ObjectToInt(this.evaluate(
					GlobalMacro.toStringAny(PARAM(params, 0))));
			// Any other mode stores 0. Any exception leaves thread variable 7 unchanged.
			switch (nMode) {
			case 1: // Is voice stop
				nValue = GlobalMacro.boolToInt(m_sndVOC.pPlayer == null
						|| !m_sndVOC.pPlayer.isPlaying());
				break;
			case 2: // Is music stop
				nValue = GlobalMacro.boolToInt(m_sndBGM.pPlayer == null
						|| !m_sndBGM.pPlayer.isPlaying());
				break;
			case 5: // Is skipping
				nValue = GlobalMacro.boolToInt(m_pDisplay.m_pEngine.isSkipping());
			}

			m_threadVariables.set(7, nValue);
		}
		catch (Exception e) {			
			e.printStackTrace();
		}
	}

	public void PlayMovie(Vector<Object> params)
	{
		String name = GlobalMacro.toStringAny(PARAM(params, 0));
		
		// Movies whose names start with "TL" keep the read-mode mark.
		if (!name.startsWith("TL"))
			m_pDisplay.setReadModeMark(0);
		// Play movie
		this.setGamePhase(16);
		this.playMovie(name, true, 41, 0);
	}

	public void PlayEndMovie(Vector<Object> params)
	{
		String[] endingMovies = {
				"ending_c",
				"imv041",
				"imv042",
				"ending_m",
				"ending_r",
				"ending_s",
				"ending_f"
		};
		m_pDisplay.setReadModeMark(0);
		int nMode = GlobalMacro.ObjectToInt(this.evaluate(
				GlobalMacro.toStringAny(PARAM(params, 0))));
		// nMode must be 0-6, or the array lookup throws.
		String movie = endingMovies[nMode];
		int layer = GlobalMacro.ObjectToInt(this.getValueForVariable(2882));
		
		this.setGamePhase(28);
		this.playMovie(movie, true, layer, 0);

		// Mark the ending BGM as released
		if (nMode == 0 || nMode == 3 || nMode == 4 || nMode == 5 || nMode == 6) {
			m_database.setBGMFlag("bgm52st");
		} else if (nMode == 1) {
			m_database.setBGMFlag("bgm36nl");
		} else if (nMode == 2) {
			m_database.setBGMFlag("bgm51st");
		}
	}

	public void PlayMovieMemoryExLoopNoAudio(Vector<Object> params)
	{
		if (params == null || params.size() < 2)
			return;
		
		String name = GlobalMacro.toStringAny(PARAM(params, 0));
		int nMode = GlobalMacro.ObjectToInt(PARAM(params, 1));
		// Only mode 2 plays anything; for other modes the params are not stored under key 507.
		switch (nMode) {
		case 2:
			this.setVarForKey(507, params);
			this.setGamePhase(12);
			this.playMovie(name, false, GlobalMacro.ObjectToInt(this.getValueForVariable(2882)), 1);
			break;
		default:
			break;
		}
	}

	public void PlayMovieLoopNoBGM(Vector<Object> params)
	{
		String name = GlobalMacro.toStringAny(PARAM(params, 0));
		int layer = GlobalMacro.ObjectToInt(this.getValueForVariable(2882));
		this.setGamePhase(26);
		this.playMovie(name, true, layer, 1);
	}

	public void endMovie(Vector<Object> params)
	{
		Message msg = new Message();
		        msg.what = 1;
		        
		handler.sendMessage(msg);
	}

	public void PlayMovieWait(Vector<Object> params)
	{
		if (m_movPlayer != null)
			this.stopScript();
	}

	public void playBGM(Vector<Object> params)
	{
		// With no params, the BGM stops and an empty vector is stored under key 500.
		if (params.size() == 0) {
			this.playBGM(null, 100);
			this.setVarForKey(500, new Vector<Object>());
		} else {
			String name = GlobalMacro.toStringAny(PARAM(params, 0));

			if (name.startsWith("$W")) {
				name = GlobalMacro.toStringAny(this.evaluate(name));
				// A "$W" name that evaluates to empty leaves the music and key 500 unchanged.
				if (name.length() == 0)
					return;
			}
			this.playBGM(name, 100);
			this.setVarForKey(500, params);
		}
	}

	public void initSound(Vector<Object> params)
	{
		this.removeSound(1, 0);
		this.removeSound(1, 1);
		this.removeSound(1, 2);
		this.removeSound(2, 0);
	}

	public void initVoice(Vector<Object> params)
	{
		this.removeSound(2, 0);
	}

	public void initSE(Vector<Object> params)
	{
		this.removeSound(1, GlobalMacro.ObjectToInt(PARAM(params, 0)));
	}

	public void getBGMPos(Vector<Object> params)
	{
		// Assumes a BGM player exists; a null player throws here.
		this.setOnlyVarValue(2179, m_sndBGM.pPlayer.getCurrentPosition());
	}

	public void getVoicePos(Vector<Object> params)
	{
		this.setOnlyVarValue(2172, m_sndVOC.pPlayer.getCurrentPosition());
	}

	public void stopBGM(Vector<Object> params)
	{
		float vol = 0;
		// No fade when skipping or when no player exists; removeSound still runs.
		if (!m_pDisplay.m_pEngine.isSkipping() && m_sndBGM.pPlayer != null) {
			float fadeTime = GlobalMacro.ObjectToFloat(this.getValueForVariable(1083));
			vol = m_sndBGM.nChannelVol;
			float step = vol / 10;
			
			if (fadeTime != 0) {
				for (int i = 0; i < 10; i++) {
					vol -= step;
					long delay;
					synchronized (this) {
						m_sndBGM.pPlayer.setVolume(vol, vol);
						// Each of the 10 steps sleeps fadeTime / 60 * 100 ms, so a fadeTime of 60
						// fades over about 1 s to volume 0.
						delay = (long)(fadeTime / 60.0f * 100);
					}
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					kdMacros.KDLOGERROR("SteinsGate", "stopBGM");
				}
			}
			m_sndBGM.pPlayer.setVolume(0, 0);
		}
		this.removeSound(0, 0);
		// Resetting var 1083 means the next stopBGM is instant unless the script sets a new fade
		// time.
		this.setOnlyVarValue(1083, 0);
	}

	public void playVibration(Vector<Object> params)
	{
	}

	public void playRing(Vector<Object> parms)
	{
		String soundName;
		
		if (parms.size() == 0) return;
		// One param plays on channel 2 with the last argument true, after stopSound(0, 0). Two
		// params take the channel from param 0 and pass false.
		if (parms.size() == 1) {
			soundName = GlobalMacro.toStringAny(this.evaluate(GlobalMacro.toStringAny(PARAM(parms, 0))));
			// An empty name returns before key 504 is updated.
			if (soundName.length() == 0) return;
			this.stopSound(0, 0);
			this.playEFF(soundName, 100
					, 2, true);
			this.setVarForKey(504, parms);
		} else {
			int nChannel = GlobalMacro.ObjectToInt(this.evaluate(GlobalMacro.toStringAny(PARAM(parms, 0))));
			soundName = GlobalMacro.toStringAny(this.evaluate(GlobalMacro.toStringAny(PARAM(parms, 1))));
			if (soundName.length() == 0) return;
			this.playEFF(soundName, 100
					, nChannel, false);
			this.setVarForKey(504, parms);
		}
	}

    public void playSE(Vector<Object> parameter){
        if(parameter.size() == 0)
            return;

        int nChannel = GlobalMacro.ObjectToInt(PARAM(parameter,0));
        String strPath = GlobalMacro.toStringAny(PARAM(parameter,1));
        boolean bLoop = false;

        int size = parameter.size();
        if(parameter.size() > 2){
            bLoop = GlobalMacro.ObjectToBoolean(GlobalMacro.toStringAny(PARAM(parameter,size - 1)));
            //get random value
            Random rand = new Random();
            // With more than two arguments, the last one is the loop flag and the path is picked
            // at random from positions 1 to size-2. For size 5, nRandPos is 1 to 3 and position 4
            // is the loop flag. For size 3, the pick is always position 1.
            int nRand = size - 2;
            if(nRand <= 0){
                nRand = 1;
            }
            int nRandPos = rand.nextInt(nRand) + 1;
            strPath = GlobalMacro.toStringAny(PARAM(parameter,nRandPos));
        }

        // The channel's stored arguments are cleared before every play, so a one-shot sound
        // replaces any loop that was kept for this channel.
        Vector<Object> arg = new Vector<Object>();
        setVarForKey(501+nChannel,arg);

        playEFF(strPath,100,nChannel,bLoop);

        if(bLoop == true)
            setVarForKey(501+nChannel,parameter);//keep argument
    }

    public void stopSE(Vector<Object> parameter){
        int nChannel = GlobalMacro.ObjectToInt(PARAM(parameter,0));

        if(!m_pDisplay.m_pEngine.isSkipping()){
            if(m_sndEFF[nChannel].pPlayer != null){
                float fadeTime = GlobalMacro.ObjectToInt(getValueForVariable(1084));//use 1084 here by default
                float fVloume = m_sndEFF[nChannel].nChannelVol;

                // The fade runs on the calling thread and blocks it for the whole fade. It is
                // skipped when the fade time is zero or when skipping.
                if(fadeTime != 0){
                    //fade out sound in 10 steps
                    float step = fVloume/10;

                    for(int i = 0;i < 10;i++){
                        fVloume = fVloume - step;
                        long delay;
                        synchronized (this){
                            m_sndEFF[nChannel].pPlayer.setVolume(fVloume, fVloume);
                            // Each of the 10 steps sleeps fadeTime / 60 * 100 ms. A fade time of
                            // 60 gives 100 ms per step, or 1 second in all.
                            delay = (long)(fadeTime / 60.0f * 100.0f);
                        }
                        try{
                            Thread.sleep(delay);
                        }catch (InterruptedException e){
                            e.printStackTrace();
                        }

                        kdMacros.KDLOGERROR("SteinsGate", "stopSE");
                    }
                }
                // Float steps may not land exactly on zero, so the volume is forced to 0 after the
                // fade.
                m_sndEFF[nChannel].pPlayer.setVolume(0.0f, 0.0f);
            }
        }

        removeSound(1,GlobalMacro.ObjectToInt(PARAM(parameter,0)));

        // The fade time is reset after each stop, so it applies only to the next stopSE.
        setOnlyVarValue(1084, 0);
    }

    public void SEDelayStop(Vector<Object> parameter){
        if(m_pDisplay.m_pEngine.isSkipping()){
            removeSound(1,0);
        }
    }

    public void stopVoice(Vector<Object> parameter){

        removeSound(2,0);
    }

    public void beginAnimation(Vector<Object> parameter) {
        m_pDisplay.initAnimateValues();
    }

    public void commitAnimation(Vector<Object> parameter) {
        // The redraw is animated only when not skipping. Animation values are cleared and
        // read-letter mode ends afterwards.
        if (m_pDisplay.m_pEngine.isSkipping()) {
            m_pDisplay.redrawGameView(!m_pDisplay.m_pEngine.isSkipping());
        } else {
            m_pDisplay.redrawGameView(!m_pDisplay.m_pEngine.isSkipping());
        }
        m_pDisplay.clearAnimateValues();

        m_bIsReadLetterMode = false;
    }

    public void wait(Vector<Object> parameter) {
        float fSec = GlobalMacro.ObjectToFloat(evaluate(GlobalMacro.toStringAny(PARAM(parameter,0))));
        // The script value is in 1/60 s units. For 60, fSec is 1.0 and m_nWaitCount is 500. A
        // negative value stops the script instead of waiting.
        fSec /= 60.0f;

        if (fSec < 0) {
            stopScript();
        } else {
            m_nWaitCount = (int)(500 * fSec);
            kdMacros.KDLOGERROR("SteinsGate", "wait");
        }
    }

    /**
     * Same as wait, but it does nothing while skipping.
     */
    public void mwait(Vector<Object> parameter) {
        float fSec = GlobalMacro.ObjectToFloat(evaluate(GlobalMacro.toStringAny(PARAM(parameter,0))));
        fSec /= 60.0f;

        if (!m_pDisplay.m_pEngine.isSkipping()) {
            if (fSec < 0) {
                stopScript();
            } else {
                m_nWaitCount = (int)(500 * fSec);
            }
        }
    }
    public void Thd_WaitTIM(Vector<Object> parameter) {
        // Thread variable 47 holds the wait in 1/60 s units. For 90, threadSleeepDuration is 1.5
        // seconds. The start time is stored in epoch milliseconds.
        int nWaitTime = GlobalMacro.ObjectToInt(m_threadVariables.get(47));
        threadSleeepDuration = nWaitTime/60.0f;

        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        theadWaitStartTime = date.getTime();
    }

    /**
     * Type 1 is scene, 2 is phone call and 3 is new mail, and each is gated by its own flag. Any
     * other type, or a disabled flag, saves nothing. Parser state and database are written before
     * the icon data and the phase save.
     */
    public void AutoSave(Vector<Object> parameter) {
        int nAutoSaveType = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(parameter,0))));

        if (nAutoSaveType == 1 && m_fAutoSaveForScene) {
            m_pScriptParser.setParserState();
            m_database.commitDataBase();
            m_pDisplay.saveIconData();
            saveGamePhase(Layout.QUICK_SAVE_SLOTNUM, true);
        } else if (nAutoSaveType == 2 && m_fAutoSaveForPhoneCall) {
            m_pScriptParser.setParserState();
            m_database.commitDataBase();
            m_pDisplay.saveIconData();
            saveGamePhase(Layout.QUICK_SAVE_SLOTNUM, true);
        } else if (nAutoSaveType == 3 && m_fAutoSaveForNewMail) {
            m_pScriptParser.setParserState();
            m_database.commitDataBase();
            m_pDisplay.saveIconData();
            saveGamePhase(Layout.QUICK_SAVE_SLOTNUM, true);
        }
    }

    public void TimeLeapInit(Vector<Object> parameter) {
        int nValue1 = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(parameter,0))));
        int nValue2 = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(parameter,1))));
        int nValue3 = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(parameter,2))));
        int nValue4 = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(parameter,3))));
        int nValue5 = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(parameter,4))));
        int nValue6 = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(parameter,5))));

        m_pDisplay.TimeLeapInit(nValue1, nValue2, nValue3, nValue4, nValue5, nValue6);
    }

    public void setAchievement(Vector<Object> parameter) {
        int nAchievementNo = GlobalMacro.ObjectToInt(PARAM(parameter,0));

        // Script achievement numbers start at 1, but submitAchievement takes a zero-based index.
        submitAchievement(nAchievementNo - 1);
    }

    public void SetRevMes(Vector<Object> parameter) {
        // 非表示直前に作成した履歴を履歴テーブルに追加する
        if (m_arrHisMess.size() > 101) {
            m_arrHisMess.remove(0);
        }
        if (m_stMess.strVoc != null) {// remove voice file
            // The previous message's voice file is deleted before that message is replaced.
            String filename = kdMacros.USER_PATH + "voices/" + m_stMess.strVoc + ".sdt";
            File voiceFile = new File(filename);
            voiceFile.delete();
        }
        // A new MESDATA is created because the old one is already in the history list; changing it
        // would alter that entry.
        m_stMess = new MESDATA();
        m_stMess.strMes = GlobalMacro.toStringAny(PARAM(parameter,0));
        m_arrHisMess.add(m_stMess);
        m_strName = null;
    }

    public void SetCharaBodyType(Vector<Object> parameter) {
        m_pDisplay.setCharaBody();
    }

    public void CAL_DSP(Vector<Object> parameter){
        int flag = GlobalMacro.ObjectToInt(PARAM(parameter,0));

        m_pDisplay.showDate(GlobalMacro.intToBoolean(flag));
    }

    public void CAL_ERS(Vector<Object> parameter){
    }

    public void CharaDisp(Vector<Object> parameter){
        boolean flag = (GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(parameter,0)))) != 0);
        m_pDisplay.charaDisp(flag, parameter);
        SyncBNO(parameter);
    }

    public void CharaClr(Vector<Object> parameter){
        int nCharaNO = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(parameter,0))));

        m_pDisplay.clearChara(nCharaNO);
        SyncBNO(parameter);
    }

    public void LP_UP(Vector<Object> parameter) {
        lpUp();
    }

    /**
     * The script is stopped and the game saved with phase 49 before any title handling.
     */
    public void INTERFACE(Vector<Object> parameter){
        stopScript();
        m_pScriptParser.setParserState();
        m_database.commitDataBase();
        m_pDisplay.saveIconData();
        saveGamePhase(Layout.AUTO_SAVE_SLOTNUM, true);
        if (GlobalMacro.toStringAny(PARAM(parameter,0)).equals("TITLE")) {
            m_pDisplay.loadPreviewView();
            // The phase changes to 1 only on the first init and only when online.
            if (m_initCount == 0) {
                if (KDDirector.isOnline())
                    setGamePhase(1);
            }
        }
    }

    /**
     * The key has the form "$X(expr)". Text from index 3 up to the last ')' is evaluated as the
     * index: "$W(12)" gives "12". $W writes a variable, $T a thread variable, $F a flag. Any other
     * prefix stores nothing and returns 0.
     */
    public int assign(Vector<Object> parameter){
        String strKeyName = GlobalMacro.toStringAny(PARAM(parameter,0));
        String strWord = GlobalMacro.toStringAny(PARAM(parameter,1));

        if(strKeyName.startsWith("$") == false) {
            kdMacros.KDLOGERROR("SteinsGate", "Error: The 1\'st item of #assign must be variable.\n");
            return 0;
        }

        int pos = strKeyName.length()-1;

        while((pos >= 0) && (strKeyName.charAt(pos) != ')')){
            pos--;
        }
        // This rejects names with no ')' (pos is -1) and names with an empty index such as "$W()".
        if(pos <= 3){
            kdMacros.KDLOGERROR("SteinsGate", "Error: Variable name is undefined.\n");
            return 0;
        }
        String val = strKeyName.substring(3,pos);
        Object key = evaluate(val);
        Object wd = evaluate(strWord);
        boolean flagValue;
        if(strKeyName.startsWith("$W")){
            // Returns 1 only when the database accepted the write and the key is watched; the
            // caller then processes the stored type, key and value.
            if( m_database.setValueForVar(key, wd) ){
                if(isRequireKDProcess(0, key)){
                    m_needAssignType = 0;
                    m_needAssignKey = key;
                    m_needAssignValue = wd;
                    return 1;
                }
            }
        }else if(strKeyName.startsWith("$T")){
            // Thread variables never trigger follow-up processing.
            m_threadVariables.set(GlobalMacro.ObjectToInt(key),wd);
        }
        else if(strKeyName.startsWith("$F")){
            // Any non-zero value sets the flag.
            if (GlobalMacro.ObjectToInt(wd) == 0)
                flagValue = false;
            else
                flagValue = true;
            if(m_database.setFlag(key, flagValue)){
                if(isRequireKDProcess(1, key)){
                    m_needAssignType = 1;
                    m_needAssignKey = key;
                    m_needAssignFlagValue = flagValue;
                    return 1;
                }
            }
        }

        return 0;
    }

    //tells whether a changed variable (type 0) or flag (type 1) needs follow-up processing;
    //while m_changedVarArray exists, changed variable keys are only collected there
    private boolean isRequireKDProcess(int type, Object key){
        boolean bRequire = false;
        if(type == 0){
            int nVarPos = GlobalMacro.ObjectToInt(key);
            boolean foundInWatchedVars = false;
            // While m_changedVarArray exists, the key is only collected and false is returned.
            // Flags below are always checked against both lists.
            if(m_pDisplay.m_changedVarArray != null){
                m_pDisplay.m_changedVarArray.add(key);
            }else{
                //check if key exist in watchedVars
                foundInWatchedVars = false;
                int[] watchedVars = {2354, 2414, 2428, 2434,
                        2448, 2454, 2468, 2474,
                        2488, 2494, 2508, 2514,
                        2528, 2534, 2548,
                        2554, 1482, 1483, 1484, 2305, 2329, 2330, 2331, 2336, 2337,
                        2338, 2343, 2344, 2345, 2408, 3270, 3271, 3272, 3273, 3274, 430,
                        3355, 3342, 3312, 3353, 3334, 3335, 3336, 3351, 3352, 3313, 2610,
                        2611, 2612, 2613, 2630, 2631, 2632, 2633, 2650, 2651, 2652, 2653,
                        2670, 2671, 2672, 2673, 3302, 2690, 2691, 2692, 2693, 2710, 2711,
                        2712, 2713, 2730, 2731, 2732, 2733, 2750, 2751, 2752, 2753, 3318,
                        2883, 2884};
                int nLen = watchedVars.length;
                for(int i = 0;i < nLen; i++){
                    if(nVarPos == watchedVars[i]){
                        foundInWatchedVars = true;
                        break;
                    }
                }

                if(foundInWatchedVars){
                    bRequire = true;
                }
            }
        }else if(type == 1){

            //require check
            int nFlagPos = GlobalMacro.ObjectToInt(key);
            boolean foundInWatchedFlags1 = false;
            boolean foundInWatchedFlags2 = false;
            int[] watchedFlags1 = {2403, 2400, 2401, 2402, 2404, 2405,
                    2406, 2407, 2410, 2411, 2412, 2413, 2414, 2415, 2416, 2417};
            int nWatchedFlags1Len = watchedFlags1.length;

            int[] watchedFlags2 = {2612, 1205, 2620, 2617, 2616, 2605, 2604, 2610, 2611, 2600, 2470,2472};
            int nWatchedFlags2Len = watchedFlags2.length;

            for(int i = 0;i < nWatchedFlags1Len; i++){
                if(nFlagPos == watchedFlags1[i]){
                    foundInWatchedFlags1 = true;
                    break;
                }
            }
            if(foundInWatchedFlags1){
                bRequire = true;
            }else{

                for(int i = 0;i < nWatchedFlags2Len; i++){
                    if(nFlagPos == watchedFlags2[i]){
                        foundInWatchedFlags2 = true;
                        break;
                    }
                }

                if(foundInWatchedFlags2){
                    bRequire = true;
                }
            }
        }

        return bRequire;
    }

    /**
     * Like assign, but the value comes from TB_TABLE1[pre][ll], so both evaluated indices must be
     * within the table.
     */
    public int assign1(Vector<Object> parameter){
        String strKeyName = GlobalMacro.toStringAny(PARAM(parameter,0));
        String strPrePos = GlobalMacro.toStringAny(PARAM(parameter,1));
        String strLLPos = GlobalMacro.toStringAny(PARAM(parameter,2));

        if(strKeyName.startsWith("$") == false) {
            kdMacros.KDLOGERROR("SteinsGate", "Error: The 1\'st item of #assign must be variable.\n");
            return 0;
        }

        int pos = strKeyName.length() - 1;

        while((pos >= 0) && (strKeyName.charAt(pos) != ')')){
            pos--;
        }
        if(pos <= 3){
            kdMacros.KDLOGERROR("SteinsGate", "Error: Variable name is undefined.\n");
            return 0;
        }
        String val = strKeyName.substring(3,pos);
        Object key = evaluate(val);
        int nPrePos = GlobalMacro.ObjectToInt(evaluate(strPrePos));
        int nLLPos = GlobalMacro.ObjectToInt(evaluate(strLLPos));
        Integer wd = GlobalMacro.TB_TABLE1[nPrePos][nLLPos];

        if(strKeyName.startsWith("$W")){
            if(m_database.setValueForVar(key, wd)){
                if(isRequireKDProcess(0, key)){
                    m_needAssignType = 0;
                    m_needAssignKey = key;
                    m_needAssignValue = wd;
                    return 1;
                }
            }
        }
        else if(strKeyName.startsWith("$T")){
            m_threadVariables.set(GlobalMacro.ObjectToInt(key),wd);
        }
        else if(strKeyName.startsWith("$F")){
            boolean flagValue;
            if (GlobalMacro.ObjectToInt(wd) == 0)
                flagValue = false;
            else
                flagValue = true;
            if(m_database.setFlag(key, flagValue)){
                if(isRequireKDProcess(1, key)){
                    m_needAssignType = 1;
                    m_needAssignKey = key;
                    m_needAssignFlagValue = flagValue;
                    return 1;
                }
            }
        }

        return 0;
    }

    /**
     * Like assign, but the value comes from TB_TimeLeap at the index in argument 2.
     */
    public int assign2(Vector<Object> parameter){
        String strKeyName = GlobalMacro.toStringAny(PARAM(parameter,0));
        String strPos = GlobalMacro.toStringAny(PARAM(parameter,2));

        if(strKeyName.startsWith("$") == false){
            kdMacros.KDLOGERROR("SteinsGate", "\tError: The 1\'st item of #assign must be variable.\n");
            return 0;
        }

        int pos = strKeyName.length()-1;

        while((pos >= 0) && (strKeyName.charAt(pos) != ')')){
            pos--;
        }
        if(pos <= 3){
            kdMacros.KDLOGERROR("SteinsGate", "\tError: Variable name is undefined.\n");
            return 0;
        }
        String val = strKeyName.substring(3,pos);
        Object key = evaluate(val);
        int nPos = GlobalMacro.ObjectToInt(evaluate(strPos));
        Integer wd = GlobalMacro.TB_TimeLeap[nPos];

        if(strKeyName.startsWith("$W")){
            if(m_database.setValueForVar(key, wd)){
                if(isRequireKDProcess(0, key)){
                    m_needAssignType = 0;
                    m_needAssignKey = key;
                    m_needAssignValue = wd;
                    return 1;
                }
            }
        }
        else if(strKeyName.startsWith("$T")){
            m_threadVariables.set(GlobalMacro.ObjectToInt(key),wd);
        }
        else if(strKeyName.startsWith("$F")){
            boolean flagValue;
            if (GlobalMacro.ObjectToInt(wd) == 0)
                flagValue = false;
            else
                flagValue = true;
            if(m_database.setFlag(key, flagValue)){
                if(isRequireKDProcess(1, key)){
                    m_needAssignType = 1;
                    m_needAssignKey = key;
                    m_needAssignFlagValue = flagValue;
                    return 1;
                }
            }
        }

        return 0;
    }

    /**
     * The full key name is evaluated to read the current value, then the operand is added. If
     * "$W(12)" holds 5 and the operand is 3, 8 is written. Flags are not handled and return 0.
     */
    public int add(Vector<Object> parameter){
        String strKeyName = GlobalMacro.toStringAny(PARAM(parameter,0));
        String strWord = GlobalMacro.toStringAny(PARAM(parameter,1));

        if(strKeyName.startsWith("$") == false){
            kdMacros.KDLOGERROR("SteinsGate", "\tError: The 1\'st item of #assign must be variable.\n");
            return 0;
        }

        int pos = strKeyName.length()-1;

        while((pos >= 0) && (strKeyName.charAt(pos) != ')')){
            pos--;
        }
        if(pos <= 3){
            kdMacros.KDLOGERROR("SteinsGate", "Error: Variable name is undefined.\n");
            return 0;
        }
        String val = strKeyName.substring(3,pos);
        Object key = evaluate(val);
        Object key2 = evaluate(strKeyName);
        Object wd = evaluate(strWord);


        int nValue = GlobalMacro.ObjectToInt(key2);

        Integer result = nValue;
        result+= GlobalMacro.ObjectToInt(wd);

        if(strKeyName.startsWith("$W")){
            if(m_database.setValueForVar(key, result)){
                if(isRequireKDProcess(0, key)){
                    m_needAssignType = 0;
                    m_needAssignKey = key;
                    m_needAssignValue = result;
                    return 1;
                }
            }
        }
        else if(strKeyName.startsWith("$T")){
            // Here the key is cast directly, so the index expression must evaluate to an Integer.
            m_threadVariables.set((Integer)key,result);
        }
        return 0;
    }

    /**
     * Same as add, but the operand is subtracted: 5 minus 3 writes 2.
     */
    public int sub(Vector<Object> parameter){
        String strKeyName = GlobalMacro.toStringAny(PARAM(parameter,0));
        String strWord = GlobalMacro.toStringAny(PARAM(parameter,1));

        if(strKeyName.startsWith("$") == false) {
            kdMacros.KDLOGERROR("SteinsGate", "\tError: The 1\'st item of #assign must be variable.\n");
            return 0;
        }

        int pos = strKeyName.length()-1;

        while((pos >= 0) && (strKeyName.charAt(pos) != ')')){
            pos--;
        }
        if(pos <= 3){
            kdMacros.KDLOGERROR("SteinsGate", "Error: Variable name is undefined.\n");
            return 0;
        }
        String val = strKeyName.substring(3,pos);
        Object key = evaluate(val);
        Object key2 = evaluate(strKeyName);
        Object wd = evaluate(strWord);

        int nValue = GlobalMacro.ObjectToInt(key2);

        Integer result = nValue - GlobalMacro.ObjectToInt(wd);

        if(strKeyName.startsWith("$W")){
            if(m_database.setValueForVar(key, result)){
                if(isRequireKDProcess(0, key)){
                    m_needAssignType = 0;
                    m_needAssignKey = key;
                    m_needAssignValue = result;
                    return 1;
                }
            }
        }
        else if(strKeyName.startsWith("$T")){
            m_threadVariables.set(GlobalMacro.ObjectToInt(key),result);
        }
        return 0;
    }

    public int setFlag(Vector<Object> parameter){
        String strFW = GlobalMacro.toStringAny(PARAM(parameter,0));

        Object obj;

        // Bare names are resolved through the database macro table. Text starting with "(" or "$"
        // is evaluated as an expression.
        if(!(strFW.startsWith("(") || strFW.startsWith("$"))) {
            obj = m_database.getMacroValue(strFW);
        }else{
            obj = evaluate(strFW);
        }

        if( m_database.setFlag(obj,true) ){
            if(isRequireKDProcess(1, obj)){
                m_needAssignType = 1;
                m_needAssignKey = obj;
                m_needAssignFlagValue = true;
                return 1;
            }
        }
        return 0;
    }

    /**
     * Same key resolution as setFlag, but the flag is cleared.
     */
    public int resetFlag(Vector<Object> parameter){
        Object wd = PARAM(parameter,0);

        Object key;
        if (!GlobalMacro.toStringAny(wd).startsWith("(") && !GlobalMacro.toStringAny(wd).startsWith("$")) {
            key = m_database.getMacroValue(GlobalMacro.toStringAny(wd));
        }
        else{
            key = evaluate(GlobalMacro.toStringAny(wd));
        }

        if(m_database.setFlag(key, false)){
            if(isRequireKDProcess(1, key)){
                m_needAssignType = 1;
                m_needAssignKey = key;
                m_needAssignFlagValue = false;
                return 1;
            }
        }

        return 0;
    }

    public void call(Vector<Object> parameter){
        String wd = GlobalMacro.toStringAny(PARAM(parameter,0));
        String entry = GlobalMacro.toStringAny(PARAM(parameter,1));

        // The current script is pushed before the new one loads, so the saved state is the
        // caller's.
        m_pScriptParser.push();
        m_pScriptParser.loadScript(wd, entry, null);
    }

    public void stop(Vector<Object> parameter){
        // This only raises breakFlag; the run loop reads it.
        breakFlag = true;
    }

    public void runscript(Vector<Object> parameter){
        m_pDisplay.m_pEngine.runScript();
    }

    /**
     * Starts a sub script engine. It shares the display, database, macro scripts and label table
     * with this engine but gets its own variable stack.
     */
    public void CreateThread(Vector<Object> param)
    {
    	String scriptName="THIS";
    	String label = GlobalMacro.toStringAny(PARAM(param,2));
        kdMacros.KDLOGERROR("SteinsGate", "CreateThread");
    	// Only one sub engine is kept, so the running one is stopped before it is replaced.
    	if(m_pSubThreadEngine !=null )
    	{
    		//释放线程
    		m_pSubThreadEngine.stopScript();
    	}
    	
    	m_pSubThreadEngine = new GameEngine(this.m_pGameMain);
    	
    	
    	m_pSubThreadEngine.m_pDisplay = m_pDisplay;
    	m_pSubThreadEngine.m_database = m_database;
    	m_pSubThreadEngine.macrosysScript = macrosysScript;
    	m_pSubThreadEngine.macrosys2Script = macrosys2Script;
    	m_pSubThreadEngine.macrosysLabelTable = macrosysLabelTable;

        // The sub engine gets 100 fresh variable slots, all 0, so its writes never reach this
        // engine's m_threadVariables.
        m_pSubThreadEngine.m_threadVariables = new Stack<Object>();  
        Integer integer = new Integer(0);
		for (int i = 0; i < 100; i++) {
			m_pSubThreadEngine.m_threadVariables.add(integer); 
		} 
		
		m_pSubThreadEngine.m_pScriptParser = new ScriptParser(m_pSubThreadEngine);
    	
    	
    	
    	// In the bracket form the bracketed text is the script to load and the text after the
    	// closing bracket the label in it.
    	if (label.startsWith("[")){
            int index = label.indexOf("]");
            scriptName = label.substring(1,index);
            label = label.substring(index+1);
    	}else {
    		//复制当前脚本
    		m_pSubThreadEngine.m_pScriptParser.m_arrCommands = m_pScriptParser.m_arrCommands;
    		m_pSubThreadEngine.m_pScriptParser.m_strCurrentScriptName = m_pScriptParser.m_strCurrentScriptName;
    	}
    	
    	m_pSubThreadEngine.m_pScriptParser.loadScript(scriptName ,label,null);
    	
    	//启动线程
    	KDDirector.sharedDirector().setSubGameEngine(m_pSubThreadEngine);
    	m_pSubThreadEngine.runScript();
    	
    }

	public void end(Vector<Object> param) {
		
		// A null pop means there is no caller to return to, so the script stops. Otherwise
		// execution resumes at the saved line of the saved script content.
		HashMap<String, Object> stack = m_pScriptParser.pop();
		if (stack == null ){
			stopScript();
		}else{
			String pScriptName = GlobalMacro.toStringAny(stack.get("SciptName"));
			Object pLineNum = stack.get("lineNumber");
			Vector pScriptArray= (Vector)stack.get("ScriptContent");
			m_pScriptParser.loadScript(pScriptName,GlobalMacro.ObjectToInt(pLineNum),pScriptArray);
			
		}    
	}
	    

    
    public void jump(Vector<Object> param) {

		String label = GlobalMacro.toStringAny(PARAM(param, 0));
		m_pScriptParser.loadScript("THIS", label, null); 
	}
    
    public void flagOffJump(Vector<Object> param) {
    	
		Object flagNum = evaluate(GlobalMacro.toStringAny(PARAM(param, 0)));
		if (flagNum == null) {
			return;
		}

		if(!m_database.getFlagWithKey(GlobalMacro.ObjectToInt(flagNum)))
		{
			 m_pScriptParser.gotoLabel(GlobalMacro.toStringAny(PARAM(param, 1)));
		}
	}
    
   // 检测标志位为ON的时候跳转，否则不跳转
    public void flagOnJump(Vector<Object> param) {
    	
		Object flagNum = evaluate(GlobalMacro.toStringAny(PARAM(param, 0)));
		if (flagNum == null) {
			return;
		}

		if(m_database.getFlagWithKey(GlobalMacro.ObjectToInt(flagNum)))
		{
			 m_pScriptParser.gotoLabel(GlobalMacro.toStringAny(PARAM(param, 1)));
		}
	}
    
    //检测按键状态，如果被按下则跳转
    public void KeyOnJump2(Vector<Object> param) {
    	
		String target = GlobalMacro.toStringAny(PARAM(param, 2));
		// Jumps when any touch is active. The target comes from parameter 2.
		if (m_pDisplay.m_iTouchCount >0) {
			m_pScriptParser.gotoLabel(target); 
		}
		
	}    
    
   // 检测标志位为ON,则cpu轮询，直到为OFF后继续 
    public void flagOnWait(Vector<Object> param) {
    	
		// Polls every 10 ms and blocks the calling thread until the flag goes OFF. A null flag
		// expression returns at once.
		Object flagNum = evaluate(GlobalMacro.toStringAny(PARAM(param, 0)));
		
		// flag 451 is only waited on while a sub thread exists
		if (flagNum != null && (GlobalMacro.ObjectToInt(flagNum) != 451 || m_pSubThreadEngine != null))
		{
			while (m_database.getFlagWithKey(GlobalMacro.ObjectToInt(flagNum))) 
			{
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// An interrupt is only logged, and polling continues.
					e.printStackTrace();
				}
			} 
			
			kdMacros.KDLOGERROR("SteinsGate", "flagOnWait");
		}
		
	}
    
    
    
	public void If(Vector<Object> param) {
		String mac = GlobalMacro.toStringAny(PARAM(param, 0));
		String target = GlobalMacro.toStringAny(PARAM(param, 1));
		Object varValue = evaluate(mac);
		// Jumps only when the expression evaluates true; otherwise execution continues on the next
		// line.
		if (GlobalMacro.ObjectToBoolean(varValue)) {
			m_pScriptParser.gotoLabel(target);  
		}

	}
    
    //计算移动的位置 
    public void CalcMove(Vector<Object> param) {
    	
        Object varKey = m_database.getMacroValue(GlobalMacro.toStringAny(PARAM(param,0)));
        
        // Values are read as ints and divided in float, then truncated. For example 100, 30 and 60
        // give (int)(100*30/60) = 50. If f3 is 0, Java gives Integer.MAX_VALUE (or MIN_VALUE, or 0
        // for 0/0) instead of throwing.
        float f1 = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,1)))); 
        float f2 = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,2)))); 
        float f3 = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,3)))); 

        Object value = new Integer((int)(f1*f2/f3)) ;

        Log.i("fadetime", "calcmove mflm="+f3);
        setVarForKey(varKey, value);
    }
    
    //计算加速度 
    public void CalcAccel(Vector<Object> param) {
    	
        Object varKey = m_database.getMacroValue(GlobalMacro.toStringAny(PARAM(param,0)));
        
        float f1 = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,1)))); 
        float f2 = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,2)))); 
        float f3 = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,3)))); 

        // Computes f1 * (f2/f3) * (2 - f2/f3), which reaches f1 when f2 equals f3. For example
        // 100, 30 and 60 give 100 - 25 = 75. A zero f3 is handled as in CalcMove.
        Object value = new Integer((int)(2*f1*f2/f3 - f1*f2*f2/f3/f3)) ;
        setVarForKey(varKey, value);     
        Log.i("fadetime", "CalcAccel m="+f3); 
    }
    
    public void SetPlayMode(Vector<Object> param) {
    	
        
        Object _playmode = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        int playmode = GlobalMacro.ObjectToInt(_playmode);
        
        // Maps script play modes to display read marks: 0 to 0, 1 to 2, 2 to 3, 3 to 1 and 4 to 2.
        // Any other value leaves the mark unchanged.
        switch (playmode) {
        case 0:	
        	m_pDisplay.setReadModeMark(0);
        	break;
		case 1:	
        	m_pDisplay.setReadModeMark(2);
			break;
		case 2:	
        	m_pDisplay.setReadModeMark(3);
			break;
		case 3:	
        	m_pDisplay.setReadModeMark(1);
			break;
		case 4:	
        	m_pDisplay.setReadModeMark(2);
			break;
		default:
			break;
		}
        
    } 
    
    public void WD_DRIFT(Vector<Object> param) {
    	
        
        Object _drift = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        int drift = GlobalMacro.ObjectToInt(_drift);
        
        int flag = 0;
        String imvName = null; 
        // Unlisted values set nothing and play no movie.
        switch (drift) {
        case 4:	
        	flag = 870;
			imvName = "imv002";
        	break;
		case 8:	
			flag = 872; 
			imvName = "imv006";
			break;
		case 9:	
			flag = 873;
			imvName = "imv007";
			break;
		case 10:	
			flag = 874;
			imvName = "imv008";
			break;
		case 11:	
			flag = 875;
			imvName = "imv009";
			break;
		case 12:	
			flag = 876;
			imvName = "imv010";
			break;
		case 13:	
			flag = 877;
			imvName = "imv018";
			break;
		case 14:	
			flag = 878;
			imvName = "imv023";
			break;
		case 15:	
			flag = 879;
			imvName = "imv027";
			break;
		case 16:	
			flag = 880;
			imvName = "imv034";
			break;
		case 17:	
			// A flag of 0 leaves slot 47 untouched, but the movie still plays.
			flag = 0;
			imvName = "imv034b";
			break;
		case 18:	
			flag = 881;
			imvName = "imv036";
			break;
		case 19:	
			flag = 882;
			imvName = "imv037";
			break;
		case 21:	
			flag = 883;
			imvName = "imv039";
			break;
			
		default:
			break;
		}
        if (GlobalMacro.intToBoolean(flag)) {
        	// Slot 47 must exist; m_threadVariables holds 100 slots when created by CreateThread.
        	m_threadVariables.set(47, flag);
		}
        if (imvName !=null) {
        	// The game phase is set before the movie starts.
        	setGamePhase(27);
        	playMovie(imvName,false,38,0);
		}
    }
     
    
    public void FadeInSub(Vector<Object> param) {
    	
        
        int num = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0)))); 
        
        m_pDisplay.FadeInSub(num);
    } 
    public void FadeOutSub(Vector<Object> param) {
    	
        
        int num = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0)))); 
        int time = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,1))));
         
        m_pDisplay.FadeOutSub(num,time);
    } 

    public void BgFadeInSub(Vector<Object> param) {
    	
        
        int num = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0)))); 
        int time = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,1))));
        
        m_pDisplay.BGFadeSub(1,num,time);
    } 
    
    public void BgFadeOutSub(Vector<Object> param) {
    	
        
        int num = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0)))); 
        int time = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,1))));
         
        m_pDisplay.BGFadeSub(0,num,time);
    }
    
    public void ChaFadeInSub(Vector<Object> param) {
    	
        
        int num = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0)))); 
        int time = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,1))));
        
        m_pDisplay.CHAFadeSub(1,num,time);
    } 
    
    public void CHAFadeOutSub(Vector<Object> param) {
    	
        
        int num = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0)))); 
        int time = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,1))));
        
        m_pDisplay.CHAFadeSub(0,num,time);
    } 
    
    public void LoadMovie(Vector<Object> param) {
    	
        
        String movieName = GlobalMacro.toStringAny(PARAM(param,0));
        
        m_pDisplay.loadEffectMovie(movieName);
    } 
    
    
    //mail标志位设置
    public void setFlag_MailRecive(Vector<Object> param) {
    	
        
        // Mail flag bits: 1 received, 2 trigger, 4 viewed, 8 reply, 0x10 reply sent. The index is
        // not range-checked, so a value outside mailFlag throws ArrayIndexOutOfBoundsException.
        
        int nMail = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
        m_database.mailFlag[nMail] |= 1;
        // Only changes to the received and viewed bits refresh the unread list; trigger and reply
        // changes do not.
        m_database.setUnreadMail(this,nMail);
    }
    
    public void resetFlag_MailRecive(Vector<Object> param) {
    	
        
        int nMail = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
        // Each reset mask clears exactly one bit and keeps the others.
        m_database.mailFlag[nMail] &= 0xfffffffe; 
        m_database.setUnreadMail(this,nMail);
    }
    
    
    public void setFlag_MailTrigger(Vector<Object> param) {
    	
        
        int nMail = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
        m_database.mailFlag[nMail] |= 2;
    }   
    
    public void resetFlag_MailTrigger(Vector<Object> param) {
    	
        
        int nMail = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
        m_database.mailFlag[nMail] &= 0xfffffffd;
    }     
    
    public void setFlag_MailView(Vector<Object> param) {
    	
        
        int nMail = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
        m_database.mailFlag[nMail] |= 4;
        m_database.setUnreadMail(this,nMail);
    }
    
    public void resetFlag_MailView(Vector<Object> param) {
    	
        
        int nMail = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
        m_database.mailFlag[nMail] &= 0xfffffffb; 
        m_database.setUnreadMail(this,nMail);
    } 
    
    public void setFlag_MailReplySend(Vector<Object> param) {
    	
        
        int nMail = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
        m_database.mailFlag[nMail] |= 0x10;
    } 
    
    public void resetFlag_MailReplySend(Vector<Object> param) {
    	
        
        int nMail = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
        m_database.mailFlag[nMail] &= 0xffffffef; 
    }     
    
    public void setFlag_MailReply(Vector<Object> param) {
    	
        
        int nMail = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
        m_database.mailFlag[nMail] |= 8;
    } 
    
    public void resetFlag_MailReply(Vector<Object> param) {
    	
        
        int nMail = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
        m_database.mailFlag[nMail] &= 0xfffffff7; 
    }     
    
    
    /*mail标志位判断，设置跳转*/
    public void flagOnJump_MailRecive(Vector<Object> param) {
    	
        
        int nMail = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
		
		if((m_database.mailFlag[nMail]&0x1)!=0 )
		{
			 m_pScriptParser.gotoLabel(GlobalMacro.toStringAny(PARAM(param, 1)));
		}
	}
    
    /*mail标志位判断，设置跳转*/
    public void flagOnJump_MailView(Vector<Object> param) {
    	
        
        int nMail = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
		
		if((m_database.mailFlag[nMail]&0x4)!=0 )
		{
			 m_pScriptParser.gotoLabel(GlobalMacro.toStringAny(PARAM(param, 1)));
		}
	}   
    
    /*mail标志位判断，设置跳转*/
    public void flagOnJump_MailReplySend(Vector<Object> param) {
    	
        
        int nMail = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
		
		if((m_database.mailFlag[nMail]&0x10)!=0 )
		{
			 m_pScriptParser.gotoLabel(GlobalMacro.toStringAny(PARAM(param, 1)));
		}
	}  
    
    /*mail标志位判断，设置跳转*/ 
    public void flagOffJump_MailView(Vector<Object> param) {
    	
        
        int nMail = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
		
		if((m_database.mailFlag[nMail]&0x4)==0 )
		{
			 m_pScriptParser.gotoLabel(GlobalMacro.toStringAny(PARAM(param, 1)));
		}
	}
    
    /*mail标志位判断，设置跳转*/
    public void flagOffJump_MailReply(Vector<Object> param) {
    	
        
        int nMail = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
		
		if((m_database.mailFlag[nMail]&0x8)==0 )
		{
			 m_pScriptParser.gotoLabel(GlobalMacro.toStringAny(PARAM(param, 1)));
		}
	}     
    
    
    
    public void Check_UnRead_Mail(Vector<Object> param) {
    	
    	// Indexes 0 to 645 cover all 646 mail entries. Flag 604 turns ON if any mail is received
    	// but not viewed. This method never turns it OFF.
    	for (int i=0;i<646;i++) {
			if ( (m_database.mailFlag[i] & 0x01)!=0 && (m_database.mailFlag[i] & 0x04)==0 ) {
				getFlag(604);
				setFlag(604,true); 
			}
		}
    	

    }
    
    
    public void DELETE_ALL_RM(Vector<Object> param) {
    	
    	// Only mails 297 to 645 lose their received bit. Lower indexes keep theirs.
    	for (int i=297;i<=645;i++ ) {
			m_database.mailFlag[i] &= 0xfffffffe; 
		}
    	// The unread list is rebuilt once after the loop rather than per mail.
    	m_database.setUnreadAllMail(this);
    	
    }
    
   public void resetFlag_MailRecive_All(Vector<Object> param) {
    	
	    // Clears only the received bit. The other bits stay set.
	    for (int i=0;i<=645;i++ ) {
			m_database.mailFlag[i] &= 0xfffffffe; 
		}
        m_database.setUnreadAllMail(this);
    }
   
    public void resetFlag_MailTrigger_All(Vector<Object> param) {
    	
	    for (int i=0;i<=645;i++ ) {
			m_database.mailFlag[i] &= 0xfffffffd; 
		}
    }
    
    public void AddressBookResetAll(Vector<Object> param) {
    	
    	// The address book holds 13 entries.
    	for (int i=0;i<13;i++ ) {
			m_database.addressBook[i] = false; 
		}
    	
    }
    
    public void AddressBookSet(Vector<Object> param) {
    	
        
        int nEntry = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
        m_database.addressBook[nEntry] = true; 
		
    } 
    
    public void AddressBookReset(Vector<Object> param) {
    	
        
        int nEntry = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
        m_database.addressBook[nEntry] = false; 
		
    }

    
    public void PhoneGetAdrMenuInfo(Vector<Object> param) {
    	
		
		m_pDisplay.phoneGetAdrMenuInfo();
    }
    
    public void PhoneGetMailInfo(Vector<Object> param) {
        
        // Any parameter at all selects the true variant.
        if (param.size()!=0) {
        	m_pDisplay.phoneGetMailInfo(true);
        }else {
        	m_pDisplay.phoneGetMailInfo(false);
		}
		
	} 
    
    
    public void PhoneSDreset(Vector<Object> param) {
    	
		
		m_pDisplay.phoneSDreset();
    }
     
    public void PhoneInit(Vector<Object> param) {
    	
		
		m_pDisplay.phoneInit();
    }
    
    public void phoneMailClear(Vector<Object> param) {
    	

		for (int i=0;i<=645;i++ ) {
			// Unlike the reset methods, this zeroes every bit and also empties the unread list.
			m_database.mailFlag[i] = 0; 
		}
		m_database.m_unReadMail.clear();
    }
    
    public void PhoneSetMailViewInfo(Vector<Object> param) {
    	m_pDisplay.phoneSetMailViewInfo();
    }
    
    public void PhoneSetMailViewInfo2(Vector<Object> param) {
    	m_pDisplay.phoneSetMailViewInfo2();
    }
    
    //Phone_load没有任何实现
    public void phone_load(Vector<Object> param) {
    	
    }
    
    public void PhoneNumInput(Vector<Object> param) {
    	
        
        m_pDisplay.phoneInput();
        // The script stops after number input opens.
        this.stopScript();
    }
    
    public void swapCHA(Vector<Object> param) {

        int i = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
        int j = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,1))));

        m_pDisplay.swapCHA(i , j);
    }
    
    public void RandomMail_Active(Vector<Object> param) {
    	
    	int account = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,0))));
    	int receiver = GlobalMacro.ObjectToInt(evaluate(GlobalMacro.toStringAny(PARAM(param,1))));
    	
    	// A random mail is marked both received and reply.
    	m_database.mailFlag[receiver] |= 1;  /*random mail 设置*/
    	m_database.mailFlag[receiver] |= 8; 
    	m_database.setUnreadMail(this,receiver);
    	
    	m_database.randomMailActive = true;
    	// The account is kept so RandomMail_End can find it. 999 means no account.
    	m_database.randomMailAccount = account;
    }
    
    public void RandomMail_End(Vector<Object> param) {
    	int reply = m_database.randomMailAccount;
    	// Variable 3310 holds the index of the active random mail.
    	int randomNumber = GlobalMacro.ObjectToInt( getValueForVariable(3310));
    	// If no reply was sent and an account is recorded, variable 3325 + account is set to 999.
    	// For example account 2 writes 999 into variable 3327.
    	if ((m_database.mailFlag[randomNumber]&0x10)==0 && reply!=999) {
    		setValueForVarWithIndex(3325+reply,999);
    	}
    	
    	// The reply bit is cleared and the account reset to 999, even when no reply was due.
    	m_database.mailFlag[randomNumber] &= 0xfffffff7;  /*random mail 设置*/
    	m_database.randomMailActive = false;
    	m_database.randomMailAccount = 999;
    }
    
    
    public void PhoneSendActive(Vector<Object> param){
    	setFlag(2602 , true);
        setFlag(2620 , true);
        // The list is replaced, not appended to, so earlier targets are dropped.
        m_database.sendActivedAddress = new ArrayList<>();
    	for (Object item : param) {
			Object i = evaluate(GlobalMacro.toStringAny(item));
			int receiver = GlobalMacro.ObjectToInt(i);
			// 255 entries are skipped, so they never reach the list.
			if (receiver != 255) {
				m_database.sendActivedAddress.add(Integer.valueOf(receiver));
			}
    	}
    }
    
    public void PhoneCallActive(Vector<Object> param){
    	setFlag(2603 , true);
        setFlag(2620 , true);
        // Same as PhoneSendActive, but it sets flag 2603 instead of 2602 and fills the call list.
        m_database.callActivedAddress = new ArrayList<>();
    	for (Object item : param) {
			Object i = evaluate(GlobalMacro.toStringAny(item));
			int receiver = GlobalMacro.ObjectToInt(i);
			if (receiver != 255) {
				m_database.callActivedAddress.add(Integer.valueOf(receiver));
			}
    	}
    }
    
    public void attachKeyWait(Vector<Object> param) {
        m_pDisplay.attachKeyWait();
    }

	/**
	 * Indexed by product 0..11, matching prices, titleIds, titleStr and m_arrProductData.
	 */
	private int[] showImg = new int[] {
		R.drawable.c0,
		R.drawable.c1,
		R.drawable.c2,
		R.drawable.c3,
		R.drawable.c4,
		R.drawable.c5,
		R.drawable.c6,
		R.drawable.c7,
		R.drawable.c8,
		R.drawable.c1,
		R.drawable.c10,
		R.drawable.c11
	};
	/**
	 * Product 1 is ignored. For any other index, the parser state, database and phase 49 are saved
	 * before the shop can open, and the store ID is always "steins_chapter_all".
	 */
	public void purchase(Vector<Object> param){
		m_nProductID = GlobalMacro.ObjectToInt(PARAM(param,0));
		if(m_nProductID == 1){
			return;
		}
		m_pScriptParser.setParserState();
		m_database.commitDataBase();
		saveGamePhase(49, true);
		m_strProductID = "steins_chapter_all";
		boolean bResourceCheck = false;
		bResourceCheck = m_resourcedownloader.checkPurchase(m_strProductID);
		
		// Not bought yet: halt the script and open the shop at this chapter. If bought and the
		// package check also passes, nothing happens.
		if(bResourceCheck == false){
			stopScript();
			setGamePhase(217);
			m_pDisplay.setReadModeMark(0);
			ShowShopView(m_nProductID);
		}else{
			bResourceCheck = m_resourcedownloader.checkPkg(m_nProductID);
			if(bResourceCheck == false){
				// Bought but the chapter package is missing: the script is paused and the download
				// state reset to phase 0 so the shop starts a fresh download.
				m_bPauseScriptRunningForDownload = true;
				m_bFreeDownload = true;
				m_resourcedownloader.m_bCheckResource = false;
				m_resourcedownloader.m_bCheckedReqPack = false;
				m_nDownloadPhase = 0;
				setGamePhase(217);
				stopScript();
				m_pDisplay.setReadModeMark(0);
				ShowShopView(m_nProductID);
			}
		}
	}

	/**
	 * Calls a GameEngine method by name taken from data["selector"]. The method must be declared
	 * on the runtime class itself (not inherited) and take exactly one Vector.
	 */
	class runCommand implements Runnable {
		GameEngine pEngine;
		HashMap<String,Object> data;
		public runCommand(GameEngine pEngine, HashMap<String, Object> data) {
			this.pEngine = pEngine;
			this.data = data;
		}
		public void run() {
			String selectorName = GlobalMacro.toStringAny(data.get("selector"));
			Vector<Object> param = (Vector<Object>)data.get("param");
			try {
				@SuppressWarnings("rawtypes")
				Class parameterTypes[] = new Class[1];
				parameterTypes[0] = Vector.class;
				Method method = pEngine.getClass().getDeclaredMethod(selectorName, parameterTypes);
				method.invoke(pEngine, param);
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			kdMacros.KDLOGERROR("SteinsGate", selectorName);
			// Cleared even after a caught failure, so the next command is not blocked.
			m_bCommandRunning = false;
		}
	}
	
	/**
	 * Polls every 100 ms until the movie player is gone or has started, then clears flag 1236. The
	 * lock is this runnable, not the engine.
	 */
	class waitUntilMoviePlaying implements Runnable {
		public void run() {
			m_bScriptRunDisable = true;
			while(m_bScriptRunDisable) {
	            try {
	            	synchronized (this) {
						if (m_movPlayer == null) {
							m_bScriptRunDisable = false;
							break;
						}
						if (m_movPlayer.isPlaying()) {
							m_bScriptRunDisable = false;
							break;
						}
	            	}
	                Thread.sleep(100);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
			}
			setFlag(1236, false);
		}
	}
	
	/**
	 * Timer task that posts message 100 to the handler.
	 */
	class runBGMSeekCallbackTimer extends TimerTask {
		GameEngine pEngine;
		
		public runBGMSeekCallbackTimer(GameEngine pEngine) {
			this.pEngine = pEngine;
		}
		public void run() {
			Message msg = new Message();
			msg.what = MSG_BGM_SEEK;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Fades in 10 equal steps. For example, start 0 and target 1 give a gap of 0.1, and fadeTime
	 * 600 gives (600/60)/10 = 1 ms per step.
	 */
	class fadeVolumeCallBack implements Runnable {
		HashMap<String, Object> data;
		public fadeVolumeCallBack(HashMap<String, Object> data) {
			this.data = data;
		}
		public void run() {

			MediaPlayer player = (MediaPlayer)data.get("player");
			float fadeTime = GlobalMacro.ObjectToFloat(data.get("fadeTime"));
			float start = GlobalMacro.ObjectToFloat(data.get("start"));
			float target = GlobalMacro.ObjectToFloat(data.get("target"));
			float gap = (target-start)/10.f;
			float currentVolume = start;

			// A fadeTime of 0 skips the steps and jumps straight to target. Any fadeTime below 600
			// truncates each wait to 0 ms.
			if(fadeTime != 0.0f)
			{
				for(int i=0;i<10;i++)
				{
					currentVolume += gap;
					long waitTime;
					synchronized (this) {
						player.setVolume(currentVolume, currentVolume);
						waitTime = (long)((fadeTime/60.f)/10);
					}
					try {
						Thread.sleep(waitTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					kdMacros.KDLOG("SteinsGate", "fadeVolumeCallBack");
				}
			}
			// Always ends on the exact target so float error from the summed gaps is not left
			// behind.
			player.setVolume(target, target);	
		}
	}
	
	class audioPlayerDidFinishPlaying implements MediaPlayer.OnCompletionListener {


		@Override
		public void onCompletion(MediaPlayer player) {
			// A looping sound effect is restarted by reopening its .sdt file, since reset() drops
			// the data source. All three m_sndEFF slots must be non-null before any completion
			// arrives.
			if( (m_sndEFF[0].pPlayer == player && m_sndEFF[0].bLoop)||
				(m_sndEFF[1].pPlayer == player && m_sndEFF[1].bLoop)||
				(m_sndEFF[2].pPlayer == player && m_sndEFF[2].bLoop)){
				// loop
				try {
                    player.stop();
					player.reset();
					
					String localFile = "";
					if(m_sndEFF[0].pPlayer == player){
						localFile = kdMacros.USER_PATH + "sounds/" + m_sndEFF[0].strSound + ".sdt";
					}else if(m_sndEFF[1].pPlayer == player){
						localFile = kdMacros.USER_PATH + "sounds/" + m_sndEFF[1].strSound + ".sdt";
					}else if(m_sndEFF[2].pPlayer == player){
						localFile = kdMacros.USER_PATH + "sounds/" + m_sndEFF[2].strSound + ".sdt";
					}
					FileInputStream fis = new FileInputStream(localFile);
					FileDescriptor fd = fis.getFD();
					
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setDataSource(fd);
					fis.close();
					player.prepare();
					player.start();
                } catch (Exception e) {
                	Log.i("test", "onCompletion IOException="+e.getMessage());
                	e.printStackTrace();
                }
			}
			Log.i("test", "onCompletion");
			// Disposable
			if(m_sndBGM.pPlayer == player && m_sndBGM.pPlayer!=null) {
			} else if(m_sndEFF[0].pPlayer == player){
				setVarForKey(501, new Vector<Object>());
			} else if(m_sndEFF[1].pPlayer == player){
				setVarForKey(502, new Vector<Object>());
			} else if(m_sndEFF[2].pPlayer == player){
				setVarForKey(503, new Vector<Object>());
				setVarForKey(504, new Vector<Object>());
			}else if(m_sndVOC.pPlayer == player){
				m_pDisplay.stopCHRAnimation();
				if(m_sndVOC!=null && m_sndVOC.pPlayer!=null){
					m_sndVOC.pPlayer.release();
					m_sndVOC.pPlayer = null;
				}
				try{
					if( m_sndVOC.mVisualizer != null){
						m_sndVOC.mVisualizer.setEnabled(false);
					}
				}catch (Exception e) {
					Log.i("test", "visualization");
				}
			}
		}
	}

	/**
	 * Returning false makes MediaPlayer call the completion listener next, so decode errors take
	 * the same cleanup path.
	 */
	class audioPlayerDecodeErrorDidOccur implements MediaPlayer.OnErrorListener {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			return false;
		}
		
	}

	public void scriptVariableWillChange(Object key, Object value) {
		
	}
	
	public void scriptVariableChanded(Object key, Object value) {

		int keyInt = GlobalMacro.ObjectToInt(key);
		// While m_needAssignType is -1 and the list exists, changed keys are only queued instead
		// of applied to the display.
		if(m_needAssignType == -1 && m_pDisplay.m_changedVarArray != null) {
			m_pDisplay.m_changedVarArray.add(key);
		} else {
			switch(keyInt){
				case 430:
					m_pDisplay.redrawDateView();
					break;
				case 2305:
					m_pDisplay.clearTextPanel();
					break;
				case 2329:
				case 2336:
				case 2343:
					m_pDisplay.setMaskColor(keyInt, GlobalMacro.ObjectToInt(value));
					break;
				case 2330:
				case 2337:
				case 2344:
					m_pDisplay.setMaskAlpha(keyInt, GlobalMacro.ObjectToInt(value));
					break;
				case 2331:
				case 2338:
				case 2345:
					m_pDisplay.setMaskPri(keyInt, GlobalMacro.ObjectToInt(value));
					break;
				case 2354:
					m_pDisplay.drawFeatheringLayer();
					break;	
					
				// Background slots are 20 keys apart. For example, 2448 gives (2448-2408)/20 = 2,
				// and the valid range is 0..7.
				case 2548:
				case 2528:
				case 2508:
				case 2488:
				case 2468:
				case 2448:
				case 2428:
				case 2408:
				{
					int bg = (keyInt - 2408)/20;
					m_pDisplay.redrawBG(bg);
				}
					break;	
				case 2554:
				case 2534:
				case 2514:
				case 2494:
				case 2474:
				case 2454:
				case 2434:
				case 2414:
				{
					int bg = (keyInt - 2414)/20;
					m_pDisplay.loadMask(bg, GlobalMacro.ObjectToInt(value));
				}
					break;
				// Character slots are also 20 apart from 2610, giving indexes 0..7. The pose is
				// loaded before the character is redrawn.
				case 2610:
				case 2630:
				case 2650:
				case 2670:
				case 2690:
				case 2710:
				case 2730:
				case 2750:
				{
					int cha = (keyInt - 2610)/20;
					m_pDisplay.redrawCHA(cha);
				}
					break;
				case 2611:
				case 2631:
				case 2651:
				case 2671:
				case 2691:
				case 2711:
				case 2731:
				case 2751:
				{
					int cha = (keyInt - 2611)/20;
					m_pDisplay.loadPose(cha,GlobalMacro.ObjectToInt(value));
					m_pDisplay.redrawCHA(cha);
				}
					break;	
				case 2612:
				case 2632:
				case 2652:
				case 2672:
				case 2692:
				case 2712:
				case 2732:
				case 2752:
				{
					int cha = (keyInt - 2612)/20;
					m_pDisplay.loadFace(cha, GlobalMacro.ObjectToInt(value));
				}
					break;
				case 2613:
				case 2633:
				case 2653:
				case 2673:
				case 2693:
				case 2713:
				case 2733:
				case 2753:
				{
					int cha = (keyInt - 2613)/20;
					m_pDisplay.loadFace(cha, GlobalMacro.ObjectToInt(value));
				}
					break;
// Special Effect Layer
				case 3272:
					m_pDisplay.setSpecailEffectPRI(GlobalMacro.ObjectToInt(value));
					break;
				case 3273:
					m_pDisplay.setSpecailEffectAlpha(GlobalMacro.ObjectToInt(value));
					break;
				case 3274:
					m_pDisplay.setSpecailEffectSize(GlobalMacro.ObjectToInt(value));
					break;
// Phone UI Layer
				case 3302:
					m_pDisplay.setPhoneMode(GlobalMacro.ObjectToInt(value), true);
					break;
				// Reapplies the mode held in variable 3302, with false as the second argument.
				case 3312:
					m_pDisplay.setPhoneMode(GlobalMacro.ObjectToInt(getValueForVariable(3302)), false);
					break;
				case 3313:
				case 3318:
					m_pDisplay.setMailDispLine(GlobalMacro.ObjectToInt(value));
					break;
				case 3351:
					m_pDisplay.setPhoneMovieAlpha(GlobalMacro.ObjectToInt(value));
					break;
				case 3335:
					m_pDisplay.setPhoneAttachPRI(GlobalMacro.ObjectToInt(value));
					break;
				case 3336:
					m_pDisplay.setPhoneAttachMode(PhoneAttachView.ATT_MODE_TEXT, GlobalMacro.ObjectToInt(value));
					break;
				case 3353:
				case 3355:
					m_pDisplay.setPhoneAttachMode(PhoneAttachView.ATT_MODE_CG, GlobalMacro.ObjectToInt(value));
					break;
				case 3334:
					m_pDisplay.setPhoneAttachAlpha(GlobalMacro.ObjectToInt(value));
					break;
				case 3352:
					m_pDisplay.setPhoneAttachAlpha(GlobalMacro.ObjectToInt(value));
					break;
				case 3342:
					m_pDisplay.setPhonePRI(GlobalMacro.ObjectToInt(value));
					break;	
				case 2884:
					m_pDisplay.setMoiveAlpha(GlobalMacro.ObjectToInt(value));
					break;
				case 2883:
					m_pDisplay.setMoivePri(GlobalMacro.ObjectToInt(value));
					break;
// Take Picture
				case 3270:
				case 3271:
					m_pDisplay.drawCaptureLayer(false);
					break;
				default:
					break;
			}
		}
	}
	
	public void scriptFlagChanged(Object key, boolean value){
		
		int keyInt = GlobalMacro.ObjectToInt(key);
		switch(keyInt){
			case 2620:
				m_pDisplay.changCommaType(value);
				break;
			case 2600:
				m_pDisplay.openPhone(value);
				break;
			case 2610:
				m_pDisplay.changePhoneManualMode(value);
				break;
			// Acts as a one-shot trigger: it runs the script and then clears itself.
			case 2611:
				if(value){
					runScript();
					setOnlyFlag(2611, false);
				}
				break;
			case 2616:
				m_pDisplay.showDate(value);
				break;
			case 2604:
				if(!value)stopVibration();
				m_pDisplay.redrawDateView();
				break;
			case 2605:
				m_pDisplay.redrawDateView();
				if(!value)stopVibration();
				break;
			case 2617:
				m_pDisplay.redrawDateView();
				break;
			case 2612:
				System.out.println("=========SF_Phone_Disable===========");
				m_pDisplay.disablePhoneTrigger(value);
				break;
			// Flags 2400..2407 map straight onto background index 0..7.
			case 2407:
			case 2406:
			case 2405:
			case 2404:
			case 2403:
			case 2402:
			case 2401:
			case 2400:
			{
				int bg = keyInt - 2400;
				m_pDisplay.redrawBG(bg);
			}
				break;
			// Flags 2410..2417 map straight onto character index 0..7.
			case 2410:
			case 2411:
			case 2412:
			case 2413:
			case 2414:
			case 2415:
			case 2416:
			case 2417:
			{
				int cha = keyInt - 2410;
				m_pDisplay.redrawCHA(cha);
			} 
				break;
			case 2470:
				m_pDisplay.run3DEffect(value, 0);
				break;
			case 1205:
				m_pDisplay.hideComma(!value);
				break;
			case 2472:
				if(value)
					m_pDisplay.startSpecailEffect();
				else
					m_pDisplay.stopSpecailEffect();
				break;
			default:
				break;
		}
	}
	
	public class vibrationCallback extends TimerTask {
		public vibrationCallback() {

		}
		/**
		 * Each run vibrates for 1000 ms.
		 */
		public void run() {
			KDDirector.sharedDirector();
			Vibrator vib = (Vibrator)KDDirector.theApp.getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(1000);
		}
	}
	public void initProductDatas(){
		int i=0;
		for(;i<12;i++){
			ProductData pData = new ProductData();
			pData.imgId = showImg[i];
			titleStr[i] = KDDirector.theApp.getString(titleIds[i]);
			pData.titleStr = titleStr[i];
			// A price of 0 leaves m_strPrice unset.
			if(prices[i]>0){
				pData.m_strPrice = String.valueOf((int)prices[i]);
			}
			m_arrProductData[i] = pData;
			//Calculate File Size
			if(i == 0){
				pData.fileSize = kdMacros.STR_MEMORY_SIZE(SteinsGateMain.calExtractSize());
			}
			else
				pData.fileSize = kdMacros.STR_MEMORY_SIZE(GlobalMacro.gChapterPkgSize[i-1]);
		}
		MKStoreManager.sharedManager().initProductDatas();
	}
	
	public void serverConnect(){
		m_nConTime = 0;
		MKStoreManager.sharedManager().requestProductDatas();
	}
	
	//product search function by product id
	public int getIndexProductID(String strProductID){
		for(int i=0;i<12;i++){
			if(g_arrProductList[i].equals(strProductID))
				return i;
		}
		return -1;
	}

	/**
	 * Returns the first product whose m_nBuyStatus is not 2, or 12 when all are 2.
	 */
	public int getBuyProduct(){
		int i=0;
		for(;i<12;i++){
			ProductData pData = m_arrProductData[i];
			if(pData.m_nBuyStatus != 2)
				return i;
		}
		
		return i;
	}
	
	public void checkPurchase(){
		boolean bResourceCheck = false;
		
		// Packages 0 and 1 must both be present. Otherwise phase 8001 is set and message view 11
		// is shown.
		bResourceCheck = m_resourcedownloader.checkPkg(0);
		
		if(bResourceCheck){
			bResourceCheck = m_resourcedownloader.checkPkg(1);
		}
		if(bResourceCheck == false){
			setGamePhase(8001);
			m_pDisplay.loadMessageView(11);
		}
	}
	
	public boolean getBuyStatus(int nID){
		return true;
	}
	
	public void buyProduct(int nIdx){
		
	}
	
	public void downloadVoice(int nIdx){
	}
	public void showMessage(int nType){
		
	}
	
	public void startDownLoad(){
		
	}
	
	public void writeDownLoad(Object pData){
		
	}

	public void finishDownLoad(){
		
	}

	public boolean checkVoicePak(int nIdx){
		// The index is zero-padded, so 3 gives "voice03.pak". The pack counts only when its length
		// equals gResourceData[nIdx] exactly.
		File pack = new File(kdMacros.USER_PATH + String.format("voice%02d.pak", nIdx));
		if(pack != null && pack.exists()){
			long length = pack.length();
			if(length == GlobalMacro.gResourceData[nIdx])
				return true;
		}
		return false;
	}
	
	public boolean getAchievementInOffline(int index){
		return true;
	}

	public void submitAchievement(int nNo){
		boolean check = GlobalMacro.ObjectToBoolean(m_database.getAchievementData(nNo, "Check"));
		// The new-achievement mark is shown only the first time, but the flag is set on every
		// call.
		if(!check){
				m_pDisplay.displayNewAchievementMark(GlobalMacro.toStringAny(m_database.getAchievementData(nNo, "Name")));
		}
		m_database.setAchievementFlag(nNo);
	}
	
	public boolean checkGCServer(){
		return true;
	}
	
	public int get5pbScoreFromServer(){
		return 0;
	}
	
	public boolean set5pbScoreToServer(int nScore){
		return true;
	}
	
	public int getOwnScoreFromServer(){
		return 0;
	}
	
	public boolean setOwnScoreToServer(int nScore, long lFlag){
		return true;
	}
	
	public void ShowShopView(final int chaperPos){
		// Posted to the handler so the view is built on the handler's thread rather than on the
		// script thread.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				LayoutInflater inflater = (LayoutInflater)KDDirector.theApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
				ShopActivity shopView = new ShopActivity(inflater, chaperPos);
				shopView.lnLayout.requestFocus();
				shopView.lnLayout.bringToFront();
				// The 800x480 shop panel is converted with lp2px and centered over the current
				// content.
				KDDirector.theApp.addContentView(shopView.lnLayout, new FrameLayout.LayoutParams(KDDirector.lp2px(800.0f, true), KDDirector.lp2px(480.0f, true), Gravity.CENTER));
			}
		});
	}
	
	public void ShowShopView(){
		ShowShopView(0);
	}
	
	public void HideShopView(){
	}
}
