/*
 * Renders one mail record as a single bitmap inside a phone mail panel and reports taps on its
 * highlighted spans. Call initWithFrame first, then setMailData. setMailData removes the backslash
 * markers from the body, records highlighted character ranges in m_textHighLights, wraps the text
 * into m_textLines, sizes the view, adds attachment buttons when the record has one, and calls
 * drawRect. drawRect paints a header that depends on the mode, the subject and every body
 * character onto one bitmap, and rebuilds mailAddressRects from the highlighted characters.
 * kdTouchesBegan hit-tests those entries, stores the chosen highlight, tells the delegate and
 * redraws, while MailData reads the mail Hashtable, mostly from its MetaData string array.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.gameclass.Layout;
import com.cynerex.steinsgate.otherclass.UIViewDraw;
import com.cynerex.steinsgate.util.Font;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDImageView;
import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.CGSize;

public class PhoneMailView extends UIViewDraw {

	public PhoneMailViewDelegate delegate;
	/**
	 * Rebuilt on every drawRect with one entry per highlighted body character, holding its drawing
	 * position under POINT and its highlight index under ID; it is filled only when addressEnable
	 * is set.
	 */
	public Vector<Hashtable<String, Object>> mailAddressRects;
	public int m_nMode;
	public GameEngine m_pEngine;
	/**
	 * Each entry is a Hashtable with START and END, inclusive indexes into the marker-free
	 * mailContent, plus COLOR; a highlight's position in this vector is its number.
	 */
	public Vector<Object> m_textHighLights;
	/**
	 * Wrapped body lines as Strings; joined in order they give back mailContent exactly, which
	 * keeps drawRect's running character count aligned with the highlight indexes.
	 */
	public Vector<Object> m_textLines;
	public int nLineHeight;
	/**
	 * -1 means no highlight is selected; otherwise it is an index into m_textHighLights.
	 */
	public int m_nSelectedHighLight;
	public Hashtable<String, Object> mail;

	/**
	 * When false, drawRect paints all body text black and records no tap targets, so touches never
	 * select a highlight.
	 */
	public boolean addressEnable;
	
	/**
	 * Width kept free on the right when wrapping body text.
	 */
	private int SCROLL_MARGIN=25;
	/**
	 * Tag used to find the single content image view, so redraws replace its image instead of
	 * adding views.
	 */
	private int CONTENTVIEW_TAG =333333;

	
	public  static final int MAIL_EDIT_BODY_TOP_MARGIN=20; 
	public  static final int MAIL_BODY_TOP_MARGIN=39;  
	public static String START = "Start";
	public static String END = "end";
	public static String COLOR = "color";
	public static String RUBY = "ruby";


	public String mailContent;
	public Font mailContentFont;
	public static int MAIL_FONT = 16;
	public KDImage m_vwContent;

	/**
	 * setMailData reads the font, engine and line height set here; the nLineHeight of 22 matches
	 * the fixed row step that drawRect uses.
	 */
	public Object initWithFrame(CGRect rect, int mode, GameEngine engine) {

		setFrame(rect);

		mailContentFont = new Font(KDDirector.theApp, "DroidSans", MAIL_FONT);

		m_nSelectedHighLight = -1;
		m_nMode = mode;
		m_pEngine = engine;
		nLineHeight = 22;

		return this;
	}

	public int getLineHeigth() {
		return nLineHeight;
	}

	public int setMailData(Hashtable<String, Object> mail) {

		this.mail = mail;
		m_textHighLights = new Vector<Object>();
		m_textLines = new Vector<Object>();
		mailContent = MailData.getMailContent(mail);

		// Stays -1 until a start marker is seen, and is not reset after an end marker.
		int highLightStart = -1;

		// "\rs" ... "\re" marks a highlighted range, "\n" starts a new line;
		// the markers are stripped and the remaining text is wrapped to the view width
		int i = 0;
		int lineIndex = 0;
		while (i < mailContent.length()) {

			String rest = mailContent.substring(i);

			// Each marker is a literal backslash followed by letters, not an escape character,
			// because the Java literal doubles the backslash.
			if (rest.startsWith("\\rs")) {

				highLightStart = i;
				mailContent = stringByReplacingCharactersInRange(mailContent,
						i, 3, "");
				// Removing the marker shifts the next character into position i, and the decrement
				// cancels the i++ at the loop end so that character is still examined. Example: in
				// ab\rscd\ref the start marker is found at 2, the body becomes abcd\ref and
				// highLightStart is 2.
				i--;

			} else if (rest.startsWith("\\re")) {

				mailContent = stringByReplacingCharactersInRange(mailContent,
						i, 3, "");

				Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
				hashtable.put(START, highLightStart);
				// i is where the end marker sat, so i - 1 is the last highlighted character;
				// continuing the example, the end marker is found at 4, giving the range 2 to 3,
				// the characters cd.
				hashtable.put(END, i - 1);
				hashtable.put(COLOR, Color.BLUE);
				m_textHighLights.add(hashtable);
				i--;

			} else if (rest.startsWith("\\n")) {
				mailContent = stringByReplacingCharactersInRange(mailContent,
						i, 2, "");
				i--;
				lineIndex++;

				// Appends a fresh empty line so the following characters land on it.
				m_textLines.add("");

			} else {

				String cur, next;
				cur = mailContent.substring(i, i + 1);

				if ((i + 1) < mailContent.length()) {
					next = mailContent.substring(i + 1, i + 2);
				} else
					next = "";

				// Needed for the very first character, while m_textLines is still empty.
				if (lineIndex >= m_textLines.size())
					m_textLines.add("");

				String lineText = GlobalMacro.toStringAny(m_textLines.get(lineIndex));
				String newLine = lineText + cur;

				CGSize szSize = getStringSize(newLine,
						mailContentFont.m_strFontPath,
						mailContentFont.m_nFontSize);

				// The candidate line must fit within the frame width minus SCROLL_MARGIN;
				// otherwise cur starts a new line.
				if (szSize.width <= getFrame().size.width - SCROLL_MARGIN) {
					// When the next character is one of these full-width punctuation marks, cur
					// moves to a new line if cur plus that mark would pass the full frame width,
					// so the mark can follow cur onto the new line rather than begin it. This
					// check uses the whole width, not the width less the margin.
					if (next.equals("\u3002") || next.equals("\u3001")
							|| next.equals("\u300f") || next.equals("\uff08")
							|| next.equals("\uff09") || next.equals("\u300d")) {
						CGSize szNext = getStringSize(next,
								mailContentFont.m_strFontPath,
								mailContentFont.m_nFontSize);
						if (szSize.width + szNext.width > getFrame().size.width) {
							lineIndex++;
							m_textLines.add(cur);
						} else {
							m_textLines.set(lineIndex, newLine);
						}
					} else 
						m_textLines.set(lineIndex, newLine);

				} else {
					lineIndex++;
					m_textLines.add(cur);
				}
			}
			i++;
		}

		int lineCount;
		// Modes 4 and 5 draw a taller header and reserve one more line than other modes. Example,
		// taking the CGSize.zero() term as adding nothing: 6 body lines in mode 22 give 10 lines,
		// or 220 units.
		if( m_nMode != 4 && m_nMode != 5 )
				lineCount =(int) ( m_textLines.size() + 4 + CGSize.zero().height / nLineHeight );
		else lineCount = (int) ( m_textLines.size() + 5 + CGSize.zero().height / nLineHeight );

		setHeight(lineCount * nLineHeight);
		// Never shorter than 267 units, so the 220 from the example is raised to 267.
		setHeight((height() < 267 ? 267 : height()));

		// The value 999 in the MetaData attachment slot means there is no attachment, so no
		// buttons are added.
		if (MailData.getMailAttach(this.mail) != 999) {

			KDImage image = KDImage.createImageWithFile("mail_content_05");
			// Engine variable 3356 selects the skin; a non-zero skin s picks an image named with s
			// * 10, so skin 2 gives mail_content20_05.
			int mailSkin = GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(3356));
			if (mailSkin != 0)
				image = KDImage.createImageWithFile(String.format(
						"mail_content%d_05", mailSkin * 10));

			KDButton button = new KDButton();
			button.setFrame(Layout.PHONEMAIL_RECT1);
			button.setImage(image, KDButton.CotrolState.Normal);
			button.setImage(image, KDButton.CotrolState.Selected);
			button.setTag(0x3005);
			button.addTarget(this, "btnClick");
			addSubview(button);

			// This full-frame button also calls btnClick, so a tap anywhere on it reports -1 to
			// the delegate. It lies under the attachment button, which keeps its own taps.
			KDButton button1 = new KDButton();
			button1.setFrame(0, 0, getFrame().size.width,
					getFrame().size.height);
			button1.addTarget(this, "btnClick");
			insertSubview(button1, 0);
		}

		// Runs after the height is final so the bitmap matches it; the method returns lineCount,
		// not the clamped height.
		drawRect();
		return lineCount;

	}

	/**
	 * The attachment button (0x3005) opens the attachment. Any other clears the selection and
	 * reports -1 without redrawing.
	 */
	public void btnClick(Object sender) {
		if (((KDButton) sender).getTag() == 0x3005) {
			delegate.mailAttach(this);
			return;
		}

		m_nSelectedHighLight = -1;
		delegate.mailView(this, m_nSelectedHighLight);

	}

	/**
	 * Linear scan returning the first highlight whose inclusive range holds index, or -1; index
	 * counts characters of the marker-free body.
	 */
	public int getHighLightNumOfCharacterAtIndex(int index) {
		for (int i = 0; i < m_textHighLights.size(); i++) {
			Hashtable<String, Object> highLight = (Hashtable<String, Object>) m_textHighLights
					.get(i);
			int start = GlobalMacro.ObjectToInt(highLight.get(START));
			int end = GlobalMacro.ObjectToInt(highLight.get(END));
			if (index >= start && index <= end)
				return i;
		}
		return -1;
	}

	/**
	 * Paints into an ARGB bitmap sized from the frame through lp2px, then hands the result to the
	 * tagged image view. Modes other than 4, 22 and 5 draw no header, so the body starts at the
	 * top.
	 */
	public void drawRect() {
		
		Bitmap tmpBitmap;
		Canvas canvas;
		Paint paint;
		
		CGRect rc = CGRect.make(0,0,getFrame().size.width,getFrame().size.height);
		Point newimgSize = new Point(KDDirector.lp2px(rc.size.width),KDDirector.lp2px(rc.size.height));
		tmpBitmap = Bitmap.createBitmap(newimgSize.x, newimgSize.y, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(tmpBitmap);
		paint = new Paint();
		
		paint.setAntiAlias(true);
		
		String imgName, mailIcon_01, mailIcon_02, mailIcon_03, mailIcon_04;
		mailAddressRects = new Vector<Hashtable<String, Object>>();
		int mailSkin = GlobalMacro.ObjectToInt(m_pEngine.VAR_INT_VALUE(3356, 0, 0));
		imgName = "mail_content";
		if (mailSkin != 0)
			imgName = String.format("mail_content%d", mailSkin * 10);

		CGSize titlesize = CGSize.zero();
	
		int ntop = 0;

		switch (m_nMode) {

		case 4:
			
			// Mode 4 stacks three header images 19 units apart, then prints date and time, the
			// FromTo text and the wrapped subject; each text call adds 16 to y because drawText
			// positions the baseline.
			mailIcon_01 = imgName + "_01";
			mailIcon_03 = imgName + "_03";
			mailIcon_04 = imgName + "_04";

			mail_icon1 = KDImage.createImageWithFile(mailIcon_01);
			mail_icon3 = KDImage.createImageWithFile(mailIcon_03);
			mail_icon4 = KDImage.createImageWithFile(mailIcon_04);

			canvas.drawBitmap(mail_icon1.getBitmap(), 0f, 0f, paint);
			canvas.drawBitmap(mail_icon3.getBitmap(), 0f, 19f, paint);
			canvas.drawBitmap(mail_icon4.getBitmap(), 0f, 38f, paint);

			KDImage.release(mail_icon1);
			KDImage.release(mail_icon3);
			KDImage.release(mail_icon4);

			paint.setTextSize(MAIL_FONT);
			canvas.drawText(MailData.getMailDateTime(mail),
					Layout.PHONEMAIL_RECT7.origin.x,
					Layout.PHONEMAIL_RECT7.origin.y+16f, paint);

			canvas.drawText(MailData.getMailFromTo(mail),
					Layout.PHONEMAIL_RECT8.origin.x,
					Layout.PHONEMAIL_RECT8.origin.y+16f, paint);

			// Subject rows are spaced by the measured height of one letter plus 3.
			int line_Height = (int) getStringSize("A",
					"DroidSans", MAIL_FONT).height + 3;

			Vector<String> titleArray = wrapText(
					MailData.getMailSubject(mail),
					(int) Layout.PHONEMAIL_RECT9.size.width,
					"DroidSans", MAIL_FONT);

			for (int i = 0; i < titleArray.size(); i++) {
				int liney = (int) (Layout.PHONEMAIL_RECT9.origin.y + i * line_Height);
				canvas.drawText(GlobalMacro.toStringAny(titleArray.elementAt(i)),
						Layout.PHONEMAIL_RECT9.origin.x, liney+16, paint);

				titlesize.height += line_Height;
			}
			// An empty subject still reserves MAIL_FONT, so the separator never touches the header
			// rows.
			if (titlesize.height == 0) {
				titlesize.height += MAIL_FONT;
			}
			
			paint.setColor(Color.GRAY);
			canvas.drawLine(0, 39+titlesize.height, 256, 39+titlesize.height, paint);
			
			// Body text starts 3 units below the separator, which sits 39 units down plus the
			// subject height.
			ntop =(int) (39+titlesize.height+3);
			break;

		// Mode 22 has a two-image header and draws no date, so its separator and body begin 19
		// units higher than in modes 4 and 5.
		case 22:

			mailIcon_03 = imgName + "_03";
			mailIcon_04 = imgName + "_04";
			mail_icon3 = KDImage.createImageWithFile(mailIcon_03);
			mail_icon4 = KDImage.createImageWithFile(mailIcon_04);
			
			canvas.drawBitmap(mail_icon3.getBitmap(), 0f, 0f, paint);
			canvas.drawBitmap(mail_icon4.getBitmap(), 0f, 19f, paint);

			KDImage.release(mail_icon3);
			KDImage.release(mail_icon4);

			paint.setTextSize(MAIL_FONT);
			canvas.drawText(MailData.getMailFromTo(mail),
					Layout.PHONEMAIL_RECT10.origin.x,
					Layout.PHONEMAIL_RECT10.origin.y+16f, paint);

			line_Height = (int) getStringSize("A",
					"DroidSans", MAIL_FONT).height + 3;

			titleArray = wrapText(
					MailData.getMailSubject(mail),
					(int) Layout.PHONEMAIL_RECT11.size.width,
					"DroidSans", MAIL_FONT);

			for (int i = 0; i < titleArray.size(); i++) {
				int liney = (int) (Layout.PHONEMAIL_RECT11.origin.y + i * line_Height);
				canvas.drawText(GlobalMacro.toStringAny(titleArray.elementAt(i)),
						Layout.PHONEMAIL_RECT11.origin.x, liney+16, paint);

				titlesize.height += line_Height;
			}
			if (titlesize.height == 0) {
				titlesize.height += MAIL_FONT;
			}
			
			canvas.drawLine(0, 20+titlesize.height, 256, 20+titlesize.height, paint);
			
			ntop =(int) (20+titlesize.height+3);
			break;

		// Mode 5 draws images _01, _02 and _04, where mode 4 draws _01, _03 and _04; its text
		// layout matches mode 4.
		case 5:
			
			mailIcon_01 = imgName + "_01";
			mailIcon_02 = imgName + "_02";
			mailIcon_03 = imgName + "_04";
			
			mail_icon1 = KDImage.createImageWithFile(mailIcon_01);
			mail_icon2 = KDImage.createImageWithFile(mailIcon_02);
			mail_icon3 = KDImage.createImageWithFile(mailIcon_03);

			canvas.drawBitmap(mail_icon1.getBitmap(), 0f, 0f, paint);
			canvas.drawBitmap(mail_icon2.getBitmap(), 0f, 19f, paint);
			canvas.drawBitmap(mail_icon3.getBitmap(), 0f, 38f, paint);

			KDImage.release(mail_icon1);
			KDImage.release(mail_icon2);
			KDImage.release(mail_icon3);

			paint.setTextSize(MAIL_FONT);
			canvas.drawText(MailData.getMailDateTime(mail),
					Layout.PHONEMAIL_RECT7.origin.x,
					Layout.PHONEMAIL_RECT7.origin.y+16f, paint);

			canvas.drawText(MailData.getMailFromTo(mail),
					Layout.PHONEMAIL_RECT8.origin.x,
					Layout.PHONEMAIL_RECT8.origin.y+16f, paint);

			line_Height = (int) getStringSize("A",
					"DroidSans", MAIL_FONT).height + 3;

			titleArray = wrapText(
					MailData.getMailSubject(mail),
					(int) Layout.PHONEMAIL_RECT9.size.width,
					"DroidSans", MAIL_FONT);

			for (int i = 0; i < titleArray.size(); i++) {
				int liney = (int) (Layout.PHONEMAIL_RECT9.origin.y + i * line_Height);
				canvas.drawText(GlobalMacro.toStringAny(titleArray.elementAt(i)),
						Layout.PHONEMAIL_RECT9.origin.x, liney+16, paint);
				titlesize.height += line_Height;
			}
			if (titlesize.height == 0) {
				titlesize.height += MAIL_FONT;
			}
			canvas.drawLine(0, 39+titlesize.height, 256, 39+titlesize.height, paint);
			
			ntop =(int) (39+titlesize.height+3);
			break;
		}
	
		int iCHA = 0;
		int iLine = 0;

		String mstr;
		String subString;
		String charStr;

		for (int i = 0; i < m_textLines.size(); i++) {

			mstr = GlobalMacro.toStringAny(m_textLines.get(i));

			for (int j = 0; j < mstr.length(); j++) {
				// Each character is drawn alone at the measured width of the text before it, so
				// its x matches where it would fall in the whole line and its position can be
				// stored for hit-testing.
				charStr = mstr.substring(j, j + 1);
				subString = mstr.substring(0, j);
				
				CGSize szSize = getStringSize(subString,
						mailContentFont.m_strFontPath, mailContentFont.m_nFontSize);

				CGPoint charPoint = CGPoint.make(
						rc.origin.x + szSize.width, ntop + (iLine * 22));

				paint.setColor(Color.BLACK);
				if (addressEnable) {
					// iCHA counts characters across all lines and so matches the indexes in
					// m_textHighLights, because every body character sits in exactly one line.
					int nHighLightNum = getHighLightNumOfCharacterAtIndex(iCHA);
					if (nHighLightNum != -1) {
						// The selected highlight gets a 19 by 20 blue box with white text; other
						// highlights get blue text.
						if (m_nSelectedHighLight == nHighLightNum) {
							paint.setColor(Color.BLUE);
							canvas.drawRect(charPoint.x, charPoint.y, charPoint.x + 19, charPoint.y + 20, paint);
							paint.setColor(Color.WHITE);
						} else
							paint.setColor(Color.BLUE);
						
						Hashtable<String, Object> pointData = new Hashtable<String, Object>();
						pointData.put("POINT", charPoint);
						pointData.put("ID", nHighLightNum);
						// Each highlighted character becomes its own tap target, and any one of
						// them enables touches on the view.
						mailAddressRects.add(pointData);
						
						setIsTouchEnabled(true);
					} else
						paint.setColor(Color.BLACK);

				}
				paint.setTypeface(Typeface.create(mailContentFont.m_strFontPath, Typeface.NORMAL));
				paint.setTextSize(mailContentFont.m_nFontSize);
				canvas.drawText(charStr, charPoint.x, charPoint.y+16, paint);
				iCHA++;
			}
			iLine++;
		}
		
		// The crop starts at the origin and spans the whole frame, so it keeps the full painted
		// bitmap.
		m_vwContent = KDImage.createImageWithBitmap(Bitmap.createBitmap(
				tmpBitmap, 
				KDDirector.lp2px(rc.origin.x), 
				KDDirector.lp2px(rc.origin.y), 
				KDDirector.lp2px(getFrame().size.width), 
				KDDirector.lp2px(getFrame().size.height)));
		
		
		// Reuses the tagged image view on later redraws, such as after a tap, instead of stacking
		// new ones.
		KDImageView imView = (KDImageView) (getChild(CONTENTVIEW_TAG));
		
		if (imView == null) {
			
			KDImageView aImageView = new KDImageView();
			aImageView.initWithImage(m_vwContent);
			aImageView.setTag(CONTENTVIEW_TAG);
			aImageView.setFrame(
					KDDirector.lp2px(0.0f),KDDirector.lp2px(0.0f),
					KDDirector.lp2px(getFrame().size.width),
					KDDirector.lp2px(getFrame().size.height));
			addSubview(aImageView);
			
		}else {

			imView.setImage(m_vwContent);
		}
		
	}

	@Override
	public boolean kdTouchesBegan(MotionEvent e) {
		// Taps left of or above the view are consumed without changing the selection.
		CGPoint p = convertToNodeSpace(e.getX(), e.getY());
		if (p.x < 0 || p.y < 0)
			return true;
		
		for (Iterator<Hashtable<String, Object>> it = mailAddressRects
				.iterator(); it.hasNext();) {
			Hashtable<String, Object> pointData = it.next();

			CGPoint charPoint = (CGPoint) pointData.get("POINT");
			// Each target is a 24 by 24 square from the character's top-left, larger than the 19
			// by 20 selection box, so targets of neighbouring characters overlap and the first
			// match in drawing order wins.
			CGRect charRect = CGRect.make(charPoint.x, charPoint.y, 24, 24);
			if (charRect.contains(p.x, p.y)) {
				m_nSelectedHighLight = GlobalMacro.ObjectToInt(pointData.get("ID"));
				delegate.mailView(this, m_nSelectedHighLight);
				drawRect();
				// Must come after drawRect, which turns touch back on whenever highlights are
				// drawn; the view then ignores touches until a later drawRect.
				setIsTouchEnabled(false);
				return true;			
			}
		}
		// A tap on no target clears the selection and redraws so the box disappears.
		m_nSelectedHighLight = -1;
		delegate.mailView(this, m_nSelectedHighLight);
		drawRect();
		
		return true;
		
	}

	@Override
	public boolean kdTouchesMoved(MotionEvent e) {
		return true;
	}
	
	@Override
	public boolean kdTouchesEnded(MotionEvent e) {
		return true;
	}

	@Override
	public void cleanup() {

		super.cleanup();
		// The mail_icon fields keep the last header images that drawRect loaded; mail_icon2 is set
		// only in mode 5.
		KDImage.release(mail_icon1);
		KDImage.release(mail_icon2);
		KDImage.release(mail_icon3);
		KDImage.release(mail_icon4);
		
		GlobalMacro.releaseMemory("");

	}

	private KDImage mail_icon1;
	private KDImage mail_icon2;
	private KDImage mail_icon3;
	private KDImage mail_icon4;

	/**
	 * Receives selection changes, where -1 means no highlight, and taps on the attachment button.
	 */
	public interface PhoneMailViewDelegate {

		abstract void mailView(PhoneMailView view, int addressNum);

		abstract void mailAttach(PhoneMailView view);

	}

	/**
	 * Reads a mail Hashtable holding Subject, FromTo and Content values and a MetaData String
	 * array; slots 0 to 4 hold ID, type, date, time and attachment, and slots from 5 on hold reply
	 * entries.
	 */
	public static class MailData {
		public static String getMailDate(Hashtable<String, Object> mail) {
			String[] metaData = (String[]) mail.get("MetaData");
			// The date slot packs month and day as month * 100 + day.
			int date = GlobalMacro.ObjectToInt(metaData[2]);
			int month = date / 100;
			int day = date % 100;
			return String.format("%d/%d", month, day);
		}

		public static String getMailDateTime(Hashtable<String, Object> mail) {
			String[] metaData = (String[]) mail.get("MetaData");
			int date = GlobalMacro.ObjectToInt(metaData[2]);
			int time = GlobalMacro.ObjectToInt(metaData[3]);

			int month = date / 100;
			int day = date % 100;
			int hour = time / 100;
			int min = time % 100;

			// %02d pads the minutes, so a time value of 905 prints as 9:05.
			return String.format("%d/%d %d:%02d", month, day, hour, min);
		}

		public static String getMailSubject(Hashtable<String, Object> mail) {
			return GlobalMacro.toStringAny(mail.get("Subject"));
		}

		public static String getMailFromTo(Hashtable<String, Object> mail) {
			return GlobalMacro.toStringAny(mail.get("FromTo"));
		}

		public static String getMailContent(Hashtable<String, Object> mail) {

			return GlobalMacro.toStringAny(mail.get("Content"));
		}

		public static int getMailType(Hashtable<String, Object> mail) {
			return GlobalMacro.ObjectToInt(((String[]) mail.get("MetaData"))[1]);
		}

		public static int getMailID(Hashtable<String, Object> mail) {
			return GlobalMacro.ObjectToInt(((String[]) mail.get("MetaData"))[0]);
		}

		/**
		 * 999 means no attachment, as setMailData checks.
		 */
		public static int getMailAttach(Hashtable<String, Object> mail) {
			return GlobalMacro.ObjectToInt(((String[]) mail.get("MetaData"))[4]);
		}

		public static int getMailReply(Hashtable<String, Object> mail, int pos) {
			String[] metaData = (String[]) mail.get("MetaData");

			int ret = 999;
			// Reply entries start at slot 5, and a pos past the end returns 999 instead of
			// throwing. Example: with 7 slots, pos 1 reads slot 6 and pos 2 gives 999.
			if (pos + 5 < metaData.length)
				ret = GlobalMacro.ObjectToInt(metaData[pos + 5]);
			return ret;
		}
	}
}
