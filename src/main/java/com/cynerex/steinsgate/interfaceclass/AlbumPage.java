/*
 * Shows the image album as pages of twelve AlbumThumb views in a grid of four columns and three
 * rows, with previous and next buttons, a page-number label and a close button. Paging rebuilds
 * the thumbnails in place through resetLayout. A screenshot of the old page then fades away over
 * the new one, and the engine's animation flag blocks input until onfadeRemoveEnd runs. showImage
 * adds an AlbumShow viewer for one thumbnail on top of the page.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Canvas;
import android.view.KeyEvent;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.otherclass.UIViewDraw;

import org.kd.actions.instant.KDCallFuncN;
import org.kd.actions.interval.KDFadeTo;
import org.kd.actions.interval.KDSequence;
import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDImageView;
import org.kd.layers.KDScrollView;
import org.kd.layers.KDTextLabel;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.nodes.KDNode;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.kdColor3B;

public class AlbumPage extends UIViewDraw {
    
	/**
	 * Paging wraps at this count: previous on page 1 goes to page 7, and next on page 7 goes to
	 * page 1.
	 */
	public static final int	ALBUM_PAGE_COUNT = 7;
	public static final int	NEXT_X = 284;
	public static final int	NEXT_Y = 375;
	public static final int	NEXT_W = 100;
	public static final int	NEXT_H = 40;
	public static final int	NEXT_HS = 131;
	public static final int	PAGENUM_X = 380;
	public static final int	PAGENUM_Y = 375;
	public static final int	PAGENUM_W = 40;
	public static final int	PAGENUM_H = 40;
    public static final int BTN_BACK = 30;
	private	KDImage	bgImage;
	public static final int THUMB_BTN_X = 62;
	public static final int THUMB_BTN_Y = 80;
	public static final int THUMB_BTN_HS = 175;
	public static final int THUMB_BTN_VS = 98;
	public static final int THUMB_COUNT_PER_PAGE = 12;

	public GameEngine	m_pEngine;
	public KDScrollView	m_srThumbList;
	public	boolean	m_bAnimating = false;
	/**
	 * m_nPage is one-based. Thumbnail indices and the page passed to AlbumShow are both derived
	 * from m_nPage-1.
	 */
	public	int		m_nPage = 1;
	public	int		m_nPrePage = 0;

	/**
	 * The engine must be stored before initLayout, which needs it to build the thumbnails.
	 */
	public void	initAlbumPage(GameEngine pEngine)
	{
		m_pEngine = pEngine;
    	setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(800), KDDirector.lp2px(480));
		setTag(5376);
		bgImage	=		KDImage.createImageWithFile("bgCGLib");
		initLayout();
	}
	
	@Override
	public void draw(Canvas canvas ){
		canvas.drawBitmap(bgImage.getBitmap(),0,0,paint_);
	}
	
	
	// 　初期イラストを表示する
	void initLayout()
	{
		// Makes two page buttons side by side, NEXT_HS apart, with tags 40 (previous) and 41
		// (next), which pageClick checks.
		int i=0;
        for (i=0; i< 2; i++) 
        {
            KDButton pButton = new KDButton();
            pButton.setImage(KDImage.createImageWithFile(String.format("btnnext%d_1",i+1)), KDButton.CotrolState.Normal);
            pButton.setImage(KDImage.createImageWithFile( String.format("btnnext%d_2",i+1)), KDButton.CotrolState.Selected);
            pButton.setFrame(KDDirector.lp2px(NEXT_X+i*NEXT_HS),KDDirector.lp2px(NEXT_Y), KDDirector.lp2px(NEXT_W),KDDirector.lp2px(NEXT_H));
            pButton.addTarget(this, "pageClick");
            pButton.setTag(40+i);
    		addSubview(pButton);
        }

        
        KDButton pButton = new KDButton();
        pButton.setImage(KDImage.createImageWithFile( "btnClose_x" ), KDButton.CotrolState.Normal);
        pButton.setImage(KDImage.createImageWithFile( "btnClose" ), KDButton.CotrolState.Selected);
        pButton.setFrame(KDDirector.lp2px(642),KDDirector.lp2px(440), KDDirector.lp2px(158),KDDirector.lp2px(33));
        pButton.addTarget(this, "btnClick");
        pButton.setTag(5378);
		addSubview(pButton);
		
		resetLayout();
	}
	
	/**
	 * Runs on every page change. The page-number label (tag 45) and the twelve thumbnails (tags 0
	 * to 11) are found by tag. They are created only on the first call, and later calls
	 * reinitialise them for the current page.
	 */
	public void resetLayout()
	{
		KDTextLabel ulPageNo = (KDTextLabel) getChild(45);
		if(ulPageNo == null)
		{
			ulPageNo = new KDTextLabel();
			ulPageNo.setFrame(KDDirector.lp2px(PAGENUM_X), KDDirector.lp2px(PAGENUM_Y), KDDirector.lp2px(PAGENUM_W), KDDirector.lp2px(PAGENUM_H));
	        ulPageNo.setShadowOffset(2.f, CGPoint.make(2, 2));
			ulPageNo.setTag(45);
			ulPageNo.setTextColor(kdColor3B.ccWHITE);
			ulPageNo.setFont("", 40);
	        addSubview(ulPageNo);
		}
    	ulPageNo.setString(Integer.toString(m_nPage));
		AlbumThumb	pThumb;
		CGRect		frame;
		for(int i = 0; i < THUMB_COUNT_PER_PAGE ; i ++)
		{
			// This lookup relies on the thumbnails keeping tags 0 to 11, which are set at the end
			// of each pass.
			pThumb = (AlbumThumb)getChild(i);
			if( pThumb == null)
			{
				pThumb = new AlbumThumb();
				// Each thumbnail gets an album-wide index. For example, page 3, slot 6 gives
				// (3-1)*12+6 = 30.
				pThumb.initAlbumThumb(m_pEngine,this,(m_nPage-1)*THUMB_COUNT_PER_PAGE+i);
				addSubview(pThumb);
			}
			else
			{
				// An existing thumbnail drops its children before it is reinitialised, so no
				// content from the previous page stays on it.
				pThumb.removeAllChildren(true);
				pThumb.initAlbumThumb(m_pEngine, this, (m_nPage-1) * THUMB_COUNT_PER_PAGE+ i);
			}
			// Because i is below 12, nRow is i/4 and nCol is i%4. For example, slot 6 lands in row
			// 1, column 2, at x = 2*175+62 = 412 and y = 1*98+80 = 178.
			int nRow = (i%THUMB_COUNT_PER_PAGE)/4;
			int nCol = (i/THUMB_COUNT_PER_PAGE)*4 + (i%THUMB_COUNT_PER_PAGE)%4;
			frame = pThumb.getFrame();
			frame.origin.x = nCol*THUMB_BTN_HS+THUMB_BTN_X;
			frame.origin.y = nRow*THUMB_BTN_VS+THUMB_BTN_Y;
			pThumb.setFrame(frame);
			pThumb.setTag(i);
		}
	}
	public void	pageClick(Object param)
	{
		// Paging is ignored while the engine's animation flag is set. The flag is set below and
		// cleared in onfadeRemoveEnd.
		if(!m_pEngine.m_bAnimating){
			KDButton c = (KDButton)param;
			int nTag = c.getTag();
			if(nTag == 40){
	        	m_nPrePage = m_nPage;
	        	m_nPage--;
	        	if(m_nPage <1) m_nPage = ALBUM_PAGE_COUNT;
	            KDImageView vwBackScreen = new KDImageView();
	            // The screen is captured before resetLayout so that the overlay shows the old
	            // page. The overlay is added after resetLayout so that it covers the rebuilt
	            // thumbnails until it fades out over half a second.
	            vwBackScreen.initWithImage(KDImage.createImageWithBitmap(m_pEngine.m_pDisplay.getScreenCapture()));
	            vwBackScreen.setCenter(KDDirector.lp2px(800)/2, KDDirector.lp2px(480)/2);
	        	resetLayout();
	            addSubview(vwBackScreen);
	            KDFadeTo fade = KDFadeTo.action(0.5f,0);
	            KDSequence action = KDSequence.actions(fade,KDCallFuncN.action_2(this,"onfadeRemoveEnd") );
	            m_pEngine.m_bAnimating = true;
	            vwBackScreen.runAction(action);
			}
			else if(nTag == 41){
	        	m_nPrePage = m_nPage;
	        	m_nPage++;
	        	if(m_nPage  >ALBUM_PAGE_COUNT) m_nPage = 1;
	            KDImageView vwBackScreen = new KDImageView();
	            vwBackScreen.initWithImage(KDImage.createImageWithBitmap(m_pEngine.m_pDisplay.getScreenCapture()));
	            vwBackScreen.setCenter(KDDirector.lp2px(800)/2, KDDirector.lp2px(480)/2);
	        	resetLayout();
	            addSubview(vwBackScreen);
	            KDFadeTo fade = KDFadeTo.action(0.5f,0);
	            KDSequence action = KDSequence.actions(fade,KDCallFuncN.action_2(this,"onfadeRemoveEnd"));
	            m_pEngine.m_bAnimating = true;
	            vwBackScreen.runAction(action);
			}
		}
	}
	public void	btnClick(Object	param)
	{
		// Closing is ignored while a page fade is still running.
		if(!m_pEngine.m_bAnimating)	{
			KDButton c = (KDButton)param;
	        m_pEngine.eventProcess(c.getTag());
		}
	}

	public void	showImage(int nThumbNo)
	{
		if (m_pEngine.m_bAnimating) return;

		AlbumShow pShow = new AlbumShow();
		// AlbumShow expects a zero-based page, hence m_nPage-1.
		pShow.initAlbumShow(m_pEngine, m_nPage-1, nThumbNo);
		addSubview(pShow);
        // The engine phase is set to 19 while the viewer is open. AlbumShow calls
        // rollbackGamePhase when it closes.
        m_pEngine.setGamePhase(19);
	}

    public void onfadeRemoveEnd(Object	sender) {
    	// Clears the flag that pageClick set and removes the faded screenshot, which arrives as
    	// sender.
    	m_pEngine.m_bAnimating = false;
    	((KDNode)sender).removeFromParentAndCleanup(true);
    }

	@Override
	public boolean kdKeyDown(int keyCode,KeyEvent e) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
        	if(children_ != null){
                // Children are asked starting from the last one added. If any child returns false,
                // handling stops there and no close event is sent. Event 5378, the close button's
                // tag, is sent only when there are no children or every child returns true.
                for(int i =children_.size()-1;i >= 0 ;i--)	{
                	KDView child = (KDView) children_.get(i);
                	boolean	result = child.kdKeyDown(keyCode,e);
                	if(result == false) return false;
                }
        	}
    	    m_pEngine.eventProcess(5378);
        }
        return false;
    }
	@Override
	public void cleanup()
	{
		// The parent cleanup runs first, then the background bitmap loaded in initAlbumPage is
		// released.
		super.cleanup();
		KDImage.release(bgImage);
		GlobalMacro.releaseMemory("");
	}
}
