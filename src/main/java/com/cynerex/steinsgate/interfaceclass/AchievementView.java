/*
 * Builds the achievement list screen. initWithEngine stores the engine, sizes and tags the view,
 * loads the background and then calls initLayout, which reads every achievement record from the
 * engine's database. initLayout asks cellForRowAtIndexPath for one 80-unit row per record, stacks
 * the rows in a scroll view and shows what share of the records are unlocked. Button taps and the
 * back key pass tag values to the engine's eventProcess. cleanup frees the background image.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Canvas;
import android.view.KeyEvent;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.otherclass.UIViewDraw;

import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDImageView;
import org.kd.layers.KDScrollView;
import org.kd.layers.KDTextLabel;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGRect;
import org.kd.types.CGSize;
import org.kd.types.kdColor3B;

public class AchievementView extends UIViewDraw {
	public static final int	BTN_CLOSE = 100;
	public static final int 	GC_BTN_W = 55;
	public static final int 	GC_BTN_H = 55;
	public static final int 	GC_BTN_X = 920;
	public static final int 	GC_BTN_Y = 10;
	/**
	 * Loaded in initWithEngine, painted by draw and released in cleanup.
	 */
	private KDImage bgImage;
	
    public KDScrollView	achieveListView; 
    
    GameEngine  m_pEngine;
	/**
	 * The engine must be stored before initLayout runs, because the layout reads the engine's
	 * database and message font.
	 */
	public void initWithEngine(GameEngine pEngine)
	{
		m_pEngine = pEngine;
    	setFrame(KDDirector.lp2px(0),KDDirector.lp2px(0), KDDirector.lp2px(800),KDDirector.lp2px(480));
		setTag(12544);
		bgImage = KDImage.createImageWithFile("bgAchive");
		initLayout();
	}
	@Override
	public void draw(Canvas canvas ){
		canvas.drawBitmap(bgImage.getBitmap(),0,0,paint_);
	}	
	
	void initLayout()
	{
		achieveListView = new KDScrollView();
		achieveListView.setFrame(CGRect.make(37, 53, 724, 355));
		addSubview(achieveListView);
        KDTextLabel percent = new	KDTextLabel();
        percent.setFrame(KDDirector.lp2px(47), KDDirector.lp2px(407), KDDirector.lp2px(400), KDDirector.lp2px(30));
        percent.setFont(m_pEngine.m_fnMesFont.m_strFontPath, KDDirector.lp2px(18));
        percent.setTextAlignment(org.kd.layers.KDTextLabel.TextAlignment.LEFT);
        percent.setTextColor(kdColor3B.ccYELLOW);
    	// nReleaseCount counts the records whose Check field converts to true, which are the
    	// unlocked achievements.
    	int	nCount = m_pEngine.m_database.achievementData.size();
    	int nReleaseCount = 0;
    	for(int	iAchieve =0 ;iAchieve < nCount;iAchieve++){
    		if(GlobalMacro.ObjectToBoolean(m_pEngine.m_database.getAchievementData(iAchieve,"Check") ) ){nReleaseCount++;}
    		KDView cell = cellForRowAtIndexPath(iAchieve);
    		// Rows are 80 units tall and stacked by index, so row 3 starts at y = 240. The content
    		// height set below, nCount*80, matches the bottom of the last row.
    		cell.setFrame(CGRect.make(0,iAchieve*80, 724, 80));
    		achieveListView.addScrollData(cell);
    	}
    	achieveListView.setScrollContentSize(CGSize.make(724, nCount*80));
    	
    	// Integer division rounds the share down, and %03d pads it to three digits. For example, 7
    	// unlocked out of 40 gives 700/40 = 17, shown as 017%.
    	percent.text = String.format("成就回收率　%03d%%",nReleaseCount*100/nCount);
    	addSubview(percent);
        
        KDButton pButton = new KDButton();
        pButton.setImage(KDImage.createImageWithFile("btnClose_x"), KDButton.CotrolState.Normal);
        pButton.setImage(KDImage.createImageWithFile("btnClose"), KDButton.CotrolState.Selected);
        pButton.setFrame(KDDirector.lp2px(642),KDDirector.lp2px(440), KDDirector.lp2px(158),KDDirector.lp2px(33));
        // Both buttons route through btnClick, which passes the tapped button's tag to the engine.
        // 12547 is also the value kdKeyDown sends for the back key, so this button and the back
        // key trigger the same engine event.
        pButton.addTarget(this, "btnClick");
        pButton.setTag(12547);
        addSubview(pButton);
		
        
        KDButton openFeintButton = new KDButton();
	    openFeintButton.setFrame(CGRect.make(GC_BTN_X, GC_BTN_Y, GC_BTN_W, GC_BTN_H));
	    openFeintButton.setImage(KDImage.createImageWithFile("btnOpenFeint"),KDButton.CotrolState.Normal);
	    openFeintButton.addTarget(this,	"btnClick");
	    openFeintButton.setTag(12546);
	    addSubview(openFeintButton);
        
	}
	
	/**
	 * param is the tapped button. The cast assumes that only KDButton targets call this method.
	 */
	public void	btnClick(Object	param)
	{
		KDButton c = (KDButton)param;
        m_pEngine.eventProcess(c.getTag());
	}
	
    /**
     * Builds one row for the achievement at index and returns a view with no frame of its own,
     * which initLayout then positions. Unlocked and locked rows share the same layout: background,
     * 64-unit icon, name, wrapped comment and score.
     */
    public KDView cellForRowAtIndexPath(int index)
    {
        KDView    cell = new KDView();
        KDView    viewBg = new KDView();
        viewBg.setFrame(0, 0, getFrame().size.width, getFrame().size.height);
    	// Even and odd rows get two different blue shades so that neighbouring rows stay distinct.
    	if( index%2 == 0){viewBg.setColor(kdColor3B.ccc3(18, 33, 58));}
    	else{viewBg.setColor(kdColor3B.ccc3(23, 43, 73));}
        viewBg.setOpacity(125);
        cell.addSubview(viewBg);
        
    	boolean	check = GlobalMacro.ObjectToBoolean(m_pEngine.m_database.getAchievementData(index,"Check"));
    	if( check ){
	        KDImageView iconView = new KDImageView();
	        // Icon files are numbered from 1, so index 0 loads iconAchive_1.
	        iconView.initWithImage(KDImage.createImageWithFile(String.format("iconAchive_%d", index+1)));
	        // Scaling by 64 over the image width makes every icon 64 units wide whatever its file
	        // size. For example, a 128-wide image gets a scale of 0.5.
	        iconView.setScale(64.0f / iconView.getFrame().size.width);
	        iconView.setPosition(20.0f, 15.0f);
	        cell.addSubview(iconView);
	        
	        KDTextLabel nameLabel = new KDTextLabel();
	        nameLabel.setFrame(CGRect.make(90, 8, 375, 30));
	        nameLabel.setFont("Helvetica-Bold",20);
	        nameLabel.setTextColor(kdColor3B.ccWHITE);
	        nameLabel.setTextAlignment(org.kd.layers.KDTextLabel.TextAlignment.LEFT);
	        nameLabel.text = GlobalMacro.toStringAny(m_pEngine.m_database.getAchievementData(index,"Name") );
	        cell.addSubview(nameLabel);
	        
	        KDTextLabel commentLabel = new KDTextLabel();
	        commentLabel.setFrame(CGRect.make(90, 38, 542, 60));
	        commentLabel.setFont("Helvetica-Bold",15);
	        commentLabel.setLineBreak(true);
	        commentLabel.setTextAlignment(org.kd.layers.KDTextLabel.TextAlignment.LEFT);
	        commentLabel.setTextColor(kdColor3B.ccWHITE);
	        String temp = GlobalMacro.toStringAny(m_pEngine.m_database.getAchievementData(index,"Comment") );
	        // wrapText splits the comment into lines that fit 530 units in this font. The loop
	        // below rejoins them with a newline between each pair and none before the first.
	        Vector<String> tempArr = wrapText(temp, 530, "Helvetica-Bold", 15);
	        temp = "";
	        for( int j =0;j < tempArr.size() ; j++ ){
	        	temp += (j==0?"":"\n");
	        	temp += tempArr.get(j);
	        }
	        commentLabel.text = temp;
	        cell.addSubview(commentLabel);
	        
	        KDTextLabel scoreLabel = new KDTextLabel();
	        scoreLabel.setFrame(CGRect.make(632, 30, 78, 20));
	        scoreLabel.setFont("Helvetica-Bold",20);
	        scoreLabel.setTextColor(kdColor3B.ccWHITE);
	        scoreLabel.text = GlobalMacro.toStringAny(m_pEngine.m_database.getAchievementData(index,"Score") );
	        cell.addSubview(scoreLabel);
	        return cell;
    	} else {
    		    // Locked rows hide the name and score behind placeholders and use one shared icon.
    		    KDImageView iconView = new KDImageView();
    	        iconView.initWithImage(KDImage.createImageWithFile( "iconAchive_42"));
    	        iconView.setScale(64.0f / iconView.getFrame().size.width);
    	        iconView.setPosition(20.0f, 15.0f);
    	        cell.addSubview(iconView);
    	        
    	        KDTextLabel nameLabel = new KDTextLabel();
    	        nameLabel.setFrame(CGRect.make(90, 8, 375, 30));
    	        nameLabel.setFont("Helvetica-Bold",20);
    	        nameLabel.setTextAlignment(org.kd.layers.KDTextLabel.TextAlignment.LEFT);
    	        nameLabel.setTextColor(kdColor3B.ccWHITE);
    	        nameLabel.text = "????????";
    	        cell.addSubview(nameLabel);
    	        
    	        KDTextLabel commentLabel = new KDTextLabel();
    	        commentLabel.setTextAlignment(org.kd.layers.KDTextLabel.TextAlignment.LEFT);
    	        commentLabel.setFrame(CGRect.make(90, 38, 542, 60));
    	        commentLabel.setFont("Helvetica-Bold",15);
    	        commentLabel.setLineBreak(true);
    	        commentLabel.setTextColor(kdColor3B.ccWHITE);
    	        // A Private value of 1 also hides the description and replaces it with a fixed
    	        // message. Other locked achievements still show their real comment.
    	        if(GlobalMacro.ObjectToInt(m_pEngine.m_database.getAchievementData(index,"Private") ) == 1 ){
    	        	commentLabel.text = "这是秘密成就，需要解锁以查看内容。";
    	        } else {
    		        String temp = GlobalMacro.toStringAny(m_pEngine.m_database.getAchievementData(index,"Comment") );
    		        Vector<String> tempArr = wrapText(temp, 530, "Helvetica-Bold", 15);
    		        temp = "";
    		        for( int j =0;j < tempArr.size() ; j++ ){
    		        	temp += (j==0?"":"\n");
    		        	temp += tempArr.get(j);
    		        }
    		        commentLabel.text = temp;
    	        }
    	        cell.addSubview(commentLabel);
    	        
    	        KDTextLabel scoreLabel = new KDTextLabel();
    	        scoreLabel.setFrame(CGRect.make(632, 30, 78, 20));
    	        scoreLabel.setFont("Helvetica-Bold",20);
    	        scoreLabel.setTextColor(kdColor3B.ccWHITE);
    	        scoreLabel.text = "--";
    	        cell.addSubview(scoreLabel);
    	        return cell;
    	}
    }
    @Override
    public boolean kdKeyDown(int keyCode,KeyEvent e) 
    {
    	// The back key sends the same event tag as the close button. The method returns false in
    	// every case.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		m_pEngine.eventProcess(12547);
    	}
        return false;
    }
    
	@Override
	public void cleanup()
	{
		// The parent cleanup runs first, then the background bitmap loaded in initWithEngine is
		// released.
		super.cleanup();
		KDImage.release(bgImage);
		GlobalMacro.releaseMemory("");
	}
}
