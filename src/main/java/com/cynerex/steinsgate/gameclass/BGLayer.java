/*
 * Shows one background layer whose image, position, scale, rotation, opacity and fade state all
 * come from script variables held by the GameEngine. Each layer reads its own block of variables,
 * found from its layer index. drawBG is the entry point. It calls refreshLayout to work out the
 * target transform, then renderContent or specialFade to choose the image, the opacity and any
 * mask. When the fade time is nonzero, these steps only queue actions in animationList, and
 * startAnimation then runs them together. While that runs, the current script engine is paused
 * until a callback resumes it. Mask fades pass pixel arrays to native routines and draw the result
 * through maskedBitmap.
 */
package com.cynerex.steinsgate.gameclass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.cynerex.steinsgate.otherclass.UIViewDraw;

import java.util.List;
import java.util.Vector;

import org.kd.actions.base.KDAction;
import org.kd.actions.base.KDFiniteTimeAction;
import org.kd.actions.instant.KDCallFuncND;
import org.kd.actions.interval.KDFadeTo;
import org.kd.actions.interval.KDJumpTo;
import org.kd.actions.interval.KDMaskTo;
import org.kd.actions.interval.KDMoveTo;
import org.kd.actions.interval.KDRotateBy;
import org.kd.actions.interval.KDScaleTo;
import org.kd.actions.interval.KDSequence;
import org.kd.actions.interval.KDSpawn;
import org.kd.base.KDDirector;
import org.kd.config.kdMacros;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.nodes.KDNode;
import org.kd.types.CGPoint;
import org.kd.types.CGSize;

public class BGLayer extends ImageViewObserver {
    /**
     * Added to every y coordinate computed in refreshLayout, so changing it shifts all three
     * display modes by the same amount.
     */
    private static final float BG_ORIGIN_OFFSET_Y = 0;

    public int index=0;

    /**
     * File name of the background image, set by loadBG. While it is non-null, setBGImage, visit
     * and visit_all reload the image from this file, and visit will not reuse the layer's current
     * bitmap.
     */
    public String imageBuffer;

    /**
     * Mask image name such as "mask07", filled lazily by loadMaskImage and set to null again by
     * resetBGLayer and cleanup.
     */
    public String  maskBuffer;
    /**
     * Used by setMaskValue for mask type 0x0f, which passes 256 minus the mask value. setMaskValue
     * then reads dst back as the pixels to draw.
     */
    private static native void combineMask1(
            int[] dst,
            int[] mask,
            int value,
            int width,
            int height,
            int x,
            int y,
            int fadeRange);
    /**
     * Used by setMaskValue for mask type 0x10, which passes the mask value plus the fade range. As
     * with combineMask1, dst is read back afterwards.
     */
    private static native void combineMask2(
            int[] dst,
            int[] mask,
            int value,
            int width,
            int height,
            int x,
            int y,
            int fadeRange);
    /**
     * Game Engine instance
     */
    public GameEngine m_pEngine;
    /**
     * The engine that was current when a timed animation or masked fade started. It is stopped at
     * that point and passed back to the display so the display can resume it.
     */
    public GameEngine m_StopedEngine;
    /**
     * Background layer index
     */
    public int m_nBGIndex;
    /**
     * Maximum fade counter for each fade type, indexed by the value of variable base+0x0b. With 24
     * entries, a fade type outside 0..23 throws ArrayIndexOutOfBoundsException in getFadeCTMax.
     */
    private int[] BGFadeCTMAX = {
            256, 256, 256, 256,
            256, 256, 96, 96,
            61, 61, 56, 56,
            39, 39, 336, 256,
            255, 255, 255, 255,
            256, 256, 256, 256
    };
    /**
     *  Script VAR BGPOSX base
     */
    private int m_nBGSVar_BGPOSX;
    /**
     *  Script VAR BGPOSX_OFS base
     */
    private int m_nBGSVar_BGPOSX_OFS;
    //current fade counter
    public int nCurrentFadeCT;

    /**
     * Actions queued by refreshLayout and renderContent when the fade time is nonzero.
     * startAnimation runs them together and animationDidStop empties the list.
     */
    private Vector<KDFiniteTimeAction> animationList;




    /**
     * Reusable pixel buffer for setMaskValue. It is reallocated only when width times height of
     * the image changes.
     */
    public int [] m_nTmpImageData;

    /**
     * Inserts the view before the first child with a higher tag.
     * @param newSubview
     */
    public void insertSubviewWithTag(KDView newSubview) {
        // The view's tag serves as its z-order key.
        float zposition = newSubview.getTag();
        // Detaching first keeps the view from being counted among the children it is compared
        // with, and from being added twice.
        newSubview.removeFromParentAndCleanup(false);
        int insertIndex = 0;
        List<KDNode> children = getChildren();
        if(children != null) {
            // insertIndex counts the children already passed, so the view lands just before the
            // first child with a strictly greater tag. For tags [1,3,5], inserting tag 3 gives
            // index 2, after the existing 3.
            Object[] childArray = children.toArray();
            for (Object layer : childArray) {
                if (((KDNode) layer).getTag() > zposition) {
                    insertSubview(newSubview, insertIndex);
                    return;
                }
                insertIndex++;
            }
        }
        // Reached when there are no children or no child has a greater tag, so the view goes last.
        addSubview(newSubview);
    }



    private boolean FLAG(int flag){
        return m_pEngine.getFlag(flag);
    }
    private int getScriptValue(int varId){
        // Every script variable read in this class goes through this conversion to int.
        return GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(varId));
    }
    /**
     * @param pEngine engine
     * @param bgIndex Bg index
     */
    public void initWithEngine(GameEngine pEngine, int bgIndex){
        // Must run before any other method, because they all use m_pEngine, and drawBG depends on
        // animationList.
        m_nBGIndex = bgIndex;
        m_pEngine = pEngine;
        nCurrentFadeCT = 0;
        // For index 1, the base is 2420 and the offset base is 1210. The base variables used here
        // run from +0 to +0x10, which is 17 of the 20 slots per layer. The offset variables run
        // from +0 to +8, within the 10 slots per layer.
        this.m_nBGSVar_BGPOSX = m_nBGIndex*20 + 2400;
        this.m_nBGSVar_BGPOSX_OFS = m_nBGIndex*10 + 1200;
        this.animationList = new Vector<KDFiniteTimeAction>();
        resetBGLayer();
    }

    /**
     * get fadeCT maximum count
     @return int
     */
    private int getFadeCTMax(){
        // Uses the same fade-type variable that renderContent and drawBG switch on.
        int fadetype = getScriptValue(m_nBGSVar_BGPOSX + 0x0b);
        int fadectMax = BGFadeCTMAX[fadetype];
        // Fade types 15 to 18 add the fade range from base+0x0f. For example, type 16 with a range
        // of 32 gives 255 + 32 = 287.
        if(fadetype == 15 || fadetype == 16 || fadetype == 17 || fadetype == 18){
            fadectMax += getScriptValue(m_nBGSVar_BGPOSX + 0x0f);
        }
        return fadectMax;
    }
    /**
     *  set BG layer info
     @param bgIndex Bg index
     */
    public void setBGIndex(int bgIndex){
        this.m_nBGIndex = bgIndex;
        // Uses the same formulas as initWithEngine, so the two must be kept in step.
        this.m_nBGSVar_BGPOSX = m_nBGIndex*20 + 2400;
        this.m_nBGSVar_BGPOSX_OFS = m_nBGIndex*10 + 1200;
    }

    /**
     * Load background image.
     * @param bgName bgName image file name
     */
    public void loadBG(String bgName){
        // The default 800x410 frame stays in place when the name is null or "NONE".
        setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(800), KDDirector.lp2px(410));
        if(bgName != null && !bgName.equals("NONE")){
            imageBuffer = bgName;
            // The image is loaded only to read its size and is released right away. The image that
            // is shown is loaded later, from imageBuffer, by setBGImage.
            KDImage image = KDImage.createImageWithFile(bgName);
            CGSize size = image.getImageSize();
            KDImage.release(image);
            setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(size.width), KDDirector.lp2px(size.height));
            // Records the loaded name in the layer's script variable base+0x10.
            m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 0x10, bgName);
        }
    }

    private void log(String message){

    }

    /**
     * Clears image, mask and children of the layer.
     */
    public void resetBGLayer(){
        maskBuffer = null;
        setImage(null);
        setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(800), KDDirector.lp2px(410));
        resetMask();
        removeAllChildren(true);
    }

    /**
     * Applies position, scale and rotation from the script variables.
     @param fadetime Fade duration
     */
    public void refreshLayout(int fadetime){
        // A layer whose enable flag (2400 + index) is off keeps its old layout and stays where it
        // is in the tree.
        if(!FLAG(m_nBGIndex + 2400)) return;
        // Detaching here lets the insertLayer call below add the layer again after setTag has
        // given it the new priority nPri.
        removeFromParentAndCleanup(false);
        int size =  getScriptValue(m_nBGSVar_BGPOSX + 4);
        int posx = getScriptValue(m_nBGSVar_BGPOSX + 0);
        int posy = getScriptValue(m_nBGSVar_BGPOSX + 1);
        int rotz = getScriptValue(m_nBGSVar_BGPOSX + 12);
        int nPri = getScriptValue(m_nBGSVar_BGPOSX + 8);

        int offset_rotz = getScriptValue(m_nBGSVar_BGPOSX_OFS + 7);
        int alpha = GlobalMacro.checkOpacity(getScriptValue(m_nBGSVar_BGPOSX + 13));
        int offset_alpha = getScriptValue(m_nBGSVar_BGPOSX_OFS + 8);
        setTag(nPri);
        int dispMode = getScriptValue(m_nBGSVar_BGPOSX + 9);
        // Display modes other than 0, 2 and 3 keep the current position and a scale of 1.
        CGPoint endPosition = getPosition();
        float fx = 1, fy = 1;
        switch(dispMode){
            // 0.625 converts the 1280-wide script coordinates used in mode 3 to the 800-wide
            // layer. For example, posx 100 with offsetX 20 gives x = -120 * 0.625 = -75.
            case 0:{   // putcenter
                int offsetX = getScriptValue(m_nBGSVar_BGPOSX_OFS + 0);
                int offsetY = getScriptValue(m_nBGSVar_BGPOSX_OFS + 1);
                endPosition = CGPoint.make(
                        -(posx + offsetX) * 0.625f,
                        (-(posy + offsetY)) * 0.625f + BG_ORIGIN_OFFSET_Y);
                // Offsets are folded into the base variables and then cleared, so a later refresh
                // does not apply them a second time.
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 0, offsetX + posx);
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 1, offsetY + posy);
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX_OFS + 0, 0);
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX_OFS + 1, 0);
            }
            break;
            case 2:{
                //position and size
                int offsetX = getScriptValue(m_nBGSVar_BGPOSX_OFS + 0);
                int offsetY = getScriptValue(m_nBGSVar_BGPOSX_OFS + 1);
                int offsetSize = getScriptValue(m_nBGSVar_BGPOSX_OFS + 4);
                // Size is in thousandths. With size 1500 the rate is 1.5, and posx 0 then gives x
                // = 640 * 0.625 * 1.5 = 600.
                float rate = (float)((size + offsetSize) / 1000.0);
                endPosition = CGPoint.make(
                        (640 - posx - offsetX) * 0.625f * rate,
                        (360 - posy - offsetY) * 0.625f * rate + BG_ORIGIN_OFFSET_Y);
                fx = fy = rate;
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 0, offsetX + posx);
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 1, offsetY + posy);
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 4, offsetSize + size);
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX_OFS + 0, 0);
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX_OFS + 1, 0);
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX_OFS + 4, 0);

            }
            break;
            case 3:{
                //region stretched to the full screen
                float sx = getScriptValue(m_nBGSVar_BGPOSX + 2);
                float sy = getScriptValue(m_nBGSVar_BGPOSX + 3);
                float lx = getScriptValue(m_nBGSVar_BGPOSX + 5);
                float ly = getScriptValue(m_nBGSVar_BGPOSX + 6);
                float offsetSx = getScriptValue(m_nBGSVar_BGPOSX_OFS + 2);
                float offsetSy = getScriptValue(m_nBGSVar_BGPOSX_OFS + 3);
                float offsetLx = getScriptValue(m_nBGSVar_BGPOSX_OFS + 5);
                float offsetLy = getScriptValue(m_nBGSVar_BGPOSX_OFS + 6);
                float rateX = 1280.0f / (lx + offsetLx);
                float rateY = 720.0f / (ly + offsetLy);
                float cx = 640 - (sx + offsetSx + (lx + offsetLx) / 2);
                float cy = 360 - (sy + offsetSy + (ly + offsetLy) / 2);
                endPosition = CGPoint.make(
                        rateX * cx * 0.625f,
                        rateY * cy * 0.625f + BG_ORIGIN_OFFSET_Y);
                fx = rateX;
                fy = rateY;
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 2, sx + offsetSx);
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 3, sy + offsetSy);
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 5, lx + offsetLx);
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 6, ly + offsetLy);
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX_OFS + 2, 0);
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX_OFS + 3, 0);
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX_OFS + 5, 0);
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX_OFS + 6, 0);
            }
            break;
            default:
                break;
        }
        // The rotation and opacity offsets are folded and cleared in the same way as the position
        // offsets.
        m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 0x0c, rotz + offset_rotz);
        m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX_OFS + 0x7, 0);
        m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 0x0d, alpha + offset_alpha);
        m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX_OFS + 0x8, 0);
        if(getParent() == null){
            m_pEngine.m_pDisplay.insertLayer(this);
        }
        // With a nonzero fade time the actions are only queued; startAnimation in drawBG runs
        // them. Otherwise the transform applies at once.
        if(fadetime != 0){
            KDMoveTo trans = KDMoveTo.action(GlobalMacro.floatFadeTime(fadetime), endPosition);
            KDScaleTo scale = KDScaleTo.action(GlobalMacro.floatFadeTime(fadetime), fx, fy);
            // The turn is taken from the current angle, so the layer ends at the script's angle.
            KDRotateBy rotate = KDRotateBy.action(GlobalMacro.floatFadeTime(fadetime), rotz + offset_rotz - rotation_);
            //animate
            animationList.add(trans);
            animationList.add(scale);
            animationList.add(rotate);
        } else{
            rotation_ = rotz + offset_rotz;
            setScale(fx, fy);
            setPosition(endPosition);
        }
    }

    /**
     * If fade type is 15 or 16, load value range image(mask image).
     */
    public void loadMaskImage(){
        // Only a nonzero mask number with mask type 0x0f or 0x10 sets maskBuffer; mask 7 becomes
        // "mask07". An existing maskBuffer is overwritten only in that case.
        int maskNo = getScriptValue(m_nBGSVar_BGPOSX + 0x0e);
        if(maskNo != 0){
            int nMaskType = getScriptValue(m_nBGSVar_BGPOSX + 0x0b);
            if(nMaskType == 0x10 || nMaskType == 0x0f){
                maskBuffer = String.format("mask%02d", maskNo);
            }
        }
    }

    /**
     * Render the content of the layer for the current fade type.
     * @param fadetime
     */
    public void renderContent(int fadetime){
        // The counter is read before the enable check, so nCurrentFadeCT is updated even on a
        // disabled layer.
        nCurrentFadeCT = getScriptValue(m_nBGSVar_BGPOSX + 0x0a);
        //get opacity
        int alpha = GlobalMacro.checkOpacity(getScriptValue(m_nBGSVar_BGPOSX + 0x0d));
        int offset_alpha = GlobalMacro.checkOpacity(getScriptValue(m_nBGSVar_BGPOSX_OFS + 0x8));
        // Fade types not listed below keep the current opacity.
        int newAlpha = getOpacity();
        if(!FLAG(m_nBGIndex + 2400)) return;
        int fadetype = getScriptValue(m_nBGSVar_BGPOSX + 0x0b);
        switch (fadetype){
            case 0:{
                //Fade None
                setBGImage();
                newAlpha = (alpha + offset_alpha);
                resetMask();
            }
            break;
            case 1:{
                //Fade In
                setBGImage();
                // Opacity scales with the counter. Alpha 255 with counter 128 gives 255 * 128 /
                // 256 = 127.
                newAlpha = (alpha + offset_alpha) * nCurrentFadeCT / 0x100;
                resetMask();
            }
            break;

            // Brightness changes only the opacity; the image and mask are left as they are.
            case 0x14:{
                //Brightness
                newAlpha = (alpha + offset_alpha) * nCurrentFadeCT / 0x100;
            }
            break;
            // Replaces the image with an overlap image built from a capture of the layer and its
            // children.
            case 4:{
                //Overlap
                setImage(
                        UIViewDraw.getOverlapImage(capture(), nCurrentFadeCT));
                newAlpha = (alpha + offset_alpha);
                resetMask();
            }
            break;
            case 3:{
                //Fade Out
                setBGImage();
                resetMask();
                newAlpha =  alpha + offset_alpha;
            }
            break;
            // Replaces the image with a colour-inverted capture and scales the opacity by the
            // counter.
            case 0x16:{
                //Inverse Brightness
                setImage(
                        UIViewDraw.getRevColorImage(capture(), 0x100));
                newAlpha = (alpha + offset_alpha) * nCurrentFadeCT / 0x100;
                resetMask();
            }
            break;
            case 0x0f:
            case 0x10:{
                //Mask
                setBGMask();
                newAlpha = (alpha + offset_alpha);
            }
            break;
            default:{
                resetMask();
            }
            break;
        }
        // The combined opacity is clamped before it is applied or animated.
        newAlpha = GlobalMacro.checkOpacity(newAlpha);
        if(fadetime != 0){
            KDFadeTo fadeTo = KDFadeTo.action(GlobalMacro.floatFadeTime(fadetime), newAlpha);
            //animate
            animationList.add(fadeTo);
        }
        else{
            setOpacity(newAlpha);
        }
    }

    public void bgFadeSub(int type, int fadetime){
        //To render when fade in or fade out..
        getScriptValue(m_nBGSVar_BGPOSX + 0x0b);
        if(m_pEngine.isSkipping())
        {
            fadetime = 0;
        }
        if (fadetime != 0)
        {
            // A negative fade time becomes 16.
            if (fadetime < 0)
            {
                fadetime = 16;
            }

            if (type == 0)
            {
                // For type 0 the counter starts at the maximum and the variable holds the end
                // value 0. Other types run from 0 up to the maximum. specialFade relies on this
                // pairing of start value in the field and end value in the variable.
                nCurrentFadeCT = getFadeCTMax();
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 0x0a, 0);
            }
            else
            {
                nCurrentFadeCT = 0;
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 0x0a, getFadeCTMax());
            }
            drawBG(fadetime);
        }
        else
        {
            // With no fade, only the end value is written, so drawing shows the final state right
            // away.
            if (type == 0)
            {
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 0x0a, 0);
            }
            else
            {
                m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 0x0a, getFadeCTMax());
            }
            drawBG(0);
        }
    }

    /**
     *  Runs the fade for fade types other than none and fade in.
     @param fadetime Fade duration
     */
    public void specialFade(int fadetime){
        if(m_pEngine.isSkipping()){
            fadetime = 0;
        }
        if(fadetime != 0){
            // Swaps the start and end values. The end value is kept, and the start value is
            // written into the variable so renderContent draws the starting state. A fade from
            // bgFadeSub with type 1, for example, runs from 0 to the maximum.
            int nEndFadeCT = getScriptValue(m_nBGSVar_BGPOSX + 0x0a);
            m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 0x0a, nCurrentFadeCT);
            renderContent(fadetime);
            // The masked animation runs only when both an image and a mask name exist. Otherwise
            // only the actions queued by renderContent play, through drawBG.
            if(getImage() != null && maskBuffer != null){
                m_StopedEngine = m_pEngine.m_pDisplay.m_pCurrentEngine;
                m_StopedEngine.stopScript();
                log(String.format("Special fade (%d, %d)", nCurrentFadeCT, nEndFadeCT));
                // Each step calls the setMaskValue override, which also updates nCurrentFadeCT, so
                // the counter follows the animation.
                KDMaskTo maskTo = KDMaskTo.action(GlobalMacro.floatFadeTime(fadetime),
                        GlobalMacro.checkMaskValue(nEndFadeCT));
                KDCallFuncND bgSpecialDidStop = KDCallFuncND.action(this, "bgSpecialFadeDidStop", m_StopedEngine);
                runAction(KDSequence.actions(maskTo, bgSpecialDidStop));
            }
        }
        else{
            renderContent(0);
        }
    }

    /**
     * Invoked by name through KDCallFuncND, so renaming it breaks the callback. It writes the
     * counter reached by the mask animation back to the script variable and lets the display
     * resume the paused engine.
     */
    public void bgSpecialFadeDidStop(Object sender, Object context){
        log("bgSpecialFadeDidStop end");
        m_pEngine.setOnlyVarValue(m_nBGSVar_BGPOSX + 0x0a, nCurrentFadeCT);
        m_pEngine.m_pDisplay.runScriptIfAnimationEnded(m_StopedEngine);
    }


    /**
     *  Clears the mask
     */
    private void resetMask(){
        setMaskImage(null);
    }
    private void setBGMask(){
        // The mask is drawn over the background image, so the image is set first. The mask file is
        // loaded only when no name is cached, and its value starts at the current counter.
        setBGImage();
        if(maskBuffer == null) loadMaskImage();
        if(maskBuffer != null) {
            setMaskImage(KDImage.createImageWithFile(maskBuffer));
            setMaskValue(GlobalMacro.checkMaskValue(nCurrentFadeCT));
        }
        else {
            resetMask();
        }
    }

    /**
     * final draw method
     * @param fadetime
     */
    public void drawBG(int fadetime){
        // The main entry point. While the engine is skipping, the fade time is forced to 0 so
        // changes apply at once.
        if(m_pEngine != null && m_pEngine.isSkipping()){
            fadetime = 0;
        }
        int fadetype = getScriptValue(m_nBGSVar_BGPOSX + 0xb);
        setValue("redrawGLContent",null);
        boolean enabled = FLAG(m_nBGIndex + 2400);
        if(enabled){
            // When the capture layer is enabled, the game layer's children are moved into the
            // display. When it is disabled, its own children go back to the game layer, ordered by
            // tag.
            if( this == m_pEngine.m_pDisplay.m_captureLayer){
                List<KDNode> children = m_pEngine.m_pDisplay.m_gameLayer.getChildren();
                if(children != null) {
                    Object [] childArray = children.toArray();
                    for (Object subView : childArray) {
                        m_pEngine.m_pDisplay.insertLayer((KDView) subView);
                    }
                }
            }
            // Order matters. Layout and content both queue their actions first, and startAnimation
            // then runs all of them as one spawn.
            refreshLayout(fadetime);
            if( fadetype == 0x01 || fadetype == 0x00 ){
                renderContent(fadetime);
            }
            else{
                specialFade(fadetime);
            }
            if(fadetime > 0){
                startAnimation(fadetime);
            }
        }
        else{    //not FLAG(m_nBGIndex + 2400)
            if(this == m_pEngine.m_pDisplay.m_captureLayer){
                List<KDNode> children = getChildren();
                if(children != null) {
                    Object [] childArray = children.toArray();
                    for (Object subView : childArray) {
                        m_pEngine.m_pDisplay.m_gameLayer.insertSubviewWithTag((KDView) subView);
                    }
                }
            }
            log("drawBG removeFromParentAndCleanup(false)");
            // A disabled layer drops its mask and leaves the tree.
            resetMask();
            removeFromParentAndCleanup(false);
        }
    }

    /**
     * animation handler
     * @param sender
     * @param context
     */
    public void animationDidStop(Object sender, Object context){
        // Invoked by name from startAnimation's sequence. Clearing the list keeps finished actions
        // out of the next drawBG.
        m_pEngine.m_pDisplay.changeSettingBtnStatus(true);
        animationList.clear();
        m_pEngine.m_pDisplay.resetAnimateFlagWithIndex(m_nBGIndex);
        m_pEngine.m_pDisplay.runScriptIfAnimationEnded(m_StopedEngine);
    }


    /**
     * Shakes the background layer
     */
    public void shakeBG(){
        if(FLAG(m_nBGIndex + 2400)){
            // The jump targets the current position, so the layer shakes and ends where it
            // started.
            KDJumpTo kdJumpTo = KDJumpTo.action_3(0.6f, getPosition(),10, 20 );
            runAction(kdJumpTo);
        }
    }

    /**
     * Captures the layer and its children into a new image.
     @returns KDImage
     */
    public KDImage capture(){
        // Draws the layer and its children into a new 800x450 bitmap and wraps that bitmap as the
        // result.
        if(getImage() == null) setBGImage();
        Bitmap tmpBitmap = Bitmap.createBitmap(KDDirector.lp2px(800), KDDirector.lp2px(450), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmpBitmap);
        visit(canvas);
        return KDImage.createImageWithBitmap(tmpBitmap);
    }

    @Override
    public void visit_all(Canvas canvas) {
        // Same composition as visit, except that the hidden state is not checked.
        if(!visible_) return;
        canvas.save();
        transform(canvas);
        if(children_ != null){
            KDImage viewImage = getImage();
            Bitmap tmpBitmap;
            boolean createdBitmap = false;
            // The existing bitmap is reused only when it is mutable, 450 high, as wide as the
            // frame, and no file image is set. Otherwise a new bitmap is allocated.
            if(viewImage !=null && viewImage.getBitmap() != null && viewImage.getBitmap().isMutable() && imageBuffer == null
                    && viewImage.getBitmap().getWidth() == getFrame().size.width && viewImage.getBitmap().getHeight() == 450)
            {
                tmpBitmap = getImage().getBitmap();
            }
            else
            {
                tmpBitmap = Bitmap.createBitmap(KDDirector.lp2px(getFrame().size.width), KDDirector.lp2px(450), Bitmap.Config.ARGB_8888);
                createdBitmap = true;
            }
            Canvas canvas2 = new Canvas(tmpBitmap);
            // Clearing first keeps the previous composition from showing through.
            canvas2.drawColor(0, PorterDuff.Mode.CLEAR);
            //draw the background image first, then the children on top
            if(imageBuffer != null){
                // The file image is drawn first, and the visible, non-transparent children are
                // drawn on top of it.
                setImage(KDImage.createImageWithFile(imageBuffer));
                draw(canvas2);
            }
            for(int i = 0; i < children_.size(); i++) {
                KDView sublayer = (KDView) children_.get(i);
                if (sublayer.getOpacity() != 0 && sublayer.getVisible()) {
                    sublayer.visit(canvas2);
                }
            }
            // A newly allocated composition becomes the layer's image, which draw then paints onto
            // the outer canvas.
            if(createdBitmap)
            {
                viewImage = KDImage.createImageWithBitmap(tmpBitmap);
                setImage(viewImage);
            }
        }
        draw(canvas);
        canvas.restore();
    }
    @Override
    public void visit(Canvas canvas){
        // Hidden or invisible layers draw nothing, including their children.
        if(!visible_ || getIsHidden()){
            return;
        }

        canvas.save();
        transform(canvas);

        // Children are composed into one bitmap, so masks and opacity apply to the background and
        // its children together.
        if(children_ != null) {
            KDImage viewImage = getImage();
            Bitmap tmpBitmap;
            boolean createdBitmap = false;
            if (viewImage !=null && viewImage.getBitmap() != null
                    && viewImage.getBitmap().isMutable()
                    && imageBuffer == null
                    && viewImage.getBitmap().getWidth() == getFrame().size.width
                    && viewImage.getBitmap().getHeight() == 450)
            {
                tmpBitmap = getImage().getBitmap();
            }
            else
            {
                tmpBitmap = Bitmap.createBitmap(KDDirector.lp2px(getFrame().size.width), KDDirector.lp2px(450), Bitmap.Config.ARGB_8888);
                createdBitmap = true;
            }
            Canvas canvas2 = new Canvas(tmpBitmap);
            canvas2.drawColor(0, PorterDuff.Mode.CLEAR);

            //draw the background image first, then the children on top
            if(imageBuffer != null)
            {
                setImage(KDImage.createImageWithFile(imageBuffer));
                draw(canvas2);
            }
            for(int i = 0; i < children_.size(); i++) {
                KDView sublayer = (KDView) children_.get(i);
                if (sublayer.getOpacity() != 0 && sublayer.getVisible())
                {
                    sublayer.visit(canvas2);
                }
            }
            if(createdBitmap)
            {
                viewImage = KDImage.createImageWithBitmap(tmpBitmap);
                setImage(viewImage);
            }
        }

        draw(canvas);
        canvas.restore();
    }
    /**
     * set background Image
     */
    private void setBGImage(){
        // Does nothing when no file name is set, so the current image remains.
        if(imageBuffer != null) setImage(KDImage.createImageWithFile(imageBuffer));
    }
    @Override
    public void setMaskValue(float value) {
        super.setMaskValue(value);
        maskValue = value;
        // The value is truncated into nCurrentFadeCT so that the mask animation steps update the
        // fade counter.
        nCurrentFadeCT = (int)maskValue;
        if(getImage() != null && maskData != null) {
            int fadeRange = getScriptValue(m_nBGSVar_BGPOSX + 0x0F);
            int masktype = getScriptValue(m_nBGSVar_BGPOSX + 0x0b);
            // A negative mask offset becomes a positive pixel offset; a positive offset becomes 0.
            int xOffset = maskOffset.x < 0 ? Math.abs((int)maskOffset.x) : 0;
            int yOffset = maskOffset.y < 0 ? Math.abs((int)maskOffset.y) : 0;

            int width = (int)getImage().getImageSize().width;
            int height = (int)getImage().getImageSize().height;
            if(m_nTmpImageData == null || m_nTmpImageData.length != width * height){
                m_nTmpImageData =  new int[width * height];
            }
            orgData = getImage().getARGBData(m_nTmpImageData,width,height);
            if(masktype == 0x0f) {
                // For example, a value of 64 passes 192 for type 0x0f, while type 0x10 with a
                // range of 32 passes 96.
                combineMask1(orgData, maskData, (int)(256.f - value),
                        KDDirector.lp2px(800),KDDirector.lp2px(450), xOffset, yOffset, fadeRange);
            }
            else {
                combineMask2(orgData, maskData, (int)(value + fadeRange),
                        KDDirector.lp2px(800),KDDirector.lp2px(450), xOffset, yOffset, fadeRange);
            }
            if(maskedBitmap == null) {
                // Allocated once, at the content size, and reused until setMaskImage(null) or draw
                // recycles it.
                maskedBitmap = Bitmap.createBitmap((int)getContentSize().width,(int)getContentSize().height, Bitmap.Config.ARGB_8888);
            }
            maskedBitmap.setPixels(orgData, 0,  (int)getContentSize().width, 0, 0, (int)getContentSize().width, (int)getContentSize().height);
            orgData = null;
        }
    }

    @Override
    public void setMaskImage(KDImage maskImage){
        // Passing null clears every piece of mask state and frees the masked bitmap.
        if(maskImage == null){
            log("setMaskImage null");
            maskValue = 0;
            maskData = null;
            if(maskedBitmap != null) {
                maskedBitmap.recycle();
                maskedBitmap = null;
            }
            orgData = null;
            maskOffset = CGPoint.zero();
        }
        else{
            // A mask smaller than 800x450 logical pixels is only logged, and maskData keeps its
            // old value. The source image is released in both cases, after its pixels have been
            // read.
            if((maskImage.getImageSize().width >= KDDirector.lp2px(800)) && (maskImage.getImageSize().height >= KDDirector.lp2px(450))){
                maskData = maskImage.getARGBData();
            }
            else{
                kdMacros.KDLOGERROR("SteinsGate", "mistake mask size");
            }
            KDImage.release(maskImage);
        }
    }

    /**
     * Override the drawing method if need mask as maskData.
     @param canvas - the canvas
     */
    @Override
    public void draw(Canvas canvas){
        canvas.save();
        // setDrawOption returns the effective opacity; at 0 nothing is drawn.
        int opacity = setDrawOption(canvas);
        if(opacity == 0) {
            canvas.restore();
            return;
        }
        paint_.setFilterBitmap(true);
        paint_.setDither(true);

        // Without a mask, the plain image is drawn and any stale masked bitmap is freed.
        if(maskData == null && getImage() != null && getImage().getBitmap() != null) {
            canvas.drawBitmap(getImage().getBitmap(), 0, 0, paint_);
            if(maskedBitmap != null) {
                log("draw bitmap.recycle");
                maskedBitmap.recycle();
                maskedBitmap = null;
            }
        }
        else    {
            if(getChildren() != null) {
                // The mask is recomputed only when this layer or an ImageViewObserver child is
                // flagged for redraw. The flags are then cleared so the next frame reuses
                // maskedBitmap.
                if (checkIfChildRedraw()) {
                    setMaskValue(maskValue);
                    resetChildRedrawFlag();
                }
            }
            if (maskedBitmap != null) {
                canvas.drawBitmap(maskedBitmap, 0, 0, paint_);
            }
        }
        canvas.restore();
    }


    /**
     * Animation Methods
     */
    private void startAnimation(int fadetime){
        // An empty list does nothing. One action runs alone, and more than one run as a spawn led
        // by the first. The duration is forced to the fade time.
        int size = animationList.size();
        if(size < 1) return;
        KDFiniteTimeAction [] otherActions = new KDFiniteTimeAction[size - 1];
        for(int i = 1; i < size; i++)
            otherActions[i - 1] = animationList.get(i);
        KDFiniteTimeAction spawn;
        if(size > 1) {
            spawn = KDSpawn.actions(animationList.get(0), otherActions);
        }
        else {
            spawn = animationList.get(0);
        }
        spawn.setDuration(GlobalMacro.floatFadeTime(fadetime));
        m_pEngine.m_pDisplay.setAnimateFlagWithIndex(m_nBGIndex);
        // The current engine is stopped until animationDidStop resumes it.
        m_StopedEngine = m_pEngine.m_pDisplay.m_pCurrentEngine;
        m_StopedEngine.stopScript();
        KDAction action = KDSequence.actions(spawn,
                KDCallFuncND.action(this, "animationDidStop", m_StopedEngine));
        runAction(action);
    }
    private boolean checkIfChildRedraw(){
        boolean result = false;
        // True when this layer's own flag or any ImageViewObserver child's flag is set.
        if(getRedrawFlag() == true) result = true;
        else if(this.children_ != null){
            for(int i = 0; i < children_.size(); i++){
                KDView sublayer = (KDView) children_.get(i);
                if(sublayer instanceof ImageViewObserver && ((ImageViewObserver) sublayer).getRedrawFlag() == true){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    private void resetChildRedrawFlag(){
        setRedrawFlag(false);
        if(this.children_ != null){
            for(int i = 0; i < children_.size(); i++){
                KDView sublayer = (KDView) children_.get(i);
                if(sublayer instanceof ImageViewObserver){
                    ((ImageViewObserver) sublayer).setRedrawFlag(false);
                }
            }
        }
    }

    @Override
    public void cleanup(){
        super.cleanup();
        // After cleanup m_pEngine is null, so calling drawBG, refreshLayout or the other
        // engine-reading methods would throw NullPointerException.
        m_pEngine = null;
        imageBuffer = null;
        maskBuffer = null;
        removeAllChildren(true);
    }


}
