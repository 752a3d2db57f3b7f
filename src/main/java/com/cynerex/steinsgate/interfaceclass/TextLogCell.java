/*
 * Lays out one backlog entry. setMessageText strips the inline markup tags from a message, records
 * each ruby span in m_rubyTexts, then feeds the plain text one character at a time to
 * addCharacterToLine. That method wraps the text by measured width into m_textLines, using
 * m_nCurrLine and m_textLingDrawLength as its running state. draw_cell then joins the speaker
 * label and the lines into one text label. The calls must run in order: initTextLogCell,
 * setMessageText, draw_cell. getCellHeight is a separate estimate that reads none of this state.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.util.Log;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.otherclass.UIViewDraw;
import com.cynerex.steinsgate.util.Font;

import java.util.HashMap;
import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.layers.KDTextLabel;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGSize;

public class TextLogCell extends KDView {

	public static final int CELL_W = 680;
	public static final int CONTENT_X = 65;
	public static final int RUBY_OFFSET = 26;
	public static final String FONT_SIZE = "FontSize";
	public static final String RUBY = "ruby";
	public static final String POS = "pos";
	public static final String COLOR = "color";
	public static final String END = "end";
	public static final String START = "Start";
	public static final int DEFAULT_FONT_SIZE = 21;

	public Vector<Object> m_rubyTexts = new Vector<Object>();
	public Vector<Object> m_textLines = new Vector<Object>();
	/**
	 * Accumulated width per line; setMessageText gives it one slot per character, so every line
	 * of the message has one.
	 */
	public float[] m_textLingDrawLength;
	public boolean m_bRubyStart;
	public String voiceName;
	public int m_nSCRMode;
	public int m_nCurrLine;
	public String charName;
	public String message;
	public KDImage m_vwContent;
	public int[][] colorTable;
	public GameEngine m_pEngine;
	public Font m_rubyFont;
	public KDTextLabel.TextAlignment m_nTextAlignment;

	public void initTextLogCell(GameEngine pEngine, int nTag) {
		this.m_pEngine = pEngine;
		this.setTag(nTag);
		m_rubyFont = new Font(KDDirector.theApp, "DroidSans",
				12);
		this.setFrame(KDDirector.lp2px(10), KDDirector.lp2px(5),
				KDDirector.lp2px(CELL_W), KDDirector.lp2px(65));
		m_textLingDrawLength = new float[15];
		m_textLines.add("");
	}

	/**
	 * Finds the first ruby span that holds index and spreads the ruby text evenly over the span's
	 * base characters, ceil(rubyLen / baseCount) per character. For ruby "abcde" over 2
	 * characters, each gets 3: the first gets "abc" and the second gets substring(3,5) "de". It
	 * returns null when no span holds index, or when the ruby runs out: "ab" over 3 characters
	 * gives nothing to the third. It also sets m_bRubyStart only for a span's first character.
	 */
	public String getRubyTextOfCharacterAtIndex(int index) {
		String retStr = null;
		HashMap<String, Object> rubyInfo;
		int i;
		for (i = 0; i < m_rubyTexts.size(); i++) {

			rubyInfo = (HashMap<String, Object>) m_rubyTexts.get(i);
			float start = GlobalMacro.ObjectToInt(rubyInfo.get(START));
			float end = GlobalMacro.ObjectToInt(rubyInfo.get(END));

			if (index < start || index > end)
				continue;

			if (index == start)
				m_bRubyStart = true;
			else
				m_bRubyStart = false;

			String ruby = (String) rubyInfo.get(RUBY);
			int rubyLen = ruby.length();

			// The 1.0f forces float division, so ceil rounds up and no ruby character is dropped.
			int rubyCountPerCha = (int) Math.ceil(rubyLen
					/ (end - start + 1.0f));
			int rubyStart = (int) (rubyCountPerCha * (index - start));

			if (rubyStart < rubyLen) {
				// The last piece may be shorter than rubyCountPerCha; it takes only what is left
				// of the ruby string.
				if (rubyStart + rubyCountPerCha < rubyLen)
					retStr = ruby.substring(rubyStart, rubyStart
							+ rubyCountPerCha);
				else
					retStr = ruby.substring(rubyStart, rubyStart
							+ (rubyLen - rubyStart));
			}

			break;

		}

		return retStr;
	}

	/**
	 * Returns the extra gap to put around each base character when the ruby is wider than its base
	 * text. The excess is split over one gap more than the base character count. For example, 3
	 * base characters of total width 60 under ruby of width 80 give 20 / 4 = 5. It returns 0 when
	 * the base text is as wide or wider, or when no span holds index.
	 */
	public float getCharacterSpaceAtIndex(int index) {
		float space = 0.0f;
		for (int j = 0; j < m_rubyTexts.size(); j++) {
			HashMap<String, Object> rubyInfo = (HashMap<String, Object>) m_rubyTexts
					.get(j);

			float start = GlobalMacro.ObjectToInt(rubyInfo.get(START));
			float end = GlobalMacro.ObjectToInt(rubyInfo.get(END));

			if (index >= start && index <= end) {
				String ruby = (String) rubyInfo.get(RUBY);
				CGSize rubySize = UIViewDraw.getStringSize(ruby, m_rubyFont.m_strFontPath,
						m_rubyFont.m_nFontSize);

				CGSize textSize = CGSize.zero();

				// The base width is measured one character at a time in Helvetica-Bold at the
				// default size and summed. The height is unused.
				for (int i = (int) start; i <= end; i++) {

					String text = message.substring(i, i + 1);
					Font charFont = new Font(KDDirector.theApp, "Helvetica-Bold",
							DEFAULT_FONT_SIZE);
					CGSize temp = UIViewDraw.getStringSize(text, charFont.m_strFontPath,
							charFont.m_nFontSize);
					textSize = CGSize.make(textSize.width + temp.width, 0.0f);
				}

				if (rubySize.width > textSize.width)
					space = (rubySize.width - textSize.width)
							/ (end - start + 2.0f);
				break;
			}
		}
		return space;
	}

	/**
	 * The mirror of getCharacterSpaceAtIndex. When the base text is wider, the excess is split
	 * over ruby.length() + 1 gaps, so ruby "ab" of width 40 over base text of width 60 gives 20 /
	 * 3.
	 */
	public float getRubySpaceAtIndex(int index) {
		float space = 0.0f;
		for (int j = 0; j < m_rubyTexts.size(); j++) {
			HashMap<String, Object> rubyInfo = (HashMap<String, Object>) m_rubyTexts
					.get(j);

			float start = GlobalMacro.ObjectToInt(rubyInfo.get(START));
			float end = GlobalMacro.ObjectToInt(rubyInfo.get(END));

			if (index >= start && index <= end) {
				String ruby = (String) rubyInfo.get(RUBY);
				CGSize rubySize = UIViewDraw.getStringSize(ruby, m_rubyFont.m_strFontPath,
						m_rubyFont.m_nFontSize);

				CGSize textSize = CGSize.zero();

				for (int i = (int) start; i <= end; i++) {

					String text = message.substring(i, i + 1);
					Font charFont = new Font(KDDirector.theApp, "Helvetica-Bold",
							DEFAULT_FONT_SIZE);
					CGSize temp = UIViewDraw.getStringSize(text, charFont.m_strFontPath,
							charFont.m_nFontSize);
					textSize = CGSize.make(textSize.width + temp.width, 0.0f);
				}

				if (rubySize.width < textSize.width)
					space = (textSize.width - rubySize.width)
							/ (ruby.length() + 1);
				break;
			}
		}
		return space;
	}

	/**
	 * Appends the character at chaIndex to the current line, or starts a new line when the line
	 * would pass 640. Each character's width is the larger of its glyph and its ruby piece. The
	 * method also reads the following character, so chaIndex + 2 must not pass the message length.
	 * Past that, substring throws and the catch only logs the line count and index, so the
	 * character is not placed.
	 */
	public void addCharacterToLine(int chaIndex) {
		try {
			String chMsg = message.substring(chaIndex, chaIndex + 1);
			String chNextMsg = message.substring(chaIndex + 1, chaIndex + 2);

			String strTmp = (String) m_textLines.get(m_nCurrLine);

			strTmp = strTmp + chMsg;

			Font charFont = new Font(KDDirector.theApp, "DroidSans",
					DEFAULT_FONT_SIZE);
			CGSize charSize = UIViewDraw.getStringSize(chMsg, charFont.m_strFontPath,
					charFont.m_nFontSize);
			String rubyText = getRubyTextOfCharacterAtIndex(chaIndex);
			if (rubyText != null) {
				CGSize rubySize = UIViewDraw.getStringSize(rubyText,
						m_rubyFont.m_strFontPath, m_rubyFont.m_nFontSize);
				if (charSize.width < rubySize.width)
					charSize.width = rubySize.width;
			}

			float lineLimit = 640.0f;

			// A newline ends the line but adds nothing to its drawn width. The line keeps no newline:
			// draw_cell puts one between lines.
			if (chMsg.equals("\n")) {
				m_textLines.setElementAt(strTmp.replace("\n", ""), m_nCurrLine);
				m_nCurrLine += 1;
				if (m_textLines.size() <= m_nCurrLine)
					m_textLines.add("");
			} else {
				// Example of the punctuation rule: line width 620 and a character 15 wide fit
				// (635). But if the next character is "。" at 21, 656 > 640, so the character moves
				// to a new line and the punctuation follows it there rather than opening a line by
				// itself.
				if (m_textLingDrawLength[m_nCurrLine] + charSize.width <= lineLimit) {

					// keep closing punctuation from starting a new line
					if (chNextMsg.equals("。") || chNextMsg.equals("、")
							|| chNextMsg.equals("』") || chNextMsg.equals("（")
							|| chNextMsg.equals("）") || chNextMsg.equals("」")
							|| chNextMsg.equals("？")) {

						Font nextCharFont = new Font(KDDirector.theApp, "Helvetica-Bold",
								DEFAULT_FONT_SIZE);
						CGSize nextCharSize = UIViewDraw.getStringSize(chNextMsg,
								nextCharFont.m_strFontPath, nextCharFont.m_nFontSize);
						String nextRubyText = getRubyTextOfCharacterAtIndex(chaIndex + 1);

						if (nextRubyText != null) {
							CGSize rubySize = UIViewDraw.getStringSize(nextRubyText,
									m_rubyFont.m_strFontPath,
									m_rubyFont.m_nFontSize);
							if (nextCharSize.width < rubySize.width)
								nextCharSize.width = rubySize.width;
						}

						if (m_textLingDrawLength[m_nCurrLine] + charSize.width
								+ nextCharSize.width > lineLimit) {

							m_nCurrLine += 1;
							if (m_textLines.size() <= m_nCurrLine)
								m_textLines.add("");
							m_textLines.setElementAt(chMsg, m_nCurrLine);
						} else
							m_textLines.setElementAt(strTmp, m_nCurrLine);
					} else
						m_textLines.setElementAt(strTmp, m_nCurrLine);
				} else {

					// When the line is full, the character opens a new line. Its width is then
					// added at the new index below, so each slot of m_textLingDrawLength holds
					// only its own line's width.
					m_nCurrLine += 1;
					m_textLines.add(chMsg);
					m_textLines.setElementAt(chMsg, m_nCurrLine);
				}

				m_textLingDrawLength[m_nCurrLine] += charSize.width;
			}
		} catch (Exception e) {
			Log.i("Info", m_textLines.size() + ":" + m_nCurrLine);
		}
	}

	/**
	 * Gives a rough height without any wrapping. The float width divided by CELL_W, plus one,
	 * counts fractional lines of 23 (font size plus 2), plus 25 padding, plus one more line when a
	 * speaker is named. A text 1020 wide gives (1.5 + 1) * 23 + 25 = 82.5, or 105.5 with a name.
	 */
	public float getCellHeight(GameEngine.MESDATA msgData) {
		CGSize textSize = UIViewDraw.getStringSize(msgData.strMes,
			"DroidSans", DEFAULT_FONT_SIZE);

		float height = (textSize.width / CELL_W + 1)
				* (DEFAULT_FONT_SIZE+2) + 25;
		if (msgData.strName.length() > 0)
			height += (DEFAULT_FONT_SIZE+2);
		return height;
	}

	/**
	 * Returns the number of lines to show, counting the speaker label as one. Each tag the scan
	 * removes is followed by i-- so the loop looks at the same position again, where the next
	 * character now sits. stringByReplacingCharactersInRange is used here as (string, start,
	 * length, replacement).
	 */
	public int setMessageText(GameEngine.MESDATA msgData) {

		int ntipsStart = -1;
		int nRubyStart = -1;
		int nRubyEnd = -1;
		int iCenter = -1;

		message = msgData.strMes;
		voiceName = msgData.strVoc;

		if (msgData.strName.length()>0)
			charName = "" + " [" + msgData.strName + "] " + "";
		else
			charName = "";

		for (int i = 0; i < message.length(); i++) {

			String temp = message.substring(i);

			if (temp.startsWith("&cTIPSC;")) {

				ntipsStart = i;
				message = UIViewDraw.stringByReplacingCharactersInRange(message, i, 8, "");

				i--;
				continue;
			}
			if (temp.startsWith("&cPhC;")) {

				message = UIViewDraw.stringByReplacingCharactersInRange(message, i, 6, "");
				i--;
				continue;
			}
			// The tip span ends just before this tag. The colour map is built but never added to
			// any list, so tips get no colouring in this cell.
			if (temp.startsWith("&cMESC;")) {

				int ntipsEnd = i - 1;
				message = UIViewDraw.stringByReplacingCharactersInRange(message, i, 7, "");

				HashMap<String, Object> tipsInfo = new HashMap<String, Object>();
				tipsInfo.put("Start", ntipsStart);
				tipsInfo.put("end", ntipsEnd);
				tipsInfo.put("color", 0xFF4040);

				i--;
				continue;
			}
			if (temp.startsWith("&rs")) {

				nRubyStart = i;
				message = UIViewDraw.stringByReplacingCharactersInRange(message, i, 3, "");

				i--;
				continue;
			}
			if (temp.startsWith("&rt")) {

				nRubyEnd = i - 1;
				message = UIViewDraw.stringByReplacingCharactersInRange(message, i, 3, "");

				i--;
				continue;
			}
			// Takes the ruby reading that lies between the base text's end and this tag, then cuts
			// the reading together with the three-character tag. For "&rs漢字&rtかんじ&re", the span is
			// 0..1 with ruby "かんじ", and the message becomes "漢字". Setting i to nRubyEnd resumes
			// the scan on the first character after the base text.
			if (temp.startsWith("&re")) {

				HashMap<String, Object> rubyInfo = new HashMap<String, Object>();
				rubyInfo.put("Start", nRubyStart);
				rubyInfo.put("end", nRubyEnd);
				rubyInfo.put("ruby", message.substring(nRubyEnd + 1, i));

				m_rubyTexts.add(rubyInfo);
				message = UIViewDraw.stringByReplacingCharactersInRange(message,
						(nRubyEnd + 1), (i - nRubyEnd + 2), "");

				i = nRubyEnd;
				continue;
			}
			// "&lfCR<n>;" becomes n newlines. Scanning then resumes on the last newline it
			// inserted, which matches no tag.
			if (temp.startsWith("&lfCR")) {

				int endpos = temp.indexOf(";");
				String lineNumString = temp.substring(5, endpos);
				int lineNum = GlobalMacro.ObjectToInt(lineNumString);
				String padding = "";
				for (int j = 0; j < lineNum; j++)
					padding += "\n";
				message = UIViewDraw.stringByReplacingCharactersInRange(message, i,
						(endpos + 1), padding);

				i = i + lineNum - 2;
				continue;
			}
			// "&sp(n)" plus the one character after ")" becomes (int)(0.625 * n / 21) spaces, so n
			// = 100 gives 2 spaces.
			if (temp.startsWith("&sp(")) {

				int endpos = temp.indexOf(")");
				String space = temp.substring(4, endpos);
				int spaceCount = (int) (0.625f
						* GlobalMacro.ObjectToInt(space) / DEFAULT_FONT_SIZE);
				String padding = "";
				for (int j = 0; j < spaceCount; j++)
					padding += " ";
				message = UIViewDraw.stringByReplacingCharactersInRange(message, i,
						(endpos + 2), padding);

				i--;
				continue;
			}
			if (temp.startsWith("&s(")) {

				int endpos = temp.indexOf(")");
				message = UIViewDraw.stringByReplacingCharactersInRange(message, i,
						(endpos + 2), "");
				i--;
				continue;
			}
			// This catch-all for the remaining "&c…;" codes must stay after the "&cTIPSC;",
			// "&cPhC;" and "&cMESC;" checks. Otherwise it would swallow those tags before their
			// positions are recorded.
			if (temp.startsWith("&c")) {
				int endpos = temp.indexOf(";");
				message = UIViewDraw.stringByReplacingCharactersInRange(message, i,
						(endpos + 1), "");
				i--;
				continue;
			}
			if (temp.startsWith("&lc")) {

				iCenter = i;
				message = UIViewDraw.stringByReplacingCharactersInRange(message, i, 3, "");
				i--;
				continue;
			}
			if (temp.startsWith("&n")) {
				message = UIViewDraw.stringByReplacingCharactersInRange(message, i, 2,
						"\n");
				i--;
				continue;
			}
		}

		int length = message.length();
		// Sized by character count, since the message can never wrap into more lines than it has
		// characters.
		m_textLingDrawLength = new float[length];

		// Characters from the "&lc" position onward mark the cell as centred. This only sets
		// m_nTextAlignment: draw_cell still lays the label out left-aligned.
		for (int iCha = 0; iCha < length - 2; iCha++) {

			if (iCenter >= 0 && iCha >= iCenter) {
				m_nTextAlignment = KDTextLabel.TextAlignment.CENTER;
			}

			addCharacterToLine(iCha);
		}

		int textLine = m_textLines.size();

		if (charName.length() > 0)
			textLine += 1;

		return textLine;
	}

	/**
	 * Must be the last layout step, because it drops m_rubyTexts and m_textLines after use. The
	 * label is 640 wide at x = 40, matching the wrap limit in addCharacterToLine, and takes the
	 * cell's current height.
	 */
	public void draw_cell() {

		KDTextLabel txtView = new KDTextLabel();

		if (charName.length() > 0)
		{
			txtView.text = charName;
		}

		for (int i = 0; i < m_textLines.size(); i++) {

			String line = (String) m_textLines.get(i);

			String text = txtView.text;
			txtView.text = text + (txtView.text.equals("") ? "" : "\n") + line;
		}

		m_rubyTexts = null;
		m_textLines = null;

		txtView.setFrame(40, 0, 640, getFrame().size.height);
		txtView.setLineBreak(true);
		txtView.setTextAlignment(KDTextLabel.TextAlignment.LEFT);
		txtView.setFont("DroidSans", DEFAULT_FONT_SIZE);
		this.addSubview(txtView);
	}

	/**
	 * Runs the base cleanup and releases the references this cell holds.
	 */
	public void didClose() {
		super.cleanup();
		voiceName = null;

		m_vwContent = null;
		m_rubyTexts = null;
		m_textLines = null;
	}
}
