/*
 * Shows a phone attachment over the game screen in one of three modes chosen by setMode. These are
 * a text file loaded as a TextAttachView, one of four fixed CG images, or a database attachment
 * whose items are shown one per setMode call. In the last mode nCurrentAttach advances with each
 * call until the list ends and the phone UI is restored. All content goes into one scroll view,
 * moved by scrollUP and scrollDown in 100-pixel steps through animatedScroll, which schedules
 * scheduleAnimatedScroll to move 15 pixels per tick until the target is reached. initWithEngine
 * must run before setMode, because it creates that scroll view.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.otherclass.UIViewDraw;
import com.cynerex.steinsgate.util.Font;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.layers.KDImageView;
import org.kd.layers.KDScrollView;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.CGSize;
import org.kd.types.kdColor3B;

public class PhoneAttachView extends UIViewDraw{
	public GameEngine m_pEngine;
	/**
	 * This is true from animatedScroll until the tick reaches its target; scrollUP and scrollDown
	 * do nothing in the meantime.
	 */
	private boolean m_isScrolling = false;
	private float m_destYPos = 0;
	
	public CGPoint startPoint;
	public static int ATT_MODE_TEXT = 0;
	public static int ATT_MODE_CG = 1;	
	public static int ATT_MODE_MAMUAL=2;
	/**
	 * Index of the next item in the current database attachment. It persists across setMode calls
	 * and goes back to 0 once the list is exhausted.
	 */
	public int nCurrentAttach;
	public int m_nMode;
	public int m_nData;
	public Font contentFont1;
	public KDScrollView contentView;
	/**
	 * CG mode indexes this array by m_nData, so only 0 to 3 are valid there.
	 */
	public String[] TB_PACG={"pacg001","pacg002","pacg003","pacg004"};
	public PhoneAttachViewDelegate delegate;
	private KDImage bgImage1, bgImage2;
	
    /**
     * contentView is built here, so setMode and the scroll methods need this call first.
     */
    public Object initWithEngine(GameEngine m_engine) {  	
    	setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(800), KDDirector.lp2px(410));
        setColor(kdColor3B.ccTRANSPARENT);
        setTag(3 << 8);
        bgImage1 = KDImage.createImageWithFile("ibg095");
        bgImage2 = KDImage.createImageWithFile("phone_movie");
        contentFont1 = new Font(KDDirector.theApp, "", 14);
        setTouchRegistered(true);
        contentView = new KDScrollView();
        contentView.setFrame(CGRect.make(222, 21, 353, 400));
        contentView.setColor(kdColor3B.ccTRANSPARENT);
        contentView.setTouchRegistered(true);
        // Taps on an attachment go to the game view, which pages (phase 502) or scrolls it (503).
        contentView.setIsTouchEnabled(false);
        addSubview(contentView);
        m_pEngine=m_engine;
        return this;
    }    	

	@Override
	public void draw (Canvas canvas) {
		canvas.save();
		setDrawOption(canvas);
		// Text attachments numbered 1023 and up show only the ibg095 background and skip the
		// overlay. Every other case ends with the phone_movie overlay, drawn at the view's
		// opacity, and the paint's previous alpha is put back afterwards.
		if(m_nMode == PhoneAttachView.ATT_MODE_TEXT){
			if(m_nData >= 1023) {
				canvas.drawBitmap(bgImage1.getBitmap(), 0, 0, paint_);
				canvas.restore();
				return;
			} else {
				paint_.setColor(Color.WHITE);
			}
		}
		if(m_nMode == PhoneAttachView.ATT_MODE_CG)
			canvas.drawColor(Color.BLACK);	
		int alpha = paint_.getAlpha();
		paint_.setAlpha(getOpacity());
		canvas.drawBitmap(bgImage2.getBitmap(), 0, 0, paint_);
		paint_.setAlpha(alpha);
		canvas.restore();
	}
	
	@SuppressWarnings({ "unchecked", "static-access" })
	public void setMode(int nType, int nData){
		
		// an "EV_" image of the last item sits on this view itself, not in the scroll view
		KDView vwProgress = (KDView) getChild(1000);
		if (vwProgress != null)
			vwProgress.removeFromParentAndCleanup(false);
		
		m_nMode = nType;
		m_nData = nData;
		// The frame is reset here because text attachments numbered 1023 and up enlarge it to
		// 500x300 further below.
		contentView.removeScrollData();
		contentView.setFrame(CGRect.make(222, 21, 353, 400));
		
		if(m_nMode == ATT_MODE_TEXT){
			// The SJIS load only tests that the resource exists; the text shown comes from the
			// UTF8 copy. For example, m_nData 5 reads atch_05, and a newline is added after every
			// line.
			Vector<String> sjisText = GlobalMacro.getResourceText(KDDirector.theApp, 
					String.format("atch_%02d", m_nData), "SJIS");
			if(sjisText != null){
				Vector<String> content_arr = GlobalMacro.getResourceText(KDDirector.theApp, 
						String.format("atch_%02d", m_nData), "UTF8");
				
				String content = "";
				for(int i=0; i<content_arr.size(); i++){
					content += content_arr.elementAt(i)+"\n";
				}
				
				if(m_nData >= 1023)
					contentView.setFrame(CGRect.make(147, 98, 500, 300));
				
				TextAttachView attachView = new TextAttachView();
				attachView.initWithFrame(CGRect.make(0, 0, contentView.getFrame().size.width-40, 0), content);
				CGSize contentSize = attachView.getContentSize();
				// Short text is stretched to the frame height; for example, a measured height of
				// 250 in a 400-high frame becomes 400. The content is therefore never shorter than
				// the frame, so the target in autoScroll stays at 0 or above.
				if(contentSize.height < contentView.getFrame().size.height)
					contentSize.height = contentView.getFrame().size.height;
				attachView.setFrame(CGRect.make(0, 0, contentView.getFrame().size.width-40, contentSize.height));
				attachView.drawRect();
				contentView.setColor(kdColor3B.ccWHITE);
				contentView.setBarOffset(0);
				contentView.setScrollContentSize(contentSize);
				contentView.addScrollData(attachView);
				// Registering this view makes scrolling run the tip range checks.
				contentView.addTarget(this, "scrollViewDidScroll");
			}
		}
		else if(m_nMode == ATT_MODE_CG){
			setColor(kdColor3B.ccBLACK);
			String cgName = TB_PACG[m_nData];
			KDImageView cgView = new KDImageView();
			cgView.initWithImage(KDImage.createImageWithFile(cgName));
			contentView.addScrollData(cgView);
			contentView.setScrollContentSize(cgView.getContentSize());
		}
		else{			
			// Each attachment row has a "type" and a "data" list. With three items, three calls
			// show items 0, 1 and 2, and the fourth call closes the attachment.
			HashMap<String, Object> attachData = (HashMap<String, Object>) m_pEngine.m_database.attachData.get(m_nData);
			int attachType = GlobalMacro.ObjectToInt(attachData.get("type"));
			List<Object> data = (List<Object>)attachData.get("data");
			// Past the last item, the code resets the index, hides this view, and shows the phone,
			// text panel and trigger again. It then stops and destroys the movie player and rolls
			// back the game phase.
			if(nCurrentAttach >= data.size()){
				nCurrentAttach = 0;
				setOpacity(0);
				
				m_pEngine.m_pDisplay.phoneView.setOpacity(255);
				m_pEngine.m_pDisplay.m_vwTextPanel.setVisible(true);
				m_pEngine.m_pDisplay.m_phoneTrigger.setOpacity(255);
				
				if(m_pEngine.m_movPlayer != null) m_pEngine.m_movPlayer.stopPlayback();
				m_pEngine.destroyMoviePlayer();
				m_pEngine.rollbackGamePhase();
				
			}
			else{
			
				setOpacity(255);
				m_pEngine.m_pDisplay.phoneView.setOpacity(0);
				m_pEngine.m_pDisplay.m_vwTextPanel.setVisible(false);
				m_pEngine.m_pDisplay.m_phoneTrigger.setOpacity(0);
				String movieName;
				// Types without a case show nothing here but still advance nCurrentAttach.
				switch(attachType){
				case 0:// 무비
				case 4:// 오리지널 무비
					setColor(kdColor3B.ccTRANSPARENT);
					movieName = (String) data.get(nCurrentAttach);
					m_pEngine.playMovie(movieName,false,38,1);

					break;
				case 1:// CG
					setColor(kdColor3B.ccBLACK);
					HashMap<String, Object> imageData = (HashMap<String, Object>) data.get(nCurrentAttach);
					String imageName = (String)imageData.get("image");
					int wallIndex = GlobalMacro.ObjectToInt(imageData.get("wall"));
					
					// For any wall index except 999, the wallpaper's flag is set and three sets of
					// flags are checked for achievements. The wallpaper row is added to the
					// phone's table only if it is not already there.
					if(wallIndex != 999){					
						HashMap<String, Object> wallData = (HashMap<String, Object>) m_pEngine.m_database.phoneWallData.get(wallIndex);
						int wallFlag = GlobalMacro.ObjectToInt(wallData.get("flag"));
						// 배경화면 얻기 플래그 설정
						m_pEngine.SET_FLAG(wallFlag, true);
						// 업적 아이템 획득
						if(m_pEngine.FLAG(3946) && m_pEngine.FLAG(3947))
							m_pEngine.submitAchievement(33);
						// 업적 아이템 획득
						if(m_pEngine.FLAG(3950) && m_pEngine.FLAG(3945) && m_pEngine.FLAG(3944))
							m_pEngine.submitAchievement(31);
						// 업적 아이템 획득
						if(m_pEngine.FLAG(3948) && m_pEngine.FLAG(3949) && m_pEngine.FLAG(3953))
							m_pEngine.submitAchievement(34);
						// 배경화면 추가
						Vector<Object> wallpaperTable = m_pEngine.m_pDisplay.phoneView.wallpaperTable;
						if(!wallpaperTable.contains(wallData))
							wallpaperTable.add(wallData);
					}
					if(imageName.equals("PACG016")){
						// The same Vector is cleared and refilled, so setEVFlag receives 109 and
						// then 110 in separate calls.
						Vector<Object> temp = new Vector<Object>();
						temp.add(109);
						m_pEngine.setEVFlag(temp);
						
						temp.clear();
						temp.add(110);
						m_pEngine.setEVFlag(temp);
					}
					
					KDImageView cgView = new KDImageView();
					cgView.initWithImage(KDImage.createImageWithFile(imageName));
					// Only EV_ images become direct children, so only they are found by
					// getChild(1000) at the start of the next setMode. The others are cleared
					// together with the scroll data.
					cgView.setTag(1000);
					if(imageName.startsWith("EV_"))
						addSubview(cgView);
					else
						contentView.addScrollData(cgView);
					contentView.setScrollContentSize(cgView.getContentSize());
					
					break;
				case 3:// 텍스트
					setColor(kdColor3B.ccWHITE);
					HashMap<String, Object> txtData = (HashMap<String, Object>) data.get(nCurrentAttach);
					
					int textNo = GlobalMacro.ObjectToInt(txtData.get("tableno"));
					int txtFlag = GlobalMacro.ObjectToInt(txtData.get("flag"));

					// A missing text returns before nCurrentAttach advances, so the next call
					// tries the same item again. By then the view is already shown and the phone
					// hidden.
					if(GlobalMacro.getResourceText(KDDirector.theApp, 
							String.format("ATCH_%02d", textNo), "SJIS") == null)	return;
					Vector<String> content_arr = GlobalMacro.getResourceText(KDDirector.theApp, 
							String.format("ATCH_%02d", textNo), "UTF8");

					String content = "";
					for(int i=0; i<content_arr.size(); i++){
						content += content_arr.elementAt(i)+"\n";
					}
					setColor(kdColor3B.ccWHITE);
					TextAttachView attachView = new TextAttachView();
					attachView.initWithFrame(CGRect.make(0, 0, 353, 0), content);
					CGSize contentSize = attachView.getContentSize();
					if(contentSize.height < 400)
						contentSize.height = 400;
					attachView.setFrame(CGRect.make(0, 0, contentView.getFrame().size.width, contentSize.height));
					
					attachView.drawRect();
					contentView.setColor(kdColor3B.ccWHITE);
					contentView.addScrollData(attachView);
					contentView.setBarOffset(0);
					contentView.setScrollContentSize(contentSize);
					// This branch registers no scroll target, so the tip ranges are checked only
					// once here, at the current offset.
					scrollViewDidScroll(contentView);
					
					// 텍스트 획득 플래그 설정
					m_pEngine.SET_FLAG(txtFlag, true);
					// 업적 아이템 획득 : 3980~3992 플래그가 모두 설정되었는지 확인
					txtFlag = 3980;
					// The loop stops at the first unset flag. txtFlag passes 3992 only when all 13
					// flags from 3980 to 3992 are set.
					while(txtFlag <= 3992){
						if(!m_pEngine.FLAG(txtFlag)) break;
						else txtFlag++;
					}
					if(txtFlag > 3992) m_pEngine.submitAchievement(30);
					
					break;
				}
				nCurrentAttach++;
			}
		}
	}
	
	/**
	 * Scrolls to the last offset: for example, content 1200 with frame 400 ends at 800. The tip
	 * checks compare the attachment number m_nData, the same way scrollViewDidScroll does.
	 */
	public void autoScroll(){
		animatedScroll(CGPoint.make(0, contentView.getScrollContentSize().height - contentView.getFrame().size.getHeight()));
		// These tips open regardless of what is visible, and the delegate must be set before this
		// call.
		if(m_nData == 1023 ) delegate.checkOpenTips(65);
		if(m_nData == 1024 ) {
			delegate.checkOpenTips(121);
			delegate.checkOpenTips(194);
			delegate.checkOpenTips(114);
		}
		if(m_nData == 9 ) {
			delegate.checkOpenTips(125);
		}
	}
	
	public void scrollUP()
	{
		if(!m_isScrolling){
			CGPoint contentOffset = contentView.getScrollContentOffset();
			int offset = 100;
			// Each call steps 100 pixels toward the end, or moves to the last offset. With content
			// 1200 and frame 400, offset 750 goes to 800, and a call made at 800 reports the page
			// end to the delegate. When the content is shorter than the frame, the last offset is
			// clamped to 0.
			if(contentOffset.y + contentView.getFrame().size.getHeight() + offset < contentView.getScrollContentSize().height)
				animatedScroll(CGPoint.make(contentOffset.x, contentOffset.y + offset));
			else{
				offset = (int) (contentView.getScrollContentSize().height - contentView.getFrame().size.getHeight());
				if(offset < 0)	offset = 0;
				if(contentOffset.y == offset)
					delegate.didSeePageEnd(this);
				else
					animatedScroll(CGPoint.make(contentOffset.x, offset));
			}
		}
	}
	
	public void scrollDown()
	{
		if(!m_isScrolling){
			int offset = 100;
			CGPoint contentOffset = contentView.getScrollContentOffset();	
			// Each call steps 100 pixels back toward the top and clamps at 0; for example, offset
			// 60 goes to 0.
			if(contentOffset.y - offset > 0)
				animatedScroll(CGPoint.make(contentOffset.x, contentOffset.y - offset));
			else 
				animatedScroll(CGPoint.zero());
		}
	}
	
	public void scheduleAnimatedScroll(float delta)
	{
		// Each tick moves a fixed 15 pixels. From 0 to 100 it goes 15, 30 and so on up to 90, then
		// 105 is clamped to 100 and the schedule ends after seven ticks.
		int step_interval = 15;
		CGPoint csPoint = contentView.getScrollContentOffset();
		if(csPoint.y > m_destYPos){
			//첫오프셋이 목표점 오프셋보다 크면 작아지게끔
			
			//스텝마다 y를 감소
			float step_result = csPoint.y - step_interval;
			
			//감소값이 목표 좌표보다 작아졌으면 
			if(step_result <= m_destYPos){
				//y좌표값 조정해주고 
				step_result = m_destYPos;
				//펑션 언스케쥴해주고 
				unschedule("scheduleAnimatedScroll");
				
				m_isScrolling = false;
				m_destYPos = 0;
			}
			contentView.setScrollContentOffset(CGPoint.make(csPoint.x, step_result));
		}
		else{
			//첫오프셋이 목표점 오프셋보다 작거나 같으면 커지게 (같으면 첫 스텝에서 끝난다)
			
			//스텝마다 y를 증가
			float step_result = csPoint.y + step_interval;
			
			//증가값이 목표 좌표보다 커졌으면 
			if(step_result >= m_destYPos){
				//y좌표값 조정해주고 
				step_result = m_destYPos;
				
				//펑션 언스케쥴해주고 
				unschedule("scheduleAnimatedScroll");
				
				m_isScrolling = false;
				m_destYPos = 0;
			}
			contentView.setScrollContentOffset(CGPoint.make(csPoint.x, step_result));
		}	
	}
	
	@SuppressWarnings("static-access")
	public void animatedScroll(CGPoint destpt)
	{
		// A new call replaces any target already in progress. autoScroll calls this directly, so
		// it is not held back by m_isScrolling.
		m_isScrolling = true;
		
		//목표점의 y값만 받아놓고 (x는 의미없음)
		m_destYPos = destpt.y;
		//펑션이 이미 걸려있을지 모르니, 일단 언스케쥴 해주고 새로 스케쥴 잡는다
		unschedule("scheduleAnimatedScroll");
		schedule("scheduleAnimatedScroll", 0.001f);
	}
	
	public void scrollViewDidScroll(Object sender) {

		// The sender is contentView, whether this is called by the scroll view target or directly
		// from setMode.
		KDScrollView scrollView = (KDScrollView)sender;

		CGPoint offset = scrollView.getScrollContentOffset();
		
		// 지정된 구간 전체가 화면에 보이면 해당 팁을 연다
		if(delegate != null) 
		{
			if(m_nData == 1023){
				if(offset.y < 432 && offset.y + scrollView.getFrame().size.getHeight() > 1008)
					delegate.checkOpenTips(65);
			}
			if(m_nData == 1024){
				if(offset.y < 264 && offset.y + scrollView.getFrame().size.getHeight() > 840)
					delegate.checkOpenTips(121);
				if(offset.y < 1008 && offset.y + scrollView.getFrame().size.getHeight() > 1584)
					delegate.checkOpenTips(194);
				if(offset.y < 1200 && offset.y + scrollView.getFrame().size.getHeight() > 1728)
					delegate.checkOpenTips(114);
			}
			if(m_nData == 9){
					if(offset.y < 1848 && offset.y + scrollView.getFrame().size.getHeight() > 2568)
						delegate.checkOpenTips(125);
				}
		}
	}
	
	/**
	 * Faded out (variable 3334/3352 at 0, or past the last item), the attachment and its text take
	 * no touches: they go to the phone and the game view under it.
	 */
	@Override
	public KDView checkViewWithPoint(MotionEvent event) {
		if (!getVisible() || getOpacity() == 0)
			return null;
		return super.checkViewWithPoint(event);
	}

	@Override
	public void cleanup() {
		// This releases both background images that draw uses.
		super.cleanup();
		KDImage.release(bgImage1);
		KDImage.release(bgImage2);
		GlobalMacro.releaseMemory("");
	}
	
	/**
	 * checkOpenTips receives the tip ids opened by scroll position or by autoScroll. didSeePageEnd
	 * fires when scrollUP is called while already at the last offset.
	 */
	public static interface PhoneAttachViewDelegate {
		public void checkOpenTips(int tipsId);
		public void didSeePageEnd(PhoneAttachView sender);
	}
}
