/*
 * A full-screen record screen showing total play time, endings reached, tips released and CG
 * unlock rate, with one icon per ending reached. initWithEngine builds the labels and close
 * button, fills the tip and CG labels once from the engine's database, and schedules
 * refreshPlayTime every second. It then loads the background and six icons that draw needs. draw
 * repaints the background, fixed captions and icons each frame and recounts endings from engine
 * flags 801 to 806, rewriting the endings label. The close button and the back key both send event
 * 12802 to the engine, and cleanup releases the seven images.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;

import org.kd.actions.KDTimer;
import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDTextLabel;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGRect;
import org.kd.types.kdColor3B;

public class ClearListView extends KDView {
	public GameEngine m_pEngine;
	public KDTimer playTimer;
	public KDTextLabel playTime;
	public KDTextLabel txt_Endings;
	public KDTextLabel txt_Tips;
	public KDTextLabel txt_EvComp;
	
	private KDImage iconImage1;
	private KDImage iconImage2;
	private KDImage iconImage3;
	private KDImage iconImage4;
	private KDImage iconImage5;
	private KDImage iconImage6;
	private KDImage bgImage;
	/**
	 * Icon grid with two columns at x 64 and 407 and three rows at y 138, 228 and 318. draw fills
	 * the left column for flags 806, 801, 802 and the right for 803, 804, 805.
	 */
	public static final int IMAGE_X1 = 64;
	public static final int IMAGE_Y1 = 138;
	public static final int IMAGE_X2 = 407;
	public static final int IMAGE_Y2 = 228;
	public static final int IMAGE_Y3 = 318;
	public static final int IMAGE_WIDTH = 328;
	public static final int IMAGE_HEIGHT = 75;
	public static final int BTN_BACK = 30;
	
	
	public Object initWithEngine(GameEngine pEngine) {
		setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(800), KDDirector.lp2px(480));
		m_pEngine = pEngine;

		setTag(12800);

		initLayout();

		// refresh the play time every second
		schedule("refreshPlayTime", 1.0f);
		
		// draw dereferences these images and bgImage, so it must not run before this point in
		// initWithEngine.
		iconImage1 = KDImage.createImageWithFile("icoCList_" + 1);
        iconImage2 = KDImage.createImageWithFile("icoCList_" + 2);
        iconImage3 = KDImage.createImageWithFile("icoCList_" + 3);
        iconImage4 = KDImage.createImageWithFile("icoCList_" + 4);
        iconImage5 = KDImage.createImageWithFile("icoCList_" + 5);
        iconImage6 = KDImage.createImageWithFile("icoCList_" + 6);
        bgImage =KDImage.createImageWithFile("bgCList");
      
		return this;
	}

	/**
	 * Layout
	 */
	public void initLayout() {
		
		KDImage imgClose1 = KDImage.createImageWithFile("btnClose_x");
		KDImage imgClose2 = KDImage.createImageWithFile("btnClose");
		
		// print button back to clearlist view
		KDButton pButton = new KDButton();
		// Raw coordinates, unlike the lp2px-converted view frame; the tag 12802 set below is the
		// event id btnClick forwards.
		pButton.setFrame(CGRect.make(642,440,158,33));
		pButton.setImage(imgClose1, KDButton.CotrolState.Normal);
		pButton.setImage(imgClose2, KDButton.CotrolState.Selected);
		pButton.addTarget(this, "btnClick");
		pButton.setTag(12802);
		addSubview(pButton);
		
		 // Print the time
        playTime = new KDTextLabel();
        // Value labels are right-aligned, so their text ends at x 380 (130 + 250) on the left and
        // x 730 (530 + 200) on the right, after the captions draw paints at x 75 and 410.
        playTime.setFrame(CGRect.make(130,70,250,20));
        playTime.setTextAlignment(KDTextLabel.TextAlignment.RIGHT);
        playTime.setTextColor(kdColor3B.ccWHITE);
        playTime.setFont("Helvetica-Bold",20.0f);
        addSubview(playTime);
		
        // print endings
        txt_Endings = new KDTextLabel();
         txt_Endings.setFrame(CGRect.make(130,98,250,20));
         txt_Endings.setTextAlignment(KDTextLabel.TextAlignment.RIGHT);
         txt_Endings.setTextColor(kdColor3B.ccWHITE);
         txt_Endings.setFont("Helvetica-Bold",20.0f);
         addSubview(txt_Endings);
         
         // print Tips
        txt_Tips = new KDTextLabel();
        txt_Tips.setFrame(CGRect.make(530,70,200,20));
        txt_Tips.setTextAlignment(KDTextLabel.TextAlignment.RIGHT);
        txt_Tips.setTextColor(kdColor3B.ccWHITE);
        txt_Tips.setFont("Helvetica-Bold",20.0f);
        addSubview(txt_Tips);
		
		
        // print EvComp
        txt_EvComp = new KDTextLabel();
        txt_EvComp.setFrame(CGRect.make(530,98,200,20));
        txt_EvComp.setTextAlignment(KDTextLabel.TextAlignment.RIGHT);
        txt_EvComp.setTextColor(kdColor3B.ccWHITE);
        txt_EvComp.setFont("Helvetica-Bold",20.0f);
         addSubview(txt_EvComp);
         
         // init tips
         String strTips;
         // Released tips are counted once at layout time and the label is not refreshed while the
         // view is open. For example, 3 of 10 tips with bit 0x80 set give "3 / 10", and an empty
         // tip table gives "0 / 0".
         int nSumTips = (int) m_pEngine.m_database.getTipsCount();
         int nGotcha = 0;
         for (int iTips = 0; iTips < nSumTips; iTips++) {
             int nTipGotcha = GlobalMacro.ObjectToInt(
                 m_pEngine.m_database.getTipsData(iTips, "Check"));
			// 0x80 marks a released tip
			if (InterfaceGlobal.convertIntToBoolean(nTipGotcha
					& 0x80)) {
				nGotcha++;
			}
		}
        strTips = String.format("%d / %d", nGotcha, nSumTips);
        txt_Tips.text = strTips;
        
        // init ev comp
        String strEvComp = String.format("%.2f%%", m_pEngine.m_database.getEVReleasePercent());
        // The format keeps two decimals and a literal percent sign, so 42.5 becomes "42.50%".
        txt_EvComp.text = strEvComp;

         
	}

	 @Override
	 public void draw(Canvas canvas)
	 {
		// save and restore bracket the frame, so whatever setDrawOption changes on the canvas is
		// undone at the end.
		canvas.save();
    	setDrawOption(canvas);
    	
    	// Background goes first so captions and icons paint over it.
    	canvas.drawBitmap(bgImage.getBitmap(), 0, 0, null);
    	
    	paint_.setColor(Color.WHITE);
		paint_.setTextSize(20);
		canvas.drawText("总游戏时间", 75, 88, paint_);
		canvas.drawText("结局数",75,116,paint_);
		canvas.drawText("小贴士数",410,88,paint_);
		canvas.drawText("CG解锁率",410,116,paint_);
		
		// Recounted every frame, so the endings label matches the flags at the last draw. For
		// example, flags 801 and 803 set give "2 / 6".
		int nEndingCount = 0;
		
		 // flush endings
        String strEndings;
     // if LV_006 completed, paint first icon.
        if (m_pEngine.FLAG(806) == true) {
        	canvas.drawBitmap(iconImage1.getBitmap(), IMAGE_X1,IMAGE_Y1, paint_);
        	nEndingCount++;
        }
        //if LV_001 completed, paint second icon.
        if (m_pEngine.FLAG(801) == true) {
        	canvas.drawBitmap(iconImage2.getBitmap(), IMAGE_X1,IMAGE_Y2, paint_);
			nEndingCount++;
		}
		// if LV_002 completed, paint third icon.
		if (m_pEngine.FLAG(802) == true) {
			canvas.drawBitmap(iconImage3.getBitmap(), IMAGE_X1,IMAGE_Y3, paint_);
			nEndingCount++;
		}
		// if LV_003 completed, paint forth icon.
		if (m_pEngine.FLAG(803) == true) {
			canvas.drawBitmap(iconImage4.getBitmap(), IMAGE_X2,IMAGE_Y1, paint_);
			nEndingCount++;
		}
		// if LV_004 completed, paint fifth icon.
		if (m_pEngine.FLAG(804) == true) {
			canvas.drawBitmap(iconImage5.getBitmap(), IMAGE_X2,IMAGE_Y2, paint_);
			nEndingCount++;
		}
		// if LV_005 completed, paint sixth icon.
		if (m_pEngine.FLAG(805) == true) {
			canvas.drawBitmap(iconImage6.getBitmap(), IMAGE_X2,IMAGE_Y3, paint_);
			nEndingCount++;
		}

		// print real endings
		strEndings = String.format("%d / 6", nEndingCount);
		txt_Endings.text = strEndings;

        canvas.restore();
	}
	
	public void refreshPlayTime(float sender) {
		// The scheduler's float argument is unused; the label is simply rewritten each second.
		playTime.text = m_pEngine.m_database.getPlayTimeString(0);
	}

	public void btnClick(Object sender) {

		// Forwards the button's tag as the engine event, which is 12802 for the close button.
		m_pEngine.eventProcess(((KDView) sender).getTag());

	}
	
	@Override
	public boolean kdKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		{
			// Same event as the close button, so back and close behave alike; false is returned
			// for every key.
			m_pEngine.eventProcess(12802);
			break;
		}
		default :
			break;
		}
		
		return false;
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		
		KDImage.release(iconImage1);
		KDImage.release(iconImage2);
		KDImage.release(iconImage3);
		KDImage.release(iconImage4);
		KDImage.release(iconImage5);
		KDImage.release(iconImage6);
		KDImage.release(bgImage);
		
		GlobalMacro.releaseMemory("");
	}
}
