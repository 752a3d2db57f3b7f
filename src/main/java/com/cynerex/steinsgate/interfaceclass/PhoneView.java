/*
 * Drives the in-game phone, whose screen is rebuilt from scratch each time the mode changes.
 * Script calls and the player's taps both end in setPhoneMode, which only stores the mode while
 * the phone is closed; otherwise buildMode clears the client area and soft keys and builds the
 * rows, mail view or dial pad for that mode. Player taps arrive through phoneButton. A row tap is
 * resolved through m_rowData to a mail, address, wallpaper or menu action. changeMode records each
 * new mode in variable 3302 before showing it. Mails are read on demand from the read-only
 * constants database, and their read and answered state lives in the engine's mailFlag bits. draw
 * paints the handset, header and status text at the body's current position, under the buttons
 * added as subviews. initPhoneView must run first, and openPhone(true) is needed before any mode
 * is shown.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.gameclass.Layout;
import com.cynerex.steinsgate.otherclass.PhoneButton;
import com.cynerex.steinsgate.otherclass.UIViewDraw;
import com.cynerex.steinsgate.scriptheader.Mail;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.kd.actions.interval.KDMoveTo;
import org.kd.base.KDDirector;
import org.kd.config.kdMacros;
import org.kd.layers.KDButton;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.CGSize;
import org.kd.types.kdColor3B;

/**
 * The phone: a handset in the middle of the screen whose display shows the mode in variable 3302
 * (Mail.PhoneMode_*): the idle screen with the wallpaper, the mail menu and boxes, a mail, the
 * reply editor, the address book, calls, and the dial pad. The view covers the whole screen so the
 * dial pad (PhoneDialView.RECT1) sits in it; only its buttons take touches, other taps reach the
 * game view. A choice the player makes writes its variable and, in manual mode (flag 2610), runs
 * the waiting script.
 */
public class PhoneView extends UIViewDraw implements PhoneAttachView.PhoneAttachViewDelegate,
		PhoneMailView.PhoneMailViewDelegate, PhoneDialView.PhoneDialPADDelegate, PhoneButton.PhoneButtonDelegate {

	/**
	 * Handset position on the 800x480 screen; the body view is placed here and draw translates to
	 * the body's live position, so the slide-in animation moves the painted handset too.
	 */
	public static final int PHONE_X = 269;
	public static final int PHONE_Y = Layout.PHONE_VIEW_Y;
	/**
	 * The display sits SCREEN_X,SCREEN_Y inside the handset, and the client area starts HEADER_H
	 * lower. In body coordinates the client spans x 3..259 and y 120..387, that is 80 + 40 and 80
	 * + 40 + 267.
	 */
	public static final int SCREEN_X = 3;
	public static final int SCREEN_Y = 80;
	public static final int HEADER_H = 40;
	public static final int CLIENT_W = 256;
	public static final int CLIENT_H = 267;
	/**
	 * Height of one list row and of one soft key; rows are stacked at 10 + i * ROW_H inside the
	 * scrolling content.
	 */
	public static final int ROW_H = 30;
	// variable that holds the mail the phone shows (LR_TARGET_MAILNO) and the chosen address
	public static final int VAR_TARGET_MAIL = 422;
	/**
	 * Variable holding the index into addressBook of the chosen contact; the confirm, ringing and
	 * talking screens show that entry's name as status.
	 */
	public static final int VAR_ADDRESS = 3311;

	// button tags
	private static final int BTN_BACK = 1;
	/**
	 * Tags below BTN_ROW are soft keys or menu actions handled by the switch in phoneButton; a
	 * menu row stores the negated tag in m_rowData so rowSelected can turn it back into the same
	 * action.
	 */
	private static final int BTN_MAIL = 2;
	private static final int BTN_ADDRESS = 3;
	private static final int BTN_DIAL = 4;
	private static final int BTN_INBOX = 5;
	private static final int BTN_SENTBOX = 6;
	private static final int BTN_REPLY = 7;
	private static final int BTN_ATTACH = 8;
	private static final int BTN_SEND = 9;
	private static final int BTN_CALL = 10;
	private static final int BTN_SENDMAIL = 11;
	private static final int BTN_ANSWER = 12;
	private static final int BTN_WALLPAPER = 13;
	/**
	 * List row i gets tag BTN_ROW + i, so phoneButton subtracts 100 to recover the row index;
	 * lists longer than 100 rows still work because every tag from 100 up is treated as a row.
	 */
	private static final int BTN_ROW = 100;

	public GameEngine m_pEngine;
	public Vector<Object> wallpaperTable;
	/**
	 * Current phone mode (a Mail.PhoneMode_* value); it can differ from variable 3302 after
	 * phoneInit, which resets this field without writing the variable.
	 */
	public int m_nMode;
	/**
	 * While false, setPhoneMode only records the mode and builds nothing, so the script can set a
	 * mode before the phone opens.
	 */
	public boolean m_bOpen;
	/**
	 * When set, the choices that finish a step (send, call, mail, answer) resume the script at
	 * once; otherwise the script keeps control.
	 */
	public boolean m_bManual;
	/**
	 * Index into wallpaperTable of the chosen wallpaper; -1 means none, and wallpaperImage also
	 * returns null for any index the table does not reach.
	 */
	public int m_nWallpaper;

	public KDView m_vwBody;
	public KDView m_vwClient;
	public PhoneContentView m_vwContent;
	public PhoneMailView m_vwMail;
	public PhoneDialView m_vwDial;
	/**
	 * One entry per list row, in row order: a mail index, an address index, a wallpaper index, or
	 * a negated button tag for menu rows.
	 */
	private Vector<Integer> m_rowData;
	/**
	 * Text drawn centred in the client area: a contact's name or the digits typed on the dial pad;
	 * empty hides it.
	 */
	private String m_strStatus;
	/**
	 * Mail last shown by phoneSetMailViewInfo; replyCandidates lists its answers and the Send key
	 * marks it answered. -1 until a mail is shown.
	 */
	private int m_nReplyTo;
	private Paint textPaint;

	public Object initPhoneView(GameEngine pEngine) {
		// The view spans the whole screen so the dial pad, which is added to this view rather than
		// to the body, can be placed anywhere on it.
		setFrame(0, 0, KDDirector.lp2px(800), KDDirector.lp2px(480));
		setColor(kdColor3B.ccTRANSPARENT);
		setTag(37);
		// The view itself takes no touches; its buttons and the mail view do.
		setIsTouchEnabled(false);
		m_pEngine = pEngine;
		wallpaperTable = new Vector<Object>();
		// Needs m_pEngine, so it must stay after the assignment above.
		loadWallpapers();
		m_rowData = new Vector<Integer>();
		// Starting at -1 means no wallpaper is drawn until the player picks one.
		m_nWallpaper = -1;
		m_nReplyTo = -1;
		m_strStatus = "";

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.create("DroidSans", Typeface.NORMAL));

		m_vwBody = new KDView();
		m_vwBody.setFrame(PHONE_X, PHONE_Y, Layout.PHONE_VIEW_W, Layout.PHONE_VIEW_H);
		m_vwBody.setColor(kdColor3B.ccTRANSPARENT);
		addSubview(m_vwBody);

		m_vwClient = new KDView();
		// The client view holds the scrolling content; clearClient empties it on every mode
		// change, while the body keeps it and the soft keys.
		m_vwClient.setFrame(SCREEN_X, SCREEN_Y + HEADER_H, CLIENT_W, CLIENT_H);
		m_vwClient.setColor(kdColor3B.ccTRANSPARENT);
		m_vwBody.addSubview(m_vwClient);

		m_bOpen = false;
		// The phone starts hidden; openPhone(true) shows it.
		setVisible(false);
		setValue("debugInfo", "PhoneView");
		return this;
	}

	// ---- what the game view passes on ----

	public void openPhone(boolean bOpen) {
		// Set before setPhoneMode, which builds nothing while m_bOpen is false.
		m_bOpen = bOpen;
		if (bOpen) {
			setVisible(true);
			// Opening always rebuilds the mode stored in variable 3302 with the scroll reset to
			// the top.
			setPhoneMode(GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(3302)), true);
			// slides up from below the screen
			m_vwBody.stopAllActions();
			// Starting at y 480, the bottom edge of the 480-high screen, the body moves to PHONE_Y
			// over 0.25 s; stopAllActions first keeps a half-finished slide from fighting the new
			// one.
			m_vwBody.setPosition(CGPoint.make(PHONE_X, 480));
			m_vwBody.runAction(KDMoveTo.action(0.25f, CGPoint.make(PHONE_X, PHONE_Y)));
		} else {
			m_vwBody.stopAllActions();
			// On close the body goes straight back to its resting place, so the next open slides
			// in from a known start.
			m_vwBody.setPosition(CGPoint.make(PHONE_X, PHONE_Y));
			removeDial();
			clearClient();
			setVisible(false);
		}
	}

	/**
	 * The wallpapers the player has collected: the rows of tblPhoneWallData whose flag is set
	 * (PhoneAttachView sets it when a picture gives its wallpaper), in the table's order.
	 */
	public void loadWallpapers() {
		// The table is rebuilt from the flags each time, so a wallpaper earned since the last call
		// appears and indexes can shift; m_nWallpaper is not adjusted here.
		wallpaperTable.clear();
		if (m_pEngine.m_database.phoneWallData == null)
			return;
		for (Object wall : m_pEngine.m_database.phoneWallData) {
			if (m_pEngine.FLAG(GlobalMacro.ObjectToInt(((HashMap<?, ?>) wall).get("flag"))))
				wallpaperTable.add(wall);
		}
	}

	/**
	 * Resets to the idle mode without writing variable 3302 and without rebuilding, and forgets
	 * the mail being answered.
	 */
	public void phoneInit() {
		m_nMode = Mail.PhoneMode_Default;
		m_nReplyTo = -1;
		m_strStatus = "";
		removeDial();
		clearClient();
	}

	/**
	 * Any earlier pad is removed first, so at most one PhoneDialView is kept in m_vwDial.
	 */
	public void phoneInput() {
		removeDial();
		m_vwDial = new PhoneDialView();
		m_vwDial.initWithEngine(m_pEngine);
		m_vwDial.delegate = this;
		addSubview(m_vwDial);
		m_strStatus = "";
	}

	public void setPhoneMode(int nMode, boolean bReset) {
		m_nMode = nMode;
		if (!m_bOpen)
			return;
		// With bReset false the current scroll offset is read before buildMode replaces the
		// content, then restored, so a rebuild of the same list keeps its place. An offset of 0
		// needs no restore.
		float offset = (!bReset && m_vwContent != null) ? m_vwContent.getScrollContentOffset().y : 0;
		buildMode();
		if (m_vwContent != null && offset > 0)
			m_vwContent.setScrollContentOffset(CGPoint.make(0, offset));
	}

	/**
	 * Fills the address book with the entries that are set.
	 */
	public void phoneGetAdrMenuInfo() {
		clearClient();
		m_rowData.clear();
		Vector<String> names = new Vector<String>();
		// Row k holds the k-th set entry; for example addressBook {false, true, true} gives
		// m_rowData [1, 2], so tapping the first row picks address 1.
		for (int i = 0; i < m_pEngine.m_database.addressBook.length; i++) {
			if (m_pEngine.m_database.addressBook[i]) {
				m_rowData.add(i);
				names.add(addressName(i));
			}
		}
		addRows(names);
		addSoftKeys("Back", BTN_BACK, null, 0);
	}

	/**
	 * Lists the mails of the open box. With bNewest the newest unread mail becomes the target
	 * mail instead.
	 */
	public void phoneGetMailInfo(boolean bNewest) {
		if (bNewest) {
			// Scans from the highest index down and stops at the first mail with bit 1 set and bit
			// 4 clear. If there is none, variable 422 keeps its old value; nothing is redrawn
			// either way.
			for (int i = m_pEngine.m_database.mailFlag.length - 1; i >= 0; i--) {
				int flag = m_pEngine.m_database.mailFlag[i];
				if ((flag & 1) != 0 && (flag & 4) == 0) {
					m_pEngine.setOnlyVarValue(VAR_TARGET_MAIL, i);
					return;
				}
			}
			return;
		}
		clearClient();
		m_rowData.clear();
		Vector<String> titles = new Vector<String>();
		// the inbox holds received mails, the sent box the mails that were answered
		int bit = m_nMode == Mail.PhoneMode_SendBox ? 0x10 : 1;
		for (int i = m_pEngine.m_database.mailFlag.length - 1; i >= 0; i--) {
			int flag = m_pEngine.m_database.mailFlag[i];
			if ((flag & bit) == 0)
				continue;
			Hashtable<String, Object> mail = loadMail(i);
			// Mails the database has no row for are left out, and m_rowData is only filled for
			// listed ones, so rows and data stay aligned.
			if (mail == null)
				continue;
			m_rowData.add(i);
			// Mails without read bit 4 are marked with a filled circle; read ones get two spaces
			// in its place.
			String mark = (flag & 4) == 0 ? "\u25cf" : "  ";
			titles.add(mark + PhoneMailView.MailData.getMailSubject(mail));
		}
		addRows(titles);
		addSoftKeys("Back", BTN_BACK, null, 0);
	}

	/**
	 * Shows the target mail (variable 422) as read or sent mail and marks it read.
	 */
	public void phoneSetMailViewInfo() {
		int nMail = GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(VAR_TARGET_MAIL));
		Hashtable<String, Object> mail = loadMail(nMail);
		if (mail == null)
			return;
		// Remembered so that Reply and Send refer to the mail that was on screen.
		m_nReplyTo = nMail;
		int mode = m_nMode == Mail.PhoneMode_SendMail ? Mail.PhoneMode_SendMail : Mail.PhoneMode_ReceivedMail;
		showMail(mail, mode);
		int flag = 0;
		// Bit 4 is set and the engine's unread total refreshed only for indexes inside mailFlag;
		// for others flag stays 0, so no Reply key is shown.
		if (nMail < m_pEngine.m_database.mailFlag.length) {
			m_pEngine.m_database.mailFlag[nMail] |= 4;
			m_pEngine.m_database.setUnreadAllMail(m_pEngine);
			flag = m_pEngine.m_database.mailFlag[nMail];
		}
		// Reply is offered while bit 8 is set and bit 0x10 is clear; Send sets 0x10, so an
		// answered mail shows Attach or nothing in its place.
		boolean bReply = (flag & 8) != 0 && (flag & 0x10) == 0;
		boolean bAttach = PhoneMailView.MailData.getMailAttach(mail) != 999;
		addSoftKeys("Back", BTN_BACK, bReply ? "Reply" : (bAttach ? "Attach" : null), bReply ? BTN_REPLY : BTN_ATTACH);
	}

	/**
	 * Shows the target mail (variable 422) as a reply being written.
	 */
	public void phoneSetMailViewInfo2() {
		int nMail = GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(VAR_TARGET_MAIL));
		Hashtable<String, Object> mail = loadMail(nMail);
		if (mail == null)
			return;
		// Reading the mail in the reply-edit mode; showMail turns address links off for this mode.
		showMail(mail, Mail.PhoneMode_SendMailEdit);
		addSoftKeys("Back", BTN_BACK, "Send", BTN_SEND);
	}

	/**
	 * Clears the status display: new mail, incoming call and mail received.
	 */
	public void phoneSDreset() {
		m_pEngine.SET_FLAG(2604, false);
		m_pEngine.SET_FLAG(2605, false);
		m_pEngine.SET_FLAG(2617, false);
	}

	public void setMailDispLine(int nLine) {
		if (m_vwContent == null || m_vwMail == null)
			return;
		float max = m_vwContent.getScrollContentSize().height - m_vwContent.getFrame().size.height;
		float y = Math.max(0, Math.min(max, nLine * m_vwMail.getLineHeigth()));
		m_vwContent.setScrollContentOffset(CGPoint.make(0, y));
	}

	public void changePhoneManualMode(boolean bManual) {
		m_bManual = bManual;
	}

	public void nextAttachView() {
		// Makes the viewer on first use, so this never sees null in practice.
		PhoneAttachView attach = attachView();
		if (attach != null)
			attach.setMode(PhoneAttachView.ATT_MODE_MAMUAL, attach.m_nData);
	}

	/**
	 * Waits for the reader to scroll the attachment to its end (phase 503).
	 */
	public void attachKeyWait() {
		// Script stops here; didSeePageEnd rolls the phase back and runs it again once the reader
		// reaches the end.
		m_pEngine.stopScript();
		m_pEngine.setGamePhase(503);
	}

	public void setPhoneAttachMode(int nMode, int nData) {
		PhoneAttachView attach = attachView();
		if (attach == null)
			return;
		attach.delegate = this;
		attach.setMode(nMode, nData);
	}

	public void setPhoneAttachAlpha(int nAlpha) {
		if (m_pEngine.m_pDisplay.phoneAttachView != null)
			m_pEngine.m_pDisplay.phoneAttachView.setOpacity(GlobalMacro.checkOpacity(nAlpha));
	}

	public void setPhoneAttachPRI(int nPri) {
		PhoneAttachView attach = m_pEngine.m_pDisplay.phoneAttachView;
		if (attach == null)
			return;
		// Removed without cleanup so the same viewer can be inserted again under the new tag.
		attach.removeFromParentAndCleanup(false);
		attach.setTag(nPri);
		m_pEngine.m_pDisplay.insertLayer(attach);
	}

	public void setPhoneMovieAlpha(int nAlpha) {
		if (m_pEngine.m_pDisplay.phoneMovieView != null)
			m_pEngine.m_pDisplay.phoneMovieView.setOpacity(GlobalMacro.checkOpacity(nAlpha));
	}

	/**
	 * The game view's attachment viewer, made on first use at PRI_PHONE_ATTACH (45).
	 */
	private PhoneAttachView attachView() {
		// The viewer starts at opacity 0, so it stays invisible until the script raises its alpha
		// with setPhoneAttachAlpha.
		if (m_pEngine.m_pDisplay.phoneAttachView == null) {
			PhoneAttachView attach = new PhoneAttachView();
			attach.initWithEngine(m_pEngine);
			attach.setTag(45);
			attach.setOpacity(0);
			attach.delegate = this;
			m_pEngine.m_pDisplay.phoneAttachView = attach;
			m_pEngine.m_pDisplay.insertLayer(attach);
		}
		return m_pEngine.m_pDisplay.phoneAttachView;
	}

	// ---- delegates ----

	@Override
	public void checkOpenTips(int tipsId) {
		Vector<Object> param = new Vector<Object>();
		param.add(tipsId);
		// The tip id goes to the engine wrapped in a one-element vector.
		m_pEngine.setDic(param);
	}

	@Override
	public void didSeePageEnd(PhoneAttachView sender) {
		// Only the wait started by attachKeyWait (phase 503) is resumed; reaching the page end in
		// any other phase does nothing.
		if (m_pEngine.getGamePhase() == 503) {
			m_pEngine.rollbackGamePhase();
			m_pEngine.runScript();
		}
	}

	@Override
	public void mailView(PhoneMailView view, int addressNum) {
		// the tapped address link becomes the chosen address
		if (addressNum >= 0)
			m_pEngine.setOnlyVarValue(VAR_ADDRESS, addressNum);
	}

	@Override
	public void mailAttach(PhoneMailView view) {
		// Both the mail view link and the Attach soft key come here; 999 means the mail has no
		// attachment.
		int nAttach = PhoneMailView.MailData.getMailAttach(view.mail);
		PhoneAttachView attach = attachView();
		if (nAttach == 999 || attach == null)
			return;
		attach.delegate = this;
		attach.nCurrentAttach = 0;
		// Phase 502 is set before the viewer switches mode, and the viewer starts from its first
		// attachment.
		m_pEngine.setGamePhase(502);
		attach.setMode(PhoneAttachView.ATT_MODE_MAMUAL, nAttach);
	}

	@Override
	public void phoneDialPushButton(PhoneDialView pSender) {
		// Each key press copies the digits typed so far into the status text, which draw centres
		// on the display.
		m_strStatus = pSender.inputedString;
	}

	@Override
	public void phoneDialPadDidInput(PhoneDialView pSender) {
		// Unlike the soft keys, finishing the dial pad resumes the script whether or not manual
		// mode is on.
		removeDial();
		m_strStatus = "";
		m_pEngine.runScript();
	}

	@Override
	public void phoneButton(PhoneButton button, int tag) {
		// Checked before the switch so row tags never reach the soft-key cases.
		if (tag >= BTN_ROW) {
			rowSelected(tag - BTN_ROW);
			return;
		}
		switch (tag) {
		case BTN_BACK:
			goBack();
			break;
		case BTN_MAIL:
			changeMode(Mail.PhoneMode_MailMenu);
			break;
		case BTN_ADDRESS:
			changeMode(Mail.PhoneMode_AddressBook);
			break;
		case BTN_DIAL:
			changeMode(Mail.PhoneMode_DialingOperatable);
			break;
		case BTN_WALLPAPER:
			changeMode(Mail.PhoneMode_ChangeWallPaper);
			break;
		case BTN_INBOX:
			changeMode(Mail.PhoneMode_ReceiveBox);
			break;
		case BTN_SENTBOX:
			changeMode(Mail.PhoneMode_SendBox);
			break;
		case BTN_REPLY:
			changeMode(Mail.PhoneMode_SendMailEdit);
			break;
		case BTN_ATTACH:
			if (m_vwMail != null)
				mailAttach(m_vwMail);
			break;
		case BTN_SEND:
			// the mail being answered gets its "reply sent" bit
			if (m_nReplyTo >= 0 && m_nReplyTo < m_pEngine.m_database.mailFlag.length)
				m_pEngine.m_database.mailFlag[m_nReplyTo] |= 0x10;
			changeMode(Mail.PhoneMode_CompleteSendMail);
			resumeScript();
			break;
		case BTN_CALL:
			changeMode(Mail.PhoneMode_Calling);
			resumeScript();
			break;
		case BTN_SENDMAIL:
			changeMode(Mail.PhoneMode_Sending);
			resumeScript();
			break;
		case BTN_ANSWER:
			// Clearing 2605 first makes later ringing screens show "Calling..." rather than an
			// answer key.
			m_pEngine.SET_FLAG(2605, false);
			changeMode(Mail.PhoneMode_EngageNormal);
			resumeScript();
			break;
		}
	}

	// ---- the display ----

	private void buildMode() {
		// Every mode starts from an empty client, no dial pad and no status; the cases below
		// rebuild only what their mode needs.
		removeDial();
		clearClient();
		m_strStatus = "";
		switch (m_nMode) {
		case Mail.PhoneMode_DefaultOperatable:
			addRows(rowsOf("Mail", "Address book", "Dial", "Wallpaper"));
			// addRows does not touch m_rowData, so the data can be filled after the rows; each
			// entry is a negated tag, for example -2 for BTN_MAIL.
			m_rowData.clear();
			m_rowData.add(-BTN_MAIL);
			m_rowData.add(-BTN_ADDRESS);
			m_rowData.add(-BTN_DIAL);
			m_rowData.add(-BTN_WALLPAPER);
			break;
		case Mail.PhoneMode_MailMenu:
		case Mail.PhoneMode_MailSubMenu:
			addRows(rowsOf("Inbox", "Sent"));
			m_rowData.clear();
			m_rowData.add(-BTN_INBOX);
			m_rowData.add(-BTN_SENTBOX);
			addSoftKeys("Back", BTN_BACK, null, 0);
			break;
		case Mail.PhoneMode_SendBox:
		case Mail.PhoneMode_ReceiveBox:
			phoneGetMailInfo(false);
			break;
		case Mail.PhoneMode_SendMail:
		case Mail.PhoneMode_ReceivedMail:
			phoneSetMailViewInfo();
			break;
		case Mail.PhoneMode_SendMailEdit:
		case Mail.PhoneMode_DialogSendMailEdit:
			replyCandidates();
			break;
		case Mail.PhoneMode_AddressBook:
			phoneGetAdrMenuInfo();
			break;
		case Mail.PhoneMode_AddressConfirm:
		case Mail.PhoneMode_AddressConfirmDial:
			// The name for the chosen address fills the status; "Call" and "Mail" are the two soft
			// keys.
			m_strStatus = addressName(GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(VAR_ADDRESS)));
			addSoftKeys("Call", BTN_CALL, "Mail", BTN_SENDMAIL);
			break;
		case Mail.PhoneMode_Ringing:
			// ringing and calling share mode 10; flag 2605 tells an incoming call
			m_strStatus = addressName(GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(VAR_ADDRESS)));
			if (m_pEngine.FLAG(2605))
				addSoftKeys(null, 0, "Answer", BTN_ANSWER);
			break;
		case Mail.PhoneMode_EngageNormal:
		case Mail.PhoneMode_EngageVisual:
			m_strStatus = addressName(GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(VAR_ADDRESS)));
			break;
		case Mail.PhoneMode_DialingOperatable:
			// The pad goes on this full-screen view, outside the client area, and only the Back
			// key goes on the body.
			phoneInput();
			addSoftKeys("Back", BTN_BACK, null, 0);
			break;
		case Mail.PhoneMode_ChangeWallPaper:
		case Mail.PhoneMode_ChangeWallPaper_SubMenu:
			Vector<String> walls = new Vector<String>();
			m_rowData.clear();
			for (int i = 0; i < wallpaperTable.size(); i++) {
				// Rows are numbered from 1 for display while m_rowData keeps the 0-based index
				// into wallpaperTable.
				walls.add("Wallpaper " + (i + 1));
				m_rowData.add(i);
			}
			addRows(walls);
			addSoftKeys("Back", BTN_BACK, null, 0);
			break;
		default:
			break;
		}
	}

	private void rowSelected(int nRow) {
		// Taps on rows that no longer match the data (for example after a rebuild) are ignored.
		if (nRow < 0 || nRow >= m_rowData.size())
			return;
		int data = m_rowData.get(nRow);
		if (data < 0) {
			// a menu row carries the button tag it stands for
			phoneButton(null, -data);
			return;
		}
		// Mail rows go through variable 422 so the mail screen built by the mode change reads the
		// same index.
		switch (m_nMode) {
		case Mail.PhoneMode_ReceiveBox:
			m_pEngine.setOnlyVarValue(VAR_TARGET_MAIL, data);
			changeMode(Mail.PhoneMode_ReceivedMail);
			break;
		case Mail.PhoneMode_SendBox:
			m_pEngine.setOnlyVarValue(VAR_TARGET_MAIL, data);
			changeMode(Mail.PhoneMode_SendMail);
			break;
		case Mail.PhoneMode_SendMailEdit:
		case Mail.PhoneMode_DialogSendMailEdit:
			m_pEngine.setOnlyVarValue(VAR_TARGET_MAIL, data);
			// In reply edit the chosen answer is shown in place without leaving the mode.
			phoneSetMailViewInfo2();
			break;
		case Mail.PhoneMode_AddressBook:
			m_pEngine.setOnlyVarValue(VAR_ADDRESS, data);
			changeMode(Mail.PhoneMode_AddressConfirm);
			break;
		case Mail.PhoneMode_ChangeWallPaper:
		case Mail.PhoneMode_ChangeWallPaper_SubMenu:
			// The new wallpaper shows once the idle screen is back, since draw only paints it in
			// idle modes.
			m_nWallpaper = data;
			changeMode(Mail.PhoneMode_DefaultOperatable);
			break;
		}
	}

	private void goBack() {
		switch (m_nMode) {
		case Mail.PhoneMode_ReceivedMail:
			changeMode(Mail.PhoneMode_ReceiveBox);
			break;
		case Mail.PhoneMode_SendMail:
			changeMode(Mail.PhoneMode_SendBox);
			break;
		case Mail.PhoneMode_SendMailEdit:
		case Mail.PhoneMode_DialogSendMailEdit:
			// Back from the reply editor returns to the mail screen, which is rebuilt from
			// variable 422.
			changeMode(Mail.PhoneMode_ReceivedMail);
			break;
		case Mail.PhoneMode_SendBox:
		case Mail.PhoneMode_ReceiveBox:
			changeMode(Mail.PhoneMode_MailMenu);
			break;
		default:
			// Any other mode, including the menu, address and dial screens, goes back to the idle
			// menu.
			changeMode(Mail.PhoneMode_DefaultOperatable);
			break;
		}
	}

	/**
	 * A change the player makes is written to variable 3302 without the change notice, so the
	 * script sees it, and shown at once.
	 */
	private void changeMode(int nMode) {
		// The variable is written first because setPhoneMode may rebuild screens that read state
		// the script keeps in variables.
		m_pEngine.setOnlyVarValue(3302, nMode);
		setPhoneMode(nMode, true);
	}

	private void resumeScript() {
		if (m_bManual)
			m_pEngine.runScript();
	}

	/**
	 * The reply candidates of the mail being answered (MetaData[5..], 999 ends the list).
	 */
	private void replyCandidates() {
		m_rowData.clear();
		Vector<String> titles = new Vector<String>();
		// Without a mail shown first (m_nReplyTo -1) the loop never runs and only the Back key
		// appears.
		Hashtable<String, Object> mail = m_nReplyTo >= 0 ? loadMail(m_nReplyTo) : null;
		for (int pos = 0; mail != null; pos++) {
			int reply = PhoneMailView.MailData.getMailReply(mail, pos);
			if (reply == 999)
				break;
			Hashtable<String, Object> replyMail = loadMail(reply);
			// A candidate missing from the database is skipped but the scan goes on to the next
			// position.
			if (replyMail == null)
				continue;
			m_rowData.add(reply);
			titles.add(PhoneMailView.MailData.getMailSubject(replyMail));
		}
		addRows(titles);
		addSoftKeys("Back", BTN_BACK, null, 0);
	}

	private void showMail(Hashtable<String, Object> mail, int nMode) {
		clearClient();
		// The mail gets its own content view, white and sized to the mail's full height, so
		// setMailDispLine can scroll it by lines.
		m_vwContent = new PhoneContentView();
		m_vwContent.initWithMode(nMode);
		m_vwContent.setColor(kdColor3B.ccWHITE);
		m_vwClient.addSubview(m_vwContent);

		m_vwMail = new PhoneMailView();
		m_vwMail.initWithFrame(CGRect.make(0, 0, CLIENT_W, CLIENT_H), nMode, m_pEngine);
		m_vwMail.delegate = this;
		// Address links work when reading a mail but not while writing a reply.
		m_vwMail.addressEnable = nMode != Mail.PhoneMode_SendMailEdit;
		m_vwMail.setMailData(mail);
		m_vwContent.addScrollData(m_vwMail);
		m_vwContent.setScrollContentSize(CGSize.make(CLIENT_W, m_vwMail.height()));
	}

	private void addRows(Vector<String> titles) {
		m_vwContent = new PhoneContentView();
		m_vwContent.initWithMode(m_nMode);
		m_vwContent.setColor(kdColor3B.ccTRANSPARENT);
		// the list scrolls by dragging, unlike a mail, which the script scrolls
		m_vwContent.setIsTouchEnabled(true);
		for (int i = 0; i < titles.size(); i++) {
			PhoneButton row = new PhoneButton();
			row.initWithFrame(CGRect.make(10, 10 + i * ROW_H, CLIENT_W - 20, ROW_H));
			row.setButtonTitle(titles.get(i), KDButton.CotrolState.Normal);
			row.setTag(BTN_ROW + i);
			row.delegate = this;
			m_vwContent.addScrollData(row);
		}
		// Content is at least the client height. For example, 10 rows need 20 + 10 * 30 = 320,
		// more than 267, so the list scrolls; 3 rows keep 267.
		m_vwContent.setScrollContentSize(CGSize.make(CLIENT_W, Math.max(CLIENT_H, 20 + titles.size() * ROW_H)));
		m_vwClient.addSubview(m_vwContent);
	}

	private void addSoftKeys(String left, int leftTag, String right, int rightTag) {
		if (left != null)
			addSoftKey(left, leftTag, 10);
		if (right != null)
			addSoftKey(right, rightTag, CLIENT_W / 2 + 10);
	}

	private void addSoftKey(String title, int tag, int x) {
		PhoneButton key = new PhoneButton();
		// Keys sit 8 px under the client area, y 80 + 40 + 267 + 8 = 395 in the body, each 108
		// wide (256 / 2 - 20).
		key.initWithFrame(CGRect.make(SCREEN_X + x, SCREEN_Y + HEADER_H + CLIENT_H + 8, CLIENT_W / 2 - 20, ROW_H));
		key.setButtonTitle(title, KDButton.CotrolState.Normal);
		key.setTag(tag);
		key.delegate = this;
		m_vwBody.addSubview(key);
	}

	private void clearClient() {
		if (m_vwClient != null)
			m_vwClient.removeAllChildren(true);
		// the soft keys are the body's buttons
		if (m_vwBody != null && m_vwBody.getChildren() != null) {
			// The child list is copied to an array before removal starts. Only PhoneButtons are
			// removed, so m_vwClient, a plain KDView, stays on the body.
			for (Object child : m_vwBody.getChildren().toArray()) {
				if (child instanceof PhoneButton)
					((PhoneButton) child).removeFromParentAndCleanup(true);
			}
		}
		// Dropping both references keeps setMailDispLine and the Attach key from using views that
		// are gone.
		m_vwContent = null;
		m_vwMail = null;
	}

	private void removeDial() {
		if (m_vwDial != null) {
			m_vwDial.removeFromParentAndCleanup(true);
			m_vwDial = null;
		}
	}

	private static Vector<String> rowsOf(String... titles) {
		Vector<String> rows = new Vector<String>();
		for (String title : titles)
			rows.add(title);
		return rows;
	}

	private String addressName(int nAddress) {
		Hashtable<String, Object> address = m_pEngine.m_database.getAddress(nAddress);
		// Unknown address indexes give an empty name, which draw treats as no status.
		return address == null ? "" : GlobalMacro.toStringAny(address.get("Name"));
	}

	/**
	 * One mail from the constants database: tblMailData row id nMail + 1 (rows are numbered from
	 * 1 in mail order) and its tblMailMetaData values as MetaData[metaid]. Null if it is missing.
	 */
	public Hashtable<String, Object> loadMail(int nMail) {
		// Negative indexes, such as an unset m_nReplyTo, return null without opening the database.
		if (nMail < 0)
			return null;
		Hashtable<String, Object> mail = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// The database is opened and closed on every call; the finally block closes cursor and
			// database on both success and failure.
			db = SQLiteDatabase.openDatabase(kdMacros.USER_PATH + "constants/gameconst.db", null, SQLiteDatabase.OPEN_READONLY);
			String[] args = new String[] { String.valueOf(nMail + 1) };
			cursor = db.rawQuery("SELECT subject, fromto, content FROM tblMailData WHERE id = ?", args);
			if (cursor.moveToFirst()) {
				mail = new Hashtable<String, Object>();
				mail.put("Subject", GlobalMacro.toStringAny(cursor.getString(0)));
				mail.put("FromTo", GlobalMacro.toStringAny(cursor.getString(1)));
				mail.put("Content", GlobalMacro.toStringAny(cursor.getString(2)));
			}
			cursor.close();
			cursor = null;
			if (mail != null) {
				HashMap<Integer, String> values = new HashMap<Integer, String>();
				// MetaData has at least 5 slots and grows to the highest metaid + 1. For example,
				// rows 2→7 and 6→1 give [nMail, 0, 7, 0, 999, 0, 1]: a missing slot 4 becomes
				// "999" and any other missing slot "0".
				int count = 5;
				cursor = db.rawQuery("SELECT metaid, data FROM tblMailMetaData WHERE mailid = ?", args);
				while (cursor.moveToNext()) {
					values.put(cursor.getInt(0), String.valueOf(cursor.getInt(1)));
					count = Math.max(count, cursor.getInt(0) + 1);
				}
				String[] metaData = new String[count];
				for (int i = 0; i < count; i++)
					metaData[i] = values.containsKey(i) ? values.get(i) : (i == 4 ? "999" : "0");
				if (!values.containsKey(0))
					metaData[0] = String.valueOf(nMail);
				mail.put("MetaData", metaData);
			}
		} catch (Exception e) {
			// Any database error is logged and the mail treated as missing, so callers only ever
			// handle null.
			kdMacros.KDLOGERROR("SteinsGate", "mail " + nMail + ": " + e.getMessage());
			mail = null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return mail;
	}

	/**
	 * Hidden or faded out (an attachment is showing), nothing in the phone takes a touch.
	 */
	@Override
	public KDView checkViewWithPoint(MotionEvent event) {
		// With opacity 0 the touch passes on instead of landing on invisible buttons.
		if (!getVisible() || getOpacity() == 0)
			return null;
		return super.checkViewWithPoint(event);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		// setDrawOption gives the view's current opacity; at 0 nothing is painted.
		int opacity = setDrawOption(canvas);
		if (opacity == 0) {
			canvas.restore();
			return;
		}
		CGPoint body = m_vwBody.getPosition();
		CGSize size = m_vwBody.getContentSize();
		// Everything below is in body coordinates, so it follows the slide-in animation.
		canvas.translate(body.x, body.y);

		// the handset
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(40, 40, 48));
		paint.setAlpha(opacity);
		canvas.drawRoundRect(new RectF(0, 0, size.width, size.height), 24, 24, paint);

		// the display: header band, client area, soft-key bar
		Rect screen = new Rect(SCREEN_X, SCREEN_Y, SCREEN_X + CLIENT_W, SCREEN_Y + HEADER_H + CLIENT_H + ROW_H + 16);
		paint.setColor(Color.rgb(236, 240, 244));
		paint.setAlpha(opacity);
		canvas.drawRect(screen, paint);
		KDImage wall = wallpaperImage();
		// The wallpaper fills only the client area and is drawn only on the idle screens; a
		// missing bitmap leaves the plain panel.
		if (wall != null && wall.getBitmap() != null && isIdleMode())
			canvas.drawBitmap(wall.getBitmap(), null, new Rect(SCREEN_X, SCREEN_Y + HEADER_H, SCREEN_X + CLIENT_W, SCREEN_Y + HEADER_H + CLIENT_H), paint_);
		paint.setColor(Color.rgb(60, 90, 140));
		paint.setAlpha(opacity);
		canvas.drawRect(SCREEN_X, SCREEN_Y, SCREEN_X + CLIENT_W, SCREEN_Y + HEADER_H, paint);

		textPaint.setAlpha(opacity);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(16);
		int date = GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(430));
		// The value is split into hundreds and remainder, so 728 prints as "7/28".
		canvas.drawText(String.format("%d/%d", date / 100, date % 100), SCREEN_X + 8, SCREEN_Y + 26, textPaint);
		String title = modeTitle();
		// Right-aligned with an 8 px margin: x = 3 + 256 - 8 - text width.
		canvas.drawText(title, SCREEN_X + CLIENT_W - 8 - getStringSize(title, "DroidSans", 16).width, SCREEN_Y + 26, textPaint);

		if (m_strStatus != null && m_strStatus.length() > 0) {
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(20);
			float w = getStringSize(m_strStatus, "DroidSans", 20).width;
			// Centred across the client width and drawn halfway down it, at y 80 + 40 + 133 = 253.
			canvas.drawText(m_strStatus, SCREEN_X + (CLIENT_W - w) / 2, SCREEN_Y + HEADER_H + CLIENT_H / 2, textPaint);
		}
		canvas.restore();
	}

	private boolean isIdleMode() {
		return m_nMode == Mail.PhoneMode_Default || m_nMode == Mail.PhoneMode_DefaultOperatable;
	}

	private KDImage wallpaperImage() {
		if (m_nWallpaper < 0 || m_nWallpaper >= wallpaperTable.size())
			return null;
		Object wall = wallpaperTable.get(m_nWallpaper);
		if (!(wall instanceof HashMap))
			return null;
		String name = GlobalMacro.toStringAny(((HashMap<?, ?>) wall).get("image"));
		// The table row's "image" name is loaded on each call; an empty name gives no wallpaper.
		return name.length() == 0 ? null : KDImage.createImageWithFile(name);
	}

	private String modeTitle() {
		switch (m_nMode) {
		case Mail.PhoneMode_MailMenu:
		case Mail.PhoneMode_MailSubMenu:
			return "Mail";
		case Mail.PhoneMode_ReceiveBox:
			return "Inbox";
		case Mail.PhoneMode_SendBox:
			return "Sent";
		case Mail.PhoneMode_ReceivedMail:
		case Mail.PhoneMode_SendMail:
			return "Read";
		case Mail.PhoneMode_SendMailEdit:
		case Mail.PhoneMode_DialogSendMailEdit:
			return "Reply";
		case Mail.PhoneMode_AddressBook:
		case Mail.PhoneMode_AddressConfirm:
		case Mail.PhoneMode_AddressConfirmDial:
			return "Address";
		case Mail.PhoneMode_Sending:
			return "Sending...";
		case Mail.PhoneMode_CompleteSendMail:
			return "Sent";
		case Mail.PhoneMode_ReceivingMail:
			return "Receiving...";
		case Mail.PhoneMode_CompleteReceiveMail:
			return "Received";
		case Mail.PhoneMode_Ringing:
			// Mode Ringing covers both directions; flag 2605 picks the title, as in buildMode.
			return m_pEngine.FLAG(2605) ? "Incoming call" : "Calling...";
		case Mail.PhoneMode_EngageNormal:
		case Mail.PhoneMode_EngageVisual:
			return "Talking";
		case Mail.PhoneMode_DialingOperatable:
			return "Dial";
		case Mail.PhoneMode_ChangeWallPaper:
		case Mail.PhoneMode_ChangeWallPaper_SubMenu:
			return "Wallpaper";
		default:
			return "";
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// The subview references are dropped after the base cleanup so this view keeps no removed
		// views alive.
		m_vwDial = null;
		m_vwMail = null;
		m_vwContent = null;
		GlobalMacro.releaseMemory("");
	}
}
