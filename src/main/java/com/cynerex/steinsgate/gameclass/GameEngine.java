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
	public boolean m_bScriptRunDisable;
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
}
