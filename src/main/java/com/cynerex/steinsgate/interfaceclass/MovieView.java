/*
 * Shows a full-screen grid of movie thumbnails, with one button for each movie whose database
 * entry has "Check" set, plus a close button. initMovieView must run first, because it stores the
 * engine that initLayout reads and loads the background that draw stretches over the 800x480
 * frame. A cell tap plays the movie named by that cell's tag. The close button and the back key
 * both set game phase 15 and send event 770 to the engine.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;

import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.kdColor3B;

public class MovieView extends KDView {
	public GameEngine m_pEngine;
	public int BTN_CLOSE = 30;
	private KDImage bgImage;
	public int MOVIELST_X = 146;		// 무비 리스트의 X좌표
	public int MOVIELST_Y = 248;		// 무비 리스트의 Y좌표
	public int MOVIELST_W = 619;		// 무비 리스트의 너비
	public int MOVIELST_H = 146;			// 무비 리스트의 높이
	public int CELL_X = 51;				// 무비 셀의 첫번째 버튼의 X좌표
	public int CELL_Y = 77;				// 무비 셀의 첫번째 버튼의 Y좌표
	public int CELL_W = 169;				// 무비 셀의 너비
	public int CELL_H = 87;				// 무비 셀의 높이
	public int CELL_HS = 176;			// 무비 셀의 수평 위치 간격
	public int CELL_VS = 108;			// 무비 셀의 수직 위치 간격
	/**
	 * While this is true, cellClick ignores further taps.
	 */
	public boolean isMoviePlaying=false;
	
	@SuppressWarnings("unchecked")
	public void initMovieView(GameEngine engine) {
		setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(800), KDDirector.lp2px(480));
		m_pEngine = engine;
		setColor(kdColor3B.ccTRANSPARENT);
		setTag(8448);
		bgImage = KDImage.createImageWithFile("bgMovie");
		initLayout();
	}
	
	@Override
	public void draw (Canvas canvas) {
		canvas.save();
		setDrawOption (canvas);
		Rect dst = new Rect(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(800), KDDirector.lp2px(480));
		canvas.drawBitmap(bgImage.getBitmap(), null, dst, paint_);
		canvas.restore();
	}

	
	void initLayout() {
		for (int i=0; i<m_pEngine.m_database.movieData.size(); i++) {
			
			// Cells are placed by movie index, four per row, so unchecked movies leave empty
			// slots. Index 5 gives row 1, column 1, at logical x 51+176=227 and y 77+108=185, with
			// images iconmovie_06 and iconmovie_06_x.
			if(GlobalMacro.ObjectToBoolean(m_pEngine.m_database.getMovieData(i, ("Check")))){
				int row = i/4;
				int col = i%4;
				KDButton cell = new KDButton();
				cell.setFrame(KDDirector.lp2px(CELL_X + CELL_HS * col), KDDirector.lp2px(CELL_Y + CELL_VS * row), 
						  				KDDirector.lp2px(CELL_W),KDDirector.lp2px(CELL_H));
				cell.addTarget(this, "cellClick");
				cell.setImage(KDImage.createImageWithFile(String.format("iconmovie_%02d", i+1)), KDButton.CotrolState.Normal);
				cell.setImage(KDImage.createImageWithFile(String.format("iconmovie_%02d_x", i+1)), KDButton.CotrolState.Selected);
				// The tag is the movie index that cellClick uses to look up "MovieName".
				cell.setTag(i);
				addSubview(cell);
			}
		}

		KDButton button = new KDButton();
		button.setFrame(KDDirector.lp2px(642), KDDirector.lp2px(440), KDDirector.lp2px(158), KDDirector.lp2px(33));
		button.setImage(KDImage.createImageWithFile("btnClose_x"), KDButton.CotrolState.Normal);
		button.setImage(KDImage.createImageWithFile("btnClose"), KDButton.CotrolState.Selected);
		button.addTarget(this, "btnClick");
		button.setTag(770);
		addSubview(button);
	}
	
	public void btnClick(Object obj) {
		KDView btn = (KDView)obj;
		m_pEngine.setGamePhase(15);
		m_pEngine.eventProcess(btn.getTag());		
	}

	public void cellClick(Object obj) {
		if(!isMoviePlaying){
			isMoviePlaying=true;
			KDView btn = (KDView)obj;
			m_pEngine.setGamePhase(15);
			// 선택된 무비 재생
			m_pEngine.playMovie((String) m_pEngine.m_database.getMovieData(btn.getTag(), "MovieName"),
					true, -1, 0);
		}
	}

	@Override
	public boolean kdKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			m_pEngine.setGamePhase(15);
			// This takes the same path as the close button, whose tag is also 770.
			m_pEngine.eventProcess(770);
			return false;
		}
		return true;
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		KDImage.release(bgImage);
		// The engine reference is dropped here, so no click or key handler may run after cleanup.
		m_pEngine=null;
		GlobalMacro.releaseMemory("");
	}
}
