/*
 * Runs the message window, a transparent 800x480 overlay. It draws a backdrop chosen by m_nSCRMode
 * and shows the speaker's name between two side plates. All text work goes to its MessageCanvas.
 * initTextPanel must run first, since it builds the subviews. initMessageCanvas takes the mode
 * from engine variable 2305 before each message. drawMessageText sets m_bDrawComplete and decides
 * whether the shown text carries over to the next message.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Canvas;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.otherclass.UIViewDraw;

import java.util.Vector;

import org.kd.layers.KDImageView;
import org.kd.layers.KDTextLabel;
import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.CGSize;
import org.kd.types.kdColor3B;

public class TextPanel extends UIViewDraw {
	public GameEngine m_pEngine;
	public KDTextLabel m_ulChrName;
	public int m_nSCRMode;
	public boolean m_bDrawComplete;
	public MessageCanvas messageCanvas;
	public KDImageView nameLeft;
	public KDImageView nameRight;

	private KDImage bgMes ;

	private KDImage phoneMesBG;

	public Object initLayout() {

		m_ulChrName = new KDTextLabel();
		m_ulChrName.setFrame(CGRect.make(300, 460, 200, 18));
		m_ulChrName.setColor(kdColor3B.ccTRANSPARENT);
		m_ulChrName.setTextAlignment(KDTextLabel.TextAlignment.CENTER);
		m_ulChrName.setTextColor(kdColor3B.ccWHITE);

		m_ulChrName.setShadowColor(kdColor3B.ccBLACK);

		m_ulChrName.setShadowOffset(1, CGPoint.make(1, 1));

		m_ulChrName.setFont("DroidSans", 18);

		m_ulChrName.text = "";

		this.addSubview(m_ulChrName);

		nameLeft = new KDImageView();
		nameLeft.initWithImage(KDImage.createImageWithFile("bgNameLeft"));
		nameRight = new KDImageView();
		nameRight.initWithImage(KDImage.createImageWithFile("bgNameRight"));

		// Each plate's centre is set its own height above y = 478, so the plates sit just over the
		// name label.
		float temp = nameLeft.getFrame().size.height;
		nameLeft.setCenter(0, 478 - temp);
		nameRight.setCenter(500, 478 - temp);

		nameLeft.setVisible(false);
		nameRight.setVisible(false);
		this.addSubview(nameLeft);
		this.addSubview(nameRight);

		messageCanvas = new MessageCanvas();
		messageCanvas.initWithEngine(m_pEngine);
		addSubview(messageCanvas);

		phoneMesBG = KDImage.createImageWithFile("phoneMes");
		bgMes = KDImage.createImageWithFile("bgMes");

		return this;
	}

	public Object initTextPanel(GameEngine pEngine) {
		setFrame(CGRect.make(0, 0, 800, 480));
		setColor(kdColor3B.ccTRANSPARENT);
		this.m_pEngine = pEngine;
		this.setTag(0x101);
		setTouchRegistered(true);
		m_nSCRMode = 0;
		m_bDrawComplete = false;
		initLayout();
		// The window takes no touches itself: a tap goes on to the phone under it or the game view.
		setIsTouchEnabled(false);
		messageCanvas.setIsTouchEnabled(false);
		return this;
	}

	public int setMessageText(String msg) {
		return messageCanvas.setMessageText(msg);
	}

	/**
	 * Mode 0 draws the message box at y = 315. Mode 1 dims the whole screen at alpha 125 and
	 * clears the name on every frame. Any other mode draws the box plus the phone backdrop and
	 * also clears the name.
	 */
	@Override
	public void draw(Canvas canvas) {

		canvas.save();

		setDrawOption(canvas);

		if (m_nSCRMode == 0) {
			canvas.drawBitmap(bgMes.getBitmap(),
				0, 315, paint_);
		} else if (m_nSCRMode == 1) {
			paint_.setColor(0xFF000000);
			paint_.setAlpha(125);

			canvas.drawRect(0, 0, 800, 480, paint_);
			paint_.setAlpha(255);
			m_ulChrName.text= "";
		} else {
			canvas.drawBitmap(bgMes.getBitmap(),
				0, 315, paint_);
			canvas.drawBitmap(phoneMesBG.getBitmap(),
				183, 175, paint_);
			m_ulChrName.text = "";
		}

		canvas.restore();
	}

	public void hiddenComma(boolean bHide) {
		if (messageCanvas != null) {
			messageCanvas.hiddenComma(bHide);
		}
	}

	public void hideCommaForMenu(boolean bHide) {
		if (messageCanvas != null) {
			messageCanvas.hideCommaForMenu(bHide);
		}
	}

	public void changCommaType(boolean bType) {
		if (messageCanvas != null) {
			messageCanvas.changCommaType(bType);
		}
	}

	/**
	 * Takes the message mode from engine variable 2305, hides the comma and resets the canvas and
	 * name. m_bDrawComplete goes back to false so drawMessageText can report the new message's
	 * end.
	 */
	public void initMessageCanvas() {
		int messMode = GlobalMacro.ObjectToInt(
				m_pEngine.VAR_INT_VALUE(2305, 0, 0));
		hiddenComma(true);
		if (messMode != m_nSCRMode) {
			m_nSCRMode = messMode;
		}

		messageCanvas.initMessageCanvas();
		m_ulChrName.text = "";
		m_bDrawComplete = false;
	}

	/**
	 * Resets the carried-over text, ruby, colour and font-size lists, and the line alignments, so
	 * the next message starts on a blank canvas.
	 */
	public void initOldMessData() {
		messageCanvas.oldMess = null;
		messageCanvas.m_nOldChaIndex = 0;
		messageCanvas.m_rubyTexts = new Vector<Object>();
		messageCanvas.m_textColors = new Vector<Object>();
		messageCanvas.m_textFontSizes = new Vector<Object>();
		clearAlignment();
	}

	/**
	 * Once every character is drawn and the canvas reports m_bRunDrawRect, the message counts as
	 * complete. In mode 1, a message ending in "%p" keeps its text without that marker, along with
	 * the character index, so the next message continues after it.
	 */
	public void drawMessageText() {
		messageCanvas.drawMessageText();
		int mesLen = messageCanvas.message.length();
		if (messageCanvas.m_nCurrentChaIndex >= mesLen
				&& messageCanvas.m_bRunDrawRect) {
			m_bDrawComplete = true;
			if (GlobalMacro.ObjectToInt(
					m_pEngine.VAR_INT_VALUE(2305, 0, 0)) == 1
					&& messageCanvas.message.endsWith("%p")) {
				messageCanvas.oldMess = messageCanvas.message.substring(0,
						mesLen - 2);
				messageCanvas.m_nOldChaIndex = messageCanvas.m_nCurrentChaIndex;
			} else {
				messageCanvas.m_nOldChaIndex = 0;
				messageCanvas.oldMess = null;
			}
		}
	}

	/**
	 * Resets only the first 15 alignment entries to left.
	 */
	public void clearAlignment() {
		for (int iLine = 0; iLine < 15; iLine++) {
			messageCanvas.arr_TextAlignment[iLine] = KDTextLabel.TextAlignment.LEFT;
		}
	}

	/**
	 * Only mode 0 shows names. The label is the text width plus 30 and is centred on x = 400, with
	 * the plates flush against its sides. A name 100 wide gives a label from 335 to 465, the left
	 * plate ending at 335 and the right one starting at 465.
	 */
	public void setChrName(String strName) {
		if (this.m_nSCRMode == 0) {
			if (strName.length() > 0 && m_ulChrName != null) {
				m_ulChrName.text = strName;
				CGSize szStr = getStringSize(strName,
					"DroidSans", 18);
				float width = 30 + szStr.width;
				m_ulChrName.setFrame(CGRect.make(400 - width / 2,
						m_ulChrName.getFrame().origin.y, szStr.width + 30,
						m_ulChrName.getFrame().size.height));
				nameLeft.setPosition(400 - width / 2 - nameLeft.getFrame().size.width,
						nameLeft.getPosition().y);
				nameRight.setPosition(400 + width / 2, nameRight.getPosition().y);
				nameLeft.setVisible(true);
				nameRight.setVisible(true);
			} else {
				m_ulChrName.text = "";
				nameLeft.setVisible(false);
				nameRight.setVisible(false);
			}
		} else {
			m_ulChrName.text = "";
			nameLeft.setVisible(false);
			nameRight.setVisible(false);
		}
	}

	/**
	 * Frees the two backdrop images after the base cleanup.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		KDImage.release(bgMes);
		KDImage.release(phoneMesBG);
	}
}
