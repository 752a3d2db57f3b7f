package com.cynerex.steinsgate.gameclass;

import android.annotation.SuppressLint;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;

@SuppressLint("ParserError")
public class GameEngine implements KDDirector.EngineProcessor {
    /**
     * One slot per sound-effect channel, so a script channel number must be 0 to 2.
     */
    public GlobalMacro.SEDATA[] m_sndEFF = new GlobalMacro.SEDATA[3];
    public Vector<Object> m_arrHisMess;
    public GameDatabase m_database;
    public boolean m_fAutoSaveForNewMail;
    public boolean m_fAutoSaveForPhoneCall;
    public boolean m_fAutoSaveForScene;
    public int m_nWaitCount;
    public boolean m_needAssignFlagValue;
    public Object m_needAssignKey;
    public int m_needAssignType;
    public Object m_needAssignValue;
    public GameView m_pDisplay;
    public ScriptParser m_pScriptParser;
    public String m_strName;
    public Vector<Object> m_threadVariables;
    public double theadWaitStartTime;
    public double threadSleeepDuration;

    public static class MESDATA {
        public int animateChara;
        public String strMes;
        public String strName;
        public String strVoc;
    }

    public MESDATA m_stMess = new MESDATA();
    public boolean m_bIsReadLetterMode = false;
    public int m_initCount = 0;
    public boolean breakFlag = false;

    public void playSE(Vector<Object> parameter){
        if(parameter.size() == 0)
            return;

        int nChannel = GlobalMacro.ObjectToInt(PARAM(parameter,0));
        String strPath = GlobalMacro.toStringAny(PARAM(parameter,1));
        boolean nLoop = false;

        int size = parameter.size();
        if(parameter.size() > 2){
            nLoop = GlobalMacro.ObjectToBoolean(GlobalMacro.toStringAny(PARAM(parameter,size - 1)));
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

        playEFF(strPath,100,nChannel,nLoop);

        if(nLoop == true)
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
                    float avgVloume = fVloume/10;

                    for(int i = 0;i < 10;i++){
                        fVloume = fVloume - avgVloume;
                        long timeR;
                        synchronized (this){
                            m_sndEFF[nChannel].pPlayer.setVolume(fVloume, fVloume);
                            // Each of the 10 steps sleeps fadeTime / 60 * 100 ms. A fade time of
                            // 60 gives 100 ms per step, or 1 second in all.
                            timeR = (long)(fadeTime / 60.0f * 100.0f);
                        }
                        try{
                            Thread.sleep(timeR);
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
            m_nWaitCount = (int)((float)500 * fSec);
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
                m_nWaitCount = (int)((float)500 * fSec);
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
            saveGamePhase(48, true);
        } else if (nAutoSaveType == 2 && m_fAutoSaveForPhoneCall) {
            m_pScriptParser.setParserState();
            m_database.commitDataBase();
            m_pDisplay.saveIconData();
            saveGamePhase(48, true);
        } else if (nAutoSaveType == 3 && m_fAutoSaveForNewMail) {
            m_pScriptParser.setParserState();
            m_database.commitDataBase();
            m_pDisplay.saveIconData();
            saveGamePhase(48, true);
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
        saveGamePhase(49, true);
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
            boolean foundInChangeVersJList = false;
            // While m_changedVarArray exists, the key is only collected and false is returned.
            // Flags below are always checked against both lists.
            if(m_pDisplay.m_changedVarArray != null){
                m_pDisplay.m_changedVarArray.add(key);
            }else{
                //check if key exist in changeVersJList
                foundInChangeVersJList = false;
                int[] changeVersJList = {2354, 2414, 2428, 2434,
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
                int nLen = changeVersJList.length;
                for(int i = 0;i < nLen; i++){
                    if(nVarPos == changeVersJList[i]){
                        foundInChangeVersJList = true;
                        break;
                    }
                }

                if(foundInChangeVersJList){
                    bRequire = true;
                }
            }
        }else if(type == 1){

            //require check
            int nFlagPos = GlobalMacro.ObjectToInt(key);
            boolean foundInChangeFagVersJList1 = false;
            boolean foundInChangeFagVersJList2 = false;
            int[] changeFagVersJList1 = {2403, 2400, 2401, 2402, 2404, 2405,
                    2406, 2407, 2410, 2411, 2412, 2413, 2414, 2415, 2416, 2417};
            int nICFVJList1_Len = changeFagVersJList1.length;

            int[] changeFagVersJList2 = {2612, 1205, 2620, 2617, 2616, 2605, 2604, 2610, 2611, 2600, 2470,2472};
            int nICFVJList2_Len = changeFagVersJList2.length;

            for(int i = 0;i < nICFVJList1_Len; i++){
                if(nFlagPos == changeFagVersJList1[i]){
                    foundInChangeFagVersJList1 = true;
                    break;
                }
            }
            if(foundInChangeFagVersJList1){
                bRequire = true;
            }else{

                for(int i = 0;i < nICFVJList2_Len; i++){
                    if(nFlagPos == changeFagVersJList2[i]){
                        foundInChangeFagVersJList2 = true;
                        break;
                    }
                }

                if(foundInChangeFagVersJList2){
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
}
