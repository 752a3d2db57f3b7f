package com.cynerex.steinsgate.gameclass;

import android.annotation.SuppressLint;
import android.util.Log;
import com.zalrinia.steinsgate.SteinsGateMain;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;

@SuppressLint("ParserError")
public class GameEngine
implements KDDirector.EngineProcessor
{
	
    public SteinsGateMain m_pGameMain = null;  

    public GameDatabase m_database; 
	public Vector<Object>  m_threadVariables; 
	public GameEngine m_pSubThreadEngine;
	public GameView m_pDisplay;
	public ScriptParser m_pScriptParser;
	public Vector<String> macrosysScript;
	public Vector<String> macrosys2Script;
	public HashMap<String, Object> macrosysLabelTable;


    /**
     * Starts a sub script engine. It shares the display, database, macro scripts and label table
     * with this engine but gets its own variable stack.
     */
    public void CreateThread(Vector<Object> param)
    {
    	String label="THIS";
    	String thread = GlobalMacro.toStringAny(PARAM(param,2));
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
    	
    	
    	
    	// In the bracket form the text after the closing bracket becomes the script name.
    	if (thread.startsWith("[")){
            int index = thread.indexOf("]");
            label = thread.substring(1,index-1);
            thread = thread.substring(index+1);
    	}else {
    		//复制当前脚本
    		m_pSubThreadEngine.m_pScriptParser.m_arrCommands = m_pScriptParser.m_arrCommands;
    		m_pSubThreadEngine.m_pScriptParser.m_strCurrentScriptName = m_pScriptParser.m_strCurrentScriptName;
    	}
    	
    	m_pSubThreadEngine.m_pScriptParser.loadScript(label ,thread,null);
    	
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
    	
        Object m1 = m_database.getMacroValue(GlobalMacro.toStringAny(PARAM(param,0)));
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,1)));
        Object f2Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,2)));
        Object f3Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,3)));
        
        // Values are read as ints and divided in float, then truncated. For example 100, 30 and 60
        // give (int)(100*30/60) = 50. If f3 is 0, Java gives Integer.MAX_VALUE (or MIN_VALUE, or 0
        // for 0/0) instead of throwing.
        float f1 = GlobalMacro.ObjectToInt(f1Temp); 
        float f2 = GlobalMacro.ObjectToInt(f2Temp); 
        float f3 = GlobalMacro.ObjectToInt(f3Temp); 

        Object value = new Integer((int)(f1*f2/f3)) ;

        Log.i("fadetime", "calcmove mflm="+f3);
        setVarForKey(m1, value);
    }
    
    //计算加速度 
    public void CalcAccel(Vector<Object> param) {
    	
        Object m1 = m_database.getMacroValue(GlobalMacro.toStringAny(PARAM(param,0)));
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,1)));
        Object f2Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,2)));
        Object f3Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,3)));

        
        float f1 = GlobalMacro.ObjectToInt(f1Temp); 
        float f2 = GlobalMacro.ObjectToInt(f2Temp); 
        float f3 = GlobalMacro.ObjectToInt(f3Temp); 

        // Computes f1 * (f2/f3) * (2 - f2/f3), which reaches f1 when f2 equals f3. For example
        // 100, 30 and 60 give 100 - 25 = 75. A zero f3 is handled as in CalcMove.
        Object value = new Integer((int)(2*f1*f2/f3 - f1*f2*f2/f3/f3)) ;
        setVarForKey(m1, value);     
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
    	
        
        Object f1 = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        int num = GlobalMacro.ObjectToInt(f1); 
        
        m_pDisplay.FadeInSub(num);
    } 
    public void FadeOutSub(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        Object f2Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,1)));
        
        int num = GlobalMacro.ObjectToInt(f1Temp); 
        int time = GlobalMacro.ObjectToInt(f2Temp);
         
        m_pDisplay.FadeOutSub(num,time);
    } 

    public void BgFadeInSub(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        Object f2Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,1)));
        
        int num = GlobalMacro.ObjectToInt(f1Temp); 
        int time = GlobalMacro.ObjectToInt(f2Temp);
        
        m_pDisplay.BGFadeSub(1,num,time);
    } 
    
    public void BgFadeOutSub(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        Object f2Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,1)));
        
        int num = GlobalMacro.ObjectToInt(f1Temp); 
        int time = GlobalMacro.ObjectToInt(f2Temp);
         
        m_pDisplay.BGFadeSub(0,num,time);
    }
    
    public void ChaFadeInSub(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        Object f2Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,1)));
        
        int num = GlobalMacro.ObjectToInt(f1Temp); 
        int time = GlobalMacro.ObjectToInt(f2Temp);
        
        m_pDisplay.CHAFadeSub(1,num,time);
    } 
    
    public void CHAFadeOutSub(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        Object f2Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,1)));
        
        int num = GlobalMacro.ObjectToInt(f1Temp); 
        int time = GlobalMacro.ObjectToInt(f2Temp);
        
        m_pDisplay.CHAFadeSub(0,num,time);
    } 
    
    public void LoadMovie(Vector<Object> param) {
    	
        
        String f1Temp = GlobalMacro.toStringAny(PARAM(param,0));
        
        m_pDisplay.loadEffectMovie(f1Temp);
    } 
    
    
    //mail标志位设置
    public void setFlag_MailRecive(Vector<Object> param) {
    	
        
        // Mail flag bits: 1 received, 2 trigger, 4 viewed, 8 reply, 0x10 reply sent. The index is
        // not range-checked, so a value outside mailFlag throws ArrayIndexOutOfBoundsException.
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
        m_database.mailFlag[f1] |= 1;
        // Only changes to the received and viewed bits refresh the unread list; trigger and reply
        // changes do not.
        m_database.setUnreadMail(this,f1);
    }
    
    public void resetFlag_MailRecive(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
        // Each reset mask clears exactly one bit and keeps the others.
        m_database.mailFlag[f1] &= 0xfffffffe; 
        m_database.setUnreadMail(this,f1);
    }
    
    
    public void setFlag_MailTrigger(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
        m_database.mailFlag[f1] |= 2;
    }   
    
    public void resetFlag_MailTrigger(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
        m_database.mailFlag[f1] &= 0xfffffffd;
    }     
    
    public void setFlag_MailView(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
        m_database.mailFlag[f1] |= 4;
        m_database.setUnreadMail(this,f1);
    }
    
    public void resetFlag_MailView(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
        m_database.mailFlag[f1] &= 0xfffffffb; 
        m_database.setUnreadMail(this,f1);
    } 
    
    public void setFlag_MailReplySend(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
        m_database.mailFlag[f1] |= 0x10;
    } 
    
    public void resetFlag_MailReplySend(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
        m_database.mailFlag[f1] &= 0xffffffef; 
    }     
    
    public void setFlag_MailReply(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
        m_database.mailFlag[f1] |= 8;
    } 
    
    public void resetFlag_MailReply(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
        m_database.mailFlag[f1] &= 0xfffffff7; 
    }     
    
    
    /*mail标志位判断，设置跳转*/
    public void flagOnJump_MailRecive(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
		
		if((m_database.mailFlag[f1]&0x1)!=0 )
		{
			 m_pScriptParser.gotoLabel(GlobalMacro.toStringAny(PARAM(param, 1)));
		}
	}
    
    /*mail标志位判断，设置跳转*/
    public void flagOnJump_MailView(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
		
		if((m_database.mailFlag[f1]&0x4)!=0 )
		{
			 m_pScriptParser.gotoLabel(GlobalMacro.toStringAny(PARAM(param, 1)));
		}
	}   
    
    /*mail标志位判断，设置跳转*/
    public void flagOnJump_MailReplySend(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
		
		if((m_database.mailFlag[f1]&0x10)!=0 )
		{
			 m_pScriptParser.gotoLabel(GlobalMacro.toStringAny(PARAM(param, 1)));
		}
	}  
    
    /*mail标志位判断，设置跳转*/ 
    public void flagOffJump_MailView(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
		
		if((m_database.mailFlag[f1]&0x4)==0 )
		{
			 m_pScriptParser.gotoLabel(GlobalMacro.toStringAny(PARAM(param, 1)));
		}
	}
    
    /*mail标志位判断，设置跳转*/
    public void flagOffJump_MailReply(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
		
		if((m_database.mailFlag[f1]&0x8)==0 )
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
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
        m_database.addressBook[f1] = true; 
		
    } 
    
    public void AddressBookReset(Vector<Object> param) {
    	
        
        Object f1Temp = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        int f1 = GlobalMacro.ObjectToInt(f1Temp);
        m_database.addressBook[f1] = false; 
		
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

        Object f1 = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
        Object f2 = evaluate(GlobalMacro.toStringAny(PARAM(param,1)));


        int i =GlobalMacro.ObjectToInt(f1);int j =GlobalMacro.ObjectToInt(f2);

        m_pDisplay.swapCHA(i , j);
    }
    
    public void RandomMail_Active(Vector<Object> param) {
    	
    	Object f1 = evaluate(GlobalMacro.toStringAny(PARAM(param,0)));
    	Object f2 = evaluate(GlobalMacro.toStringAny(PARAM(param,1)));
    	
    	int account = GlobalMacro.ObjectToInt(f1);
    	int receiver = GlobalMacro.ObjectToInt(f2);
    	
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
    

}
