/*
 * Builds the tips browser screen: a scrollable list of tip entries read from a local SQLite table,
 * and a detail pane that shows the selected tip. initTipsView must run first, since it stores the
 * engine and loads the background before initLayout builds the list and the labels that
 * displayTipsContent later fills. Each list cell calls back into tipsCell when chosen. That method
 * tracks the one selected cell, marks the tip as read in the engine's database, and refreshes the
 * detail pane. Close button presses and the back key both go to the engine's event handler.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.otherclass.SGView;

import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;
import org.kd.layers.KDButton;
import org.kd.layers.KDScrollView;
import org.kd.layers.KDTextLabel;
import org.kd.layers.KDTextView;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.CGSize;
import org.kd.types.kdColor3B;

public class TipsView extends SGView implements TipsCell.TipsCellDelegate {
	GameEngine m_pEngine;
	private KDImage bgImage;
	
	KDTextLabel tipsNo;	
	KDTextLabel tipsCategory;
	KDTextLabel tipsName;
	KDTextLabel tipsPronun;
	KDTextView tipsContent;
	
	/**
	 * The one highlighted list cell, or null before any choice; tipsCell clears the old cell's
	 * selected flag when this changes.
	 */
	TipsCell selectedTips;

	
	/**
	 * Width and height of each list row; headers and tip cells share this size, so row N starts at
	 * y = N * CELL_H.
	 */
	public final static int CELL_W = 195;
	public final static int CELL_H = 18;
	
	public final static int BTN_CLOSE = 100;
	
	public final static int TIPS_LIST_X = 35;
	public final static int TIPS_LIST_Y = 52;
	public final static int TIPS_LIST_W = 202;
	public final static int TIPS_LIST_H = 380;
	
	/**
	 * Frames for the detail pane labels, placed to the right of the list and all filled by
	 * displayTipsContent.
	 */
	public final static int TIPS_NO_X = 248;
	public final static int TIPS_NO_Y = 41;
	public final static int TIPS_NO_W = 100;
	public final static int TIPS_NO_H = 44;
	
	public final static int TIPS_CATEGORY_X = 260;
	public final static int TIPS_CATEGORY_Y = 80;
	public final static int TIPS_CATEGORY_W = 200;
	public final static int TIPS_CATEGORY_H = 42;
	
	public final static int TIPS_ITEM_NAME_X = 350;
	public final static int TIPS_ITEM_NAME_Y = 50;
	public final static int TIPS_ITEM_NAME_W = 395;
	public final static int TIPS_ITEM_NAME_H = 40;	
	
	public final static int TIPS_PRONUN_X = 430;
	public final static int TIPS_PRONUN_Y = 80;
	public final static int TIPS_PRONUN_W = 315;
	public final static int TIPS_PRONUN_H = 40;
	
	public final static int TIPS_CONTENT_X = 265;
	public final static int TIPS_CONTENT_Y = 145;
	public final static int TIPS_CONTENT_W = 490;
	public final static int TIPS_CONTENT_H = 265;
	

	public void initTipsView(GameEngine pEngine)
	{
		// Full screen in the layout's 800 by 480 units.
		setFrame(0, 0, 800, 480);
		m_pEngine = pEngine;
		this.setTag(9728);
		
		bgImage = KDImage.createImageWithFile("bgTips");
		
		// Needs m_pEngine set just above, since the layout reads the engine's fonts and database.
		this.initLayout();
	}

	public void draw(Canvas canvas){
		
		// Saving and restoring around setDrawOption keeps its canvas changes from carrying into
		// later drawing.
		canvas.save();
		
        setDrawOption(canvas);
        // bg
		canvas.drawBitmap(bgImage.getBitmap(), 0f, 0f, paint_);
		
		canvas.restore();
	}
	
	/**
	 * Grows a prefix one character at a time, measuring prefix plus "..." at each step, until the
	 * result no longer fits width. Example: for "abcdef", where "abc..." is the first string that
	 * is too wide, the loop breaks with current_index 2 and returns "ab...". If every candidate
	 * fits, the loop runs to the end and the text comes back unchanged, without dots.
	 */
	public String truncate(String content, int width, String fontName, int fontSize){
		
		int current_index = 0;
		int linewidth;
		
		String temp;
		String ret;
		String prefix = "...";
		
		do{
			temp = content.substring(0, current_index + 1) + prefix;
			
			linewidth = (int)this.getStringSize(temp, fontName, fontSize).width;
			
			if (linewidth > width)
				break;
			current_index++;
		}while(current_index < content.length());	
		
		
		// Reaching the full length means no candidate was too wide.
		if (current_index == content.length())
			ret = content;
		else
			ret = content.substring(0, current_index) + prefix;
		
		return ret;
	}
	
	public void initLayout(){

		
		KDScrollView tipsList = new KDScrollView();
		tipsList.setFrame(TIPS_LIST_X, TIPS_LIST_Y, TIPS_LIST_W, TIPS_LIST_H);

		// iLine counts rows of both headers and cells for vertical placement, while iTips counts
		// only tips for the visible numbering.
		int iLine = 0;
		int iTips = 0;
		String firstSymbol = "";
		String newTipsFirstSymbol;
		TipsCell newRegisteredCell = null;
		
		SQLiteDatabase db = SQLiteDatabase.openDatabase(kdMacros.USER_PATH + "Save/" + "tipsdata.db", null, SQLiteDatabase.OPEN_READONLY);
		// Sorting by sortby keeps tips with the same leading character together, so each header is
		// inserted once per run.
		Cursor c = db.rawQuery("SELECT * FROM tblTipsData ORDER BY sortby", null);

		c.moveToFirst();
		while(!c.isAfterLast()){
			// A header row is added whenever the first character of column 6 differs from the
			// previous tip's. Example: two tips starting with A, then one with B, give rows [A],
			// 1, 2, [B], 3, so five lines and a content height of 90.
			newTipsFirstSymbol = c.getString(6).substring(0, 1);
			if (!firstSymbol.equals(newTipsFirstSymbol))
			{
				KDTextLabel sortMark = new KDTextLabel();
				sortMark.setFrame(2, iLine * CELL_H, CELL_W, CELL_H);
				sortMark.text = String.format("[%s]", newTipsFirstSymbol);
				sortMark.setFont("Helvetica-Bold", 14);
				sortMark.setColor(kdColor3B.ccc3(0x22, 0x22, 0x22)); // background colour
				sortMark.setTextColor(kdColor3B.ccWHITE);
				sortMark.setTextAlignment(KDTextLabel.TextAlignment.LEFT);
				tipsList.addScrollData(sortMark);
				
				iLine++;
				
				firstSymbol = newTipsFirstSymbol;
			}
		    final TipsCell tips = new TipsCell();
			// Column 4 holds the tip's flag. Zero means still locked, shown as "???" and created
			// with false; any nonzero value shows the truncated name.
			int flag = GlobalMacro.ObjectToInt(c.getString(4)); 
			String tipsNameString = GlobalMacro.toStringAny(c.getString(1));
			if (flag != 0)
			{
				tips.cellContent = truncate(String.format("  %d. %s", iTips + 1, tipsNameString), CELL_W, "elvetica-Bold", 16);
				tips.initWithFrame(CGRect.make(0, iLine * CELL_H, CELL_W, CELL_H), true);
			}
			else
			{
				tips.cellContent = String.format("  %d. ???", iTips + 1);
				tips.initWithFrame(CGRect.make(0, iLine * CELL_H, CELL_W, CELL_H), false);
			}

			// Bit 0x80 marks a tip already opened, which tipsCell sets.
			if ((flag & 0x80) != 0)
			{
				tips.checked = true;
			}
			// The tip named as the most recently released one is remembered so it can be opened
			// and scrolled to after the list is built.
			String lastReleasedTips = m_pEngine.m_database.lastReleasedTips == null ? "" : m_pEngine.m_database.lastReleasedTips; 			
			if (lastReleasedTips.equals(tipsNameString))
			{
				newRegisteredCell = tips;
			}
			
			// The tag is the row id minus one, the zero-based index that tipsCell and
			// displayTipsContent pass to the engine database.
			tips.setTag(c.getInt(0) - 1);
			tips.delegate = this;
			tipsList.addScrollData(tips);
			
			iLine++;
			
			c.moveToNext();
			iTips++;
		}
		
		// The cursor and database are closed as soon as the rows are read; later lookups go
		// through the engine's database instead.
		c.close();
		db.close();
		SQLiteDatabase.releaseMemory();

		// The content height covers every header and cell row, so the last entry can be scrolled
		// into view.
		tipsList.setScrollContentSize(CGSize.make(TIPS_LIST_W, iLine * CELL_H));
		this.addSubview(tipsList);

		
		tipsNo = new KDTextLabel();
		tipsNo.setFrame(TIPS_NO_X, TIPS_NO_Y, TIPS_NO_W, TIPS_NO_H);
		tipsNo.setTextColor(kdColor3B.ccWHITE);
		tipsNo.setTextAlignment(KDTextLabel.TextAlignment.LEFT);
		tipsNo.setFont("DroidSans", 20);	
		this.addSubview(tipsNo);	

		tipsCategory = new KDTextLabel();
		tipsCategory.setFrame(TIPS_CATEGORY_X, TIPS_CATEGORY_Y, TIPS_CATEGORY_W, TIPS_CATEGORY_H);
		tipsCategory.setTextColor(kdColor3B.ccGREEN);
		tipsCategory.setTextAlignment(KDTextLabel.TextAlignment.LEFT);
		tipsCategory.setFont(m_pEngine.m_fnSmallFont.m_strFontPath, 20);
		this.addSubview(tipsCategory);	
		
		tipsName = new KDTextLabel();
		tipsName.setFrame(TIPS_ITEM_NAME_X, TIPS_ITEM_NAME_Y, TIPS_ITEM_NAME_W, TIPS_ITEM_NAME_H);
		tipsName.setTextColor(kdColor3B.ccWHITE);
		tipsName.setFont(m_pEngine.m_fnSmallFont.m_strFontPath, 21);
		tipsName.setTextAlignment(KDTextLabel.TextAlignment.RIGHT);
		this.addSubview(tipsName);
		
		tipsPronun = new KDTextLabel();
		tipsPronun.setFrame(TIPS_PRONUN_X, TIPS_PRONUN_Y, TIPS_PRONUN_W, TIPS_PRONUN_H);
		tipsPronun.setTextColor(kdColor3B.ccCYAN);
		tipsPronun.setFont(m_pEngine.m_fnSmallFont.m_strFontPath, 20);
		tipsPronun.setTextAlignment(KDTextLabel.TextAlignment.RIGHT);
		this.addSubview(tipsPronun);
		
		tipsContent = new KDTextView();
		tipsContent.setFrame(TIPS_CONTENT_X, TIPS_CONTENT_Y, TIPS_CONTENT_W, TIPS_CONTENT_H);
		tipsContent.setFont(m_pEngine.m_fnMesFont.m_strFontPath, m_pEngine.m_fnMesFont.m_nFontSize);        
		tipsContent.setTextColor(kdColor3B.ccWHITE);
		tipsContent.setTextAlignment(KDTextLabel.TextAlignment.LEFT);
		tipsContent.textLabel.text = "";
		tipsContent.setTag(150);
		
		this.addSubview(tipsContent);
		
		//close
		KDButton button = new KDButton();
		button.setFrame(KDDirector.lp2px(642), KDDirector.lp2px(440), KDDirector.lp2px(158), KDDirector.lp2px(33));
		button.setImage(KDImage.createImageWithFile("btnClose_x"), KDButton.CotrolState.Normal);
		button.setImage(KDImage.createImageWithFile("btnClose"), KDButton.CotrolState.Selected);
		button.addTarget(this, "btnClick");
		button.setTag(9730);
		this.addSubview(button);		
		
		// Selection happens only after all labels exist, since tipsCell fills them through
		// displayTipsContent.
		if (newRegisteredCell != null)
		{
			tipsCell(newRegisteredCell, newRegisteredCell.getTag());
			tipsList.setScrollContentOffset
			(CGPoint.make(newRegisteredCell.getPosition().x, newRegisteredCell.getPosition().y));
		}
		
		

	}
	
	public void displayTipsContent(int index){
		
		
		// Fields are cleared first so a locked tip leaves the pane blank rather than still showing
		// the previous one.
		tipsNo.text = "";
		tipsCategory.text = "";
		tipsName.text = "";
		tipsPronun.text = "";
		tipsContent.textLabel.text = "";
		
		int flag = GlobalMacro.ObjectToInt(m_pEngine.m_database.getTipsData(index, "Check")); 
		if (flag != 0)
		{

			String temp;
			tipsNo.text = String.format("No. %d", index + 1);
			
			temp = GlobalMacro.toStringAny(m_pEngine.m_database.getTipsData(index, "Category"));
			tipsCategory.text = temp;
			
			temp = truncate(GlobalMacro.toStringAny(m_pEngine.m_database.getTipsData(index, "Name")), TIPS_ITEM_NAME_W, m_pEngine.m_fnSmallFont.m_strFontPath, 21);
			tipsName.text = temp;
			
			temp = truncate(GlobalMacro.toStringAny(m_pEngine.m_database.getTipsData(index, "Pronun")), TIPS_PRONUN_W , m_pEngine.m_fnSmallFont.m_strFontPath, 20);
			tipsPronun.text = temp;
			
			temp = GlobalMacro.toStringAny(m_pEngine.m_database.getTipsData(index, "Content"));		

			// Wraps to 35 units less than the pane width, which is 455, and joins the lines with
			// newline separators, with none before the first.
			Vector<String> tempArr = wrapText(temp, TIPS_CONTENT_W - 35, "DroidSans", 21);
			temp = "";
			for(int j = 0 ; j< tempArr.size(); j++){
				temp += (j == 0 ? "" : "\n") + tempArr.get(j);
			}

			tipsContent.setString(temp);
		}
	}
	
	/**
	 * Delegate callback from a list cell. Tapping the already selected cell does nothing.
	 * Otherwise the selection moves, an unlocked tip gets bit 0x80 ORed into its stored flag and
	 * its cell checked, and the pane is refreshed. A locked tip is still selected but leaves the
	 * pane empty.
	 */
	public void  tipsCell(TipsCell cell,int index)
	{
		if (selectedTips != cell)
		{
			if (selectedTips != null)
			{
				selectedTips.selected = false;
			}
			selectedTips = cell;
			selectedTips.selected = true;
			
			int tipsFlag = GlobalMacro.ObjectToInt(GlobalMacro.toStringAny(m_pEngine.m_database.getTipsData(index, "Check")));
			if (tipsFlag != 0)
			{
				m_pEngine.m_database.setTipsViewCheck(index, tipsFlag | 0x80);
				cell.checked = true;
			}
			
			displayTipsContent(index);
		}
	}
	
	/**
	 * Forwards the pressed view's tag to the engine; the close button's tag selects the close
	 * event.
	 */
	public void btnClick(Object sender)
	{
		m_pEngine.eventProcess(((KDView)sender).getTag());
	}
	
	public boolean kdKeyDown(int keyCode, KeyEvent event){
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Sends the same event code as the close button's tag, so back behaves like close.
			m_pEngine.eventProcess(9730);
			break;
		}
		// Returns false even after handling back.
		return false;
	}
	
	public void cleanup() {
		super.cleanup();
		
		// Frees the background image loaded in initTipsView.
		KDImage.release(bgImage);
		GlobalMacro.releaseMemory("");
	}
}
