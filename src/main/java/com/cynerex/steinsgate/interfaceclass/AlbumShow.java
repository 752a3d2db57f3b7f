/*
 * A full-screen viewer that steps through the unlocked event images of one album thumbnail.
 * initAlbumShow sets a black background, adds a button covering the whole view and an AlbumScroll,
 * then shows the first unlocked image. Each tap calls nextImage, which fades in the next unlocked
 * image and then removes the previous one. When no unlocked images remain, the view fades out,
 * removes itself and asks the engine to roll back its game phase. m_bAnimating blocks taps during
 * every fade.
 */
package com.cynerex.steinsgate.interfaceclass;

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
import org.kd.nodes.KDImage;
import org.kd.types.kdColor3B;

public class AlbumShow extends UIViewDraw {

    public GameEngine	m_pEngine;
    public	AlbumScroll	m_vwImgData;
    /**
     * Offset, within this thumbnail's range of event indices, of the next image to examine. It
     * only ever increases.
     */
    public int           m_nCurrImgNo;
    public	int			m_nPage;
    public	int			m_nThumb;
    public boolean      m_bAnimating;
    public	KDButton	pButton;
    /**
     * The image that was showing before the current fade-in began. animationDidStop removes it
     * once the new image is fully shown.
     */
    public	KDImageView	m_prevView;
    
    public void	initAlbumShow(GameEngine pEngine, int nPage, int nThumb)
    {
		m_pEngine = pEngine;
		this.setFrame(KDDirector.lp2px(0),KDDirector.lp2px(0),KDDirector.lp2px(800),KDDirector.lp2px(480));
		this.setTag(5632);
        m_nCurrImgNo = 0;
        m_bAnimating = false;
        m_nPage = nPage;
        m_nThumb = nThumb;
        pButton = new KDButton();
        pButton.setFrame(KDDirector.lp2px(0),KDDirector.lp2px(0), KDDirector.lp2px(800),KDDirector.lp2px(480));
        // Because the button spans the whole view, a tap anywhere advances to the next image.
        addSubview(pButton);
        pButton.addTarget(this, "btnClick");
        this.setColor(kdColor3B.ccBLACK);
        initLayout();
    }

    public void	initLayout()
    {
        m_vwImgData	= new AlbumScroll();
        m_vwImgData.initAlbumScroll(this);
        addSubview(m_vwImgData);
        nextImage();
    }

    public void	closeShow()
    {
        if (m_bAnimating) return;
        
        pButton.removeFromParentAndCleanup(true);
        KDFadeTo fade = KDFadeTo.action(0.3f,0);
        KDSequence action = KDSequence.actions(fade,KDCallFuncN.action_2(this,"onfadeRemoveEnd") );
        m_bAnimating = true;
        this.runAction(action);
        
    }

    public void	nextImage()
    {
        // Row page*12+thumb of cgDataTable holds the first event index (column 0) and the number
        // of images (column 1) for this thumbnail.
        int flagIndex = AlbumThumb.cgDataTable[m_nPage*AlbumPage.THUMB_COUNT_PER_PAGE+m_nThumb][0];
        int flagCount = AlbumThumb.cgDataTable[m_nPage*AlbumPage.THUMB_COUNT_PER_PAGE+m_nThumb][1];
        
        // skip images that have not been unlocked yet
        while (m_nCurrImgNo < flagCount) {
            if (GlobalMacro.ObjectToBoolean(m_pEngine.m_database.getEvData(m_nCurrImgNo+flagIndex,"Check") ) ) break;
            m_nCurrImgNo++;
        }
        // Example: with first index 10, count 3 and only events 10 and 12 unlocked, the first call
        // shows 10. The next call skips 11 and shows 12. The third call finds m_nCurrImgNo equal
        // to 3 and fades the viewer out.
        if (m_nCurrImgNo == flagCount) {
            pButton.removeFromParentAndCleanup(true);
            KDFadeTo fade = KDFadeTo.action(0.3f,0);
            KDSequence action = KDSequence.actions(fade,KDCallFuncN.action_2(this,"onfadeRemoveEnd") );
            m_bAnimating = true;
            this.runAction(action);
            return ;
        }
        
        String strImg = GlobalMacro.toStringAny(m_pEngine.m_database.getEvData(m_nCurrImgNo+flagIndex, "Name") );
        // The current image carries tag 201. It is looked up before the new image, which gets the
        // same tag, is added.
        KDImageView	vwImageData = (KDImageView) m_vwImgData.getChild(201);
        m_prevView = vwImageData;
        KDImageView ivThumb = new	KDImageView();
        ivThumb.initWithImage(KDImage.createImageWithFile(strImg));
        ivThumb.setTag(201);
        ivThumb.setPosition(0,0);
        m_vwImgData.addScrollData(ivThumb);
        m_vwImgData.setScrollContentSize( ivThumb.getContentSize());
        // The new image starts fully transparent and fades in over 0.3 seconds. animationDidStop
        // then removes the old image.
        ivThumb.setOpacity(0);
        KDFadeTo fade = KDFadeTo.action(0.3f,255);
        KDSequence action = KDSequence.actions(fade,KDCallFuncN.action_2(this,"animationDidStop") );
        m_bAnimating = true;
        ivThumb.runAction(action);
        m_nCurrImgNo++;
    }

    public void	btnClick(Object	sender)
    {
        if (!m_bAnimating)	nextImage();
    }
    public void onfadeRemoveEnd(Object	param) {
    	m_bAnimating = false;
        this.removeFromParentAndCleanup(true);
        m_pEngine.rollbackGamePhase();
    }
    public void animationDidStop(Object param) {
        if(m_prevView != null)	{m_prevView.removeFromParentAndCleanup(true);}
        m_bAnimating = false;
    }

    @Override
    public boolean kdKeyDown(int keyCode,KeyEvent e) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
    	    // The back key acts like a tap: it shows the next unlocked image and closes the viewer
    	    // only after the last one.
    	    this.btnClick(null);
        }
        return false;
    }
	@Override
	public void cleanup()
	{
		super.cleanup();
		GlobalMacro.releaseMemory("");
	}
}
