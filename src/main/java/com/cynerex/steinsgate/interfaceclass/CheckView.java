/*
 * A modal confirmation dialog for save-slot actions. initCheckView stores the engine, mode and
 * slot, then builds a message box with confirm and cancel buttons whose texts are picked from
 * arrays by the mode. show() pops the dialog in with a short scale-and-fade, switches the engine
 * to game phase 21, and holds the engine's m_bAnimating flag true until the second animation step
 * finishes. Either button, or the back key, shrinks and fades the dialog out, removes it and rolls
 * the game phase back; only the confirm button is reported to the delegate. Touches are swallowed
 * while it animates.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.util.Font;

import org.kd.actions.instant.KDCallFuncN;
import org.kd.actions.instant.KDCallFuncND;
import org.kd.actions.interval.KDFadeTo;
import org.kd.actions.interval.KDScaleTo;
import org.kd.actions.interval.KDSequence;
import org.kd.actions.interval.KDSpawn;
import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDImageView;
import org.kd.layers.KDTextLabel;
import org.kd.layers.KDTextView;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGRect;
import org.kd.types.kdColor3B;

public class CheckView extends KDView {
	/**
	 * The mode indexes strMessage, okButton and cancelButton in initLayout, so it must be 0 to 3,
	 * because the two button arrays hold only four entries.
	 */
	public final static int CHECKMODE_LOAD = 0;
	public final static int CHECKMODE_SAVE = 1;
	public final static int CHECKMODE_OVER = 3;
	
	/**
	 * Button geometry in raw units, not passed through lp2px. Confirm sits at x 220 and cancel at
	 * 220 + 180 = 400, both at y 230 and 180 by 40.
	 */
	public final static int BTN_POS_X = 220;
	public final static int BTN_POS_Y = 230;
	public final static int BTN_BTN_VS = 180;
	public final static int BTN_BTN_W = 180;
	public final static int BTN_BTN_H = 40;
	
	GameEngine m_pEngine;
	int m_nType; // this is a flag, tell which button this dialogview is show
				 // for.
	int m_nSlotNo;
    
    private KDButton cancelBtn;
    
	public Object initCheckView(GameEngine pEngine, int nType, int nSlot) {
		// Covers the whole 800 by 480 layout so the dialog sits over everything beneath it, and it
		// stays hidden until show() runs.
		setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(800), KDDirector.lp2px(480));
		m_pEngine = pEngine;
		m_nType = nType;
		m_nSlotNo = nSlot;

		setColor(kdColor3B.ccBLACK);
		setTag(3328);
		setVisible(false);
		setIsTouchEnabled(true);

		// initLayout reads m_nType, so the fields above must be set before it runs.
		initLayout();

		return this;
	}

	public void initLayout() {
		String[] strMessage = { "要读取该存档吗？", "要保存该存档吗？", "要回到标题界面吗？", "要覆盖存档吗？",
				"checkScene" };
		String[] okButton = { "读取", "保存", "是", "是" };
		String[] cancelButton = { "不读取", "不保存", "否", "否" };

		// draw background
		Font font = new Font(KDDirector.theApp, "DroidSans", 21);

		KDImageView ivBackGround = new KDImageView();
		ivBackGround.initWithImage(KDImage.createImageWithFile("bgCheckMes"));
		ivBackGround.setFrame(KDDirector.lp2px(172), KDDirector.lp2px(172), KDDirector.lp2px(456),
				KDDirector.lp2px(105));
		addSubview(ivBackGround);

		// add hint text
		KDTextView message = new KDTextView();
		message.setFrame(KDDirector.lp2px(20), KDDirector.lp2px(10), KDDirector.lp2px(456), KDDirector.lp2px(95));
		message.setTextColor(kdColor3B.ccWHITE);
		message.setFont("DroidSans", 21);
		message.setTextAlignment(KDTextLabel.TextAlignment.LEFT);
		message.setString(strMessage[m_nType]);
		ivBackGround.addSubview(message);

		// draw OK button
		CGRect btnFrame = CGRect.make(BTN_POS_X, BTN_POS_Y, BTN_BTN_W, BTN_BTN_H);

		KDButton button = new KDButton();
		button.setFrame(btnFrame);
		button.setTitle(okButton[m_nType], KDButton.CotrolState.Normal);
		button.titleLabel.setFont(font.m_strFontPath, font.m_nFontSize);
		button.titleLabel.setOpacity(180);
		button.titleLabel.setFrame(CGRect.make(0, 0, BTN_BTN_W, BTN_BTN_H));
		// Both buttons call btnAction with themselves as sender, and the tag 3330 set next is what
		// later marks this one as the confirm button.
		button.addTarget(this, "btnAction");
		button.setTag(3330);
		addSubview(button);

		// draw Cancel button
		btnFrame = CGRect.make(BTN_POS_X + BTN_BTN_VS, BTN_POS_Y, BTN_BTN_W, BTN_BTN_H);

		cancelBtn = new KDButton();
		cancelBtn.setFrame(btnFrame);
		cancelBtn.setTitle(cancelButton[m_nType], KDButton.CotrolState.Normal);
		cancelBtn.titleLabel.setOpacity(180);
		cancelBtn.titleLabel.setFont(font.m_strFontPath, font.m_nFontSize);
		cancelBtn.titleLabel.setFrame(CGRect.make(0, 0, BTN_BTN_W, BTN_BTN_H));
		cancelBtn.addTarget(this, "btnAction");
		// Tag 3331 is not matched in remomveViewDidStop, so cancelling never calls the delegate.
		cancelBtn.setTag(3331);
		addSubview(cancelBtn);

	}

	/**
	 * show this dialog view
	 */
	public void show() {
		m_pEngine.m_bAnimating = true;

		setVisible(true);
		// Starting at opacity 0 makes the fade run from invisible up to 180.
		setOpacity(0);

		// Two 0.05 s steps: scale to 1.1 while fading in, then animationCheckStop scales back to
		// 1.0, so m_bAnimating stays set for about 0.1 s.
		KDScaleTo scaleTo = KDScaleTo.action(0.05f, 1.1f, 1.1f);
		KDFadeTo fadeTo = KDFadeTo.action(0.05f, 180);
		KDSequence action = KDSequence.actions(KDSpawn.actions(scaleTo, fadeTo),
				KDCallFuncN.action_2(this, "animationCheckStop"));
		runAction(action);

		// Paired with rollbackGamePhase in remomveViewDidStop once the dialog closes.
		m_pEngine.setGamePhase(21);
	}

	public void animationCheckStart(Object sender) {

	}

	public void animationCheckStop(Object sender) {

		KDScaleTo scaleTo = KDScaleTo.action(0.05f, 1.0f, 1.0f);
		KDFadeTo fadeTo = KDFadeTo.action(0.05f, 180);
		KDSequence action = KDSequence.actions(KDSpawn.actions(scaleTo, fadeTo),
				KDCallFuncN.action_2(this, "effectDidStop"));
		runAction(action);
	}

	public void effectDidStop(Object sender) {
		// Ends the touch blocking done in kdTouchesBegan and kdTouchesEnded.
		m_pEngine.m_bAnimating = false;
	}

	/**
	 * Button action
	 * 
	 * @param sender
	 */
	public void btnAction(Object sender) {

		// Drops the black backdrop at once so only the box shrinks and fades.
		setColor(kdColor3B.ccTRANSPARENT);

		KDScaleTo scaleTo = KDScaleTo.action(0.3f, 0.1f, 0.1f);
		KDFadeTo fadeTo = KDFadeTo.action(0.3f, 0);
		// The pressed button travels as the context, so after the 0.3 s shrink to scale 0.1 and
		// fade to 0, remomveViewDidStop can tell which one was pressed.
		KDSequence action = KDSequence.actions(KDSpawn.actions(scaleTo, fadeTo),
				KDCallFuncND.action(this, "remomveViewDidStop", sender));
		runAction(action);
	}

	public void remomveViewDidStop(Object sender, Object context) {
		// The view is removed and the previous phase restored before the delegate hears of the
		// press.
		removeFromParentAndCleanup(false);
		m_pEngine.rollbackGamePhase();

		// btnAction's callers here pass one of the two buttons, so the cast holds for them.
		KDButton btn = (KDButton) context;

		if (btn.getTag() == 3330) {
			this.delegate.checkView(this, btn.getTag()); // 发送结束指令
		}

	}

	@Override
	public boolean kdTouchesBegan(MotionEvent event) {
		// By the convention noted in kdTouchesEnded, true keeps the touch from the buttons while
		// the dialog animates, is fully transparent or is hidden; false lets the press reach them.
		if (m_pEngine.m_bAnimating || getOpacity() == 0 || getVisible()==false) {
			return true;
		}

		return false;
	}

	@Override
	public boolean kdTouchesEnded(MotionEvent event) {
		if (m_pEngine.m_bAnimating) {
			return true;
		}

		// Clears the pressed look of whichever button the director tracked, then resets the
		// director so the next touch starts fresh.
		if (KDDirector.sharedDirector().getCurrentTouchItem() instanceof KDButton) {
			((KDButton) KDDirector.sharedDirector().getCurrentTouchItem()).setSelected(false);
		}

		KDDirector.sharedDirector().setCurrentTouchItem(null);
		KDDirector.sharedDirector().setTouchState(KDDirector.TouchState.kMenuStateWaiting);

		// The dialog is modal: the touch ends here and does not reach the view under it (a
		// GameMenu closes on a release right of x 280).
		return true;
	}
	
	@Override
	public boolean kdKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		{
			// The back key acts exactly like pressing cancel, including the close animation.
			btnAction(cancelBtn);
			break;
		}
		default :
			break;
		}
		
		return false;
	}

	
	// to delegate
	CheckViewProtocol delegate;
	
	/**
	 * The delegate field must be set before the confirm button fires, because remomveViewDidStop
	 * calls it without a null check; nBtnTag is 3330 in every call made here.
	 */
	public interface CheckViewProtocol {
		public abstract void checkView(CheckView sender, int nBtnTag);
	}
}
