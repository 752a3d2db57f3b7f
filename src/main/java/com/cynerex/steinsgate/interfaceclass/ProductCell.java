/*
 * Builds one row of a store list: a background image, a title label with a product's title and
 * price, and a buy and a download button whose images and enabled state follow the ProductData
 * status codes. initProductCell places the row and calls initLayout, which creates the subviews
 * and then calls resetLayout. resetLayout can be called again later with new data to refresh the
 * buttons, and it keeps that data for btnAction. Both buttons send clicks to btnAction, which uses
 * the row's own tag to pick a product and writes the choice into shared GameEngine fields for the
 * purchase and download logic.
 */
package com.cynerex.steinsgate.interfaceclass;

import com.cynerex.steinsgate.appstoreclass.ProductData;
import com.cynerex.steinsgate.gameclass.GameEngine;

import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDImageView;
import org.kd.layers.KDTextLabel;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.kdColor3B;

public class ProductCell extends KDView {

	/**
	 * Sizes and offsets below are logical values, each passed through KDDirector.lp2px before it
	 * reaches setFrame.
	 */
	public static final int CELL_W = 728;
	public static final int CELL_H = 63;

	public static final int TITLE_X = 16;
	public static final int TITLE_Y = 6;
	public static final int TITLE_W = 580;
	public static final int TITLE_H = 51;

	public static final int BUY_BTN_X = 587;
	public static final int BUY_BTN_Y = 12;
	public static final int BUY_BTN_W = 68;
	public static final int BUY_BTN_H = 51;

	public static final int DWN_BTN_X = 655;
	public static final int DWN_BTN_Y = 12;
	public static final int DWN_BTN_W = 80;
	public static final int DWN_BTN_H = 51;

	/**
	 * Set in initProductCell; btnAction reads its animation flag and writes product choices into
	 * it, so initProductCell must run before any click is handled.
	 */
	GameEngine m_pEngine;
	/**
	 * Data last passed to resetLayout; btnAction reads its download status to choose between
	 * showing a message and starting a download.
	 */
	ProductData m_selfData;
	
	KDImageView m_imgScene;
	KDButton m_btnBuy ;
	KDButton m_btnDown ;

	KDTextLabel m_ulTitle;
	
	public void initProductCell( GameEngine pEngine, CGPoint ptViewPos, int nTag, ProductData pData )
	{
		setFrame( KDDirector.lp2px(ptViewPos.x),  KDDirector.lp2px(ptViewPos.y), KDDirector.lp2px(CELL_W), KDDirector.lp2px(CELL_H));
		m_pEngine = pEngine;
		// This tag is the row index that btnAction turns into a product ID, so the caller's choice
		// of nTag decides which product a row buys or downloads.
		setTag(nTag);
		initLayout(pData);
	}
	
	
	public void initLayout( ProductData pData )
	{
		KDImageView ivBackGround = new KDImageView();
		ivBackGround.setImage(KDImage.createImageWithFile("cellBuyin"));
		ivBackGround.setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(CELL_W), KDDirector.lp2px(CELL_H));
		addSubview(ivBackGround);
		// Child tags 100, 79, 80 and 81 mark the subviews; btnAction tells the two buttons apart
		// by 80 and 81.
		ivBackGround.setTag(100);
		
		m_ulTitle = new KDTextLabel();
		m_ulTitle.setFrame(KDDirector.lp2px(TITLE_X), KDDirector.lp2px(TITLE_Y), KDDirector.lp2px(TITLE_W), KDDirector.lp2px(TITLE_H));
		m_ulTitle.setTextAlignment(KDTextLabel.TextAlignment.CENTER);
		m_ulTitle.setTextColor(kdColor3B.ccWHITE);
		m_ulTitle.setFont("Helvetica-Bold", 28.0f);
		m_ulTitle.setTag(79);
		// Joins title and price with one space; String.format prints "null" for a null field.
		m_ulTitle.text = String.format("%s %s", pData.m_strTitle, pData.m_strPrice);
		addSubview(m_ulTitle);
		
		m_btnBuy = new KDButton();
		m_btnBuy.setFrame(KDDirector.lp2px(BUY_BTN_X), KDDirector.lp2px(BUY_BTN_Y), KDDirector.lp2px(BUY_BTN_W), KDDirector.lp2px(BUY_BTN_H));
		// Both buttons register the same handler name, so btnAction must tell them apart by the
		// sender's tag.
		m_btnBuy.addTarget(this, "btnAction");
		m_btnBuy.setTag(80);
		addSubview(m_btnBuy);
		
		m_btnDown = new KDButton();
		m_btnDown.setFrame(KDDirector.lp2px(DWN_BTN_X), KDDirector.lp2px(DWN_BTN_Y), KDDirector.lp2px(DWN_BTN_W), KDDirector.lp2px(DWN_BTN_H));
		m_btnDown.addTarget(this, "btnAction");
		m_btnDown.setTag(81);
		addSubview(m_btnDown);
		
		// Called last because it configures m_btnBuy and m_btnDown, which exist only after the
		// lines above.
		resetLayout(pData);
	}
	
	/* 分别可以设置成三种状态 */
	public void resetLayout(ProductData pData)
	{
		// Status values outside 0 to 2 leave a button's images and enabled state as they were. Buy
		// status 2 sets a Disabled image rather than a Selected one, since that branch turns the
		// button off.
		m_selfData = pData;
		
		if ( pData.m_nBuyStatus == 0 ) // Not avaliable
		{
			m_btnBuy.setImage(KDImage.createImageWithFile("btnBuyDL_01_01"), KDButton.CotrolState.Normal);
			m_btnBuy.setImage(KDImage.createImageWithFile("btnBuyDL_02_01"), KDButton.CotrolState.Selected);
			m_btnBuy.setEnabled(false);
		}
		else if ( pData.m_nBuyStatus == 1 ) // Buy Able
		{
			m_btnBuy.setImage(KDImage.createImageWithFile("btnBuyDL_01_01"), KDButton.CotrolState.Normal);
			m_btnBuy.setImage(KDImage.createImageWithFile("btnBuyDL_02_01"), KDButton.CotrolState.Selected);
			m_btnBuy.setEnabled(true);
		}
		else if ( pData.m_nBuyStatus == 2 ) // Bought(Dis Down)
		{
			m_btnBuy.setImage(KDImage.createImageWithFile("btnBuyDL_01_01"), KDButton.CotrolState.Normal);
			m_btnBuy.setImage(KDImage.createImageWithFile("btnBuyDL_03_01"), KDButton.CotrolState.Disabled);
			m_btnBuy.setEnabled(false);
		}
		

		if ( pData.m_nDownLoadStatus == 0 ) // Not avaliable
		{
			m_btnDown.setImage(KDImage.createImageWithFile("btnBuyDL_01_02"), KDButton.CotrolState.Normal);
			m_btnDown.setImage(KDImage.createImageWithFile("btnBuyDL_02_02"), KDButton.CotrolState.Selected);
			m_btnDown.setEnabled(false);
		}
		
		if ( pData.m_nDownLoadStatus == 1 ) // Down Able
		{
			m_btnDown.setImage(KDImage.createImageWithFile("btnBuyDL_01_02"), KDButton.CotrolState.Normal);
			m_btnDown.setImage(KDImage.createImageWithFile("btnBuyDL_02_02"), KDButton.CotrolState.Selected);
			m_btnDown.setEnabled(true);
		}
		
		// Download status 2 still leaves the button enabled, so a click on a downloaded item
		// reaches btnAction, which then shows message view 20 instead of starting a download.
		if ( pData.m_nDownLoadStatus == 2 ) // Downed
		{
			m_btnDown.setImage(KDImage.createImageWithFile("btnBuyDL_03_02"), KDButton.CotrolState.Normal);
			m_btnDown.setImage(KDImage.createImageWithFile("btnBuyDL_01_02"), KDButton.CotrolState.Selected);
			m_btnDown.setEnabled(true);
		}
	}
	
	// Tag 80 is the buy button, tag 81 the download button
	public void btnAction(Object sender)
	{
		// Clicks are ignored while the engine reports an animation in progress.
		if ( m_pEngine.m_bAnimating == false )
		{
			if (((KDView)sender).getTag() == 80 )
			{
				// Tag 0 buys everything. Any other tag n buys the chapter of its row, n-1, as the
				// download button below: tag 3 gives "steins_chapter_2".
				if ( this.getTag() == 0)
					m_pEngine.m_strProductID = "steins_chapter_all";
				else
					m_pEngine.m_strProductID = String.format("steins_chapter_%d", this.getTag() - 1);
				
				// The chosen ID is stored in the engine before the check, so later purchase
				// handling can read m_strProductID.
				m_pEngine.m_resourcedownloader.checkPurchase(m_pEngine.m_strProductID);
			}
			else if (((KDView)sender).getTag() == 81 )
			{
				// Both downloader check flags and m_bBackStore are changed before the branch
				// below, so they change even when the item is already downloaded.
				m_pEngine.m_resourcedownloader.m_bCheckResource = false;
				m_pEngine.m_resourcedownloader.m_bCheckedReqPack = false;
				
				m_pEngine.m_bBackStore = true;
				// Same row-to-chapter mapping as the buy branch: a cell tagged 3 gives 2, and the
				// tag-0 row gives -1.
				m_pEngine.m_nProductID = getTag() -1 ;

				if ( m_selfData.m_nDownLoadStatus == 2)
				{
					m_pEngine.m_pDisplay.loadMessageView(20);
				}
				else
				{
					// Phase 0 is written only for items not yet downloaded.
					m_pEngine.m_nDownloadPhase = 0;
				}
					
			}
			else
			{
				// Any sender other than the two buttons passes the cell's own tag to eventProcess.
				m_pEngine.eventProcess(getTag());
			}
		}
	}

}
