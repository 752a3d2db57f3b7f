/*
 * A small phone-style status widget at the top left. Each frame it picks a background, an
 * unread-mail mark and one of four contents from engine flags. Flag 2605 shows an incoming call
 * with the caller's name, 2617 a mail-received notice, and 2604 alternates about once a second
 * between a new-mail notice and the date. Otherwise it shows the in-game date from variable 430
 * with its weekday. The blink timing lives in the static m_LastDrawTime and m_MailReciveNewFlag,
 * shared by all instances, and changeReceiveState, scheduled from draw, clears flag 2617 after two
 * seconds.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.otherclass.UIViewDraw;

import java.util.Date;
import java.util.Hashtable;
import java.util.TimerTask;

import org.kd.base.KDDirector;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGSize;
import org.kd.types.kdColor3B;

public class DateView extends KDView {
	public GameEngine m_pEngine;
	public int m_nType;
	public static long m_LastDrawTime = 0;
	public static boolean m_MailReciveNewFlag = true;
	public static final String m_MailReceivedString = "メールを受信しました";
	public String[] weekdays = { "(MON)", "(TUE)", "(WED)", "(THU)",
			"(FRI)", "(SAT)", "(SUN)" };
	private KDImage image1;
	private KDImage image2;
	private KDImage image3;

	private Bitmap m_bitmap3_1;
	private Bitmap m_bitmap3_2;
	private Bitmap m_bitmap3_3;

	public Object initDateView(GameEngine pEngine, int nType) {
		setFrame(KDDirector.lp2px(10), KDDirector.lp2px(10), KDDirector.lp2px(200), KDDirector.lp2px(84));
		
		image1 = KDImage.createImageWithFile("bgPhoneSD2");
		image2 = KDImage.createImageWithFile("bgPhoneSD1");
		image3 =  KDImage.createImageWithFile("markPhoneSD");
		
		// The 17 by 16 region at the origin is drawn for unread mail and in the received state;
		// the 39 by 16 region from x 18 is drawn on every frame.
		m_bitmap3_1 = Bitmap.createBitmap(image3.getBitmap(), 0, 0, 17, 16);
		m_bitmap3_2 = Bitmap.createBitmap(image3.getBitmap(), 18, 0,39, 16);
		m_bitmap3_3 = Bitmap.createBitmap(image3.getBitmap(), 0, 0,17, 16);
		
		setColor(kdColor3B.ccRED);

		m_pEngine = pEngine;
		m_nType = nType;

		setTag(46);
			
		initLayout();

		 setValue("debugInfo", "DateView");

		return this;
	}
	
	public void initLayout() {
		
	}

	// date is encoded as month * 100 + day
	public String getWeekday(int date) {
		String strWeekday;
		// Each range uses its own offset so the result indexes weekdays. 728 gives (728 + 2) % 7 =
		// 2, "(WED)"; 801 gives 804 % 7 = 6, "(SUN)"; 901 falls to the last branch, 905 % 7 = 2,
		// "(WED)".
		if (date >= 728 && date <= 731) {
			strWeekday = weekdays[(date + 2) % 7];
		} else if (date >= 801 && date <= 831) {
			strWeekday = weekdays[(date + 3) % 7];
		} else {
			strWeekday = weekdays[(date + 4) % 7];
		}
		return strWeekday;
	}

	// SEL
	public void changeReceiveState(float event) {

		// Runs two seconds after draw schedules it and clears only 2617. Unscheduling stops
		// repeats, but draw schedules it again on the next frame while 2605 or 2617 remains set.
		if (m_pEngine.FLAG(2617)) {
			m_pEngine.SET_FLAG(2617,false);
		}
		unschedule("changeReceiveState");
	}

	TimerTask setNeedsDisplay_Task = new TimerTask() {
		@Override
		public void run() {
			 
		}
	};

	@Override
	public void draw(Canvas canvas) {

		long nowTime = new Date().getTime();
		canvas.save();
		setDrawOption(canvas);
		
		// The first draw seeds the blink timer so the first toggle waits a full second.
		if (m_LastDrawTime == 0) {
			m_LastDrawTime = nowTime;
		}
	
		// draw bg
		KDImage image;

		// Both the call state and the received state use bgPhoneSD2 and start the two-second
		// callback.
		if (m_pEngine.FLAG(2617)
				|| m_pEngine.FLAG(2605)) {
			image = image1;
			schedule("changeReceiveState", 2.0f);
		} else {
			image = image2;
		}
		canvas.drawBitmap(image.getBitmap(), 0, 0, paint_);

		// draw mark
		if (m_pEngine.m_database.m_unReadMail.isEmpty() == false) {
			canvas.drawBitmap(m_bitmap3_1, 90, 10, paint_);
		}
		canvas.drawBitmap(m_bitmap3_2, 108, 10, paint_);

		if (m_pEngine.FLAG(2605)) {

			paint_.setColor(Color.rgb(255, 255, 255));
			paint_.setTextSize(18);
			canvas.drawText("来电中. . . ", 15, 36, paint_);

			int addressID = GlobalMacro.ObjectToInt(m_pEngine.VAR_INT_VALUE(
					3311, 0, 0));
			Hashtable<String, Object> addressData = m_pEngine.m_database
					.getAddress(addressID);
			paint_.setTextSize(16);

			CGSize NameSize = UIViewDraw.getStringSize((String) addressData
					.get("Name"), "DroidSans", 16);

			// Right-aligns the name to end at x 145, so a 60-wide name starts at x 85; returning
			// below skips the date.
			canvas.drawText((String) addressData.get("Name"), 145 - NameSize.width, 50,
					paint_);
			canvas.restore();
			return;
			
		} else if (m_pEngine.FLAG(2617)) {

			paint_.setColor(Color.rgb(255, 255, 255));
			paint_.setTextSize(14);
			canvas.drawText("已接收邮件", 7, 50, paint_);
			canvas.drawBitmap(m_bitmap3_3, 90, 10, paint_);
			canvas.restore();
			return;
		} else if (m_pEngine.FLAG(2604)) {

			paint_.setColor(Color.rgb(255, 255, 255));

			// The flag flips only after more than 1000 ms since the last flip, so the notice and
			// the date each show for about a second.
			if (m_MailReciveNewFlag) {
				// flag == true
				paint_.setTextSize(18);
				canvas.drawText("收到新邮件", 15, 50, paint_);

				// Time up
				if (m_LastDrawTime + 1000 < nowTime) {
					m_MailReciveNewFlag = !m_MailReciveNewFlag;
					m_LastDrawTime = nowTime;
				}
				
				canvas.restore();
				
				return;
			} else {
				
				// With the flag false, control falls through and the date is drawn this frame.
				if (m_LastDrawTime + 1000 < nowTime) {
					m_LastDrawTime = nowTime;
					// flag == false
					m_MailReciveNewFlag = !m_MailReciveNewFlag;
				}
			}
		}

		int val = GlobalMacro.ObjectToInt(m_pEngine.VAR_INT_VALUE(
				430, 0, 0));
		int m, d;
		// For example, 815 gives month 8 and day 15, shown as "8/15" with weekday "(SUN)".
		m = val / 100;
		d = val % 100;

		paint_.setColor(Color.rgb(255, 255, 255));

		String dateString = String.format("%d/%d", m, d);
		paint_.setTextSize(32);
		canvas.drawText(dateString, 20, 45, paint_);

		paint_.setTextSize(20);
		canvas.drawText(getWeekday(val), 90, 50, paint_);
		
		canvas.restore();
	}
    
    @Override
    public void cleanup() {
    	super.cleanup();
    	
    	KDImage.release(image1);
    	image1=null;
    	KDImage.release(image2);
    	image2=null;
    	KDImage.release(image3);
    	image3=null;
    	
    	m_bitmap3_1 = null;
    	m_bitmap3_2 = null;
    	m_bitmap3_3 = null;
    }

}
