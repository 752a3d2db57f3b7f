package com.cynerex.steinsgate.gameclass;

import android.annotation.SuppressLint;
import android.util.Log;
import com.zalrinia.steinsgate.modify.GameUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;

@SuppressLint("ParserError")
public class GameEngine implements KDDirector.EngineProcessor
{
	
	public ScriptParser m_pScriptParser;
	public GameEngine m_pSubThreadEngine;
	public GameDatabase m_database;
	public GameView m_pDisplay;
	public Vector<Object> m_threadVariables;
	public Stack<Object> operatorStack;
	public Stack<Object> operandStack;
	public boolean m_bTitle;
	public boolean m_bSuspend = false;
	
	/* 设置界面需要用到的变量 */
	public int m_nScreenMode;			//屏幕模式
	public int m_nBGMVolum;				//音乐音量
	public int m_nEFFVolum;				//效果音音量
	public int m_nVOCVolum;				//语音音量
	public int m_messageSpeed;			//文本显示速度
	public boolean m_fPhoneTrigger;			//电话触发模式
	public boolean m_fAdjustVolume;			//调整音量
	public boolean m_fTipsInfo;				//选项帮助提示
	public boolean m_fSensorDetect;			//是否启用传感器
	public boolean m_fAutoSaveForScene;		//场景切换时保存
	public boolean m_fAutoSaveForPhoneCall;	//电话触发时保存
	public boolean m_fAutoSaveForNewMail;	//新邮件接收时保存
	public HashMap<String, Object> volumeTable;
	
	/* 文本阅读时的快进模式
	 * 1表示自动快进
	 */
	public int m_nReadMode;
	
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
		m_database.loadGameData(49, true);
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
	
	public	Timer		m_engineTimer;
	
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
		
		for(int i=0; i<80; ++i)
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
		operand2=(Object)operandStack.pop();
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
						operand1 = (Object)operandStack.pop();
						ret = GlobalMacro.ObjectToInt(operand1) + GlobalMacro.ObjectToInt(operand2);
					}
					else if(operatorStr.equals("-") )
					{
						
						operand1 = (Object)operandStack.pop();
						ret = GlobalMacro.ObjectToInt(operand1) - GlobalMacro.ObjectToInt(operand2);
					}else if(operatorStr.equals("*") )
					{
						
						operand1 = (Object)operandStack.pop();
						ret = GlobalMacro.ObjectToInt(operand1) * GlobalMacro.ObjectToInt(operand2);
					}else if(operatorStr.equals("/") )
					{
						
						operand1 = (Object)operandStack.pop();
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
						operand1=(Object)operandStack.pop();
						ret = GlobalMacro.ObjectToInt(operand1)>>GlobalMacro.ObjectToInt(operand2);
						
					}
					else if(operatorStr.equals("<<"))
					{
						operand1=(Object)operandStack.pop();
						ret = GlobalMacro.ObjectToInt(operand1)<<GlobalMacro.ObjectToInt(operand2);
					}
					else if(operatorStr.equals("<="))	
					{
						operand1 = (Object)operandStack.pop();
						// Ordering tests push a Boolean, while "==" and "!=" below push Integer 1
						// or 0. Code that reads these results must accept both types.
						ret = (GlobalMacro.ObjectToInt(operand1) > GlobalMacro.ObjectToInt(operand2)) ? false : true;
						
					}
					else if(operatorStr.equals(">="))	
					{
						operand1 = (Object)operandStack.pop();
						ret = (GlobalMacro.ObjectToInt(operand1) < GlobalMacro.ObjectToInt(operand2)) ? false : true;
						
					}else if(operatorStr.equals("=="))	
					{
						operand1 = (Object)operandStack.pop();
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
						operand1 = (Object)operandStack.pop();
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
						operand1 = (Object)operandStack.pop();
						ret = (GlobalMacro.ObjectToInt(operand1) <= GlobalMacro.ObjectToInt(operand2)) ? false : true;
						
					}else if(operatorStr.equals("<"))	
					{
						operand1 = (Object)operandStack.pop();
						ret = (GlobalMacro.ObjectToInt(operand1) >= GlobalMacro.ObjectToInt(operand2)) ? false : true;
						
					}else if(operatorStr.equals("&"))	
					{
						operand1 = (Object)operandStack.pop();
						ret = GlobalMacro.ObjectToInt(operand1) & GlobalMacro.ObjectToInt(operand2);
						
					}else if(operatorStr.equals("|"))	
					{
						operand1 = (Object)operandStack.pop();						
						ret = GlobalMacro.ObjectToInt(operand1) | GlobalMacro.ObjectToInt(operand2);
					}else if(operatorStr.equals("^"))	
					{
						operand1 = (Object)operandStack.pop();						
						ret = GlobalMacro.ObjectToInt(operand1) ^ GlobalMacro.ObjectToInt(operand2);
					}else if(operatorStr.equals("%"))	
					{
						operand1 = (Object)operandStack.pop();						
						ret = GlobalMacro.ObjectToInt(operand1) % GlobalMacro.ObjectToInt(operand2);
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
}
