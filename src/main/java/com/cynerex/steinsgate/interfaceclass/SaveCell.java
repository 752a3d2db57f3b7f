/*
 * Builds one save-slot tile for the save/load screen. initSaveCell sizes the cell, keeps the slot
 * number as its tag and calls initLayout. initLayout reads that slot's data from the engine
 * database and shows a thumbnail, a title, play and save times, a chapter and a slot number, with
 * placeholders when the slot is empty. A button over the whole tile sends taps to btnClick, which
 * passes the cell to the delegate. initLayout reads m_pEngine, m_nType and the tag, so all three
 * must be set before it runs.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Bitmap;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.otherclass.UICustomButton;
import com.cynerex.steinsgate.otherclass.UIViewDraw;

import java.util.Hashtable;

import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDImageView;
import org.kd.layers.KDTextLabel;
import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.kdColor3B;

public class SaveCell extends UIViewDraw {
	
	/**
	 * Implemented by the owning view, which gets the tapped cell and reads the slot number from
	 * its tag.
	 */
	public interface SaveCellProtocol {
		void saveCellDidSelected(SaveCell saveCell);
	}
	
	/**
	 * Width of the right-aligned value labels that sit just after the "Play" and "Save" captions,
	 * starting at DATE_X+DATE_W.
	 */
	public static final int DATA_CONTENT_W = 140;
	
	/**
	 * Layout constants are in logical units and pass through KDDirector.lp2px before use; the
	 * bitmap scaling in initLayout is the one place SEL_BTN_W and SEL_BTN_H are used raw.
	 */
	public static final int CELL_W	= 450, CELL_H = 140;
	public static final int TITLE_X = 175, TITLE_Y	= 24, TITLE_W = 170, TITLE_H = 40;
	public static final int SAVEDATE_H = 20, SAVEDATE_W = 40;
	public static final int SAVEDATE_X = 175, SAVEDATE_Y = 80;
	public static final int DATE_X = 175, DATE_Y = 58, DATE_W = 40, DATE_H = 20;
	public static final int CHAPTER_X = 230, CHAPTER_Y = 8, CHAPTER_W = 120, CHAPTER_H = 30;  
	public static final int SCENE_X = 16, SCENE_Y = 12;
	public static final int NO_X  = 170, NO_Y = 8, NO_W = 80, NO_H = 30;
	public static final int SEL_BTN_X = 6, SEL_BTN_Y = 5, SEL_BTN_W = 360, SEL_BTN_H = 108;
	public static final int SEL_BTN_IW = 118;
	public static final int NEW_X = 114, NEW_Y = 8, NEW_W = 44, NEW_H = 16;
	public static final int NEW_RX = 216, NEW_RY = 0;
	
	/**
	 * Child tags. SL_DATE is shared by four time labels and the chapter label, so a lookup by that
	 * tag does not identify a single view.
	 */
	public static final int SL_SCENE = 140;
	public static final int SL_TITLE = 141;
	public static final int SL_DATE = 142;
	public static final int SL_NO = 143;
	public static final int SL_NEW = 144;
	public static final int SL_BTN = 145;
	
	
	KDTextLabel m_ulTitle;
	KDTextLabel m_ulDate, m_ulDateContent;
	KDTextLabel m_ulChapter;
	KDTextLabel m_ulSaveDate, m_ulSaveDateContent;
	KDImageView m_imgNew;
	KDImageView m_imgScene;
	
	UICustomButton cellButton;
	SaveCellProtocol delegate;
	GameEngine m_pEngine;
	
	/**
	 * One of the SaveLoadView SL_TYPE_* modes. It chooses the quick-save data table, the source of
	 * the last-save badge and the button artwork.
	 */
	int m_nType;
	
	@SuppressWarnings("unchecked")
	public void initSaveCell( GameEngine pEngine,  CGPoint ptViewPos, int nslot, int type)
	{
		m_pEngine	= pEngine;
		setFrame(KDDirector.lp2px(ptViewPos.x), KDDirector.lp2px(ptViewPos.y), 
				KDDirector.lp2px(CELL_W), KDDirector.lp2px(CELL_H));
		setClipsToBound(true);
		
		m_nType		= type;
		
		// The tag must be set before initLayout, because the "No." label and cellButton both read
		// getTag().
		setTag(nslot);
		
		initLayout(nslot);		
	}
	
	@SuppressWarnings("unchecked")
	public void initLayout(int nSlot) {
		KDTextLabel ulNo;
		KDButton pButton;
		// A null result marks an empty slot. Every bContent branch below then shows placeholder
		// text or a blank instead of saved values.
		Hashtable<String, Object> gameData = m_pEngine.m_database.getGameData(nSlot, m_nType == SaveLoadView.SL_TYPE_QLOAD);
		boolean bContent = gameData == null ? false : true;
		
		m_imgScene	= new KDImageView();
		if(bContent)
		{
			// The stored icon is decoded at 145x90, the same logical size as the thumbnail frame
			// set below.
			m_imgScene.setImage(getImageFromData(m_pEngine.m_database.getGameDataValue(gameData, "Icon"), 145, 90));
		}
		else
			m_imgScene.setImage(KDImage.createImageWithFile("iconCell"));
		m_imgScene.setFrame(KDDirector.lp2px(SCENE_X), KDDirector.lp2px(SCENE_Y), 
				KDDirector.lp2px(145), KDDirector.lp2px(90));
		m_imgScene.setTag(SL_SCENE);
		addSubview(m_imgScene);
		
		m_ulTitle	= new KDTextLabel();
		m_ulTitle.setFrame( KDDirector.lp2px(TITLE_X), KDDirector.lp2px(TITLE_Y), 
				KDDirector.lp2px(TITLE_W), KDDirector.lp2px(TITLE_H));
		m_ulTitle.setTextAlignment(KDTextLabel.TextAlignment.LEFT);
		m_ulTitle.setTextColor(kdColor3B.ccWHITE);
		m_ulTitle.setFont("Helvetica-Bold", 18);
		m_ulTitle.setTag(SL_TITLE);
		// The title is shortened with the same font and size it is drawn in, so the measured width
		// matches the label.
		if(bContent)
			m_ulTitle.text = truncate((String)m_pEngine.m_database.getGameDataValue(gameData, "Title"), TITLE_W, "Helvetica-Bold", 18);
		else
			m_ulTitle.text = "No data";
		addSubview(m_ulTitle);
		
		
		////////////////////////////////// PlayTime
		
		m_ulDate = new KDTextLabel();
		m_ulDate.setFrame( KDDirector.lp2px(DATE_X), KDDirector.lp2px(DATE_Y), 
				KDDirector.lp2px(DATE_W), KDDirector.lp2px(DATE_H));
		m_ulDate.setTextAlignment(KDTextLabel.TextAlignment.LEFT);
		m_ulDate.setTextColor(kdColor3B.ccGREEN);
		m_ulDate.setFont("Helvetica-Bold", 15);
		m_ulDate.setTag(SL_DATE);
		if(bContent)
			m_ulDate.text = "Play";
		else
			m_ulDate.text = "";
		addSubview(m_ulDate);
		
		m_ulDateContent = new KDTextLabel();
		m_ulDateContent.setFrame( KDDirector.lp2px(DATE_X+DATE_W), KDDirector.lp2px(DATE_Y), 
				KDDirector.lp2px(DATA_CONTENT_W), KDDirector.lp2px(DATE_H));
		m_ulDateContent.setTextAlignment(KDTextLabel.TextAlignment.RIGHT);
		m_ulDateContent.setTextColor(kdColor3B.ccGREEN);
		m_ulDateContent.setFont("Helvetica-Bold", 15);
		m_ulDateContent.setTag(SL_DATE);
		if(bContent)
			m_ulDateContent.text = (String) m_pEngine.m_database.getGameDataValue(gameData, "PlayTime");
		else
			m_ulDateContent.text = "";
		addSubview(m_ulDateContent);
		
	
		//////////////////////////////////// SaveTime
		
		m_ulSaveDate = new KDTextLabel();
		m_ulSaveDate.setFrame( KDDirector.lp2px(SAVEDATE_X), KDDirector.lp2px(SAVEDATE_Y), 
				KDDirector.lp2px(SAVEDATE_W), KDDirector.lp2px(SAVEDATE_H));
		m_ulSaveDate.setTextAlignment(KDTextLabel.TextAlignment.LEFT);
		m_ulSaveDate.setTextColor(kdColor3B.ccGREEN);
		m_ulSaveDate.setFont("Helvetica-Bold", 15);
		m_ulSaveDate.setTag(SL_DATE);
		if(bContent)
			m_ulSaveDate.text = "Save";
		else
			m_ulSaveDate.text = "";
		addSubview(m_ulSaveDate);
		
		m_ulSaveDateContent = new KDTextLabel();
		m_ulSaveDateContent.setFrame( KDDirector.lp2px(DATE_X+DATE_W), KDDirector.lp2px(SAVEDATE_Y), 
				KDDirector.lp2px(DATA_CONTENT_W), KDDirector.lp2px(SAVEDATE_H));
		m_ulSaveDateContent.setTextAlignment(KDTextLabel.TextAlignment.RIGHT);
		m_ulSaveDateContent.setTextColor(kdColor3B.ccGREEN);
		m_ulSaveDateContent.setFont("Helvetica-Bold", 15);
		m_ulSaveDateContent.setTag(SL_DATE);
		if(bContent)
			m_ulSaveDateContent.text = (String) m_pEngine.m_database.getGameDataValue(gameData, "SaveTime");
		else
			m_ulSaveDateContent.text = "";
		addSubview(m_ulSaveDateContent);
		
		
		/////////////////////////////////// 第 xx 章
		
		m_ulChapter = new KDTextLabel();
		m_ulChapter.setFrame(KDDirector.lp2px(CHAPTER_X), KDDirector.lp2px(CHAPTER_Y), 
				KDDirector.lp2px(CHAPTER_W), KDDirector.lp2px(CHAPTER_H));
		m_ulChapter.setTextAlignment(KDTextLabel.TextAlignment.RIGHT);
		m_ulChapter.setTextColor(kdColor3B.ccWHITE);
		m_ulChapter.setFont("Helvetica-Bold", 20);
		m_ulChapter.setTag(SL_DATE);
		// The stored chapter value goes through GlobalMacro.ObjectToInt before it is formatted as
		// a number.
		if(bContent)
			m_ulChapter.text = String.format("第 %d章", GlobalMacro.ObjectToInt(m_pEngine.m_database.getGameDataValue(gameData, "Chapter")));
		else		
			m_ulChapter.text = "";
		addSubview(m_ulChapter);
		
		/////////////////////////////////////// No.
		ulNo = new KDTextLabel();
		ulNo.setFrame(KDDirector.lp2px(NO_X), KDDirector.lp2px(NO_Y), KDDirector.lp2px(NO_W), KDDirector.lp2px(NO_H));
		ulNo.setTextAlignment(KDTextLabel.TextAlignment.LEFT);
		ulNo.setTextColor(kdColor3B.ccWHITE);
		ulNo.setFont("Helvetica-Bold", 20);
		ulNo.setTag(SL_NO);
		// Tags are zero-based slots, so slot 0 shows "No. 01" and slot 11 shows "No. 12".
		ulNo.text = String.format("No. %02d", getTag()+1);
		addSubview(ulNo);
		
		cellButton	= new UICustomButton();
		cellButton.setFrame(KDDirector.lp2px(SEL_BTN_X), KDDirector.lp2px(SEL_BTN_Y), 
				KDDirector.lp2px(SEL_BTN_W-6), KDDirector.lp2px(SEL_BTN_H));
		cellButton.setTag(getTag());
		// This button is disabled. Taps are handled by pButton, which is added last and so sits on
		// top.
		cellButton.setEnabled(false);
		addSubview(cellButton);
		
		if(m_nType == SaveLoadView.SL_TYPE_QLOAD)
		{
			// currentQSaveSlot is one-based, so a value of 3 puts the "lastSave" badge on slot 2.
			// lastSaveNo below is compared directly because it is zero-based.
			if(m_pEngine.m_database.currentQSaveSlot -1 == nSlot)
			{
				KDImageView imageView = new KDImageView();
				imageView.setFrame(KDDirector.lp2px(80), KDDirector.lp2px(0), KDDirector.lp2px(63), KDDirector.lp2px(31));
				imageView.setImage(KDImage.createImageWithFile("lastSave"));
				m_imgScene.addSubview(imageView);
			}
		}
		else
		{
			if(m_pEngine.m_database.lastSaveNo == nSlot)
			{
				KDImageView imageView = new KDImageView();
				imageView.setFrame(KDDirector.lp2px(80), KDDirector.lp2px(0), KDDirector.lp2px(63), KDDirector.lp2px(31));
				imageView.setImage(KDImage.createImageWithFile("lastSave"));
				m_imgScene.addSubview(imageView);
			}
		}
		
		
		pButton = new KDButton();
		// In the Normal state the button shows an empty image. Only the Selected state shows the
		// mode's highlight artwork.
		pButton.setImage(KDImage.createImageWithFile("btnempty"), KDButton.CotrolState.Normal);
		Bitmap bit;
		if(m_nType == SaveLoadView.SL_TYPE_SAVE)
			bit = KDImage.createImageWithFile("btnCell_01").getBitmap();
		else if(m_nType == SaveLoadView.SL_TYPE_LOAD)
			bit = KDImage.createImageWithFile("btnCell_02").getBitmap();
		else //QLOAD
			bit = KDImage.createImageWithFile("btnCell_03").getBitmap();
		// The artwork is scaled to the raw SEL_BTN_W by SEL_BTN_H size before it is wrapped. The
		// frame below is given in lp2px-converted units.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bit, SEL_BTN_W, SEL_BTN_H, true);
		pButton.setImage(KDImage.createImageWithBitmap(scaledBitmap), KDButton.CotrolState.Selected);
		pButton.setFrame(KDDirector.lp2px(SEL_BTN_X), KDDirector.lp2px(SEL_BTN_Y), KDDirector.lp2px(SEL_BTN_W), KDDirector.lp2px(SEL_BTN_H));
		// The handler is named by a string, so btnClick must keep this name and its single Object
		// parameter.
		pButton.addTarget(this, "btnClick");
		pButton.setTag(SL_BTN);
		addSubview(pButton);
	}
	
	/**
	 * Grows a prefix one character at a time, measuring prefix plus "..." with getStringSize, and
	 * stops at the first prefix that is wider than maxW. If "Ab..." fits but "Abc..." does not,
	 * the loop stops with current_index 2 and returns "Ab...". An empty content skips the loop and
	 * comes back as "". Each step measures a new string, so the cost grows with the square of the
	 * text length.
	 */
	public String truncate(String content, int maxW, String font, int size) {
		String truncate = "...";
		String temp = null;
		int linewidth = 0;
		int current_index = 0;
		while (current_index < content.length()) {
			temp = content.substring(0, current_index + 1) + truncate;
			linewidth = (int)getStringSize(temp, font, size).width;
			if (linewidth > maxW) {
				break;
			} else {
				current_index++;
			}
		}
		String ret;
		// current_index reaches the full length only when every measured prefix fit, and then the
		// text is returned without an ellipsis.
		if (current_index == content.length()) {
			ret = content;
		} else {
			ret = content.substring(0, current_index) + truncate;
		}
		return ret;
	}
	
	/**
	 * While the engine is animating a page change, the button is deselected and the tap is
	 * dropped. In game phase 21 the tap is also dropped, but the selection is left as it is.
	 */
	public void btnClick(Object sender)
	{
		if(m_pEngine.m_bAnimating)
			((KDButton)sender).setSelected(false);
		else if(m_pEngine.getGamePhase() != 21)
			delegate.saveCellDidSelected(this);
	}
	
}
