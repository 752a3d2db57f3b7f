/*
 * Shows a full-screen help page: a background image, one tall help image inside a vertical scroll
 * view, and a close button. The close button and the back key both send tag 2306 to the engine's
 * eventProcess, leaving the actual closing to the engine. initHelpView stores the engine, sizes
 * and tags the view, then builds the layout.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.view.KeyEvent;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.otherclass.SGView;

import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDImageView;
import org.kd.layers.KDScrollView;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGSize;
import org.kd.types.kdColor3B;

public class HelpView extends SGView {

	private KDScrollView lstHelpData;

	GameEngine				m_pEngine;
	int						BTN_CLOSE				= 11;
	public HelpView(){
		super();
	}
	public void initHelpView(GameEngine pEngine){
		m_pEngine = pEngine;
		
        // 初始化View大小
        setFrame(KDDirector.lp2px(0.0f), KDDirector.lp2px(0.0f), KDDirector.lp2px(800.0f), KDDirector.lp2px(480.0f));
        
        this.setColor(kdColor3B.ccTRANSPARENT);
        this.setTag(2304);
        
		initLayout();	//init layout
	}
    void initLayout(){
    	KDImageView ivBackGround = new KDImageView();
    	ivBackGround.initWithImage(KDImage.createImageWithFile("bgHelp"));
    	ivBackGround.setTag(100);
    	addSubview(ivBackGround); 
    	
    	lstHelpData = new KDScrollView();
    	lstHelpData.setFrame(KDDirector.lp2px(0.0f), KDDirector.lp2px(56.0f), KDDirector.lp2px(793.0f), KDDirector.lp2px(340.0f));
    	lstHelpData.setBarOffset(0);
    	lstHelpData.setTag(200);
    	
    	KDImageView ivHelpData = new KDImageView();
    	ivHelpData.initWithImage(KDImage.createImageWithFile("bgHelpData"));
    	// Centers the help image horizontally in the scroll view. For example, a scroll view 793
    	// wide holding a 700 wide image gives x = 396.5 - 350 = 46.5.
    	ivHelpData.setFrame(lstHelpData.getContentSize().width / 2.0f - ivHelpData.getContentSize().width / 2.0f, 
    			KDDirector.lp2px(0.0f), ivHelpData.getContentSize().width, ivHelpData.getContentSize().height);
    	ivHelpData.setTag(150);
    	
    	lstHelpData.addScrollData(ivHelpData);
    	// The scroll content is exactly as tall as the help image, so scrolling stops at its
    	// bottom edge.
    	lstHelpData.setScrollContentSize(CGSize.make(lstHelpData.getContentSize().width, ivHelpData.getContentSize().height));
    	
    	addSubview(lstHelpData);
    	
    	lstHelpData = null;
    	
    	KDButton pButton = new KDButton();
    	pButton.setImage(KDImage.createImageWithFile("btnClose_x"), KDButton.CotrolState.Normal);
    	pButton.setImage(KDImage.createImageWithFile("btnClose"), KDButton.CotrolState.Selected);
    	
    	// The close button sits in the bottom-right corner, 642 logical px from the left and 440
    	// down, and is 158 by 33.
    	pButton.setFrame(KDDirector.lp2px(642.0f), KDDirector.lp2px(440.0f), KDDirector.lp2px(158.0f), KDDirector.lp2px(33.0f));
    	pButton.addTarget(this, "btnClick");
    	pButton.setTag(2306);
    	
    	addSubview(pButton);
    }
    
	/**
	 * Sends the pressed view's tag to the engine; the only button wired here is the close button,
	 * tag 2306.
	 */
	public void btnClick(Object pSender){
		m_pEngine.eventProcess(((KDView)pSender).getTag());
	}	
	
	/**
	 * Back behaves like the close button, and false is returned for every key.
	 */
	public boolean kdKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			m_pEngine.eventProcess(2306);
		}
		
		return false;
	}
	
	/**
	 * Calls the parent cleanup first, then drops the engine reference and asks for memory release.
	 */
	public void cleanup(){
		super.cleanup();
		m_pEngine = null;
		GlobalMacro.releaseMemory("");
	}
}
