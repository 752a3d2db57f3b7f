package com.cynerex.steinsgate.gameclass;

import android.annotation.SuppressLint;
import android.os.Message;
import android.webkit.WebView;
import com.cynerex.steinsgate.interfaceclass.AlbumShow;
import com.cynerex.steinsgate.interfaceclass.AlertView;
import com.cynerex.steinsgate.interfaceclass.CheckView;
import java.io.File;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;
import org.kd.layers.KDView;
import org.kd.types.CGPoint;

@SuppressLint("ParserError")
public class GameEngine implements KDDirector.EngineProcessor {
	public int m_nMarkAct;	// 화면의 읽은 표기조작의 타입의 기록 (클릭, Auto, 스킵)
	// 상태변수
	public boolean m_bSuspend = false;		// 어떤 이유의 때문에 스크립트를 실행할 수 없는 상태로 한다

	// 로드한 메세지가 소비될때까지 기록해 두는 장소
	public MESDATA m_stMess = new MESDATA();

	// 음성 재생 시간(길이)
	public int m_nVocTime;
	public boolean m_bIsPlayVoc;

	// 타이머 기동 시각 기록(시스템만을 사용할 수 있다)
	public double theadWaitStartTime;
	public double threadSleeepDuration;

	public boolean m_bStartLine;         // 한줄의 첫부분인가
	public boolean m_bInterruptMes = false;                    // 메세지 행중단인가

	/**
	 * 스크립트 관계
	 */
	public boolean m_bCommandRunning;        // 명령실행 중 기발
	public boolean m_bCommandRunningOnProcess; // 명령실행 중 시작되었던 기발

	public GameView m_pDisplay;
	// 연출 관계 플래그
	public int m_nConTime;        // 자동개행 시간
	public String m_strName;    // 인명 표시용 문자열

	public int m_nTextX;        // Text표시위치
	public int m_nTextY;        // Text표시위치

	public boolean m_bText_fl;    // text_fl flag

	public int m_nActor;        // 음성용, relplay생각이다
	public boolean m_bUpdatePage;

	public boolean m_bScriptRunDisable; // 스크립트 실행 금지의 기발
	public boolean m_bBackStore;
	public int m_nDownloadPhase;
	/**
	 * -1 until a product is chosen. 0 is treated as pack 1 when a voice pack is selected.
	 */
	public int m_nProductID = -1;
	public Vector<Object> m_threadVariables;
	public Vector<String> macrosysScript;
	public Vector<String> macrosys2Script;
	public HashMap<String, Object> macrosysLabelTable;
	public boolean m_bFreeDownload = false;
	public boolean m_bPauseScriptRunningForDownload = false;
	public boolean m_bVoiceRequest;
	public boolean m_bTitle;
	public String m_strWebUrl;
	public boolean m_bQuickRead;
	public int m_nAcVoice;
	public WebView m_webView;
	public ResourceDownloader m_resourcedownloader;
	public RepeatableVideoView m_movPlayer;
	public int m_nVoicePak;
	public GameEngine m_pSubThreadEngine;
	public Timer m_engineTimer;
	public Vector<Object> m_arrHisMess;		// 표시된 메세지 history

	/**
	 * Returns 0 to nMax-1. Returns 0 when nMax is zero or negative, because nextInt rejects a
	 * non-positive bound.
	 */
	public int getRandomInt(int nMax) {
		int nRet = 0;

		if (nMax <= 0) {
			return nRet;
		}

		int nVal = 0;
		Random randomGenerator = new Random();
		nVal = randomGenerator.nextInt(nMax);
		nRet = nVal;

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
						loadSystemScript();
						m_nDownloadPhase = 90;
						m_pDisplay.loadGameView(49, true, true);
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
				saveGamePhase(48, true);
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
			case 50: {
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
}
