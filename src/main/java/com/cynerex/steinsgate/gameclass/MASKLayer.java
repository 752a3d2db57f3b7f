/*
 * Draws a coloured overlay whose colour, opacity, opacity offset and tag come from engine
 * variables indexed by the mask number. initWithEngine must run first, since drawMask reads
 * through m_pEngine and the index fields it sets. drawMask re-inserts the view and either sets
 * opacity at once or fades to it while the display's current engine is stopped; animationDidStop
 * clears the flag and hands that engine back.
 */
package com.cynerex.steinsgate.gameclass;

import org.kd.actions.instant.KDCallFuncND;
import org.kd.actions.interval.KDFadeTo;
import org.kd.actions.interval.KDSequence;
import org.kd.base.KDDirector;
import org.kd.layers.KDView;
import org.kd.types.kdColor3B;

public class MASKLayer extends KDView {

    public int m_nMASKSVar_MASKCOL;
    public int m_nMASKSVar_MASKALP_OFS;
    public int m_nMASKIndex;
    public GameEngine m_pEngine;
    public GameEngine m_pStopedEngine;

    public void setMaskColor(int nColor) {
        // 设置画面着色
        setColor(kdColor3B.ccc3(
                GlobalMacro.RED(nColor),
                GlobalMacro.GREEN(nColor),
                GlobalMacro.BLUE(nColor)));
    }

    public void initWithEngine(
            GameEngine pEngine,
            int nIndex) {

        m_nMASKIndex = nIndex;
        m_pEngine = pEngine;

        // Each mask reads colour at this base, opacity at +1 and tag at +2, with bases 7 apart,
        // e.g. mask 2 uses 0x927 to 0x929; the offset variables are one per mask.
        m_nMASKSVar_MASKCOL = m_nMASKIndex * 7 + 0x919;
        m_nMASKSVar_MASKALP_OFS = m_nMASKIndex + 0x5CA;

        setOpacity(0);
        setFrame(0, 0, 800, 450);
    }

    private int readEngineVariable(int nIndex) {
        return GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(nIndex));
    }

    public void drawMask(int nFadeTime) {
        setValue("redrawGLContent", null);
        int nOffset = readEngineVariable(m_nMASKSVar_MASKALP_OFS);
        int nTagIndex = readEngineVariable(m_nMASKSVar_MASKCOL + 2);
        int nOpacity = readEngineVariable(m_nMASKSVar_MASKCOL + 1);
        int nColor = readEngineVariable(m_nMASKSVar_MASKCOL);

        // 如果处于跳过状态，则不显示淡出动画
        if (m_pEngine.isSkipping()) nFadeTime = Layout.NO_ANIMATION;

        removeFromParentAndCleanup(false);
        setMaskColor(nColor); // 为本层指定颜色
        setTag(nTagIndex);  // 为本层指定层级
        m_pEngine.m_pDisplay.insertLayer(this);

        // 如果有特殊效果，且为第2号遮罩，则显示
        if (m_pEngine.m_pDisplay.m_specialEffect != null
                && m_nMASKIndex == 2) {
            setIsHidden(false);
        }

        // A fade time of 60 lasts one second, since it is divided by 60.0, toward the opacity plus
        // offset passed through checkOpacity. The stopped engine is kept so the callback resumes
        // that same one.
        if (nFadeTime != 0) {
            m_pStopedEngine = m_pEngine.m_pDisplay.m_pCurrentEngine;
            m_pStopedEngine.stopScript();
            KDFadeTo animate = KDFadeTo.action(nFadeTime / 60.0f, GlobalMacro.checkOpacity(nOpacity + nOffset));
            KDSequence action = KDSequence.actions(animate,
                    KDCallFuncND.action(this, "animationDidStop", m_pStopedEngine));
            // The flag index is the mask index plus 16 (mask 2 gives 18), and animationDidStop
            // must reset the same index.
            m_pEngine.m_pDisplay.setAnimateFlagWithIndex(8 + m_nMASKIndex + 8);
            runAction(action);
        } else {
            setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(800), KDDirector.lp2px(450));
            opacity_ = GlobalMacro.checkOpacity(nOpacity + nOffset);
        }
    }

    public void animationDidStop(Object object, Object userData) {
        m_pEngine.m_pDisplay.resetAnimateFlagWithIndex(8 + m_nMASKIndex + 8);
        m_pEngine.m_pDisplay.runScriptIfAnimationEnded(m_pStopedEngine);
    }

    @Override
    public void cleanup()
    {
        super.cleanup();

        m_pStopedEngine = null;
        m_pEngine = null;
        removeAllChildren(true);
    }
}
