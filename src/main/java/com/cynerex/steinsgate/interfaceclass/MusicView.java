/*
 * Shows the background-music list: a clipped scroll view holding one CellMusic row per bgm
 * database entry, column headings drawn over the background, and a close button. Each row reports
 * taps back through musicCell, which keeps at most one row selected. Closing by button or back key
 * removes all children, calls the engine's removeAllSound and then sends event 5890.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;

import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDScrollView;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGSize;
import org.kd.types.kdColor3B;

public class MusicView extends KDView implements CellMusic.MusicCellProtocol {
	GameEngine m_pEngine; 	// 게임 엔진
	private KDImage bgImage;
	int m_nUpdateTime;		// 업데이트시간
	/**
	 * This is null until the first row tap; after that it holds the one row shown as selected.
	 */
	CellMusic m_selectedCell;	// 선택된 셀
	
	public static final int BTN_CLOSE = 100;		// 닫기 버튼의 태그
	public static final int MUSICLST_X = 37;		// 곡 리스트의 X좌표값
	public static final int MUSICLST_Y = 72;		// 곡 리스트의 Y좌표값
	public static final int MUSICLST_W = 725;		// 곡 리스트의 너비
	public static final int MUSICLST_H = 338;		// 곡 리스트의 높이
	public static final int CELL_W = 725;			// 곡 셀의 너비
	public static final int CELL_H = 42;			// 곡 셀의 높이
	
	@SuppressWarnings("unchecked")
	public void initMusicView(GameEngine engine){
		setFrame(0, 0, 800, 480);
		m_pEngine = engine;
		setColor(kdColor3B.ccWHITE);
		setTag(23 << 8);
		m_nUpdateTime = 0;
		m_selectedCell = null;
		bgImage = KDImage.createImageWithFile("bgMusic");
		initLayout();
	}
		
	@Override
	public void draw (Canvas canvas) {
		canvas.save();
		// The opacity returned by setDrawOption becomes the alpha of the white header text, so the
		// headings fade with the view.
		int opacity = setDrawOption (canvas);
		canvas.drawBitmap(bgImage.getBitmap(), 0, 0, paint_);
		paint_.setColor(Color.argb(opacity, 255, 255, 255));
		paint_.setTypeface(Typeface.create(m_pEngine.m_fnMesFont.m_strFontPath, Typeface.NORMAL));
		paint_.setTextSize(m_pEngine.m_fnMesFont.m_nFontSize);
		
		canvas.drawText("tr.", 54, 66, paint_);
		canvas.drawText("time", 79, 66, paint_);
		canvas.drawText("title", 139, 66, paint_);
		canvas.drawText("artist", 409, 66, paint_);
		
		canvas.restore();
	}
	
	public void initLayout(){
		// 곡 리스트 작성		
		KDScrollView vwMusicList = new KDScrollView();
		vwMusicList.setFrame(MUSICLST_X, MUSICLST_Y, MUSICLST_W, MUSICLST_H);
		// Clipping hides rows that fall outside the 725x338 list area.
		vwMusicList.setClipsToBound(true);
		for(int i=0;i<m_pEngine.m_database.bgmData.size();i++){
			CellMusic cell = new CellMusic();
			cell.initCellMusic(m_pEngine,i);
			// Rows stack at i*42 and the content height is count*42. For example, 10 tracks give
			// 420, which scrolls 420-338=82 pixels.
			cell.setFrame(0,i*CELL_H, CELL_W, CELL_H);
			cell.delegate = this;
			vwMusicList.addScrollData(cell);
		}
		vwMusicList.setScrollContentSize(CGSize.make(vwMusicList.getFrame().size.width,m_pEngine.m_database.bgmData.size()*CELL_H));
		
		addSubview(vwMusicList);

		// 닫기 버튼 작성
		KDButton button = new KDButton();
		button.setFrame(KDDirector.lp2px(642), KDDirector.lp2px(440), KDDirector.lp2px(158), KDDirector.lp2px(33));
		button.setImage(KDImage.createImageWithFile("btnClose_x"), KDButton.CotrolState.Normal);
		button.setImage(KDImage.createImageWithFile("btnClose"), KDButton.CotrolState.Selected);
		button.addTarget(this, "btnClick");
		button.setTag(5890);
		addSubview(button);

	}
	
	public void btnClick(Object obj) {
		KDButton btn=(KDButton)obj;
		switch(btn.getTag()){
		case 5890:
			// The back key below runs these same three steps with the same tag.
			removeAllChildren(true);	
			m_pEngine.removeAllSound();
			m_pEngine.eventProcess(btn.getTag());
			break;
			
		default: 
			break;
		}	
	}

	@Override
	public boolean kdKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			removeAllChildren(true);	
			m_pEngine.removeAllSound();
			m_pEngine.eventProcess(5890);
			
			return false;
		}	
		return true;
	}
	
	public void musicCell(CellMusic sender, int index) {
		
		// Tapping the row that is already selected does nothing. Otherwise the old row, if there
		// is one, is cleared before the new one is marked.
		if (m_selectedCell != sender) {
			if (m_selectedCell != null) {
				m_selectedCell.setSelected(false);
			}
			m_selectedCell = sender;
			sender.setSelected(true);
		}
		
	}
	
	@Override
	public void cleanup() {
		// This releases the background image that draw uses, so draw must not run afterwards.
		super.cleanup();
		KDImage.release(bgImage);
		GlobalMacro.releaseMemory("");
	}
	
}
