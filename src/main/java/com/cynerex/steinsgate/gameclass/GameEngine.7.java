package com.cynerex.steinsgate.gameclass;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.Log;
import android.webkit.WebView;
import com.zalrinia.steinsgate.SteinsGateMain;
import com.zalrinia.steinsgate.modify.ShopActivity;
import com.cynerex.steinsgate.appstoreclass.MKStoreManager;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Stack;
import java.util.Timer;
import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;
import org.kd.nodes.KDNode;

// This part of GameEngine covers expression evaluation, variable and flag
// setters, per-frame processing, and the script command runner.
@SuppressLint("ParserError")
public class GameEngine implements KDDirector.EngineProcessor {

	public  WebView                  m_webView;

	public  GameView                 m_pDisplay;
	public  ScriptParser             m_pScriptParser;
	public  Stack<Object>            operatorStack;
	public  Stack<Object>            operandStack;
	public  RepeatableVideoView      m_movPlayer;

	public  boolean                  m_bCommandRunningOnProcess;
	public  boolean                  m_bCommandRunning;
	public  int                      m_nWaitCount;
	public  int                      m_nDownloadPhase;
	public  boolean                  m_bScriptRunDisable;
	public  boolean                  m_bPhoneAutoDisable;
	public  GameDatabase             m_database;
	
	public  GlobalMacro.BGMDATA m_sndBGM = new GlobalMacro.BGMDATA();
	
	public  boolean                 m_needAssignFlagValue;
	public  int                     m_needAssignType;
	public  Object                    m_needAssignKey;
	public  Object                    m_needAssignValue;
	public  Timer                     m_bgmSeekTimer;
	public  boolean                   m_bInterruptMes = false;
	public  String                    m_strProductID ; 
	public  boolean                   m_bFreeDownload  = false; 
	public Method         m_currentMethod  = null;
	public Vector<String> m_parseResult   = null;
	public  int               m_isViewBackuped      = 0;
	public  int               m_isViewBackuped_3D   = 0;	
	public  boolean             m_bIsReadLetterMode = false;
	public  double            threadSleeepDuration = 0.0;	
	public  double                      theadWaitStartTime = 0.0;	
	public static boolean m_bGameDestory;
	public static boolean m_bGamePause;
	public  String m_shareCurrentScript = "";	  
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
						String regex = new String("()+*/<>$&!|");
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
					String regex = new String("()+-*/<>$&!|");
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
							String temptempToken = tempToken.substring(1);
							if(temptempToken.endsWith("\""))
								temptempToken = temptempToken.substring(0, temptempToken.length()-1);

							o = temptempToken;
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

					KDNode tips = m_pDisplay.getChild(265);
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

				KDNode tips = m_pDisplay.getChild(265);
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

	public int m_safeScriptCount    = 0;
	public int m_halfSafeScriptCount = 0;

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

	public String[] m_halfSafeScripts = {
		    "add", "assign", "assign1", "assign2", "resetFlag", "setFlag", "sub"
	};
	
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
				&& m_pScriptParser.m_strCurrentCommand.startsWith("#CalcMove SW_BG3POSY_OFS")) {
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
}
