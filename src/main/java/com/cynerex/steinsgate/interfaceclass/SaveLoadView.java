/*
 * Shows a full-screen, paged grid of save slots in save, load or quick-load mode. initLayout adds
 * the background, the page arrows and the close button, and picks the starting page from the last
 * save. resetLayout then fills six SaveCell children for the current page, with eight pages
 * covering slots 0 to 47. Paging places a screen capture over the rebuilt cells and fades it out,
 * and m_pEngine.m_bAnimating blocks input until onfadeRemoveEnd. Tapping a cell opens a CheckView,
 * whose callback sends a slot-specific event code to the engine.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.view.KeyEvent;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.otherclass.SGView;

import java.util.Hashtable;

import org.kd.actions.instant.KDCallFuncN;
import org.kd.actions.interval.KDFadeTo;
import org.kd.actions.interval.KDSequence;
import org.kd.base.KDDirector;
import org.kd.config.kdMacros;
import org.kd.layers.KDButton;
import org.kd.layers.KDImageView;
import org.kd.layers.KDTextLabel;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.nodes.KDNode;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.kdColor3B;

public class SaveLoadView extends SGView 
	implements CheckView.CheckViewProtocol, SaveCell.SaveCellProtocol{
	
	/**
	 * These modes are also read by SaveCell to choose its data table and artwork.
	 */
	public static final int SL_TYPE_SAVE = 0, SL_TYPE_LOAD = 1, SL_TYPE_QLOAD = 2;
	
	
	int BTN_CLOSE = 100;
	
	/**
	 * Cells form two columns of three. CELL_VS is the row step and CELL_HS is the offset of the
	 * second column.
	 */
	int CELL_X = 33, CELL_Y = 58, CELL_VS = 115, CELL_HS = 360;
	int NEXT_X = 284, NEXT_Y = 7, NEXT_W = 100, NEXT_H = 40, NEXT_HS = 131;
	int PAGE_X = 384, PAGE_Y = 6, PAGE_W = 31, PAGE_H = 40;
	
	
	int m_nType;
	/**
	 * m_nPrePage is the page whose cell tags currently exist. resetLayout finds the cells to reuse
	 * by the tags m_nPrePage*6+i.
	 */
	int m_nPage, m_nPrePage;
	
	GameEngine m_pEngine;
	
	public void initSaveLoadView(GameEngine pEngine, int nType) 
	{
		m_pEngine = pEngine;
		
		setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(800), KDDirector.lp2px(480));
		// load layer : save layer
		setTag( (nType == SL_TYPE_LOAD || (nType == SL_TYPE_QLOAD)) ? 2816 : 3072);

		m_nType = nType;
		m_nPage = m_nPrePage = 0;
		initLayout();
	}
	void initLayout()
	{
		KDImageView ivBackGround	= new KDImageView();
		if(m_nType == SL_TYPE_SAVE)
			ivBackGround.initWithImage(KDImage.createImageWithFile("bgSave"));
		else if(m_nType == SL_TYPE_LOAD)
			ivBackGround.initWithImage(KDImage.createImageWithFile("bgLoad"));
		else
			ivBackGround.initWithImage(KDImage.createImageWithFile("bgQLoad"));
		ivBackGround.setTag(100);
		addSubview(ivBackGround);
		
		// Tag 101 is the previous-page arrow and tag 102 the next-page arrow, as btnClick expects.
		for(int i = 0; i < 2; i++)
		{
			KDButton pButton = new KDButton();
			pButton.setImage(KDImage.createImageWithFile(String.format("btnnext%d_1", i+1)), KDButton.CotrolState.Normal);
			pButton.setImage(KDImage.createImageWithFile(String.format("btnnext%d_2", i+1)), KDButton.CotrolState.Selected);
			pButton.setFrame(KDDirector.lp2px(NEXT_X + NEXT_HS * i), KDDirector.lp2px(NEXT_Y), KDDirector.lp2px(NEXT_W), KDDirector.lp2px(NEXT_H));
			pButton.addTarget(this, "btnClick");
			pButton.setTag(101+i);
			addSubview(pButton);
		}
		{
			KDButton pButton = new KDButton();
			pButton.setImage(KDImage.createImageWithFile("btnClose_x"), KDButton.CotrolState.Normal);
			pButton.setImage(KDImage.createImageWithFile("btnClose"), KDButton.CotrolState.Selected);
			pButton.setFrame(CGRect.make(642, 440, 158, 33));
			pButton.addTarget(this, "btnClick");
			// save close : load close
			pButton.setTag(m_nType == SL_TYPE_SAVE ? 3074 : 2818);
			addSubview(pButton);
		}
		
		// page no
		if(m_nType == SL_TYPE_QLOAD)
		{
			// currentQSaveSlot is one-based, with 0 meaning none. A value of 8 gives index 7,
			// which is on page 1.
			if(m_pEngine.m_database.currentQSaveSlot > 0)
				m_nPage = (m_pEngine.m_database.currentQSaveSlot-1) / 6;
		}
		else {
			// lastSaveNo is zero-based, with -1 meaning none. Slot 13 opens on page 13/6 = 2.
			if(m_pEngine.m_database.lastSaveNo != -1)
				m_nPage = m_pEngine.m_database.lastSaveNo/6;
		}

		resetLayout();
	}

	
	public void resetLayout() 
	{
		KDTextLabel ulPageNo;
		// The page label uses tag 55. It is created on the first call and reused afterwards.
		ulPageNo	= (KDTextLabel)getChild(55);
		if(ulPageNo ==null)
		{
			ulPageNo = new KDTextLabel();
			ulPageNo.setFrame(KDDirector.lp2px(PAGE_X), KDDirector.lp2px(PAGE_Y), KDDirector.lp2px(PAGE_W), KDDirector.lp2px(PAGE_H));
			ulPageNo.setFont( m_pEngine.m_fnMesFont.m_strFontPath, KDDirector.lp2px(30));
			ulPageNo.setTextAlignment(KDTextLabel.TextAlignment.CENTER);
			ulPageNo.setTextColor(kdColor3B.ccYELLOW);
			ulPageNo.setShadowColor(kdColor3B.ccBLACK);
			ulPageNo.setShadowOffset(2, CGPoint.make(2, 2));
			ulPageNo.setTag(55);
			addSubview(ulPageNo);
		}
		ulPageNo.setString(Integer.toString(m_nPage+1));
		
		SaveCell cellView;
		
		for(int i = 0; i < 6; i++)
		{
			// If no child carries the previous page's tag, a new cell is created. This happens on
			// the first call, when no slot cells exist yet.
			cellView	= (SaveCell) getChild(m_nPrePage*6+i);
			if(cellView == null)
			{
				cellView	= new SaveCell();
				// Positions 0 to 2 go in the left column and 3 to 5 in the right. For example, i=4
				// sits at CELL_X+CELL_HS, CELL_Y+CELL_VS.
				cellView.initSaveCell(m_pEngine, i < 3 ? 
						CGPoint.make(KDDirector.lp2px(CELL_X), KDDirector.lp2px(CELL_Y + CELL_VS * i)) : 
							CGPoint.make(KDDirector.lp2px(CELL_X + CELL_HS), KDDirector.lp2px(CELL_Y + (i-3) * CELL_VS)), m_nPage*6+i, m_nType);
				cellView.delegate	= this;
				cellView.m_nType	= m_nType;
				cellView.setTag(m_nPage*6+i);
				addSubview(cellView);
			}
			else
			{
				// reuse the cell of the previous page for the new slot
				cellView.removeAllChildren(true);
				// The old labels are removed first, because initLayout only adds views and would
				// otherwise stack them on top of the old ones.
				cellView.initSaveCell(m_pEngine, i < 3 ? 
						CGPoint.make(KDDirector.lp2px(CELL_X), KDDirector.lp2px(CELL_Y + CELL_VS * i)) : 
							CGPoint.make(KDDirector.lp2px(CELL_X + CELL_HS), KDDirector.lp2px(CELL_Y + (i-3) * CELL_VS)), m_nPage*6+i, m_nType);
				
				
				cellView.setTag(m_nPage*6+i);
			}
		}
		
		kdMacros.DISP_USED_MEMORY("CHAOS", 0);
	}
	
	public KDView getCell(int nSlotNo)
	{
		return (KDView)getChild(nSlotNo);
	}
	
	
	public void btnClick(Object sender)
	{
		if(m_pEngine.m_bAnimating)
			return;
		
		int nTag	= ((KDButton)sender).getTag();
		if(nTag == 101)
		{
			m_nPrePage	= m_nPage;
			m_nPage--;
			// Paging wraps around, so going back from page 0 gives page 7.
			if(m_nPage < 0)
				m_nPage = 7;
			
			KDImageView vwBackScreen = new KDImageView();
			// The screen is captured before resetLayout, so the old page stays visible over the
			// new cells and fades to transparent over 0.5 seconds.
			vwBackScreen.initWithImage(KDImage.createImageWithBitmap(m_pEngine.m_pDisplay.getScreenCapture()));
			vwBackScreen.setCenter(KDDirector.lp2px(800)/2, KDDirector.lp2px(480)/2);
			
			resetLayout();
			
			addSubview(vwBackScreen);
			KDFadeTo	fade	= KDFadeTo.action(0.5f, 0);
			KDSequence action	= KDSequence.actions(fade, KDCallFuncN.action_2(this, "onfadeRemoveEnd"));

			// The flag stays set until onfadeRemoveEnd clears it. Meanwhile both this view and
			// every SaveCell ignore taps.
			m_pEngine.m_bAnimating = true;
			vwBackScreen.runAction(action);
		}
		else if(nTag == 102)
		{
			m_nPrePage	= m_nPage;
			m_nPage++;
			if(m_nPage > 7)
				m_nPage = 0;
			
			KDImageView vwBackScreen = new KDImageView();
			vwBackScreen.initWithImage(KDImage.createImageWithBitmap(m_pEngine.m_pDisplay.getScreenCapture()));
			vwBackScreen.setCenter(KDDirector.lp2px(800)/2, KDDirector.lp2px(480)/2);
			
			resetLayout();
			
			addSubview(vwBackScreen);
			KDFadeTo	fade	= KDFadeTo.action(0.5f, 0);
			KDSequence action	= KDSequence.actions(fade, KDCallFuncN.action_2(this, "onfadeRemoveEnd"));

			m_pEngine.m_bAnimating = true;
			vwBackScreen.runAction(action);
		}
		else if(nTag == 2818 || nTag == 3074)
		{
			m_pEngine.eventProcess(nTag);
		}
	}
	
	/**
	 * Works only in save mode. Setting m_nPrePage to the current page makes resetLayout rebuild
	 * the same six cells in place with the new data.
	 */
	public void refreshSaveView(int nSlot)
	{
		if(m_nType != SL_TYPE_SAVE)
			return;
		m_nPrePage	= m_nPage;
		resetLayout();
	}
	
	/**
	 * Runs through KDCallFuncN with the faded screen capture as sender. It clears the animation
	 * flag and removes the capture.
	 */
	public void onfadeRemoveEnd(Object sender)
	{
		m_pEngine.m_bAnimating = false;
		((KDNode)sender).removeFromParentAndCleanup(true);
	}
	
	@Override
	public boolean kdKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(children_ != null)
				for(int i = children_.size() - 1; i >=0  ; i--) 
				{
					KDView child = (KDView) children_.get(i);
					boolean result_ = child.kdKeyDown(keyCode, event);
					if (!result_) {
						return false;
					}
				}

			switch (m_pEngine.getGamePhase()) {
			case 5:
			case 23:
				break;
			case 6:
				m_pEngine.eventProcess(3074);
				break;
			default:
				return false;
			}
			
			m_pEngine.eventProcess(2818);
		}
		return false;
	}
	
	@Override
	public void saveCellDidSelected(SaveCell saveCell) 
	{
		Hashtable<String, Object> gameData = m_pEngine.m_database.getGameData(saveCell.getTag(), m_nType==SL_TYPE_QLOAD);
		// In load modes an empty slot does nothing. In save mode an empty slot can still be
		// chosen.
		if(m_nType != SL_TYPE_SAVE && gameData == null)
			return;
		
		CheckView checkView	= new CheckView();
		
		// The check type is 0 for load, 1 for saving to an empty slot and 3 for overwriting an
		// existing save.
		int checkType	= (m_nType == SL_TYPE_SAVE) ? 1 : 0; //save 1, load 0
		// saving over an existing slot
		if(checkType == 1 && gameData != null)
			checkType	= 3;
		
		checkView.initCheckView(m_pEngine, checkType, saveCell.getTag());
		checkView.delegate	= this;
		addSubview(checkView);
		checkView.show();
	}

	@Override
	public void checkView(CheckView checkView, int buttonIndex) {
		int nSlot = checkView.m_nSlotNo;
		// Only saving updates lastSaveNo. Event codes are a base plus the slot, so slot 5 gives
		// 2825 for load and 3081 for save.
		if(m_nType == SL_TYPE_SAVE) 
			m_pEngine.m_database.lastSaveNo = nSlot;
		// load cell event : save cell event
		m_pEngine.eventProcess(m_nType != SL_TYPE_SAVE ? 2820 + nSlot : 3076 + nSlot);
		
		return;
	}
}
