/*
 * Runs a time-leap effect: a month/day/hour/minute counter that moves from a start time down to an
 * end time, drawn with digit images into an image view on a BGLayer buffer. initSpecailEffect
 * reads its parameters from an info map, sets up the buffer from engine variables, creates the
 * counter view, loads the digits and draws a first frame. startEffect then schedules
 * timeleapEffectCallback every 0.02 s, each tick stepping the time back until it reaches the end,
 * at which point an engine flag is cleared. endEffect unschedules and frees the digits, and the
 * set methods re-read engine variables to rescale, refade or re-layer the buffer.
 */
package com.cynerex.steinsgate.gameclass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;

import org.kd.actions.KDScheduler;
import org.kd.actions.interval.KDScaleTo;
import org.kd.base.KDDirector;
import org.kd.layers.KDImageView;
import org.kd.nodes.KDImage;
import org.kd.types.CGSize;

public class SpecialEffect {

	public static final int SE_TYPE_TIMELEAP = 0;
	
	/**
	 * Pixel y offset of the digit row inside the counter bitmap.
	 */
	public static final int DIGIT_Y = 20;
	
	/* ***************************************************
	 * 特殊效果
	 */
	public KDImageView timeleapLayer;
	private Date startDate;
	private Date endDate;
	/**
	 * The time moves back by speed + 2 minutes on each started tick.
	 */
	private int speed;

	int m_nType;
	HashMap<String, Object> effectInfo;
	GameEngine m_pEngine;
	public BGLayer m_buffer;

	/**
	 * While false, the callback only redraws the current time without stepping it.
	 */
	public boolean isStarted = false;

	public void initWithEngine(GameEngine pEngine) {
		m_pEngine = pEngine;

		effectInfo = new HashMap<String, Object>();
	}
	
	/**
	 * Used only for logging; the month is printed as Date.getMonth returns it, counting from zero.
	 */
	private String strFromDate(Date d)
	{
		String ret = "";
		if(d != null)
			ret = String.format("%d月%d日 %d時 %d分", d.getMonth(), d.getDate(), d.getHours(), d.getMinutes());
		return ret;
	}
	
	private void log()
	{
		Log.i("time", String.format("%s = %s", strFromDate(startDate), strFromDate(endDate)));
	}

	public void timeleapEffectCallback(float delta) {

		// Example: speed 3 steps 5 minutes per tick, so 10:00 toward 9:52 shows 9:55, then 9:50,
		// which is clamped to 9:52. A start earlier than the end is clamped to the end on the
		// first call.
		if (!startDate.equals(endDate)) {
			log();
			long t = startDate.getTime();
			if (isStarted)
				t -= (long)((speed + 2) * 60 * 1000);
			startDate.setTime(t);

			if (startDate.before(endDate)) {
				// Clamping makes startDate the same object as endDate, so the equality test below
				// and the next tick's guard both succeed.
				startDate = endDate;
			}
			
			
			KDImageView buffer = timeleapLayer;
			
			CGSize size = CGSize.make(buffer.getFrame().size.width, buffer.getFrame().size.height);
			Bitmap tmpBitmap;
			// The existing bitmap is reused only when it is mutable and matches the view's pixel
			// size; otherwise a new ARGB bitmap replaces the image.
			if(buffer.getImage() == null 
					|| buffer.getImage().getBitmap() == null
					|| !buffer.getImage().getBitmap().isMutable()
					|| buffer.getImage().getBitmap().getWidth() != KDDirector.lp2px(size.width)
					|| buffer.getImage().getBitmap().getHeight() != KDDirector.lp2px(size.height)){
				tmpBitmap = Bitmap.createBitmap(KDDirector.lp2px(size.width), KDDirector.lp2px(size.height), Bitmap.Config.ARGB_8888);
				buffer.setImage(KDImage.createImageWithBitmap(tmpBitmap));
			}else{
				tmpBitmap = buffer.getImage().getBitmap();
			}
			
			Canvas os =  new Canvas(tmpBitmap);
			// The bitmap is cleared to transparent so the old digits do not show through.
			os.drawColor(0, PorterDuff.Mode.CLEAR);
			
			//绘制
			Paint paint = new Paint();
			// Month and day drop a zero tens digit, while hours and minutes always show two
			// digits. Example: 3 March 9:05 draws "3" at x 67, "3" at x 222, and "0", "9", "0",
			// "5" at x 411, 476, 575 and 640.
			int temp = (startDate.getMonth() +1) / 10;
			if(temp != 0){
				os.drawBitmap(digitImages[temp].getBitmap(), 2, DIGIT_Y, paint);
			}
			temp = (startDate.getMonth() +1) % 10;
			os.drawBitmap(digitImages[temp].getBitmap(), 67, DIGIT_Y, paint);
			
			temp = startDate.getDate() /10;
			if(temp != 0){
				os.drawBitmap(digitImages[temp].getBitmap(), 157, DIGIT_Y, paint);
			}
			temp = startDate.getDate()%10;
			os.drawBitmap(digitImages[temp].getBitmap(), 222, DIGIT_Y, paint);
			
			
			temp = startDate.getHours() /10;
			os.drawBitmap(digitImages[temp].getBitmap(), 411, DIGIT_Y, paint);
			
			temp = startDate.getHours()%10;
			os.drawBitmap(digitImages[temp].getBitmap(), 476, DIGIT_Y, paint);
			
			
			
			temp = startDate.getMinutes() /10;
			os.drawBitmap(digitImages[temp].getBitmap(), 575, DIGIT_Y, paint);
			
			temp = startDate.getMinutes()%10;
			os.drawBitmap(digitImages[temp].getBitmap(), 640, DIGIT_Y, paint);

			// Reaching the end time clears flag 2472.
			if (startDate.equals(endDate)) {
				SET_FLAG(2472, false);
			}
		}
	}

	private void SET_FLAG(int flag, boolean yes) {
		m_pEngine.setFlag(flag, yes);
	}

	public void initSpecailEffect(int type,

	HashMap<String, Object> info) {
		// Any running effect is stopped and its digit images released first.
		endEffect();

		m_nType = type;
		effectInfo = info;

		// Dates arrive as MMDD integers and times as hhmm integers.
		int startD = getIntForKey("startDate");
		int startT = getIntForKey("startTime");
		int endD = getIntForKey("endDate");
		int endT = getIntForKey("endTime");

		speed = getIntForKey("speed");

		startDate = dateFromStr(startD, startT);
		endDate = dateFromStr(endD, endT);

		m_buffer = (BGLayer)(effectInfo.get("buffer"));



		int fileID = getIntForKey("buffer_index");

		switch (m_nType) {
		case SE_TYPE_TIMELEAP:
			int time_property_opacity = GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(3273));
			int time_property_zoom = GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(3274));
			int time_property_layer = GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(3272));

			// Zoom is fixed point with 65536 meaning 1.0; for example, 98304 scales to 1.5 over
			// 1.3 seconds.
			KDScaleTo scaleTo = KDScaleTo.action(1.3f,
					(float) (time_property_zoom / 65536.0),
					(float) (time_property_zoom / 65536.0));

			m_buffer.runAction(scaleTo);
			m_buffer.setOpacity(GlobalMacro.checkOpacity(time_property_opacity));
			m_buffer.setTag(time_property_layer);

			m_buffer.setVisible(true);
			// The flag raised is 2400 plus the buffer index.
			m_pEngine.setOnlyFlag(fileID + 2400, true);
			
			m_buffer.renderContent(0);
			m_pEngine.m_pDisplay.insertLayer( m_buffer);

			timeleapLayer = new KDImageView();
			// An 800 x 164 logical strip centred at (400, 240), converted to pixels.
			timeleapLayer.setFrame(KDDirector.lp2px(0.0f), KDDirector.lp2px(0.0f), KDDirector.lp2px(800.0f), KDDirector.lp2px(164.0f));
			timeleapLayer.setCenter(KDDirector.lp2px(400.0f), KDDirector.lp2px(240.0f));
			timeleapLayer.setTag(m_buffer.getTag());
			m_buffer.addSubview(timeleapLayer);
			effectInfo.put("timerLayer", timeleapLayer);
			break;
		default:
			break;
		}

		// The array nulled by endEffect is rebuilt here, and the first draw runs with isStarted
		// false, so the start time is shown unchanged.
		loadDigitImages();
		timeleapEffectCallback(0);

	}

	public void setSpecailEffectSize(int _size) {
		// The buffer is read from the "buffer" entry of the info map, and the zoom comes from
		// engine variable 3274.
		KDImageView buffer = (KDImageView) effectInfo.get("buffer");
		if(buffer != null){
			switch (m_nType) {
			case SE_TYPE_TIMELEAP:
				int time_property_zoom = GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(3274));
				KDScaleTo scaleTo = KDScaleTo.action(
						1.3f,
						(float) (time_property_zoom / 65536.0),
						(float) (time_property_zoom / 65536.0));

				buffer.runAction(scaleTo);
				break;
			default:
				break;
			}
		}
	}

	public void setSpecailEffectAlpha(int _alpha) {
		KDImageView buffer = (KDImageView) effectInfo.get("buffer");
		if(buffer != null){
			switch (m_nType) {
			case SE_TYPE_TIMELEAP:
				int time_property_alpha = GlobalMacro.ObjectToInt(m_pEngine
						.getValueForVariable(3273));
				buffer.setOpacity(GlobalMacro.checkOpacity(time_property_alpha));
				break;
			default:
				break;
			}
		}
		
	}

	public void setSpecailEffectPRI(int Pri) {
		KDImageView buffer = (KDImageView) effectInfo.get("buffer");
		if(buffer != null){
			switch (m_nType) {
			case SE_TYPE_TIMELEAP:
				int time_property_layer = GlobalMacro.ObjectToInt(m_pEngine
						.getValueForVariable(3272));
				// Detaching and reinserting lets the display place the buffer by its new tag.
				buffer.removeFromParentAndCleanup(false);
				buffer.setTag(time_property_layer);
				
				m_pEngine.m_pDisplay.insertLayer(buffer);
				
				break;
			default:
				break;
			}
		}		
	}

	public void startEffect() {
		// Unscheduling first keeps repeated starts from registering the callback twice.
		KDScheduler.sharedScheduler().unschedule("timeleapEffectCallback", this);
		switch (m_nType) {
		case SE_TYPE_TIMELEAP:
			KDScheduler.sharedScheduler().schedule("timeleapEffectCallback", this, 0.02f,
					false);
			isStarted = true;
			break;

		default:
			break;
		}
	}

	public void endEffect() {
		KDScheduler.sharedScheduler().unschedule("timeleapEffectCallback", this);
		isStarted = false;
		timeleapLayer = null;
		
		cleanDigitImages();
	}

	/**
	 * 从一个MMDD日期和hhmm时间构造一个日期对象
	 */
	private Date dateFromStr(int mmdd, int hhmm) {
		// Example: 1225 and 1830 give month 11 (December in Date), day 25, 18:30; the year,
		// seconds and milliseconds come from the current time.
		int month = mmdd / 100 - 1;
		int day = mmdd % 100;

		int hh = hhmm / 100;
		int mm = hhmm % 100;

		Date date = new Date();
		// 先设为1日，避免设置月份时因当月天数不足而跨月
		date.setDate(1);
		date.setMonth(month);
		date.setDate(day);
		
		date.setHours(hh);
		date.setMinutes(mm);
		

		return date;

	}

		private KDImage[] digitImages = new KDImage[10];
		
		public void loadDigitImages() {
			// The array is recreated because cleanDigitImages sets it to null.
			if (digitImages == null)
				digitImages = new KDImage[10];
			
			for (int i = 0; i < 10; ++i) {
				KDImage img = KDImage.createImageWithFile(String.format("timeleap_digit_%d", i));
				digitImages[i] = img;
			}
		}
		
		public void cleanDigitImages() {
			if (digitImages != null) {
				for (int i = 0; i < digitImages.length; ++i) {
					KDImage.release(digitImages[i]);
				}
				digitImages = null;
			}
		}

	private int getIntForKey(String key) {
		return GlobalMacro.ObjectToInt(effectInfo.get(key));
	}

	private Object getObjectForKey(String key) {
		return effectInfo.get(key);
	}

}
