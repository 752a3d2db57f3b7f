/*
 * Builds a full-screen store panel: a background image, a scrolling list of twelve product cells
 * filled from the engine's product array, and a close button. initStoreView must run first,
 * because it stores the engine that initLayout and both input handlers read. resetProductCell
 * re-initialises the product data and rebuilds every child from scratch. Both button presses and
 * the back key are sent to the engine's eventProcess as tags, and both are ignored while the
 * engine reports it is animating.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.view.KeyEvent;

import com.cynerex.steinsgate.appstoreclass.MKStoreManager;
import com.cynerex.steinsgate.gameclass.GameEngine;

import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDImageView;
import org.kd.layers.KDScrollView;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.CGSize;

public class StoreView extends KDView {
	GameEngine m_pEngine;

	// 控件TAG
	public static final int BTN_CLOSE    = 50;
		
	// 列表
	public static final int PRODUCTLST_X       = 36;
	public static final int PRODUCTLST_Y       = 30;
    public static final int PRODUCTLST_W       = 760;
    public static final int PRODUCTLST_H       = 400;
	public static final int CELL_W          = 728;
    public static final int CELL_H          = 63;
    public static final int CELL_VS			= 80;
	public static final int PRODUCTLST_Y_CENTER= 220;
	
	public void initStoreView(GameEngine pEngine){
		// The frame is the 800x480 logical screen, converted to pixels through lp2px like the
		// other frames here.
		setFrame(KDDirector.lp2px(0),KDDirector.lp2px(0),KDDirector.lp2px(800),KDDirector.lp2px(480));
		m_pEngine = pEngine;
		this.setTag(13056);
		// The store manager's product data is initialised before the layout is built, and
		// resetProductCell keeps the same order.
		MKStoreManager.sharedManager().initProductDatas();
		initLayout();
	}
	
	public void initLayout(){
		KDImageView ivBackGround = new KDImageView ();
		ivBackGround.setImage(KDImage.createImageWithFile("bgBuyIn"));
		ivBackGround.setFrame(KDDirector.lp2px(0),KDDirector.lp2px(0),KDDirector.lp2px(800),KDDirector.lp2px(480));		
		addSubview(ivBackGround);
		ivBackGround.setTag(100);
		
		// 商品リストビュー
		KDScrollView lstProductData = new KDScrollView ();
		lstProductData.setFrame(KDDirector.lp2px(PRODUCTLST_X), KDDirector.lp2px(PRODUCTLST_Y), KDDirector.lp2px(PRODUCTLST_W), KDDirector.lp2px(PRODUCTLST_H));
		// Clipping keeps cells that are scrolled outside the 400-unit-high viewport from being
		// drawn over the background and the close button.
		lstProductData.setClipsToBound(true);
		int CellY=0;
		// Builds 12 cells from m_arrProductData[0..11]; cell n gets tag n (cell 0: all chapters).
		// Cells are CELL_VS apart, e.g. cell 3 sits at y = 240.
		for (int nCount = 0; nCount < 12; nCount++){
			// Both branches pass nCount as the cell index, so the first cell gets index 0 like the
			// rest.
			ProductCell cell = new ProductCell();
			// 先頭のセルは購入復元用
			if (nCount == 0)
				cell.initProductCell(m_pEngine,CGPoint.make(0,CellY * CELL_VS),0,m_pEngine.m_arrProductData[nCount]);
			else
				cell.initProductCell(m_pEngine,CGPoint.make(0,CellY * CELL_VS),nCount,m_pEngine.m_arrProductData[nCount]);
			lstProductData.addScrollData(cell);
			CellY+=1;
		}
		// The content height is fixed at 12 * CELL_VS = 960 units against a 400-unit viewport, so
		// it only matches the loop while the loop builds exactly twelve cells.
		lstProductData.setScrollContentSize(CGSize.make(lstProductData.getFrame().size.width, CELL_VS*12));
		lstProductData.setTag(200);
		lstProductData.setBarOffset(0);
		addSubview(lstProductData);		
		
		// The close button sits in the bottom-right corner, spanning x 642 to 800 and y 440 to 473
		// in logical units.
		CGRect btnFrame = CGRect.make(KDDirector.lp2px(642), KDDirector.lp2px(440), KDDirector.lp2px(158), KDDirector.lp2px(33));
		KDButton pButton = new KDButton();
		pButton.setFrame(btnFrame);
		pButton.setImage(KDImage.createImageWithFile("btnClose_x"),KDButton.CotrolState.Normal);
		pButton.setImage(KDImage.createImageWithFile("btnClose"),KDButton.CotrolState.Selected);
		// The handler is named by a string, so renaming btnAction means changing this string as
		// well.
		pButton.addTarget(this,"btnAction");
		pButton.setTag(BTN_CLOSE);
		addSubview(pButton);	
	}
	
	public void resetProductCell(){
		//	重新购买
		MKStoreManager.sharedManager().initProductDatas();
		// Every existing child is removed first; otherwise initLayout would stack a second
		// background, list and button over the old ones.
		removeAllChildren(true);
		initLayout();		
	}
	
	/**
	 * The sender's tag becomes the engine event code, so the close button sends BTN_CLOSE, which
	 * is 50.
	 */
	public void btnAction(Object sender)  {
		KDView button = (KDView) sender;
		if (!m_pEngine.m_bAnimating)
			m_pEngine.eventProcess(button.getTag());
	}

	@Override
	public boolean kdKeyDown(int keyCode, KeyEvent event) {
		// Back is handled as if the close button were pressed. The method returns false whether or
		// not the key was back.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if (!m_pEngine.m_bAnimating)
				m_pEngine.eventProcess(BTN_CLOSE);
		}
		return false;
	}
}
