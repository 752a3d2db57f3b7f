/*
 * Holds the game's layout numbers as static constants: plain int and float sizes and positions,
 * and CGRect values whose every coordinate is first passed through KDDirector.lp2px. The CGRect
 * fields are computed once, when the class is initialised, so they keep whatever lp2px returned at
 * that moment. PHONE_RECT38 and PHONE_RECT47 instead build a fresh rectangle from an index on each
 * call. The int constants are not passed through lp2px here.
 */
package com.cynerex.steinsgate.gameclass;

import org.kd.base.KDDirector;
import org.kd.types.CGRect;

// 画布尺寸定义
public class Layout {
    /**
     * Evaluates to 400.0f, half of 800; DEVICE_CENTERY below is 240.0f.
     */
    public static final float DEVICE_CENTERX = 800 / 2.0f;
    public static final float DEVICE_CENTERY = 480 / 2.0f;
    /**
     * These give 640.0f and 360.0f, the centre of a 1280 by 720 area, kept apart from the 800 by
     * 480 centre above.
     */
    public static final float ORGINE_CENTERX = 1280 / 2.0f;
    public static final float ORGINE_CENTERY = 720 / 2.0f;
    /**
     * Gives 538.0f (640 - 102); adding PHONE_VIEW_W (262) reaches exactly 800, the
     * GAME_LAYER_WIDTH value, so changing either number moves that right edge.
     */
    public static final float PHONE_VIEW_X = ORGINE_CENTERX - 102;

    // SLOT
    public static final int PANNEL_H  = 155;
    public static final int ICON_W = 145;
    public static final int ICON_H  = 90;
    public static final int MINI_FONT = 17;
    public static final int COMMA_W = 25;
    public static final int COMMA_H = 25;
    public static final int SMALL_FONT = 25;
    public static final int MES_FONT = 21;
    public static final int LARGE_FONT = 30;
    public static final int SLOT_PER_PAGE = 6;
    public static final int NAME_LABEL_X = 300;
    public static final int NAME_LABEL_Y = 460;
    public static final int NAME_LABEL_W = 200;
    public static final int NAME_LABEL_H = 18;
    public static final int READ_MODE_Y = 450;

    /**
     * Quick and auto saves take 48 and 49, the two highest values below MAX_SAVE_SLOTS, so raising
     * the slot count leaves them where they are unless they are changed with it.
     */
    public static final int MAX_SAVE_SLOTS = 50;
    public static final int QUICK_SAVE_SLOTNUM = 48;
    public static final int AUTO_SAVE_SLOTNUM = 49;
    /**
     * MASKLayer.drawMask substitutes this while the engine is skipping, and it treats a zero fade
     * time as an instant opacity change.
     */
    public static final int NO_ANIMATION = 0;

    /**
     * The layer spans 35 to 445 vertically (35 + 410) and is 800 wide.
     */
    public static final int GAME_LAYER_POSY = 35;
    public static final int GAME_LAYER_HEIGHT = 410;
    public static final int GAME_LAYER_WIDTH = 800;

    /**
     * With PANNEL_H of 155 the panel reaches 470.
     */
    public static final int PANNEL_Y = 315;

    public static final int BACK_BTN_W = 158;
    public static final int BACK_BTN_H = 33;
    /**
     * Adding BACK_BTN_W (158) to 642 ends the button at 800, the same as GAME_LAYER_WIDTH, so
     * widening it without moving it pushes it past that value.
     */
    public static final int BACK_POS_X = 642;
    public static final int BACK_POS_Y = 440;

    public static final float MASK_HEIGHT = 160;
    public static final float MASK_WIDTH = 240;
    public static final int PHONE_VIEW_W = 262;
    public static final int PHONE_VIEW_H = 500;
    /**
     * With PHONE_VIEW_H of 500 the view spans -40 to 460 vertically.
     */
    public static final int PHONE_VIEW_Y = -40;
    /**
     * PHONEMAIL_RECT2 to RECT6 subtract 19 from this, which puts their tops at 0; RECT8 and RECT11
     * start at it, so changing it moves all of them together.
     */
    public static final int PHONEMAIL_Y1  = 19;
    public static final int PHONEMAIL_Y2 = 38;
    public static final int PHONE_ATTACHVIEW_X = 222;
    public static final int PHONE_ATTACHVIEW_Y = 21;
    public static final int PHONE_ATTACHVIEW_W = 353;
    public static final int PHONE_ATTACHVIEW_H  = 400;
    public static final int PHONE_TRIGGER_X = 645;
    public static final int PHONE_TRIGGER_Y = 0;
    public static final int PHONE_TRIGGER_W = 173;
    public static final int PHONE_TRIGGER_H = 39;
    public static final int PHONE_CANCEN_X = 32;
    public static final int PHONE_CANCEN_Y = 88;
    public static final int PHONE_CANCEN_W = 50;
    public static final int PHONE_CANCEN_H = 25;
    /**
     * The frame starts 40 down and is 210 tall, so its bottom lands at 250, the height of
     * PHONE_DISPLAY_CLIENT_BOUNDS and of PHONE_DISPLAY_HEIGHT.
     */
    public static final CGRect PHONE_DISPLAY_CLIENT_FRAME = CGRect.make(KDDirector.lp2px(0), KDDirector.lp2px(40), KDDirector.lp2px(201), KDDirector.lp2px(210));
    public static final CGRect PHONE_DISPLAY_CLIENT_BOUNDS = CGRect.make(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(201), KDDirector.lp2px(250));
    public static final int PHONE_DISPLAY_X = 32;
    public static final int PHONE_DISPLAY_Y = 67;
    public static final int PHONE_DISPLAY_WIDTH = 200;
    public static final int PHONE_DISPLAY_HEIGHT = 250;
    public static final int PHONE_DISPLAY_CLIENT_X = 0;
    public static final int PHONE_DISPLAY_CLIENT_Y = 40;
    public static final int PHONE_DISPLAY_CLIENT_W = 256;
    public static final int PHONE_DISPLAY_CLIENT_H = 267;
    public static final int PHONE_TEXT_X = 195;
    public static final int PHONE_TEXT_Y = 175;
    public static final int PHONE_TEXT_W = 350;
    public static final int PHONE_TEXT_H = 200;
    public static final int PHONE_TEXT_LINE_H = 25;
    public static final int PHONE_MES_X = 183;
    public static final int PHONE_MES_Y = 175;
    public static final int PHONE_MES_W = 330;

    // 本地资源文字区尺寸
    public static final int SETTING_BTN_X = 0;
    public static final int SETTING_BTN_Y = 410;
    public static final int SETTING_BTN_W = 107;
    public static final int SETTING_BTN_H = 46;
    public static final int CANCEL_BTN_H = 72;
    public static final int ATTACH_TEXT_LINE_HEIGHT = 24;
    public static final int CHARA_OFFSET_Y = 300;

    // 文字的间隔
    public static final int TEXT_LINE_H = 38;
    /**
     * Works out to 23 and stays 15 below TEXT_LINE_H, so the log spacing follows any change to the
     * main line height.
     */
    public static final int TEXT_LOG_LINE_H = TEXT_LINE_H - 15;
    public static final int TEXT_LINE_TOP = 38; // 设定
    public static final int TEXT_LINE_TOP1 = 70; // 二行
    public static final int TEXT_LINE_TOP1_PADDING = 50; // 二行
    public static final int TEXT_LINE_TOP_PADDING = 10; // 设定

    // phone绘制基准
    public static final CGRect PHONE_RECT1 = CGRect.make(KDDirector.lp2px(30), KDDirector.lp2px(140), KDDirector.lp2px(100), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT2 = CGRect.make(KDDirector.lp2px(10), KDDirector.lp2px(165), KDDirector.lp2px(200), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT3 = CGRect.make(KDDirector.lp2px(10), KDDirector.lp2px(185), KDDirector.lp2px(200), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT4 = CGRect.make(KDDirector.lp2px(65), KDDirector.lp2px(36), KDDirector.lp2px(256), KDDirector.lp2px(20));
    public static final CGRect PHONE_RECT5 = CGRect.make(KDDirector.lp2px(30), KDDirector.lp2px(100), KDDirector.lp2px(220), KDDirector.lp2px(50));
    /**
     * PHONE_RECT17 holds the same values as a separate instance, as PHONE_RECT34 does for
     * PHONE_RECT18, so editing one does not move its twin.
     */
    public static final CGRect PHONE_RECT7 = CGRect.make(KDDirector.lp2px(80), KDDirector.lp2px(100), KDDirector.lp2px(57), KDDirector.lp2px(42));
    public static final CGRect PHONE_RECT8 = CGRect.make(KDDirector.lp2px(100), KDDirector.lp2px(100), KDDirector.lp2px(50), KDDirector.lp2px(72));
    /**
     * RECT9 and RECT10 are 50 by 72 cells side by side, at x 0 and x 50.
     */
    public static final CGRect PHONE_RECT9 = CGRect.make(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(50), KDDirector.lp2px(72));
    public static final CGRect PHONE_RECT10 = CGRect.make(KDDirector.lp2px(50), KDDirector.lp2px(0), KDDirector.lp2px(50), KDDirector.lp2px(72));
    public static final CGRect PHONE_RECT11 = CGRect.make(KDDirector.lp2px(16), KDDirector.lp2px(95), KDDirector.lp2px(180), KDDirector.lp2px(40));
    public static final CGRect PHONE_RECT12 = CGRect.make(KDDirector.lp2px(16), KDDirector.lp2px(130), KDDirector.lp2px(180), KDDirector.lp2px(40));
    public static final CGRect PHONE_RECT13 = CGRect.make(KDDirector.lp2px(5), KDDirector.lp2px(270), KDDirector.lp2px(240), KDDirector.lp2px(40));
    public static final CGRect PHONE_RECT14 = CGRect.make(KDDirector.lp2px(15), KDDirector.lp2px(105), KDDirector.lp2px(11), KDDirector.lp2px(14));
    public static final CGRect PHONE_RECT15 = CGRect.make(KDDirector.lp2px(15), KDDirector.lp2px(135), KDDirector.lp2px(11), KDDirector.lp2px(14));
    public static final CGRect PHONE_RECT16 = CGRect.make(KDDirector.lp2px(40), KDDirector.lp2px(150), KDDirector.lp2px(200), KDDirector.lp2px(60));
    public static final CGRect PHONE_RECT17 = CGRect.make(KDDirector.lp2px(80), KDDirector.lp2px(100), KDDirector.lp2px(57), KDDirector.lp2px(42));
    public static final CGRect PHONE_RECT18 = CGRect.make(KDDirector.lp2px(44), KDDirector.lp2px(79), KDDirector.lp2px(109), KDDirector.lp2px(80));
    /**
     * RECT19 to RECT21 step down by 35 from y 90 (90, 125, 160), and RECT22 and RECT23 reuse the
     * first two tops; each is 30 tall, leaving 5 units between rows.
     */
    public static final CGRect PHONE_RECT19 = CGRect.make(KDDirector.lp2px(16), KDDirector.lp2px(90), KDDirector.lp2px(100), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT20 = CGRect.make(KDDirector.lp2px(16), KDDirector.lp2px(125), KDDirector.lp2px(160), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT21 = CGRect.make(KDDirector.lp2px(16), KDDirector.lp2px(160), KDDirector.lp2px(180), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT22 = CGRect.make(KDDirector.lp2px(16), KDDirector.lp2px(90), KDDirector.lp2px(200), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT23 = CGRect.make(KDDirector.lp2px(16), KDDirector.lp2px(125), KDDirector.lp2px(220), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT24 = CGRect.make(KDDirector.lp2px(10), KDDirector.lp2px(160), KDDirector.lp2px(230), KDDirector.lp2px(40));
    public static final CGRect PHONE_RECT25 = CGRect.make(KDDirector.lp2px(30), KDDirector.lp2px(150), KDDirector.lp2px(120), KDDirector.lp2px(30));
    /**
     * PHONE_RECT26, PHONE_RECT35 and PHONE_RECT37 are equal, and PHONE_RECT25 equals PHONE_RECT36,
     * but each is a separate object.
     */
    public static final CGRect PHONE_RECT26 = CGRect.make(KDDirector.lp2px(30), KDDirector.lp2px(120), KDDirector.lp2px(120), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT27 = CGRect.make(KDDirector.lp2px(10), KDDirector.lp2px(200), KDDirector.lp2px(230), KDDirector.lp2px(60));
    /**
     * PHONE_RECT28 to PHONE_RECT31 form a 2 by 2 grid of 52-unit squares at x 28 and 114 and y 80
     * and 166: an 86-unit pitch that leaves a 34-unit gap.
     */
    public static final CGRect PHONE_RECT28 = CGRect.make(KDDirector.lp2px(28), KDDirector.lp2px(80), KDDirector.lp2px(52), KDDirector.lp2px(52));
    public static final CGRect PHONE_RECT29 = CGRect.make(KDDirector.lp2px(114), KDDirector.lp2px(80), KDDirector.lp2px(52), KDDirector.lp2px(52));
    public static final CGRect PHONE_RECT30 = CGRect.make(KDDirector.lp2px(28), KDDirector.lp2px(166), KDDirector.lp2px(52), KDDirector.lp2px(52));
    public static final CGRect PHONE_RECT31 = CGRect.make(KDDirector.lp2px(114), KDDirector.lp2px(166), KDDirector.lp2px(52), KDDirector.lp2px(52));
    public static final CGRect PHONE_RECT32 = CGRect.make(KDDirector.lp2px(30), KDDirector.lp2px(155), KDDirector.lp2px(140), KDDirector.lp2px(60));
    public static final CGRect PHONE_RECT33 = CGRect.make(KDDirector.lp2px(20), KDDirector.lp2px(140), KDDirector.lp2px(230), KDDirector.lp2px(60));
    public static final CGRect PHONE_RECT34 = CGRect.make(KDDirector.lp2px(44), KDDirector.lp2px(79), KDDirector.lp2px(109), KDDirector.lp2px(80));
    public static final CGRect PHONE_RECT35 = CGRect.make(KDDirector.lp2px(30), KDDirector.lp2px(120), KDDirector.lp2px(120), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT36 = CGRect.make(KDDirector.lp2px(30), KDDirector.lp2px(150), KDDirector.lp2px(120), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT37 = CGRect.make(KDDirector.lp2px(30), KDDirector.lp2px(120), KDDirector.lp2px(120), KDDirector.lp2px(30));

    /**
     * Returns a new 140 by 30 row whose top steps 30 per index with no gap, e.g. index 0 gives y
     * 120 (PHONE_RECT37's top) and index 2 gives y 180. Nothing checks the index, so a negative
     * one places rows above 120.
     */
    public static final CGRect PHONE_RECT38(int i)
    {
        return CGRect.make(KDDirector.lp2px(30), KDDirector.lp2px(120 + i * 30), KDDirector.lp2px(140), KDDirector.lp2px(30));
    }

    /**
     * PHONE_RECT39 and PHONE_RECT44 match, as do PHONE_RECT41 and PHONE_RECT43, and PHONE_RECT42
     * and PHONE_RECT45.
     */
    public static final CGRect PHONE_RECT39 = CGRect.make(KDDirector.lp2px(30), KDDirector.lp2px(16), KDDirector.lp2px(120), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT40 = CGRect.make(KDDirector.lp2px(30), KDDirector.lp2px(50), KDDirector.lp2px(120), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT41 = CGRect.make(KDDirector.lp2px(30), KDDirector.lp2px(16), KDDirector.lp2px(60), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT42 = CGRect.make(KDDirector.lp2px(30), KDDirector.lp2px(50), KDDirector.lp2px(60), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT43 = CGRect.make(KDDirector.lp2px(30), KDDirector.lp2px(16), KDDirector.lp2px(60), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT44 = CGRect.make(KDDirector.lp2px(30), KDDirector.lp2px(16), KDDirector.lp2px(120), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT45 = CGRect.make(KDDirector.lp2px(30), KDDirector.lp2px(50), KDDirector.lp2px(60), KDDirector.lp2px(30));
    public static final CGRect PHONE_RECT46 = CGRect.make(KDDirector.lp2px(18), KDDirector.lp2px(70), KDDirector.lp2px(166), KDDirector.lp2px(80));
    /**
     * Returns a new 140 by 80 cell at x = 140 × i, so consecutive indices tile edge to edge, e.g.
     * index 3 starts at 420. Nothing limits i.
     */
    public static final CGRect PHONE_RECT47(int i)
    {
        return CGRect.make(KDDirector.lp2px(i * 140), KDDirector.lp2px(0), KDDirector.lp2px(140), KDDirector.lp2px(80));
    }

    public static final CGRect PHONE_RECT48 = CGRect.make(KDDirector.lp2px(36), KDDirector.lp2px(140), KDDirector.lp2px(200), KDDirector.lp2px(60));
    public static final CGRect PHONE_RECT49 = CGRect.make(KDDirector.lp2px(10), KDDirector.lp2px(10), KDDirector.lp2px(210), KDDirector.lp2px(100));
    public static final CGRect PHONE_RECT50 = CGRect.make(KDDirector.lp2px(10), KDDirector.lp2px(0), KDDirector.lp2px(220), KDDirector.lp2px(100));
    /**
     * PHONE_RECT51 and PHONE_RECT52 hold equal values.
     */
    public static final CGRect PHONE_RECT51 = CGRect.make(KDDirector.lp2px(10), KDDirector.lp2px(0), KDDirector.lp2px(40), KDDirector.lp2px(40));
    public static final CGRect PHONE_RECT52 = CGRect.make(KDDirector.lp2px(10), KDDirector.lp2px(0), KDDirector.lp2px(40), KDDirector.lp2px(40));
    /**
     * RECT53 to RECT55 are 18-unit squares at x 18, 0 and 36, so ordered by x they abut in a
     * 54-unit row.
     */
    public static final CGRect PHONE_RECT53 = CGRect.make(KDDirector.lp2px(18), KDDirector.lp2px(0), KDDirector.lp2px(18), KDDirector.lp2px(18));
    public static final CGRect PHONE_RECT54 = CGRect.make(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(18), KDDirector.lp2px(18));
    public static final CGRect PHONE_RECT55 = CGRect.make(KDDirector.lp2px(36), KDDirector.lp2px(0), KDDirector.lp2px(18), KDDirector.lp2px(18));

    /**
     * PHONE_RECT60 ends at 170 (143 + 27), where PHONE_RECT61 begins.
     */
    public static final CGRect PHONE_RECT60 = CGRect.make(KDDirector.lp2px(143), KDDirector.lp2px(20), KDDirector.lp2px(27), KDDirector.lp2px(20));
    public static final CGRect PHONE_RECT61 = CGRect.make(KDDirector.lp2px(170), KDDirector.lp2px(20), KDDirector.lp2px(28), KDDirector.lp2px(20));

    /**
     * x is 305 (197 + 108). The 25 by 25 size equals COMMA_W and COMMA_H but is written as
     * literals, so changing those constants does not resize this rectangle.
     */
    public static final CGRect PHONE_MES_COMMA = CGRect.make(KDDirector.lp2px((197 + 108)), KDDirector.lp2px(95), KDDirector.lp2px(25), KDDirector.lp2px(25));
    /**
     * Ordered by x (RECT3, 4, 6, 5, 2 at 0, 24, 48, 72, 96), the 19-unit icons step by 24 and
     * leave 5 units between them; RECT1 sits apart at x 182, y 3.
     */
    public static final CGRect PHONEMAIL_RECT1 = CGRect.make(KDDirector.lp2px(182), KDDirector.lp2px(3), KDDirector.lp2px(19), KDDirector.lp2px(19));
    public static final CGRect PHONEMAIL_RECT2 = CGRect.make(KDDirector.lp2px(96), KDDirector.lp2px(PHONEMAIL_Y1 - 19), KDDirector.lp2px(19), KDDirector.lp2px(19));
    public static final CGRect PHONEMAIL_RECT3 = CGRect.make(KDDirector.lp2px(0), KDDirector.lp2px(PHONEMAIL_Y1 - 19), KDDirector.lp2px(19), KDDirector.lp2px(19));
    public static final CGRect PHONEMAIL_RECT4 = CGRect.make(KDDirector.lp2px(24), KDDirector.lp2px(PHONEMAIL_Y1 - 19), KDDirector.lp2px(19), KDDirector.lp2px(19));
    public static final CGRect PHONEMAIL_RECT5 = CGRect.make(KDDirector.lp2px(72), KDDirector.lp2px(PHONEMAIL_Y1 - 19), KDDirector.lp2px(19), KDDirector.lp2px(19));
    public static final CGRect PHONEMAIL_RECT6 = CGRect.make(KDDirector.lp2px(48), KDDirector.lp2px(PHONEMAIL_Y1 - 19), KDDirector.lp2px(19), KDDirector.lp2px(19));
    public static final CGRect PHONEMAIL_RECT7 = CGRect.make(KDDirector.lp2px(27), KDDirector.lp2px(0), KDDirector.lp2px(300), KDDirector.lp2px(20));
    /**
     * RECT8 and RECT11 start one 19-unit row down at PHONEMAIL_Y1, and RECT9 starts two rows down
     * at PHONEMAIL_Y2 (38).
     */
    public static final CGRect PHONEMAIL_RECT8 = CGRect.make(KDDirector.lp2px(22), KDDirector.lp2px(PHONEMAIL_Y1), KDDirector.lp2px(300), KDDirector.lp2px(200));
    public static final CGRect PHONEMAIL_RECT9 = CGRect.make(KDDirector.lp2px(22), KDDirector.lp2px(PHONEMAIL_Y2), KDDirector.lp2px(160), KDDirector.lp2px(200));
    public static final CGRect PHONEMAIL_RECT10 = CGRect.make(KDDirector.lp2px(22), KDDirector.lp2px(0), KDDirector.lp2px(300), KDDirector.lp2px(20));
    public static final CGRect PHONEMAIL_RECT11 = CGRect.make(KDDirector.lp2px(22), KDDirector.lp2px(PHONEMAIL_Y1), KDDirector.lp2px(160), KDDirector.lp2px(200));
}
