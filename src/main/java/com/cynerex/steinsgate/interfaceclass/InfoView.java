/*
 * Builds an info screen with a background, two site buttons and a close button, each of which
 * sends its tag to the engine's eventProcess. The back key sends the close tag, 3592, the same as
 * pressing close. When ShopActivity.isUC is set, building the first button also overwrites
 * GlobalMacro.PB_WEB, and the second button is hidden.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.view.KeyEvent;

import com.zalrinia.steinsgate.modify.ShopActivity;
import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.otherclass.SGView;

import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDImageView;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.kdColor3B;

public class InfoView extends SGView{

	public GameEngine m_pEngine;

	/**
	 * The layout numbers are in logical px and are scaled with lp2px where used.
	 */
	public int SITE_POS_X 	= 57;
	public int SITE_POS_Y 	= 118;
	public int SITE_BTN_W 	= 97;
	public int SITE_BTN_H 	= 41;
	public int SITE_BTN_HS 	= 130;
	public int SITE_BTN_VS 	= 115;
	public int BTN_CLOSE	= 11;
	
	public int GC_BTN_X = 691;
	public int GC_BTN_Y = 53;
	public int GC_BTN_W = 80;
	public int GC_BTN_H = 80;
	public int GC_BTN_VS = 59;
	
	public InfoView(){
		super();
	}
	public void initInfoView(GameEngine pEngine)
    {
        // 初始化View大小
		this.setFrame(KDDirector.lp2px(0.0f), KDDirector.lp2px(0.0f), KDDirector.lp2px(800.0f), KDDirector.lp2px(480.0f));
		m_pEngine = pEngine;

		this.setColor(kdColor3B.ccTRANSPARENT);
		this.setTag(3584);

		initLayout();// initialize components
    }
	
	void initLayout(){

		KDImageView ivBackGround = new KDImageView();
		ivBackGround.initWithImage(KDImage.createImageWithFile("bgInfo"));
		ivBackGround.setTag(100);
		addSubview(ivBackGround);
		
		// 网站按钮
		for (int i = 0; i < 2; i++){
			KDButton btnSite = new KDButton();
			if (i == 0){
				btnSite.setFrame(KDDirector.lp2px(SITE_POS_X), KDDirector.lp2px(SITE_POS_Y), KDDirector.lp2px(SITE_BTN_W), KDDirector.lp2px(SITE_BTN_H));
			}
			else if (i == 1){
				btnSite.setFrame(KDDirector.lp2px(SITE_POS_X), KDDirector.lp2px(SITE_POS_Y + 60), KDDirector.lp2px(SITE_BTN_W), KDDirector.lp2px(SITE_BTN_H));
			}
			else if (i == 2){
				btnSite.setFrame(KDDirector.lp2px(SITE_POS_X), KDDirector.lp2px(SITE_POS_Y + SITE_BTN_VS), KDDirector.lp2px(SITE_BTN_W), KDDirector.lp2px(SITE_BTN_H));
			}
			else
				btnSite.setFrame(KDDirector.lp2px(SITE_POS_X + SITE_BTN_HS), KDDirector.lp2px(SITE_POS_Y + SITE_BTN_VS), KDDirector.lp2px(SITE_BTN_W), KDDirector.lp2px(SITE_BTN_H));

			btnSite.setColor(kdColor3B.ccTRANSPARENT);
			// i + 1 is zero-padded, so i = 0 loads "btnSite_01" for normal and "btnsite_01_x" for
			// selected.
			btnSite.setImage(KDImage.createImageWithFile(String.format("btnSite_%02d", i+1)), KDButton.CotrolState.Normal);
			btnSite.setImage(KDImage.createImageWithFile(String.format("btnsite_%02d_x", i+1)), KDButton.CotrolState.Selected);
			
			btnSite.addTarget(this, "btnClick");
			
			// The site buttons get tags 3586 and 3587.
			btnSite.setTag(i + 3586);
			addSubview(btnSite);
			// Under isUC, the second button is still added and tagged but made invisible.
			if(ShopActivity.isUC){
				if(i == 0){
					GlobalMacro.PB_WEB = "http://bbs.9game.cn/forum-2907-1.html";
				}else if(i == 1){
					btnSite.setVisible(false);
				}
			}
		}
		
		// oFeint Button
		KDButton btnOFT = new KDButton();

		btnOFT.setImage(KDImage.createImageWithFile("btnOpenFeint"), KDButton.CotrolState.Normal);
		btnOFT.setColor(kdColor3B.ccTRANSPARENT);
		btnOFT.setImage(KDImage.createImageWithFile("btnopenfeint_x"), KDButton.CotrolState.Selected);
		
		btnOFT.setFrame(KDDirector.lp2px(GC_BTN_X), KDDirector.lp2px(GC_BTN_Y), KDDirector.lp2px(GC_BTN_W), KDDirector.lp2px(GC_BTN_H));
		
		btnOFT.setTag(3591);
		btnOFT.addTarget(this, "btnClick");

		KDButton btnClose = new KDButton();
		btnClose.setFrame(KDDirector.lp2px(642.0f), KDDirector.lp2px(440.0f), KDDirector.lp2px(158.0f), KDDirector.lp2px(33.0f));
		btnClose.setImage(KDImage.createImageWithFile("btnClose_x"), KDButton.CotrolState.Normal);
		btnClose.setImage(KDImage.createImageWithFile("btnClose"), KDButton.CotrolState.Selected);

		btnClose.addTarget(this, "btnClick");

		btnClose.setTag(3592);
		addSubview(btnClose);

	}
	
	/**
	 * Forwards the tag of whichever button was pressed.
	 */
	public void btnClick(Object pSender){
		m_pEngine.eventProcess(((KDView)pSender).getTag());
	}

	public boolean kdKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			m_pEngine.eventProcess(3592);
		}
		
		return false;
	}
	
	/**
	 * Parent cleanup runs first; then the engine reference is dropped and all children are
	 * removed.
	 */
	public void cleanup(){
		super.cleanup();
		m_pEngine = null;
		removeAllChildren(true);
	}

}
