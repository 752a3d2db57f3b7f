/*
 * Builds and runs a two-page settings screen on top of a GameEngine. Page 0 holds check-style
 * toggle buttons and four sliders: message speed, voice, music and effects. Page 1 holds a
 * scrolling list of per-character voice volume sliders. initConfigView fills two parallel name and
 * key lists, then initLayout builds whichever page pageNum selects into a fresh container kept in
 * m_oldView. Button taps go to btnClick and slider moves go to sliderAction or sliderAction1; each
 * one switches on the widget's integer tag, writes engine fields and, when a player exists, pushes
 * the new volume to it. Switching pages fades the new container in over the old one, and
 * onfadeRemoveEnd then removes the old one.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.view.KeyEvent;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.otherclass.SGView;

import java.lang.reflect.Array;
import java.util.ArrayList;

import org.kd.actions.instant.KDCallFuncN;
import org.kd.actions.interval.KDFadeTo;
import org.kd.actions.interval.KDSequence;
import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDImageView;
import org.kd.layers.KDScrollView;
import org.kd.layers.KDSliderView;
import org.kd.layers.KDTextLabel;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGRect;
import org.kd.types.CGSize;
import org.kd.types.kdColor3B;

/**
 * Settings view whose widgets are told apart only by integer tags, so every tag set in initLayout
 * or cellForRowAtIndexPath must match a case in btnClick, sliderAction or sliderAction1.
 */
public class ConfigView extends SGView {
	// 类成员变量
	public static final int BTN_W = 177;	// 按钮宽度
	public static final int BTN_H = 60;		// 按钮高度

	/**
	 * The four page-0 sliders sit at y = 239 + i*41, which gives rows at 239, 280, 321 and 362.
	 */
	public static final int SLD_BTN_VS = 41;		// 滑条之间的垂直间隔
	public static final int SLD_TOTAL_W = 281; // 滑条的总长
	public static final int SLD_TOTAL_H = 30;  // 滑条的总高
	public static final int RSET_BTN_W = 213;	// 恢复初始值按钮宽度
	public static final int RSET_BTN_H = 49;		// 恢复初始值按钮高度

	// 位置基准值
	public static final int SLD_POS_X = 375;   // 滑条基准X坐标
	public static final int SLD_POS_Y = 239;   // 滑条基准Y坐标
	/**
	 * Frame of the reset button, which appears on both pages; what it resets depends on pageNum.
	 */
	public static final int RSET_POS_X = 108;	// 恢复初始值按钮基准X坐标
	public static final int RSET_POS_Y = 420; // 恢复初始值按钮基准Y坐标

	/**
	 * Container of the page now on screen; btnClick and onfadeRemoveEnd remove it from its parent
	 * before replacing it.
	 */
	public KDView m_oldView;
	public GameEngine m_pEngine;
	/**
	 * 0 selects the main page and 1 the voice list; the Java default of 0 makes the first layout
	 * the main page.
	 */
	public int pageNum;

	// 音量调整
	public ArrayList<String> voiceList;
	/**
	 * Parallel to voiceList: row i shows voiceList.get(i) and reads and writes the engine volume
	 * under voiceKeys.get(i). Both lists hold 13 entries, matching the row loop in initLayout.
	 */
	public ArrayList<String> voiceKeys;
	public KDScrollView voiceListView;
	/**
	 * Each voice row is tagged CELL_TAG + row index, so rows run from 10000 to 10012.
	 */
	public static final int CELL_TAG = 10000;

	public Array voiceIconList;

	// 电话触发设置
	public KDButton phoneTrigger;
	/**
	 * phoneTrigger and phoneTrigger1 act as a yes/no pair: only the one matching the engine flag
	 * gets the check image. They are fields so btnClick can clear the other button's image.
	 */
	public KDButton phoneTrigger1;

	// 调节音量设置
	public KDButton adjustVolume;
	public KDButton adjustVolume1;

	// 关于tips的设置
	public KDButton tips;
	public KDButton tips1;

	/**
	 * Sets the view to 800x480 logical units and fills the name and key lists before the first
	 * layout, because page 1 and the reset handler index into them. Returns this so the call can
	 * be chained.
	 */
	public Object initConfigView(GameEngine pEngine) {
		setFrame(KDDirector.lp2px(0.0f),KDDirector.lp2px(0.0f), KDDirector.lp2px(800.0f), KDDirector.lp2px(480.0f));

		m_pEngine = pEngine;

		voiceList = new ArrayList<String>();
		voiceList.add("冈部伦太郎");
		voiceList.add("椎名真由理");
		voiceList.add("桥田至");
		voiceList.add("牧瀬红莉栖");
		voiceList.add("桐生萌郁");
		voiceList.add("漆原琉华");
		voiceList.add("绯莉丝");
		voiceList.add("阿万音铃羽");
		voiceList.add("天王寺裕吾");
		voiceList.add("天王寺绫");
		voiceList.add("4℃");
		voiceList.add("其他男");
		voiceList.add("其他女");
		
		voiceKeys = new ArrayList<String>();
		voiceKeys.add("OKA_");
		voiceKeys.add("MAY_");
		voiceKeys.add("DAR_");
		voiceKeys.add("CRS_");
		voiceKeys.add("MOE_");
		voiceKeys.add("RUK_");
		voiceKeys.add("FEI_");
		voiceKeys.add("SUZ_");
		voiceKeys.add("TEN_");
		voiceKeys.add("MAR_");
		voiceKeys.add("SDO_");
		voiceKeys.add("MAN_");
		voiceKeys.add("WOMAN");

		// Fixed tag that identifies this settings view.
		setTag(2560);
		m_oldView = initLayout();
		addSubview(m_oldView);

		return this;
	}

	// 转换效果  
	public void transitionFade(double fDuration) {

	}

	/**
	 * Returns a new, detached container for the page pageNum selects; the caller adds it and
	 * manages m_oldView. Every value comes from engine state at call time, so a rebuild shows the
	 * current settings.
	 */
	public KDView initLayout() {
		KDView pView = new  KDView();
		pView.setFrame(CGRect.make(0, 0, getFrame().size.width, getFrame().size.height));

		// Holds each slider's starting value; the switch below overwrites it on every pass.
		int nValue = 0;

		if (pageNum == 0) {
			KDImageView backGround = new KDImageView();
			backGround.initWithImage(KDImage.createImageWithFile("bgConfig"));
			backGround.setFrame(getFrame());
			pView.addSubview(backGround);

			// 电话触发器设置
			phoneTrigger = new KDButton();
			phoneTrigger.setFrame(KDDirector.lp2px(533.0f), KDDirector.lp2px(60.0f), KDDirector.lp2px(55.0f), KDDirector.lp2px(41.0f));
			phoneTrigger1 = new KDButton();
			phoneTrigger1.setFrame(KDDirector.lp2px(642.0f), KDDirector.lp2px(60.0f), KDDirector.lp2px(55.0f), KDDirector.lp2px(41.0f));
			// Only the option that matches the current flag gets a Normal image; the other one
			// stays blank.
			if (m_pEngine.m_fPhoneTrigger) {
				phoneTrigger.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);
			} else {
				phoneTrigger1.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);
			}
			// Tags 2566 to 2571 form three yes/no pairs that btnClick handles case by case.
			phoneTrigger.setTag(2566);
			phoneTrigger1.setTag(2567);
			phoneTrigger.addTarget(this, "btnClick" );
			phoneTrigger1.addTarget(this, "btnClick");
			
			pView.addSubview(phoneTrigger);  
			pView.addSubview(phoneTrigger1);

			// 调节音量设置
			adjustVolume = new KDButton();
			adjustVolume.setFrame(KDDirector.lp2px(533.0f), KDDirector.lp2px(100.0f), KDDirector.lp2px(55.0f), KDDirector.lp2px(41.0f));
			adjustVolume1 = new KDButton();
			adjustVolume1.setFrame(KDDirector.lp2px(642.0f), KDDirector.lp2px(100.0f), KDDirector.lp2px(55.0f), KDDirector.lp2px(41.0f));
			if (m_pEngine.m_fAdjustVolume) {
				adjustVolume.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);
			} else {
				adjustVolume1.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);
			}
			adjustVolume.setTag(2568);
			adjustVolume1.setTag(2569);
			adjustVolume.addTarget(this, "btnClick" );
			adjustVolume1.addTarget( this, "btnClick" );
			pView.addSubview(adjustVolume);  
			pView.addSubview(adjustVolume1);

			// Tips设置
			tips = new KDButton();
			tips.setFrame(KDDirector.lp2px(533.0f), KDDirector.lp2px(140.0f), KDDirector.lp2px(55.0f), KDDirector.lp2px(41.0f));
			tips1 = new KDButton();
			tips1.setFrame(KDDirector.lp2px(642.0f), KDDirector.lp2px(140.0f), KDDirector.lp2px(55.0f), KDDirector.lp2px(41.0f));
			if (m_pEngine.m_fTipsInfo) {
				tips.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);
			} else {
				tips1.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);
			}
			
			tips.setTag(2570);
			tips1.setTag(2571);
			tips.addTarget(this, "btnClick" );
			tips1.addTarget( this, "btnClick" );

			pView.addSubview(tips);  
			pView.addSubview(tips1);

			// 切换场景时
			KDButton quickSave = new KDButton();
			// The three auto-save buttons are independent toggles, unlike the pairs above; each
			// shows the check only while its engine flag is true.
			quickSave.setFrame(KDDirector.lp2px(316.0f), KDDirector.lp2px(182.0f), KDDirector.lp2px(55.0f), KDDirector.lp2px(41.0f));
			if (m_pEngine.m_fAutoSaveForScene) {
				quickSave.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);
			}
			quickSave.setTag(2572);
			quickSave.addTarget(this, "btnClick" );
			pView.addSubview(quickSave);  

			// 接电话时
			KDButton quickSave1 = new KDButton();
			quickSave1.setFrame(KDDirector.lp2px(445.0f), KDDirector.lp2px(182.0f), KDDirector.lp2px(55.0f), KDDirector.lp2px(41.0f));
			if (m_pEngine.m_fAutoSaveForPhoneCall) {
				quickSave1.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);	
			}
			quickSave1.setTag(2573);
			quickSave1.addTarget(this, "btnClick" );
			pView.addSubview(quickSave1);  

			// 收到邮件时
			KDButton quickSave2 = new KDButton();
			quickSave2.setFrame(KDDirector.lp2px(593.0f), KDDirector.lp2px(182.0f), KDDirector.lp2px(55.0f), KDDirector.lp2px(41.0f));
			if (m_pEngine.m_fAutoSaveForNewMail) {
				quickSave2.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);	
			}
			quickSave2.setTag(2574);
			quickSave2.addTarget(this, "btnClick" );
			pView.addSubview(quickSave2);  

			KDButton detailButton = new KDButton();
			// Tag 2564 makes btnClick switch to page 1.
			detailButton.setFrame(KDDirector.lp2px(241.0f), KDDirector.lp2px(312.0f), KDDirector.lp2px(80.0f), KDDirector.lp2px(28.0f));
			detailButton.setImage(KDImage.createImageWithFile("detailSetting"), KDButton.CotrolState.Normal);
			detailButton.setImage(KDImage.createImageWithFile("detailSetting1"), KDButton.CotrolState.Selected);
			detailButton.addTarget(this, "btnClick");
			detailButton.setTag(2564);
			pView.addSubview(detailButton);

			/*  右边的按钮 */
			KDButton sensorDetect = new KDButton();
			sensorDetect.setFrame(CGRect.make(630, 30, 78, 43));
			sensorDetect.setTag(2582);
			// The image reflects the current sensor flag; btnClick tag 2582 flips the flag and
			// swaps the image.
			if (m_pEngine.m_fSensorDetect) {
				sensorDetect.setImage(KDImage.createImageWithFile("btnSensorDetect2"), KDButton.CotrolState.Normal);
			} else {
				sensorDetect.setImage(KDImage.createImageWithFile("btnSensorDetect"), KDButton.CotrolState.Normal);
			}
			sensorDetect.addTarget(this, "btnClick");
			pView.addSubview(sensorDetect);

			KDButton initButton = new KDButton();  // 初始化按钮
			// Tag 2581 makes btnClick send message 20 to the engine's display.
			initButton.setFrame(KDDirector.lp2px(340.0f), KDDirector.lp2px(20.0f), KDDirector.lp2px(158.0f), KDDirector.lp2px(20.0f));
			initButton.setImage(KDImage.createImageWithFile("btnInit_1"), KDButton.CotrolState.Normal);
			initButton.setImage(KDImage.createImageWithFile("btnInit_2"), KDButton.CotrolState.Selected);
			initButton.addTarget(this, "btnClick");
			initButton.setTag(2581);
			pView.addSubview(initButton);

			// Tags 2575 to 2578 follow this loop order: speed, voice, music, effects. sliderAction
			// relies on that order, so reordering the cases here breaks the mapping.
			for (int i=0; i<4; i++) {	
				// 滑条的边框
				CGRect sldFrame = CGRect.make(SLD_POS_X, SLD_POS_Y + i*SLD_BTN_VS, SLD_TOTAL_W, SLD_TOTAL_H);

				// 设置 处理速度、语音、效果音、音乐
				KDSliderView pSlider = new  KDSliderView();
				pSlider.setFrame(sldFrame);

				// 初始化滚动条
				switch(i) {
				case 0:	// 处理速度
					nValue = m_pEngine.m_messageSpeed;
					break;
				case 1:	// 语音
					nValue = m_pEngine.m_nVOCVolum;
					break;
				case 2:	// 音乐
					nValue = m_pEngine.m_nBGMVolum;
					break;
				case 3:	// 效果音
					nValue = m_pEngine.m_nEFFVolum;
					break;
				default:
					break;
				}

				if (pSlider != null) {
					pSlider.setMaximumTrackImage(KDImage.createImageWithFile("slider"));
					pSlider.setMinimumTrackImage(KDImage.createImageWithFile("slider"));
					pSlider.setThumbImage(KDImage.createImageWithFile("mslider"));
	
					// The 0 to 100 range matches the 50 defaults that the reset handler writes.
					pSlider.setMinimumValue(0);
					pSlider.setMaximumValue(100);
	
					pSlider.setValue(nValue);
					pSlider.addTarget(this, "sliderAction");
	
					pSlider.setTag(i+2575);
					pView.addSubview(pSlider);  
				}
			}
		} else {
			// 第二页的设置
			KDImageView backGround = new KDImageView();
			backGround.initWithImage(KDImage.createImageWithFile("bgConfig1"));
			backGround.setFrame(getFrame());
			pView.addSubview(backGround);


			// Local scroll view for the 13 voice rows; the field with the same name is left as it
			// is.
			KDScrollView voiceListView = new KDScrollView();   // 列表视图
			voiceListView.setFrame(CGRect.make(117, 80, 600, 300));

			for (int i = 0; i < 13; ++i)
			{
				// Rows are 60 high and start every 70 units, so row 12 runs from 840 to 900,
				// inside the 910-high content set below.
				KDView cell = cellForRowAtIndexPath(i, CGRect.make(0, 0+i*70, 564, 60));
				cell.setTag(CELL_TAG + i);
				voiceListView.addScrollData(cell);				
			}

			voiceListView.setScrollContentSize(CGSize.make(564, 910));
			pView.addSubview(voiceListView);		

			KDButton back = new KDButton();
			back.setFrame(CGRect.make(539, 30, 141, 49));
			// Tag 2565 makes btnClick switch back to page 0.
			back.setTag(2565);

			back.setImage(KDImage.createImageWithFile("btnSettingBack"), KDButton.CotrolState.Normal);
			back.setImage(KDImage.createImageWithFile("btnSettingBack1"), KDButton.CotrolState.Selected);
			back.addTarget(this, "btnClick" );
			pView.addSubview(back);
		}


		// 恢复初始值
		KDButton reset = new KDButton();
		// Built for both pages; btnClick checks pageNum to decide whether to reset the main
		// settings or the voice volumes.
		reset.setFrame(CGRect.make(RSET_POS_X, RSET_POS_Y, RSET_BTN_W, RSET_BTN_H));
		reset.setTag(2563);

		reset.setImage(KDImage.createImageWithFile("btnReset1"), KDButton.CotrolState.Normal);
		reset.setImage(KDImage.createImageWithFile("btnReset2"), KDButton.CotrolState.Selected);
		reset.addTarget(this, "btnClick" );
		pView.addSubview(reset); 

		// 关闭按钮
		KDButton close = new KDButton();
		close.setFrame(CGRect.make(642, 440, 158, 33));
		// Tag 2562 saves system data and sends event 2562, the same path as the back key.
		close.setTag(2562);

		close.setImage(KDImage.createImageWithFile("btnClose_x"), KDButton.CotrolState.Normal);
		close.setImage(KDImage.createImageWithFile("btnClose"), KDButton.CotrolState.Selected);
		close.addTarget(this, "btnClick" );
		pView.addSubview(close); 

		// 窗口切换 按钮
		KDButton screenModeBtn = new KDButton();
		screenModeBtn.setFrame(CGRect.make(400, 415, 128, 50));
		screenModeBtn.setTag(2579);

		// Mode 1 swaps the Normal and Selected images; btnClick tag 2579 applies the same pairing
		// when it toggles the mode.
		if (m_pEngine.m_nScreenMode == 1) {
			screenModeBtn.setImage(KDImage.createImageWithFile("btnfull_2"), KDButton.CotrolState.Normal);
			screenModeBtn.setImage(KDImage.createImageWithFile("btnfull_1"), KDButton.CotrolState.Selected);

		} else {
			screenModeBtn.setImage(KDImage.createImageWithFile("btnfull_1"), KDButton.CotrolState.Normal);
			screenModeBtn.setImage(KDImage.createImageWithFile("btnfull_2"), KDButton.CotrolState.Selected);

		}

		screenModeBtn.addTarget(this, "btnClick");
		
		// With a window no wider than 800, the toggle is still shown but cannot be pressed.
		if (KDDirector.sharedDirector().winSize().width <= 800){		
			// 屏幕宽度不超过800时禁用全屏切换按钮
			screenModeBtn.setEnabled(false);
		}
		pView.addSubview(screenModeBtn);
		
		
		return pView;
	}
	
	/**
	 * Runs as the last step of a fade-in sequence, with sender set to the container that just
	 * finished fading. The old page is removed first, then the field is pointed at the new one;
	 * doing this in the other order would lose the only reference to the old page.
	 */
	public void onfadeRemoveEnd(Object sender) {
		m_oldView.removeFromParentAndCleanup(true);
		m_oldView = (KDView)sender;			
	} 

	// 关于 音量调节的事件隐射
	public void btnClick (Object param) {
		// Every target registered to btnClick in this view is a KDButton, so the cast holds for
		// all shown callers.
		KDButton sender = (KDButton)param;

		switch (sender.getTag())
		{
		case 2562:   // 关闭按钮
			m_pEngine.saveSystemData();
			m_pEngine.eventProcess(2562);
			break;

		case 2563:   // 恢复初始值
			// On page 0 this restores the speed and the three volumes to 50 and the auto-save,
			// phone trigger and tips flags to true. m_fAdjustVolume and m_fSensorDetect keep their
			// values.
			if (0 == pageNum)
			{
				m_pEngine.m_messageSpeed = 50;
				m_pEngine.m_nVOCVolum = 50;
				m_pEngine.m_nEFFVolum = 50;
				m_pEngine.m_nBGMVolum = 50;
				m_pEngine.m_fAutoSaveForScene = true;
				m_pEngine.m_fAutoSaveForPhoneCall = true;
				m_pEngine.m_fAutoSaveForNewMail = true;
				m_pEngine.m_fPhoneTrigger = true;
				m_pEngine.m_fTipsInfo = true;

				
				if (m_pEngine.m_sndBGM.pPlayer != null) {
					// Master volume and channel volume are both on a 0 to 100 scale, so dividing
					// by 10000 gives a player gain from 0 to 1. For example, 50 * 80 / 10000 =
					// 0.4.
					float temp = (float)(1.0*m_pEngine.m_nBGMVolum*m_pEngine.m_sndBGM.nChannelVol / 100.0/100.0);
					m_pEngine.m_sndBGM.pPlayer.setVolume(temp,temp);
				}
				if (m_pEngine.m_sndEFF[0].pPlayer != null) {
					float temp = (float)(1.0*m_pEngine.m_nEFFVolum*m_pEngine.m_sndEFF[0].nChannelVol / 100.0/100.0);
					m_pEngine.m_sndEFF[0].pPlayer.setVolume(temp,temp);
				}
				if (m_pEngine.m_sndEFF[1].pPlayer != null) {
					float temp = (float)(1.0*m_pEngine.m_nEFFVolum*m_pEngine.m_sndEFF[1].nChannelVol / 100.0/100.0);
					m_pEngine.m_sndEFF[1].pPlayer.setVolume(temp,temp);
				}
				if (m_pEngine.m_sndEFF[2].pPlayer != null) {
					float temp = (float)(1.0*m_pEngine.m_nEFFVolum*m_pEngine.m_sndEFF[2].nChannelVol / 100.0/100.0);
					m_pEngine.m_sndEFF[2].pPlayer.setVolume(temp,temp);
				}
				// The page is rebuilt at once with no fade, so the widgets show the restored
				// values.
				m_oldView.removeFromParentAndCleanup(true);
				m_oldView = initLayout();
				addSubview(m_oldView);
			}
			else
			{
				// On page 1 the OKA_ key goes to 100 and every other key goes to 70, then the list
				// is rebuilt to show the new values.
				for (String key : voiceKeys) {
					if (key.equals("OKA_")){
						m_pEngine.setVolume(100.0f, key);
					} else {
						m_pEngine.setVolume(70.0f, key);
					}
					
				}
				m_oldView.removeFromParentAndCleanup(true);
				m_oldView = initLayout();
				addSubview(m_oldView);
			}
			break;

		case 2564:   // 细节设置
		{
			// pageNum must change before initLayout runs, because it decides which page gets
			// built. The new container starts fully transparent on top of the old one and fades to
			// 255 over 0.5 seconds; KDCallFuncN then passes it to onfadeRemoveEnd.
			pageNum = 1;
			KDView newView = initLayout();
			newView.setOpacity(0);
			addSubview(newView);
			KDFadeTo fadeIn = KDFadeTo.action(0.5f,255);
			KDSequence seq = KDSequence.actions(fadeIn,KDCallFuncN.action_2(this, "onfadeRemoveEnd"));
			newView.runAction(seq);
		}
			break;
		case 2565:  // 设置页：回到主系统设置页面
		{
			pageNum = 0;
			KDView newView = initLayout();
			newView.setOpacity(0);
			addSubview(newView);
			KDFadeTo fadeIn = KDFadeTo.action(0.5f,255);
			KDSequence seq = KDSequence.actions(fadeIn,KDCallFuncN.action_2(this, "onfadeRemoveEnd"));
			newView.runAction(seq);
		}
			break;

		case 2566:
			m_pEngine.m_fPhoneTrigger = true;
			// The boolean is also stored under flag 3998 through setFlag.
			m_pEngine.setFlag(3998,m_pEngine.m_fPhoneTrigger);
			sender.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);
			// Passing null clears the partner's Normal image, so only the chosen option shows a
			// check.
			phoneTrigger1.setImage(null, KDButton.CotrolState.Normal);
			break;
		case 2567:
			m_pEngine.m_fPhoneTrigger = false;
			m_pEngine.setFlag(3998,m_pEngine.m_fPhoneTrigger);
			sender.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);
			phoneTrigger.setImage(null, KDButton.CotrolState.Normal);    // 把勾去掉 
			break;

		case 2568:
			m_pEngine.m_fAdjustVolume = true;
			sender.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);
			adjustVolume1.setImage(null, KDButton.CotrolState.Normal);
			break;
		case 2569:
			m_pEngine.m_fAdjustVolume = false;
			sender.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);
			adjustVolume.setImage(null, KDButton.CotrolState.Normal);
			break;
		case 2570:
			m_pEngine.m_fTipsInfo = true;
			sender.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);
			tips1.setImage(null, KDButton.CotrolState.Normal);
			break;
		case 2571:
			m_pEngine.m_fTipsInfo = false;
			sender.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);
			tips.setImage(null, KDButton.CotrolState.Normal);
			break;
		case 2572:
			// Flips the flag, then sets the image from the new value: checked when true, blank
			// when false.
			m_pEngine.m_fAutoSaveForScene = !m_pEngine.m_fAutoSaveForScene;
			if (m_pEngine.m_fAutoSaveForScene) {
				// 为true 设置为要保存
				sender.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);
			}
			else
			{
				sender.setImage(null, KDButton.CotrolState.Normal);
			}
			break;
		case 2573:
			m_pEngine.m_fAutoSaveForPhoneCall = !m_pEngine.m_fAutoSaveForPhoneCall;
			if (m_pEngine.m_fAutoSaveForPhoneCall) {
				sender.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);
			}
			else
			{
				sender.setImage(null, KDButton.CotrolState.Normal);
			}
			break;
		case 2574:
			m_pEngine.m_fAutoSaveForNewMail = !m_pEngine.m_fAutoSaveForNewMail;
			if (m_pEngine.m_fAutoSaveForNewMail) {
				sender.setImage(KDImage.createImageWithFile("btnCheck1"), KDButton.CotrolState.Normal);
			}
			else
			{
				sender.setImage(null, KDButton.CotrolState.Normal);
			}
			break;
			// 窗口全屏切换
		case 2579:
		{
			// The mode alternates between 0 and 1. The director applies the new mode, then event
			// 2580 is sent to the engine.
			if (m_pEngine.m_nScreenMode == 0)
			{
				m_pEngine.m_nScreenMode = 1;
				//设置全屏状态图片 跟普通状态相反
				sender.setImage(KDImage.createImageWithFile("btnfull_2"), KDButton.CotrolState.Normal);
				sender.setImage(KDImage.createImageWithFile("btnfull_1"), KDButton.CotrolState.Selected);
			}
			else
			{
				m_pEngine.m_nScreenMode = 0;
				//设置全屏状态图片 跟全屏状态相反
				sender.setImage(KDImage.createImageWithFile("btnfull_1"), KDButton.CotrolState.Normal);
				sender.setImage(KDImage.createImageWithFile("btnfull_2"), KDButton.CotrolState.Selected);
			}

			KDDirector.sharedDirector().setScreenMode(m_pEngine.m_nScreenMode);
			m_pEngine.eventProcess(2580);
			break;
			}
		case 2581:  // 初始化按钮
			// Message 20 with a zero argument goes to the engine's display.
			m_pEngine.m_pDisplay.sendMessage(20, 0L);
			break;
		case 2582:  // 调整屏幕方向
			// Flips the sensor flag and shows the image for the new state.
			if (m_pEngine.m_fSensorDetect) {
				m_pEngine.m_fSensorDetect = false;
				sender.setImage(KDImage.createImageWithFile("btnSensorDetect"), KDButton.CotrolState.Normal);
			} else {
				m_pEngine.m_fSensorDetect = true;
				sender.setImage(KDImage.createImageWithFile("btnSensorDetect2"), KDButton.CotrolState.Normal);
			}
			break;

		default:
			break;
		}
	}

	public void sliderAction(Object sender)
	{
		// Handles the four page-0 sliders, told apart by the tags given in the initLayout loop.
		KDSliderView pSlider = (KDSliderView)sender;	
		int nValue = pSlider.getValue();

		switch (pSlider.getTag())
		{
			case 2575:
				// Speed is only stored; nothing is pushed to a player here.
				m_pEngine.m_messageSpeed = nValue;
				break;
			case 2576:
				m_pEngine.m_nVOCVolum = nValue;
				if (m_pEngine.m_sndVOC.pPlayer != null) {
					// The per-character volume of the current message's voice, times the slider
					// value, over 100. For example, 70 and 50 give 35, the same product
					// sliderAction1 computes.
					float vol = m_pEngine.getVolume(m_pEngine.m_stMess.strVoc) * nValue / 100.0f;
					m_pEngine.m_sndVOC.pPlayer.setVolume(vol, vol);
				}
				break;
			case 2577:
				m_pEngine.m_nBGMVolum = nValue;
				if (m_pEngine.m_sndBGM.pPlayer != null) {
					// Same 0 to 1 scaling as the reset handler: a slider at 60 with a channel at
					// 100 gives 0.6.
					float vol = (float)(1.0*nValue*m_pEngine.m_sndBGM.nChannelVol / 100.0/100.0);
					m_pEngine.m_sndBGM.pPlayer.setVolume(vol,vol);
				}
				break;
			case 2578:
				m_pEngine.m_nEFFVolum = nValue;
				// Each of the three effect channels is scaled by its own channel volume, and only
				// if that channel has a player.
				if (m_pEngine.m_sndEFF[0].pPlayer != null) {
					float vol = (float)(1.0*nValue*m_pEngine.m_sndEFF[0].nChannelVol / 100.0/100.0);
					m_pEngine.m_sndEFF[0].pPlayer.setVolume(vol, vol);
				}
				if (m_pEngine.m_sndEFF[1].pPlayer != null) {
					float vol = (float)(1.0*nValue*m_pEngine.m_sndEFF[1].nChannelVol / 100.0/100.0);
					m_pEngine.m_sndEFF[1].pPlayer.setVolume(vol, vol);
				}
				if (m_pEngine.m_sndEFF[2].pPlayer != null) {
					float vol = (float)(1.0*nValue*m_pEngine.m_sndEFF[2].nChannelVol / 100.0/100.0);
					m_pEngine.m_sndEFF[2].pPlayer.setVolume(vol,vol);
				}
				break;		  
		  default :
				break;
		}    
	}

	// 音量设置部分： 获取每一栏的显示内容，并且关联各自的事件
	public KDView cellForRowAtIndexPath(int index, CGRect rect) {

		// Builds one voice row with its frame, a slider tagged with the row index, an icon (200),
		// a check mark (300) and a name label (400). index must be below 13, or the list lookups
		// throw.
		KDView cell = new KDView();
		cell.setFrame(rect);

		KDImageView slideBGView = new KDImageView();
		slideBGView.setFrame(CGRect.make(230, 37, 360, 10));
		slideBGView.setImage(KDImage.createImageWithFile("slideBar"));
		cell.addSubview(slideBGView);

		KDSliderView pSlider = new KDSliderView();
		pSlider.setFrame(CGRect.make(220, 25, 295, 30));
		pSlider.setMaximumTrackImage(KDImage.createImageWithFile("slider"));
		pSlider.setMinimumTrackImage(KDImage.createImageWithFile("slider"));
		pSlider.setThumbImage(KDImage.createImageWithFile("mslider"));

		pSlider.setMinimumValue(0);
		pSlider.setMaximumValue(100);
		pSlider.addTarget(this, "sliderAction1");
		// The row index is the slider's tag.
		pSlider.setTag(index);
		cell.addSubview(pSlider);  

		// 图标设置
		KDImageView thumbImage = new KDImageView();
		thumbImage.setFrame(CGRect.make(20, 10, 50, 50));
		cell.addSubview(thumbImage);
		thumbImage.setTag(200);


		KDImageView checkView = new KDImageView();
		checkView.setFrame(CGRect.make(16, 13, 70, 60));
		checkView.setImage(KDImage.createImageWithFile("btnCheck"));
		cell.addSubview(checkView);
		// sliderAction1 finds this check mark through the slider's parent using tag 300.
		checkView.setTag(300);

		// 名称, 设置cell的名字
		KDTextLabel lblCharName = new KDTextLabel();
		lblCharName.setFrame(CGRect.make(80, 10, 250, 50));
		lblCharName.setFont("DroidSans", 16);
		lblCharName.setTextColor(kdColor3B.ccBLACK);
		lblCharName.setTextAlignment(KDTextLabel.TextAlignment.LEFT);
		cell.addSubview(lblCharName);
		lblCharName.setTag(400);

		KDTextLabel minLabel = new KDTextLabel();
		minLabel.setFrame(CGRect.make(180, 25, 55, 30));
		minLabel.setFont("DroidSans", 16);
		minLabel.setTextColor(kdColor3B.ccBLACK);
		minLabel.text = "min";
		cell.addSubview(minLabel);

		KDTextLabel maxLabel = new KDTextLabel();
		maxLabel.setFrame(CGRect.make(500, 25, 55, 30));
		maxLabel.setFont("DroidSans", 16);
		maxLabel.setTextColor(kdColor3B.ccBLACK);
		maxLabel.text = "max";
		cell.addSubview(maxLabel);


		lblCharName.text = voiceList.get(index);
		// The engine volume is cast to int, so any fraction is dropped before it reaches the
		// slider.
		pSlider.setValue((int)m_pEngine.getVolume(voiceKeys.get(index)));
		// Icons are looked up as voice_icon1 through voice_icon13, so index 0 maps to voice_icon1.
		thumbImage.setImage(KDImage.createImageWithFile(String.format("voice_icon%d", index + 1)));
		// 音量为0时隐藏勾选标记
		if (pSlider.getValue() == 0)
		{
			// A row whose volume is 0 hides its check mark; sliderAction1 keeps this in step as
			// the slider moves.
			checkView.setVisible(false);
		} else {
			checkView.setVisible(true);
		}
		return cell;
	}

	/**
	 * Handles a voice-row slider. The row index is read from the slider's "index" value and
	 * converted by GlobalMacro.ObjectToInt, then used to pick the engine key.
	 */
	public void sliderAction1(Object sender)
	{
		KDSliderView pSlider = (KDSliderView)sender;
		int tag = GlobalMacro.ObjectToInt(pSlider.getValue("index"));

		String key = voiceKeys.get(tag);
		int value = pSlider.getValue();

		// The old value is read before setVolume so the code can tell whether the slider crossed
		// zero.
		int oldValue = GlobalMacro.ObjectToInt(m_pEngine.getVolume(key));

		m_pEngine.setVolume(value, key);

		// The check mark changes only when the slider crosses zero: 0 to 30 shows it, 30 to 0
		// hides it, and 30 to 45 leaves it as is.
		if ((value == 0 && oldValue != 0) || (oldValue == 0 && value != 0))
		{
			// The parent is the row built by cellForRowAtIndexPath, and child 300 is its check
			// mark.
			KDImageView checkView = (KDImageView)pSlider.getParent().getChild(300);
			if (value == 0)
			{
				checkView.setVisible(false);
			}
			else
			{
				checkView.setVisible(true);
			}
		}

		// If a voice is playing, its gain is recomputed as the master voice volume times the new
		// per-character volume of the current message's voice, over 100.
		if (m_pEngine.m_sndVOC.pPlayer != null)
		{
			float vol = m_pEngine.getVolume(m_pEngine.m_stMess.strVoc);
			m_pEngine.m_sndVOC.pPlayer.setVolume((float)(m_pEngine.m_nVOCVolum*vol / 100.0), (float)(m_pEngine.m_nVOCVolum*vol / 100.0));
		}
	}
	
	@Override
	public boolean kdKeyDown(int keyCode, KeyEvent event) {

		// The back key saves and closes just like tag 2562. The method returns false for every
		// key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			m_pEngine.saveSystemData();
			m_pEngine.eventProcess(2562);
		}
		return false;
	}
	
	
}
