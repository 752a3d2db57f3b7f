/*
 * Shows a full-screen history of past messages, one TextLogCell per entry in the engine's
 * m_arrHisMess, starting scrolled to the newest entry. Entries that have a voice file also get a
 * voice button, tagged TEXT_LOGCELL_TAG plus the entry's index; btnAction maps that tag back to
 * the entry and playVOC plays its extracted file through one reused MediaPlayer. Closing works the
 * same from the close button or the back key: the voice stops, touch is re-enabled on the engine's
 * display and phone trigger, and the view fades out over 0.5 s. After the fade, onfadeRemoveEnd
 * removes the view and closes the cells.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.zalrinia.steinsgate.modify.GameUtils;
import com.cynerex.steinsgate.gameclass.GameEngine;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.kd.actions.instant.KDCallFuncN;
import org.kd.actions.interval.KDFadeTo;
import org.kd.actions.interval.KDSequence;
import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDImageView;
import org.kd.layers.KDScrollView;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.CGSize;

public class TextLog extends KDView {
	public MediaPlayer voicePlayer;
	public String voiceFileName;
	
	public KDScrollView ulHistory;	
	
	public GameEngine m_pEngine;	

	// コントルールTAG
	public static final int BTN_CLOSE    = 11;
	public static final int TEXT_LOGCELL_TAG = 10001;
	
	public static final int TEXT_WIDTH = 950;

	public Object initTextLog(GameEngine pEngine){
		setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(800), KDDirector.lp2px(480));
		m_pEngine = pEngine;
		setTag(4352);
		// The engine is stored before initLayout, which reads the history from it.
		initLayout();
		return this;
	}
	
	public void initLayout(){
		//Initialization
		voicePlayer = null;
		
		KDImageView ivBackGround = new KDImageView();		
		ivBackGround.initWithImage(KDImage.createImageWithFile("bgMesLog"));
		ivBackGround.setFrame(CGRect.make(0,0,800, 480));
		ivBackGround.setTag(1000);
		addSubview(ivBackGround);
		
		
		ulHistory = new KDScrollView();
		ulHistory.setFrame(KDDirector.lp2px(3), KDDirector.lp2px(65), KDDirector.lp2px(780), KDDirector.lp2px(350));
		ulHistory.setTag(2000);
		
		
		int Cell_Y=5;
		for (int nCount = 0; nCount < m_pEngine.m_arrHisMess.size(); nCount++){	
			TextLogCell cell = new TextLogCell();			
			// Cells are tagged 100 and up, which stays apart from the close tag 4354 and the
			// voice-button tags from 10001.
			cell.initTextLogCell(m_pEngine,100+nCount);
			
			//calculate the height of text
			GameEngine.MESDATA msgData = (GameEngine.MESDATA)m_pEngine.m_arrHisMess.get(nCount);
			
			if (msgData.strVoc != null && !msgData.strVoc.equals("")){
				//音声ボタン			
				KDButton voiceButton = new KDButton();
				voiceButton.setImage(KDImage.createImageWithFile("voiceIcon"), KDButton.CotrolState.Normal);
				voiceButton.setFrame(CGRect.make(0,Cell_Y,42,40));				
				ulHistory.addScrollData(voiceButton);
				// The tag encodes the history index, for example entry 3 gets 10004, and btnAction
				// subtracts TEXT_LOGCELL_TAG to recover it.
				voiceButton.setTag(TEXT_LOGCELL_TAG+nCount);
				voiceButton.addTarget(this, "btnAction");
			}
			int textLine = cell.setMessageText(msgData);
			// A cell is textLine * 23 + 38 units tall and the next one starts 5 units lower. For
			// two lines the height is 84 and Cell_Y grows by 89.
			cell.setFrame(KDDirector.lp2px(10),KDDirector.lp2px(Cell_Y),KDDirector.lp2px(720), KDDirector.lp2px(textLine * 23 + 38));
			Cell_Y=Cell_Y+textLine * 23 + 43;
			// draw_cell is called only after the frame is set.
			cell.draw_cell();
			ulHistory.addScrollData(cell);
		}		
		ulHistory.setBarOffset(0);
		ulHistory.setScrollContentSize(CGSize.make(ulHistory.getContentSize().width,Cell_Y));
		// Scrolling by total height minus the visible height shows the newest entries first. For
		// Cell_Y 900 and a 350-high frame, the offset is 550; shorter logs stay at the top.
		int scrollOffset = Cell_Y-(int)ulHistory.getFrame().size.height;
		if (scrollOffset>0){
			ulHistory.setScrollContentOffset(CGPoint.make(0,scrollOffset));
		}
		addSubview(ulHistory);
		
		CGRect btnFrame = CGRect.make(642, 440, 158, 33);
		KDButton pButton = new KDButton();
		pButton.setFrame(btnFrame);
		pButton.setImage(KDImage.createImageWithFile("btnClose_x"),KDButton.CotrolState.Normal);
		pButton.setImage(KDImage.createImageWithFile("btnClose"),KDButton.CotrolState.Selected);		
		pButton.setTag(4354);
		pButton.addTarget(this, "btnAction");
		addSubview(pButton);
	}
	
	public void btnAction(Object param){	
		KDButton sender = (KDButton)param;		
		// メニューを閉じる
		if (4354 == sender.getTag()){
			stopVoice();
			m_pEngine.m_pDisplay.setIsTouchEnabled(true);
			m_pEngine.m_pDisplay.m_phoneTrigger.setIsTouchEnabled(true);
			KDFadeTo fade = KDFadeTo.action(0.5f, 0);
			KDSequence action = KDSequence.actions(fade, 
					KDCallFuncN.action_2(this,"onfadeRemoveEnd"));
			this.runAction(action);
		}
		//play the voice - submenu
		else if(sender.getTag() >= TEXT_LOGCELL_TAG){			
		    int mess_index = sender.getTag()-TEXT_LOGCELL_TAG;
		    GameEngine.MESDATA messData = (GameEngine.MESDATA)m_pEngine.m_arrHisMess.get(mess_index);
			m_pEngine.removeSound(2,0);
			playVOC(messData.strVoc);
		}
	}
	@Override
	public boolean kdKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			stopVoice();
			m_pEngine.m_pDisplay.setIsTouchEnabled(true);
			m_pEngine.m_pDisplay.m_phoneTrigger.setIsTouchEnabled(true);
			KDFadeTo fade = KDFadeTo.action(0.5f, 0);
			KDSequence action = KDSequence.actions(fade, 
					KDCallFuncN.action_2(this,"onfadeRemoveEnd"));
			this.runAction(action);
		}
		// False is returned for every key, including back.
		return false;
	}
	
	public void onfadeRemoveEnd(Object param){
		// The view is removed first; the cells are still reachable through the ulHistory field.
		this.removeFromParentAndCleanup(true);	
		// The scroll data also holds the voice buttons, so only the cells are closed.
		for (int i = 0; ulHistory.getScrollData(i) != null; i++)
		{
			if (ulHistory.getScrollData(i) instanceof TextLogCell)
				((TextLogCell)ulHistory.getScrollData(i)).didClose();
		}										
	}
	
	@SuppressLint("ParserError")
	public void playVOC(String strFileName){
		// A null or empty name returns without stopping any voice that is already playing.
		if(strFileName == null || strFileName.length() == 0)
			return;
		
		// Any current voice stops before extraction, so a failed extraction below leaves nothing
		// playing.
		stopVoice();
		
		try {
			voiceFileName = m_pEngine.extractSound(2, strFileName);			
			if(voiceFileName==null){
				return;
			}
			
			// The player is created lazily, because stopVoice releases it and sets the field to
			// null.
			if (voicePlayer==null){
				voicePlayer=new MediaPlayer();
			}
	
			// The player holds its own copy of the descriptor, so the file is closed after each try.
			try (FileInputStream fis=new FileInputStream(voiceFileName)) {
				FileDescriptor fd=fis.getFD();
				// reset returns a reused player to the idle state, which setDataSource requires.
				voicePlayer.reset();
				voicePlayer.setDataSource(fd);
				voicePlayer.prepare();
				voicePlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();		
		}
	}
	
	public void stopVoice(){
		if(voicePlayer != null) {
			GameUtils.Log("stopVoice");
			voicePlayer.pause();	
			voicePlayer.stop();		
			// After release the player cannot be used again, so the field is cleared and the next
			// playVOC creates a new one.
			voicePlayer.release();
			voicePlayer = null;
		}
	}
}
