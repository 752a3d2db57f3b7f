package com.cynerex.steinsgate.gameclass;

import android.annotation.SuppressLint;
import android.os.Message;
import java.io.File;
import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;

@SuppressLint("ParserError")
public class GameEngine implements KDDirector.EngineProcessor
{
	public static class MESDATA {
		public String strVoc;
		public String strName;
		public int animateChara;
		public String strMes;
	}
	
	public MESDATA m_stMess = new MESDATA();
	public String m_strName;
	
	public GlobalMacro.VOCDATA m_sndVOC = new GlobalMacro.VOCDATA();
	public GlobalMacro.BGMDATA m_sndBGM = new GlobalMacro.BGMDATA();
	
	public GameDatabase m_database;
	public boolean m_bPhoneAutoDisable;
	
	public RepeatableVideoView m_movPlayer;
	public GameView m_pDisplay;
	public Vector<Object> m_arrHisMess;

	public Vector<Object> m_threadVariables;

	public ScriptParser m_pScriptParser;

	public int m_messageSpeed;
	public int m_nTextX, m_nTextY;
	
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
		String[] m_endingSeList = {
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
		String movie = m_endingSeList[nMode];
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
		int nMode = GlobalMacro.ObjectToInt(this.getValueForVariable(2882));
		this.setGamePhase(26);
		this.playMovie(name, true, nMode, 1);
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
		String story;
		
		if (parms.size() == 0) return;
		// One param plays on channel 2 with the last argument true, after stopSound(0, 0). Two
		// params take the channel from param 0 and pass false.
		if (parms.size() == 1) {
			story = GlobalMacro.toStringAny(this.evaluate(GlobalMacro.toStringAny(PARAM(parms, 0))));
			// An empty name returns before key 504 is updated.
			if (story.length() == 0) return;
			this.stopSound(0, 0);
			this.playEFF(story, 100
					, 2, true);
			this.setVarForKey(504, parms);
		} else {
			int nChannel = GlobalMacro.ObjectToInt(this.evaluate(GlobalMacro.toStringAny(PARAM(parms, 0))));
			story = GlobalMacro.toStringAny(this.evaluate(GlobalMacro.toStringAny(PARAM(parms, 1))));
			if (story.length() == 0) return;
			this.playEFF(story, 100
					, nChannel, false);
			this.setVarForKey(504, parms);
		}
	}
	
}
