package com.cynerex.steinsgate.gameclass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zalrinia.steinsgate.R;
import com.zalrinia.steinsgate.SteinsGateMain;
import com.zalrinia.steinsgate.modify.ShopActivity;
import com.cynerex.steinsgate.appstoreclass.MKStoreManager;
import com.cynerex.steinsgate.appstoreclass.ProductData;
import com.cynerex.steinsgate.interfaceclass.PhoneAttachView;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;

@SuppressLint("ParserError")
public class GameEngine implements KDDirector.EngineProcessor {
	public GameDatabase m_database;
	public GameView m_pDisplay;
	public boolean m_bCommandRunning;
	public ScriptParser m_pScriptParser;
	public boolean m_bScriptRunDisable;
	public RepeatableVideoView m_movPlayer;
	public int m_nConTime;
	public int m_nDownloadPhase;
	public String m_strProductID;
	public GlobalMacro.BGMDATA m_sndBGM = new GlobalMacro.BGMDATA();
	public GlobalMacro.SEDATA[] m_sndEFF = new GlobalMacro.SEDATA[3];
	public GlobalMacro.VOCDATA m_sndVOC = new GlobalMacro.VOCDATA();
	
	public static String[] titleStr = new String[12];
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

	private float[] prices = new float[] {
		198, 0, 0,
		18, 18, 18,
		25, 25, 25,
		25, 25, 25
	};
	
	public ProductData []m_arrProductData = new ProductData[12];
	public int m_nProductID = -1;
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
	
	public static class MESDATA {
		public String strMes;
		public String strVoc;
		public String strName;
		public int animateChara;
	}
	
	class runScriptCallbackTimer extends TimerTask {
		GameEngine pEngine;
		
		public runScriptCallbackTimer(GameEngine pEngine) {
			this.pEngine = pEngine;
		}
		public void run() {
			pEngine.runScriptCallback();			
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
	 * Runs playBGM2 on its own thread so loading the track does not block the caller.
	 */
	class runBGMCommand extends Thread {
		String fileName;
		int lVolume;

		public runBGMCommand(String fileName, int lVolume) {
			this.fileName = fileName;
			this.lVolume = lVolume;
		}

		public void run() {
			playBGM2(fileName, lVolume);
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
			msg.what = 100;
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
			if(fadeTime != (float)0.0f)
			{
				for(int i=0;i<10;i++)
				{
					currentVolume += gap;
					long waitTime;
					synchronized (this) {
						player.setVolume((float)currentVolume, (float)currentVolume);
						waitTime = (long)((fadeTime/60.f)/(float)10);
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
			player.setVolume((float)target, (float)target);	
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
	
	public boolean m_bPauseScriptRunningForDownload;
	public boolean m_bFreeDownload;
	public ResourceDownloader m_resourcedownloader;
	public int m_needAssignType;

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

	public String		g_arrProductList[] = new String[12];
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
