/*
 * Shows a full-screen download progress overlay: a background, a centred status line, a bar frame
 * and a progress bar, each found again later by its child tag. setType switches between a
 * connecting, downloading and extracting stage, setting the status text and showing or hiding the
 * bar. setProgress then appends a percentage to the stored status text and moves the bar.
 * kdKeyDown turns the back key into a message to the engine's display.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.view.KeyEvent;

import com.cynerex.steinsgate.gameclass.GameEngine;

import org.kd.base.KDDirector;
import org.kd.layers.KDImageView;
import org.kd.layers.KDProgressBar;
import org.kd.layers.KDTextLabel;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.kdColor3B;

public class ProgressView extends KDView{
    /**
     * Logical layout values, converted with KDDirector.lp2px when frames are set.
     */
    int COMMENT_POS_X = 225;
    int COMMENT_POS_Y = 231;
    int COMMENT_SIZE_W = 360;
    int COMMENT_SIZE_H = 30;
    int PROGRESS_POS_X = 44;
    int PROGRESS_POS_Y = 240;
    int PROGRESS_SIZE_W = 708;
    int PROGRESS_SIZE_H = 65;
    int BAR_POS_X = 225;
    int BAR_POS_Y = 266;
    int BAR_SIZE_W = 348;
    int BAR_SIZE_H = 14;
	
    /**
     * Starts at -1, which matches no stage, so the first setType call with 0, 1 or 2 always
     * applies.
     */
    int nType = -1;
	private GameEngine m_pEngine;
	
	public void initProgressView(GameEngine m_pEngine)
	{
		this.m_pEngine = m_pEngine;
		// Covers an 800 by 480 logical area from the origin.
		setFrame(0, 0, KDDirector.lp2px(800), KDDirector.lp2px(480));
		setTag(0x3600); // 13824
		initLayout();
	}
	
	void initLayout()
	{
		KDImageView ivBackGround = new KDImageView();
		ivBackGround.initWithImage(KDImage.createImageWithFile("bg_download"));
        // Centred at (400, 240), the middle of that 800 by 480 frame.
        ivBackGround.setCenter(KDDirector.lp2px(400), KDDirector.lp2px(240));
		ivBackGround.setTag(1010);
		addSubview(ivBackGround);
		
		KDTextLabel ulComment = new KDTextLabel();
		ulComment.setFrame(KDDirector.lp2px(COMMENT_POS_X), KDDirector.lp2px(COMMENT_POS_Y), KDDirector.lp2px(COMMENT_SIZE_W), KDDirector.lp2px(COMMENT_SIZE_H));
		// The font comes from the engine reached through KDDirector.engine rather than m_pEngine,
		// and its size is converted with lp2px.
		ulComment.setFont(((GameEngine)KDDirector.engine).m_fnMesFont.m_strFontPath, KDDirector.lp2px(20));
		ulComment.setTextAlignment(KDTextLabel.TextAlignment.CENTER);
		ulComment.setTextColor(kdColor3B.ccWHITE);
		ulComment.setShadowColor(kdColor3B.ccBLACK);
		ulComment.setShadowOffset(1.0f, CGPoint.make(1, 1));
		ulComment.setString("");
		ulComment.setTag(1011);
		addSubview(ulComment);
		
 		KDImageView ivLoaddingBar = new KDImageView();
		ivLoaddingBar.initWithImage(KDImage.createImageWithFile("bg_loaddingbar"));
		ivLoaddingBar.setFrame(KDDirector.lp2px(PROGRESS_POS_X), KDDirector.lp2px(PROGRESS_POS_Y), KDDirector.lp2px(PROGRESS_SIZE_W), KDDirector.lp2px(PROGRESS_SIZE_H));
		ivLoaddingBar.setTag(1012);
		addSubview(ivLoaddingBar);
		
		KDProgressBar ulProgressBar = new KDProgressBar();
		ulProgressBar.setRadius(6);
		ulProgressBar.setFrame(KDDirector.lp2px(BAR_POS_X), KDDirector.lp2px(BAR_POS_Y), KDDirector.lp2px(BAR_SIZE_W), KDDirector.lp2px(BAR_SIZE_H));
		ulProgressBar.setTag(1013);
		// Hidden until setType selects stage 1 or 2.
		ulProgressBar.setVisible(false);
		addSubview(ulProgressBar);
	}
	
	String strComment;
	
	public void setProgressComment(String comment_)
	{
		// Kept so setProgress can rebuild the line with a new percentage each time.
		strComment = comment_;
		KDTextLabel ulComment = (KDTextLabel)getChild(1011);
		if (ulComment != null)
			ulComment.setString(strComment);
	}
	
	public void setProgress(int percent_)
	{
		KDTextLabel ulComment = (KDTextLabel)getChild(1011);
		// With strComment "Downloading..." and 42 this shows "Downloading...   42%"; before any
		// comment is set, strComment is null and the text starts with "null".
		if (ulComment != null)
			ulComment.setString(strComment + String.format("   %d", percent_) + "%");
		
		KDProgressBar ulProgressBar = (KDProgressBar)getChild(1013);
		if (ulProgressBar != null)
		{
			ulProgressBar.setValue(percent_);
		}
	}
	
    public int getType()
    {
        return nType;
    }
    
    public void setType(int nType_)
    {
        // Repeating the current stage does nothing, so the bar is not reset; values other than 0,
        // 1 and 2 only change nType.
        if (nType != nType_)
        {
            nType = nType_;
            
            if (nType == 0)
            {
	            // Stage 0 sets its own status text with the bar hidden and zeroed.
	            setProgressComment("正在连接...");
	            KDProgressBar ulProgressBar = (KDProgressBar)getChild(1013);
	            if (ulProgressBar != null)
	            {
	                ulProgressBar.setVisible(false);
	                ulProgressBar.setValue(0);
	            }
            }
            else if (nType == 1)
            {
                setProgressComment("Downloading...");
                KDProgressBar ulProgressBar = (KDProgressBar)getChild(1013);
                if (ulProgressBar != null)
                {
                    // Stages 1 and 2 differ only in their text; both show the bar starting from 0.
                    ulProgressBar.setVisible(true);
                    ulProgressBar.setValue(0);
                }
            }
            else if (nType == 2)
            {
                setProgressComment("Extracting...");
                KDProgressBar ulProgressBar = (KDProgressBar)getChild(1013);
                if (ulProgressBar != null)
                {
                    ulProgressBar.setVisible(true);
                    ulProgressBar.setValue(0);
                }
            }
        }
    }
    
    @Override
    public boolean kdKeyDown(int keyCode, KeyEvent event) {
    	// Back sends message 5 with argument 0L to the display and returns false; every other key
    	// returns true.
    	boolean bPass = true;
    	if(keyCode == KeyEvent.KEYCODE_BACK)
        {
    		m_pEngine.m_pDisplay.sendMessage(5, 0L);
    		bPass = false;
        }
		return bPass;
    }
		
}
