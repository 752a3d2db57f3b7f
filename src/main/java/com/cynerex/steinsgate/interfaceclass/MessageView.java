/*
 * Builds and drives a full-screen modal message box for server connection, purchase and download
 * prompts. initMessageView stores the engine and type, then initLayout creates the background,
 * text label, spinning wait icon, progress bar and two buttons, and resetLayout sets text, titles,
 * visibility and tags according to m_nType. Button taps reach GameEngine.eventProcess with the
 * button's tag as the event code. startProcess schedules progressTimerCallback, which checks the
 * engine's game phase and store state against the engine counter m_nConTime until stopProgress
 * unschedules it and clears that counter.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Bitmap;

import com.cynerex.steinsgate.appstoreclass.MKStoreManager;
import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.otherclass.SGView;

import org.kd.actions.base.KDRepeatForever;
import org.kd.actions.interval.KDRotateBy;
import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDImageView;
import org.kd.layers.KDProgressBar;
import org.kd.layers.KDTextLabel;
import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.kdColor3B;

public class MessageView extends SGView
{
    /**
     * Set in initMessageView; read by the timer callback, by btnAction, and by resetLayout for
     * types 5, 6, 12, 13 and 14, so it must be set before any of them runs.
     */
    public GameEngine                   m_pEngine;                  // 游戏引擎对象
    /**
     * Selects the layout and text in initLayout and resetLayout; types 11 and 20 get the taller
     * box and their own button tags.
     */
    public int                                  m_nType;                    // 显示样式
    public KDTextLabel                  m_lbMessage;                // 文字标签
    /**
     * Index 0 is the left button and 1 the right; each one's tag is the event code handed to
     * eventProcess.
     */
    public KDButton                     m_btnRespone[] = new KDButton[2];   // 响应按钮
    public KDImageView                  m_uiWatting;                // 等待画面
    public KDProgressBar            m_pgDownLoad;               // 下载进度表示

    /**
     * Label and button rectangles are passed to CGRect.make without lp2px, unlike the view's own
     * frame; the LB1_ and BTN1_ values serve types 11 and 20.
     */
    public static final int LB_MSG_X             = 162;                      // 提示文字区域X座標
    public static final int LB_MSG_Y             = 187;                      // 提示文字区域y座標
    public static final int LB_MSG_W             = 474;                      // 提示文字区域W
    public static final int LB_MSG_H             = 63;                       // 提示文字区域H
    public static final int LB1_MSG_X            = 144;                      // 提示文字区域X座標1
    public static final int LB1_MSG_Y            = 175;                      // 提示文字区域y座標1
    public static final int LB1_MSG_W            = 507;                      // 提示文字区域W1
    public static final int LB1_MSG_H            = 200;                      // 提示文字区域H1
    public static final int BTN_POS_X            = 244;                      // 点击区域X坐标
    public static final int BTN_POS0_X           = 332;                      // 点击区域X坐标
    public static final int BTN1_POS_X           = 258;                      // 点击区域X坐标
    public static final int BTN_POS_Y            = 245;                      // 点击区域Y坐标
    public static final int BTN1_POS_Y           = 270;                      // 点击区域Y坐标
    /**
     * Button i's x is its base plus i times the spacing: 244 and 427 for most types, 258 and 408
     * with the BTN1_ values.
     */
    public static final int BTN_BTN_VS           = 183;                      // 点击按钮X间隔
    public static final int BTN1_BTN_VS          = 150;                      // 点击按钮X间隔
    public static final int BTN_BTN_W            = 142;                      // 按钮宽度
    public static final int BTN_BTN_H            = 48;                       // 按钮高度
    /** 
     * progressTimerCallback:进度条处理
     *
     */
    public void progressTimerCallback(float dt)
    {        
        // Runs on every scheduled tick, and what it checks depends on the engine's current game
        // phase; in any phase not listed it does nothing and the timer keeps running.
        switch(m_pEngine.getGamePhase())
        {
            // Every tick raises the shared counter; once the store manager reports a response, its
            // connection flag picks the success or failure message and phase.
            case 1000:
                // 检查连接是否完成
                m_pEngine.m_nConTime++;
                if (MKStoreManager.sharedManager().m_bResponeComplete)
                {
                    if (MKStoreManager.sharedManager().m_bConntect)
                    {
                        m_pEngine.m_pDisplay.removeMessageView(3);
                        m_pEngine.setGamePhase(1002);
                        // stopProgress after each outcome unschedules this callback, so the phase
                        // change happens once, and resets the counter for the next wait.
                        stopProgress();
                    }
                    else
                    {
                        m_pEngine.m_pDisplay.removeMessageView(2);
                        m_pEngine.setGamePhase(1003);
                        stopProgress();
                    }
                }
                else
                {
                    // 连接超时
                    if (m_pEngine.m_nConTime > 300)
                    {
                        // With no response, more than 300 ticks takes the same path as a failed
                        // connection; at the 0.1 interval set in startProcess that is about 30
                        // seconds.
                        m_pEngine.m_pDisplay.removeMessageView(2);
                        m_pEngine.setGamePhase(1003);
                        stopProgress();
                    }
                }
                break;
            // Only a time limit here: after more than 500 ticks the view is removed with code 13
            // and polling stops.
            case 1008:
                m_pEngine.m_nConTime++;
                if (m_pEngine.m_nConTime > 500)
                {
                    m_pEngine.m_pDisplay.removeMessageView(13);
                    stopProgress();
                }
                break;
            // No waiting in this phase: the first tick finishes the download in the engine and
            // stops the timer.
            case 1010:
                m_pEngine.finishDownLoad();
                stopProgress();
                break;
        }
    }

    /**
     * Must be called first, because it stores the engine and type that every other method uses and
     * builds all widgets. The view covers the 800x480 logical screen centred at (400,240), is
     * tagged 13312 and returns itself.
     */
    public Object initMessageView(GameEngine engine, int type)
    {
        setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(800), KDDirector.lp2px(480));
        setCenter(KDDirector.lp2px(400), KDDirector.lp2px(240));
        m_pEngine = engine;
        m_nType = type;

        setTag(13312);
        initLayout(); 

        // 返回对象
        return this;
    }

    /** 
     * initLayout:消息界面布局 
     *
     */
    public void initLayout()
    {
        int i;
        // Types 11 and 20 carry multi-line prompts, so they get a 175-high background placed at
        // 153 instead of a 120-high one at 180.
        KDImageView ivBackGround = new KDImageView();

        if ((m_nType != 11) && (m_nType != 20)){
            Bitmap bitmap = Bitmap.createScaledBitmap(KDImage.createImageWithFile("bgSysMes").getBitmap(), 475, 120, true);
            ivBackGround.setImage(KDImage.createImageWithBitmap(bitmap));
            ivBackGround.setFrame(CGRect.make(0, 0, 475, 120));
            ivBackGround.setPosition(CGPoint.make(KDDirector.lp2px(163), KDDirector.lp2px(180)));
        }else{
            Bitmap bitmap = Bitmap.createScaledBitmap(KDImage.createImageWithFile("bgSysMes").getBitmap(), 475, 175, true);
            ivBackGround.setImage(KDImage.createImageWithBitmap(bitmap));
            ivBackGround.setFrame(CGRect.make(0, 0, 475, 175));
            ivBackGround.setPosition(CGPoint.make(KDDirector.lp2px(163), KDDirector.lp2px(153)));
        }
        addSubview(ivBackGround);
        ivBackGround.setTag(3328);

        // 文字表示标签
        m_lbMessage = new KDTextLabel();
        if ((m_nType == 11)|| (m_nType == 20))
        {
            // 文字表示
            m_lbMessage.setFrame(CGRect.make(LB1_MSG_X, LB1_MSG_Y, LB1_MSG_W, LB1_MSG_H));
            m_lbMessage.setTextAlignment(KDTextLabel.TextAlignment.CENTER);
            m_lbMessage.setShadowColor(kdColor3B.ccBLACK);
            m_lbMessage.setLineBreak(true);
        }
        else
        {
            // 文字表示
            m_lbMessage.setFrame(CGRect.make(LB_MSG_X, LB_MSG_Y, LB_MSG_W, LB_MSG_H));
            m_lbMessage.setTextAlignment(KDTextLabel.TextAlignment.CENTER);
            m_lbMessage.setShadowColor(kdColor3B.ccBLACK);
            m_lbMessage.setLineBreak(true);
        }

        // This block sets the frame the label keeps after initLayout: height 315 for types 11 and
        // 20, 126 (63 times 2) for the rest.
        if ((m_nType == 11)|| (m_nType == 20))
        {
            m_lbMessage.setFrame(CGRect.make(LB_MSG_X, LB_MSG_Y, LB_MSG_W, 315));
            m_lbMessage.setTextAlignment(KDTextLabel.TextAlignment.CENTER);
        }
        else
        {
            m_lbMessage.setFrame(CGRect.make(LB_MSG_X, LB_MSG_Y, LB_MSG_W, LB_MSG_H * 2));
        }
        m_lbMessage.setShadowOffset(1, CGPoint.make(1.0f, 1.0f));
        // The label starts at size 21 with empty text; resetLayout sets the size and text that are
        // shown.
        m_lbMessage.setFont("", 21.0f);
        m_lbMessage.text = "";
        m_lbMessage.setTag(200);
        addSubview(m_lbMessage);

        m_uiWatting = new KDImageView(); 
        m_uiWatting.setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(50), KDDirector.lp2px(50));
        m_uiWatting.setCenter(KDDirector.lp2px(400), KDDirector.lp2px(240) + 20);
        m_uiWatting.setTag(201);
        // The rotation is attached and then paused; resetLayout resumes it with startAnimating
        // only for types 1 and 7, where the icon is visible.
        m_uiWatting.runAction(KDRepeatForever.action(KDRotateBy.action(1, 360)));
        m_uiWatting.stopAnimating();
        addSubview(m_uiWatting);

        m_pgDownLoad = new KDProgressBar();
        m_pgDownLoad.setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(500), KDDirector.lp2px(50));
        m_pgDownLoad.setCenter(KDDirector.lp2px(400), KDDirector.lp2px(260));
        // Shown only for type 12; updateProgress moves it afterwards.
        m_pgDownLoad.setValue(0);
        m_pgDownLoad.setTag(202);
        addSubview(m_pgDownLoad);

        // 生成显示状态按钮
        String[] btnTitle = {"是", "否"};
        // Both buttons start as 是 and 否 with tags 70 and 71; resetLayout retitles, retags or hides
        // them per type.
        for (i = 0; i < 2; i++)
        {
            CGRect rBtn;
            if ((m_nType == 11)|| (m_nType == 20))
            {
                rBtn = CGRect.make(BTN1_POS_X + i* BTN1_BTN_VS, BTN1_POS_Y, BTN_BTN_W, BTN_BTN_H);
            }
            else
            {
                rBtn = CGRect.make(BTN_POS_X + i* BTN_BTN_VS, BTN_POS_Y, BTN_BTN_W, BTN_BTN_H);
            }

            m_btnRespone[i] = new KDButton();
            m_btnRespone[i].setFrame(rBtn);
            m_btnRespone[i].titleLabel.setFrame(CGRect.make(0, 0, rBtn.size.width, rBtn.size.height));
            m_btnRespone[i].setColor(kdColor3B.ccBLUE);			// 按钮文字颜色
            m_btnRespone[i].setTitle(btnTitle[i], KDButton.CotrolState.Normal);
            // Taps call btnAction on this view by method name, so renaming that method breaks the
            // buttons.
            m_btnRespone[i].addTarget(this, "btnAction");
            m_btnRespone[i].setTag(70+i);
            addSubview(m_btnRespone[i]);
        }

        // 布局设定
        resetLayout();
    }

    /** 
     * resetLayout:根据显示状态消息布局 
     *
     */
    public void resetLayout()
    {
        // Needs the widgets from initLayout. It first restores the default button frames, tags 70
        // and 71 and the label geometry, so nothing from an earlier type carries over, and then
        // the switch applies the type's text and visibility.
        int i;
        KDImageView ivBackGround = new KDImageView();
        ivBackGround.setTag(3328);
        if ((m_nType != 11) && (m_nType != 20)){
            ivBackGround.setFrame(CGRect.make(0, 0, 475, 120));
            ivBackGround.setPosition(CGPoint.make(KDDirector.lp2px(163), KDDirector.lp2px(180)));
        }else{
            ivBackGround.setFrame(CGRect.make(0, 0, 546, 175));
            ivBackGround.setPosition(CGPoint.make(KDDirector.lp2px(127), KDDirector.lp2px(153)));
        }

        // 调整按钮的位置
        for (i = 0; i < 2; i++)
        {
            CGRect rBtn;
            if ((m_nType == 11)|| (m_nType == 20))
            {
                rBtn = CGRect.make(BTN1_POS_X + i* BTN1_BTN_VS, BTN1_POS_Y, BTN_BTN_W, BTN_BTN_H);
            }
            else
            {
                rBtn = CGRect.make(BTN_POS_X + i* BTN_BTN_VS, BTN_POS_Y, BTN_BTN_W, BTN_BTN_H);
            }

            m_btnRespone[i].setFrame(rBtn);
             m_btnRespone[i].titleLabel.setFrame(CGRect.make(0, 0, rBtn.size.width, rBtn.size.height));
        }

        // 重置按钮标签
        m_btnRespone[0].setTag(70);
        m_btnRespone[1].setTag(71);
        if ((m_nType == 11)|| (m_nType == 20))
        {
            m_lbMessage.setFrame(CGRect.make(LB1_MSG_X, LB1_MSG_Y, LB1_MSG_W, LB1_MSG_H));
            m_lbMessage.setTextAlignment(KDTextLabel.TextAlignment.CENTER);
        }
        else
        {
            m_lbMessage.setFrame(CGRect.make(LB_MSG_X, LB_MSG_Y, LB_MSG_W, LB_MSG_H));
            m_lbMessage.setTextAlignment(KDTextLabel.TextAlignment.CENTER);
        }

        // 调整消息文字显示
        if ((m_nType == 11)|| (m_nType == 20))
        {
            // 文字表示
            m_lbMessage.setFrame(CGRect.make(LB_MSG_X, LB_MSG_Y, LB_MSG_W, 315));
            m_lbMessage.setFont("", 17.0f);
        }
        else
        {
            m_lbMessage.setFrame(CGRect.make(LB_MSG_X, LB_MSG_Y, LB_MSG_W, LB_MSG_H * 2));
            m_lbMessage.setFont("", 17.0f);
        }

        // The switch picks titles by index: 2 is 确定, 3 is 重试, 4 is 取消.
        String[] btnTitles = {"是", "否", "确定", "重试", "取消"};
        // Types that set no tags of their own (all but 11, 17 and 20) therefore send 70 and 71.
        m_btnRespone[0].setTag(70);
        m_btnRespone[1].setTag(71);

        // 文字表示
        if ((m_nType == 11)|| (m_nType == 20))
        {
            // 文字表示
            m_lbMessage.setFrame(CGRect.make(LB_MSG_X, LB1_MSG_Y, LB_MSG_W, 315));
            m_lbMessage.setTextAlignment(KDTextLabel.TextAlignment.CENTER);
        }
        else
        {
            // 文字表示
            m_lbMessage.setFrame(CGRect.make(LB_MSG_X, LB_MSG_Y, LB_MSG_W, LB_MSG_H * 2));
            m_lbMessage.setTextAlignment(KDTextLabel.TextAlignment.CENTER);
        }
        m_lbMessage.setFont("", 17.0f);

        // 根据显示状态调整显示
        int nIDx;
        // For a type not listed, the text and the visibility of the icon, bar and buttons stay as
        // they were before this call.
        switch (m_nType)
        {
            case 0: // 是否允许连接
                m_lbMessage.text = "需要连接服务器，是否允许？";
                m_uiWatting.setVisible(false);
                m_uiWatting.stopAnimating();
                break;
            // Busy states hide both buttons, so the user cannot answer; the view goes away only
            // when the engine removes it, as progressTimerCallback does with removeMessageView.
            case 1: // 连接中
            case 7: // 购入处理中
                m_lbMessage.setFont("", 25.0f);
                if (m_nType == 1) m_lbMessage.text = "正在连接服务器……";
                else if (m_nType == 7) m_lbMessage.text = "正在进行购入手续……";
                m_uiWatting.setVisible(true);
                m_uiWatting.startAnimating();

                m_btnRespone[0].setVisible(false);
                m_btnRespone[1].setVisible(false);
                m_pgDownLoad.setVisible(false);
                break;
            // Failure states offer 重试 (tag 70) and 取消 (tag 71); type 13 names the chapter from
            // m_nVoicePak, so 3 gives 第3章数据下载失败.
            case 2: // 连接失败
            case 8: // 购入失败
            case 13:    // 数据下载失败
                m_lbMessage.setFont("", 25.0f);
                if (m_nType == 2) m_lbMessage.text = "服务器连接失败";
                else if (m_nType == 8) m_lbMessage.text = "购入失败";
                else if (m_nType == 13) m_lbMessage.text = String.format("第%d章数据下载失败", m_pEngine.m_nVoicePak);
                m_uiWatting.setVisible(false);
                m_uiWatting.stopAnimating();

                m_btnRespone[0].setVisible(true);
                m_btnRespone[0].setTitle(btnTitles[3], KDButton.CotrolState.Normal);
                m_btnRespone[1].setVisible(true);
                m_btnRespone[1].setTitle(btnTitles[4], KDButton.CotrolState.Normal);
                m_pgDownLoad.setVisible(false);
                break;
            // Success states hide both buttons; button 0 is still moved to x 332 and titled 确定.
            // For type 14, a product ID of 0 selects the all-chapters text.
            case 3: // 连接成功
            case 9: // 购入成功
            case 14:    // 内容下载完成
                m_lbMessage.setFont("", 25.0f);
                if (m_nType == 3) m_lbMessage.text = "已连接至服务器";
                else if (m_nType == 9) m_lbMessage.text = "已购入";
                else if (m_nType == 14)
                {
                    if (m_pEngine.m_nProductID == 0)
                    {
                        m_lbMessage.text = "全章内容下载完毕";
                    }
                    else
                    {
                        m_lbMessage.text = String.format("第%d章内容下载完毕", m_pEngine.m_nVoicePak);
                    }
                }
                m_uiWatting.setVisible(false);
                m_uiWatting.stopAnimating();

                m_btnRespone[0].setVisible(false);
                m_btnRespone[0].setFrame(CGRect.make(BTN_POS0_X, BTN_POS_Y, BTN_BTN_W, BTN_BTN_H));
                m_btnRespone[0].setTitle(btnTitles[2], KDButton.CotrolState.Normal);
                m_btnRespone[1].setVisible(false);
                m_pgDownLoad.setVisible(false);
                break;
            // getBuyProduct picks the wording: below 1 gives the plain question, 1 to 11 names
            // that chapter (4 gives 已购入至第4章。确定要全章购入吗？), and 12 or more uses the fixed text.
            case 5: // 是否全章节购入
                m_lbMessage.setFont("", 25.0f);
                // 获取购入进度
                nIDx = m_pEngine.getBuyProduct();
                if (nIDx < 1)
                {
                    m_lbMessage.setFont("", 25.0f);
                    m_lbMessage.text = "要全章购入吗？";
                }
                else if (nIDx<12)
                {
                    m_lbMessage.text = String.format("已购入至第%d章。确定要全章购入吗？", nIDx);
                }
                else
                {
                    m_lbMessage.text = "已购入至第10章。确定要全章购入吗？";
                }

                m_uiWatting.setVisible(false);
                m_uiWatting.stopAnimating();

                m_btnRespone[0].setVisible(true);
                m_btnRespone[0].setTitle(btnTitles[2], KDButton.CotrolState.Normal);
                m_btnRespone[1].setVisible(true);
                m_btnRespone[1].setTitle(btnTitles[4], KDButton.CotrolState.Normal);
                m_pgDownLoad.setVisible(false);
                break;
            case 6: // 是否购入该章
                m_lbMessage.setFont("", 25.0f);

                // A product ID of 0 is shown as chapter 1.
                m_lbMessage.text = String.format("确定要购入第%d章吗？", m_pEngine.m_nProductID == 0?1:m_pEngine.m_nProductID);
                m_uiWatting.setVisible(false);
                m_uiWatting.stopAnimating();

                m_btnRespone[0].setVisible(true);
                m_btnRespone[0].setTitle(btnTitles[2], KDButton.CotrolState.Normal);
                m_btnRespone[1].setVisible(true);
                m_btnRespone[1].setTitle(btnTitles[4], KDButton.CotrolState.Normal);
                m_pgDownLoad.setVisible(false);
                break;
            case 11:    // 下载标准化消息画面
                m_lbMessage.setFont("", 17.0f);
                m_lbMessage.text = "即将开始内容下载。\n由于容量较大，推荐使用Wi-Fi连接下载。\n如不下载将无法进入游戏并将于下次再度询问。\n要下载内容吗？";
                m_uiWatting.setVisible(false);
                m_uiWatting.stopAnimating();

                m_btnRespone[0].setVisible(true);
                m_btnRespone[0].setTitle(btnTitles[2], KDButton.CotrolState.Normal);
                // Confirm and cancel send 72 and 73 instead of 70 and 71, giving the engine
                // separate event codes for this download prompt.
                m_btnRespone[0].setTag(72);
                m_btnRespone[1].setVisible(true);
                m_btnRespone[1].setTitle(btnTitles[4], KDButton.CotrolState.Normal);
                m_btnRespone[1].setTag(73);
                m_pgDownLoad.setVisible(false);
                break;
            case 12:    // 下载进度画面
                m_lbMessage.setFont("", 25.0f);
                // The percentage starts at 0, and %% prints a literal percent sign; updateProgress
                // changes only the bar, not this text.
                m_lbMessage.text = String.format("第%d章 内容下载中…… %d%%", m_pEngine.m_nVoicePak, 0);
                m_uiWatting.setVisible(false);
                m_uiWatting.stopAnimating();

                m_btnRespone[0].setVisible(false);
                m_btnRespone[1].setVisible(false);
                m_pgDownLoad.setValue(0);
                m_pgDownLoad.setVisible(true);
                break;
            case 17:    // 连接失败
                m_lbMessage.setFont("", 21.0f);
                m_lbMessage.text = "连接失败。请在稍后重试。";
                // The label moves 10 lower and keeps height 63; a single 确定 button at x 332 sends
                // tag 80.
                m_lbMessage.setFrame(CGRect.make(LB_MSG_X, LB_MSG_Y + 10, LB_MSG_W, LB_MSG_H));

                m_uiWatting.setVisible(false);
                m_uiWatting.stopAnimating();

                m_btnRespone[0].setVisible(true);
                m_btnRespone[0].setTitle(btnTitles[2], KDButton.CotrolState.Normal);
                m_btnRespone[0].setFrame(CGRect.make(BTN_POS0_X, BTN_POS_Y, BTN_BTN_W, BTN_BTN_H));
                m_btnRespone[0].setTag(80);
                m_btnRespone[1].setVisible(false);
                m_pgDownLoad.setVisible(false);
                break;
            case 20:    // 重新下载标准化消息画面
                m_lbMessage.setFont("", 17.0f);
                m_lbMessage.text = "「已经下载过该内容。如有无法正确显示内容的状况请重新下载。\n要重新下载吗？」";
                m_uiWatting.setVisible(false);
                m_uiWatting.stopAnimating();

                m_btnRespone[0].setVisible(true);
                m_btnRespone[0].setTitle(btnTitles[2], KDButton.CotrolState.Normal);
                // Tags 82 and 83 give the re-download prompt event codes of its own.
                m_btnRespone[0].setTag(82);
                m_btnRespone[1].setVisible(true);
                m_btnRespone[1].setTitle(btnTitles[4], KDButton.CotrolState.Normal);
                m_btnRespone[1].setTag(83);
                m_pgDownLoad.setVisible(false);
                break;
        }

        // Applied after the switch, so every type ends with red titles in place of the blue set in
        // initLayout.
        m_btnRespone[0].setColor(kdColor3B.ccRED);		// 按钮文字颜色
        m_btnRespone[1].setColor(kdColor3B.ccRED);		// 按钮文字颜色
    }

    /** 
     * stopProgress:停止进度条 
     *
     */
    public void stopProgress()
    {
        // Zeroing the shared counter here, as startProcess also does, lets each later wait start
        // its 300 or 500 tick limit from zero.
        unschedule("progressTimerCallback");
        m_pEngine.m_nConTime = 0;
    }
    
    /** 
     * resetMessage:设置显示消息 
     *
     */
    public void resetMessage(String strMessage)
    {
        // Replaces only the text; font and frame stay as resetLayout set them.
        m_lbMessage.text = strMessage;
    }
    
    /** 
     * updateProgress:更新进度条 
     *
     */
    public void updateProgress(float fResult)
    {
        // The cast truncates, so 57.9 becomes 57.
        m_pgDownLoad.setValue((int)fResult);
    }
    
    /** 
     * btnAction:处理按钮 
     *
     */
    public void btnAction(Object sender){
        // Taps are ignored while the engine reports it is animating; otherwise the tapped button's
        // tag, as set in resetLayout, is the event code.
        if (!m_pEngine.m_bAnimating)
        {
            m_pEngine.eventProcess(((KDButton)sender).getTag());
        }
    }
    
    public void startProcess()
    {
        // Pair with stopProgress, which the callback itself calls on each outcome it handles.
        schedule("progressTimerCallback", 0.1f);
        m_pEngine.m_nConTime = 0;
    }
}
