/*
 * Runs the in-game side menu: draw paints a background strip, and initLayout builds eight menu
 * buttons plus a close button, all routed to btnClick. Close, a touch right of the menu area and
 * the back key all hide the menu, re-enable the settings button and resume sound, but only when
 * the menu is fully opaque. Tag 2057 first opens a CheckView whose callback, checkView, forwards
 * its slot number to the engine. Other tags go straight to the engine. initGameMenu must run
 * first, since it stores the engine and loads bgImage, which draw and cleanup use.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zalrinia.steinsgate.modify.GameUtils;
import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.otherclass.SGView;

import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.kdColor3B;

public class GameMenu extends SGView implements CheckView.CheckViewProtocol {
	public GameEngine m_pEngine;

	private KDImage bgImage;

	public final static int TITLE_BTN_POS_X = 5;
	public final static int TITLE_BTN_POS_Y = 50;
	public final static int TITLE_BTN_WIDTH = 160;
	public final static int TITLE_BTN_HEIGHT = 37;

	public GameMenu() {
		super();
	}

	public void initGameMenu(GameEngine pEngine) {
		m_pEngine = pEngine;

		this.setFrame(KDDirector.lp2px(0.0f), KDDirector.lp2px(0.0f), KDDirector.lp2px(800.0f), KDDirector.lp2px(480.0f));

		this.setColor(kdColor3B.ccTRANSPARENT);
		this.setTag(2048);
		this.setIsTouchEnabled(true);

		bgImage = KDImage.createImageWithFile("bgGMenu");

		// initialize components
		initLayout();
	}

	public void draw(Canvas canvas) {
		canvas.save();
		setDrawOption(canvas);

		// The background is stretched into the left 200 by 480 logical px; the null source rect in
		// drawBitmap means the whole bitmap is drawn.
		Rect toBackRect = new Rect(KDDirector.lp2px(0.0f), KDDirector.lp2px(0.0f), KDDirector.lp2px(200.0f), KDDirector.lp2px(480.0f));
		
		canvas.drawBitmap(bgImage.getBitmap(),
				null,
				toBackRect,
				paint_);

		canvas.restore();
	}

	public void initLayout() {
		KDView pBackView = new KDView();
		pBackView.setFrame(KDDirector.lp2px(0.0f), KDDirector.lp2px(0.0f), KDDirector.lp2px(800.0f), KDDirector.lp2px(480.0f));
		addSubview(pBackView);

		KDButton pBtnTitle;
		// Builds eight buttons, with i from 1 to 8, spaced 47 logical px apart and tagged 2050 to
		// 2057. For example, i = 8 gives images "btnGMenu_08_x" and "btnGMenu_08", tag 2057 and a
		// top edge at 50 + 7 * 47 = 379 logical px.
		for (int i = 1; i < 9; i++) {
			pBtnTitle = new KDButton();

			pBtnTitle.setImage(KDImage.createImageWithFile(String.format("btnGMenu_%02d_x", i)), KDButton.CotrolState.Normal);
			pBtnTitle.setImage(KDImage.createImageWithFile(String.format("btnGMenu_%02d", i)), KDButton.CotrolState.Selected);
			
			// Only the left/top position is scaled with lp2px. The half width and half height are
			// added as raw pixels.
			pBtnTitle.setCenter(KDDirector.lp2px(TITLE_BTN_POS_X) + TITLE_BTN_WIDTH/2, KDDirector.lp2px(TITLE_BTN_POS_Y + (i - 1) * 47) + TITLE_BTN_HEIGHT/2);
			
			pBtnTitle.setTag(i + 2050 - 1);
			pBtnTitle.addTarget(this, "btnClick");

			addSubview(pBtnTitle);
		}

		KDButton pBtnClose = new KDButton();
		pBtnClose.setImage(KDImage.createImageWithFile("btnClose_x"), KDButton.CotrolState.Normal);
		pBtnClose.setImage(KDImage.createImageWithFile("btnClose"), KDButton.CotrolState.Selected);
		
		pBtnClose.setCenter(KDDirector.lp2px(642.0f) + 79, KDDirector.lp2px(440.0f) + 16);
		
		pBtnClose.setTag(2058);
		pBtnClose.addTarget(this, "btnClick");

		addSubview(pBtnClose);

	}

	public void btnClick(Object pSender) {
		KDButton pBtn = (KDButton) pSender;

		// The settings button is re-enabled on every close click, but hiding the menu and resuming
		// sound happen only when opacity is 255.
		if (pBtn.getTag() == 2058) {
			System.out.println("================close click=================");
			m_pEngine.m_pDisplay.changeSettingBtnStatus(true);
			if (this.getOpacity() == 255) {
				m_pEngine.m_pDisplay.showGameMenu(false);
				m_pEngine.resumeAllSound();
			}
		}
		else if (pBtn.getTag() == 2057) {
			System.out.println("================return=================");
			// The confirmation is added as a child of this menu. Its answer comes back through
			// checkView, which sends the view's m_nSlotNo to the engine.
			CheckView pCKView = new CheckView();
			pCKView.initCheckView(m_pEngine, 2, 2057);
			pCKView.delegate = this;
			addSubview(pCKView);
			pCKView.show();
		}
		else {
			m_pEngine.eventProcess(pBtn.getTag());
		}
	}

	public boolean kdTouchesEnded(MotionEvent event) {
		int touchCount = event.getPointerCount();
		// Multi-touch releases are ignored but still reported as handled by returning true.
		if (touchCount <= 1) {
			CGPoint opos = new CGPoint(); // 返回到上层对象的触摸坐标
			opos.set((int) event.getX(), (int) event.getY());
			// x is the raw event coordinate, so the 280 logical px edge is converted with lp2px.
			if (opos.x > KDDirector.lp2px(280.0f) && this.getOpacity() == 255){ // 点击菜单区域以外时关闭菜单
				m_pEngine.m_pDisplay.showGameMenu(false);
				m_pEngine.m_pDisplay.changeSettingBtnStatus(true);
				m_pEngine.resumeAllSound();
			}
			// The director's current touch item is cleared on every single-touch release, whether
			// or not the menu closed.
			KDDirector.sharedDirector().setCurrentTouchItem(null);
		}
		return true;
	}

	public boolean kdKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 寻找一下该节点下的所有子节点, 必须逆向查寻
			if (children_ != null) {
				KDView pSubView;
				// Children are asked last-to-first. As soon as one returns false, the loop stops
				// and the menu stays open.
				for (int i = children_.size() - 1; i >= 0; i--) {
					pSubView = (KDView) children_.get(i);

					if (!pSubView.kdKeyDown(keyCode, event)) { // 如果子节点返回false, 则直接返回
						return false;
					}
				}
			}
			if (this.getOpacity() == 255) {
				GameUtils.Log("kdKeyDown");
				m_pEngine.m_pDisplay.showGameMenu(false);
				m_pEngine.m_pDisplay.changeSettingBtnStatus(true);
				m_pEngine.resumeAllSound();
			}
		}

		// The result is false on every path, including after the menu closes.
		return false;
	}

	public void cleanup() {
		super.cleanup();
		m_pEngine = null;
		// bgImage is released here, so draw depends on initGameMenu having run and cleanup not
		// yet.
		KDImage.release(bgImage);
		GlobalMacro.releaseMemory("");
	}

	public void checkView(CheckView view, int index) {
		int tag = view.m_nSlotNo;

		m_pEngine.eventProcess(tag);
	}
}
