/*
 * Lays out and draws a message panel whose text appears one character at a time. setMessageText
 * removes the inline tags from the incoming string and records what they asked for as index spans
 * in three vectors: colors, ruby and font sizes. It then passes each character to
 * addCharacterToLine, which wraps the text into m_textLines and adds up each line's width. draw
 * walks those lines and the stripped message together, rendering every character with its color,
 * size and ruby up to m_nCurrentChaIndex, which drawMessageText moves forward and whose end shows
 * the animated comma. initMessageCanvas must run before each message to pick the layout mode from
 * engine variable 2305 and size the line list, and m_drawLock keeps parsing and drawing from
 * overlapping.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.gameclass.Layout;
import com.cynerex.steinsgate.otherclass.UIViewDraw;
import com.cynerex.steinsgate.util.Font;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.kd.base.KDDirector;
import org.kd.layers.KDImageView;
import org.kd.layers.KDTextLabel;
import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.CGSize;
import org.kd.types.kdColor3B;

/*************************************************************************

Draws the message text character by character. Inline tags in the message
set colors, font sizes, ruby text, centering, line feeds and spacing.

*************************************************************************/

public class MessageCanvas extends UIViewDraw {
    /**
     * Keys of the HashMaps stored in m_textColors, m_rubyTexts and m_textFontSizes. START, END and
     * POS hold character indexes in the tag-stripped message, and a START..END range includes both
     * ends.
     */
    public static final String START = "Start";
    public static final String END = "end";
    public static final String RUBY = "ruby";
    public static final String POS = "pos";
    public static final String COLOR = "color";
    public static final String FONT_SIZE = "FontSize";

    /**
     * Ruby baselines sit 22 units above their base characters' baseline. draw also adds this value
     * back when it works out which line a wrapped ruby run belongs to.
     */
    public static final int RUBY_OFFSET = 22;
    public static final int COMMA_OFFSET = -20;

    /**
     * Wrap width used by addCharacterToLine in modes 0 and 1, and in every mode the x beyond which
     * draw moves ruby characters onto the next line.
     */
    public static final int PANNEL_W = 720;
    /**
     * Left x of left-aligned lines in modes 0 and 1; hiddenComma adds the line width to it to
     * place the comma just after the text.
     */
    public static final int PANEL_LEFT_PADDING = 40;
    /**
     * Base font size in modes 0 and 1, and in every mode the unit that an &s( scale is multiplied
     * by.
     */
    public static final int DEFAULT_FONT_SIZE = 21;

    /**
     * Both arrays are indexed by line number and have 15 slots. The alignment comes from &lc, and
     * the width is the sum addCharacterToLine builds. draw reads them to center lines, and
     * hiddenComma reads them to place the comma.
     */
    public KDTextLabel.TextAlignment[] arr_TextAlignment;
    public float[] m_textLingDrawLength;
    /**
     * One string per display line. draw uses only each entry's length, to know how many characters
     * of message to take, so an entry must hold exactly the characters laid on that line, newlines
     * included.
     */
    public Vector<Object> m_textLines;
    /**
     * Line currently being filled by addCharacterToLine; initMessageCanvas resets it to 0.
     */
    public int m_nCurrLine;
    public int m_nStartLine;
    /**
     * Layout mode: 0 and 1 use the wide panel with different top offsets, and any other value uses
     * the narrow panel that the code treats as mode 2.
     */
    public int m_nSCRMode;
    public String message;
    public KDTextLabel.TextAlignment m_nTextAlignment;
    /**
     * Index in message of the last character draw renders. The constructor sets 76,
     * initMessageCanvas resets it to 0, and drawMessageText moves it forward.
     */
    public int m_nCurrentChaIndex;
    /**
     * Set to true at the end of every draw pass and cleared by drawMessageText each time the
     * reveal advances.
     */
    public boolean m_bRunDrawRect;
    KDImage m_vwContent;
    public KDImageView m_vwComma;
    public GameEngine m_pEngine;

    /**
     * Written as a side effect of getRubyTextOfCharacterAtIndex: true only when the queried index
     * is the first base character of its ruby span. draw reads it right after that call to decide
     * where the ruby run starts.
     */
    public boolean m_bRubyStart;
    public Vector<Object> m_rubyTexts;
    /**
     * Color spans whose END is -1 are open-ended: they cover every index from START onward unless
     * a later span overrides them.
     */
    public Vector<Object> m_textColors;
    public Vector<Object> m_textFontSizes;
    public Font m_rubyFont;

    public CGSize characterNormalSize;

    public boolean ontextClearFlag;

    /**
     * Held by both setMessageText and draw, so a frame never sees half-parsed text or half-built
     * lines.
     */
    public Lock m_drawLock = new ReentrantLock();

    /**
     * Creates only an empty line list. setMessageText reads m_textLines.get(m_nCurrLine), so
     * initMessageCanvas must fill the list before any text is set.
     */
    public MessageCanvas() {
        super();

        m_nCurrentChaIndex = 76;
        m_textLines = new Vector<Object>();
    }

    /**
     * Sets the default panel frame, builds the comma image view and the ruby font, creates empty
     * span vectors and marks every line left-aligned. It returns this so a caller can chain it
     * after construction.
     */
    public Object initWithEngine(GameEngine pEngine) {
        oldMess = null;
        arr_TextAlignment = new KDTextLabel.TextAlignment[15];
        m_textLingDrawLength = new float[15];

        setFrame(KDDirector.lp2px(0.0f), KDDirector.lp2px(315.0f),
                KDDirector.lp2px(800.0f), KDDirector.lp2px(155.0f));
        m_pEngine = pEngine;

        m_vwComma = new KDImageView();
        m_vwComma.setFrame(KDDirector.lp2px(0.0f), KDDirector.lp2px(0.0f),
                KDDirector.lp2px(25.0f), KDDirector.lp2px(25.0f));
        // False matches the icoMes_ frames loaded just below, so a later changCommaType(false)
        // keeps them and only restarts the animation.
        m_bOldCommaType = false;
        for (int i = 1; i <= 16; i++)
            m_vwComma.addAnimationImages(
                    "icoMes_" + String.format("%02d", i), "icons");
        m_vwComma.setAnimationDuration(1.0f);
        m_vwComma.stopAnimating();
        addSubview(m_vwComma);

        setColor(kdColor3B.ccTRANSPARENT);
        setColor(kdColor3B.ccBLUE);
        setTouchRegistered(true);

        m_rubyFont = new Font(KDDirector.theApp, "Helvetica-Bold", 12);

        m_nOldChaIndex = 0;
        m_textColors = new Vector<Object>();
        m_rubyTexts = new Vector<Object>();
        m_textFontSizes = new Vector<Object>();

        // 15 is the size of both per-line arrays and also the line count of mode 1, the largest
        // any mode lays out.
        for (int iLine = 0; iLine < 15; iLine++) {
            arr_TextAlignment[iLine] = KDTextLabel.TextAlignment.LEFT;
        }

        characterNormalSize = getStringSize("あ", "DroidSans",
                DEFAULT_FONT_SIZE);
        return this;
    }

    /**
     * Picks the color for one character. The default is white in modes 0 and 1 and black
     * otherwise, and the spans are then scanned in the order they were added.
     */
    private kdColor3B getColorOfCharacterAtIndex(int index) {
        kdColor3B temp;
        if (m_nSCRMode == 0 || m_nSCRMode == 1) {
            temp = kdColor3B.ccWHITE;
        } else {
            temp = kdColor3B.ccBLACK;
        }

        for (int i = 0; i < m_textColors.size(); i++) {
            HashMap<Object, Object> colorInfo = (HashMap<Object, Object>) m_textColors
                    .get(i);
            int start = GlobalMacro.ObjectToInt(colorInfo.get(START));
            int end = GlobalMacro.ObjectToInt(colorInfo.get(END));
            // A closed span that contains the index wins at once and ends the scan. An open span
            // (END -1) only sets the color and lets the scan go on, so a later span can still
            // replace it. Example: an open span from 5 and a tips span 10..14 give index 12 the
            // tips color, while index 20 keeps the open span's color.
            if (index >= start) {
                if (index <= end) {
                    int color = GlobalMacro.ObjectToInt(colorInfo.get(COLOR));
                    temp = kdColor3B.ccc3(GlobalMacro.RED(color),
                            GlobalMacro.GREEN(color), GlobalMacro.BLUE(color));
                    break;
                } else if (end == -1) {
                    int color = GlobalMacro.ObjectToInt(colorInfo.get(COLOR));
                    temp = kdColor3B.ccc3(GlobalMacro.RED(color),
                            GlobalMacro.GREEN(color), GlobalMacro.BLUE(color));
                }
            }
        }
        return temp;
    }

    /**
     * Base size is 21, or 17 in mode 2. Every size entry whose POS is at or before the index
     * replaces the current value, so the last such entry in the list wins.
     */
    private float getFontSizeOfCharacterAtIndex(int index) {
        float fontSize = DEFAULT_FONT_SIZE;
        if (m_nSCRMode == 2) {
            fontSize = 17;
        }

        for (int i = 0; i < m_textFontSizes.size(); i++) {
            HashMap<Object, Object> fontInfo = (HashMap<Object, Object>) m_textFontSizes
                    .get(i);
            int pos = GlobalMacro.ObjectToInt(fontInfo.get(POS));
            if (index >= pos) {
                // FONT_SIZE holds a scale, and it is multiplied by 21 even in mode 2. Example:
                // &s(1500) stores 1.5, giving 31.5, which every caller casts to 31.
                fontSize = ((Float) fontInfo.get(FONT_SIZE))
                        * DEFAULT_FONT_SIZE;
            }
        }

        return fontSize;
    }

    /**
     * Returns the part of a ruby string that sits over one base character, or null. The ruby is
     * shared out evenly across the span's base characters, and only the first span containing the
     * index is used.
     */
    private String getRubyTextOfCharacterAtIndex(int index) {
        String ruby = null;
        for (int i = 0; i < m_rubyTexts.size(); i++) {
            HashMap<String, Object> rubyInfo = (HashMap<String, Object>) m_rubyTexts
                    .get(i);
            float start = GlobalMacro.ObjectToInt(rubyInfo.get(START));
            float end = GlobalMacro.ObjectToInt(rubyInfo.get(END));
            if (index >= start && index <= end) {
                if (index == start) {
                    m_bRubyStart = true;
                } else {
                    m_bRubyStart = false;
                }
                String str = GlobalMacro.toStringAny(rubyInfo.get(RUBY));
                int rubyLen = str.length();
                // start and end are floats, so this division is not truncated. Example: a
                // 3-character ruby over 2 base characters gives ceil(1.5) = 2 per character.
                int rubyCountPerCha = (int) Math
                        .ceil(rubyLen / (end - start + 1));
                int rubyStart = (int) (rubyCountPerCha * (index - start));
                // When there are more base characters than ruby slices, the later base characters
                // get null, but m_bRubyStart is still updated. Example: 1 ruby character over 3
                // base characters gives 1 per character, so the second base character has
                // rubyStart 1, which is not below the length of 1.
                if (rubyStart < rubyLen) {

                    int rubyEnd = rubyStart + rubyCountPerCha;
                    // After this, rubyEnd holds the length of the slice, not its end. Continuing
                    // the 3-over-2 example: index start gives substring(0,2), and index start+1
                    // gives rubyStart 2, rubyEnd 3-2 = 1, so substring(2,3).
                    if (rubyEnd >= rubyLen)
                        rubyEnd = rubyLen - rubyStart;
                    else
                        rubyEnd = rubyCountPerCha;

                    ruby = str.substring(rubyStart, rubyStart + rubyEnd);
                }
                break;
            }
        }

        return ruby;
    }

    /**
     * Extra space put around each base character when the ruby is wider than its base text. The
     * base width is the sum of each character measured at its own size. Any exception, such as a
     * span reaching past message, gives 0.
     */
    private float getCharacterSpaceAtIndex(int index) {
        float space = 0;
        try {
            for (int j = 0; j < m_rubyTexts.size(); j++) {
                HashMap<String, Object> rubyInfo = (HashMap<String, Object>) m_rubyTexts
                        .get(j);
                float start = GlobalMacro.ObjectToInt(rubyInfo.get(START));
                float end = GlobalMacro.ObjectToInt(rubyInfo.get(END));
                if (index >= start && index <= end) {
                    String ruby = GlobalMacro.toStringAny(rubyInfo.get(RUBY));
                    CGSize rubySize = getStringSize(ruby, m_rubyFont.m_strFontPath,
                            m_rubyFont.m_nFontSize);
                    CGSize textSize = CGSize.zero();
                    for (int i = (int) start; i <= end; i++) {
                        String text = message.substring(i, i + 1);
                        Font charFont = new Font(KDDirector.theApp, "Helvetica-Bold",
                                (int) getFontSizeOfCharacterAtIndex(i));
                        CGSize temp = getStringSize(text, charFont.m_strFontPath,
                                charFont.m_nFontSize);
                        textSize = CGSize.make(textSize.width + temp.width, 0);
                    }
                    if (rubySize.width > textSize.width) {
                        // end - start + 2 is the base character count plus one. That is the number
                        // of gaps, because draw adds this space before each base character and
                        // once more after the last one. Example: 2 characters 42 wide under a ruby
                        // 60 wide give 18 / 3 = 6.
                        space = (rubySize.width - textSize.width) / (end
                                - start + 2);
                    }

                    break;
                }
            }
        } catch (Exception e) {

        }
        return space;
    }

    /**
     * The opposite case: when the base text is wider than its ruby, the leftover width is spread
     * between the ruby characters. draw adds the result before each ruby character.
     */
    public float getRubySpaceAtIndex(int index) {
        float space = 0;
        try {
            for (int j = 0; j < m_rubyTexts.size(); j++) {
                HashMap<String, Object> rubyInfo = (HashMap<String, Object>) m_rubyTexts
                        .get(j);
                float start = GlobalMacro.ObjectToInt(rubyInfo.get(START));
                float end = GlobalMacro.ObjectToInt(rubyInfo.get(END));
                if (index >= start && index <= end) {
                    String ruby = GlobalMacro.toStringAny(rubyInfo.get(RUBY));
                    CGSize rubySize = getStringSize(ruby, m_rubyFont.m_strFontPath,
                            m_rubyFont.m_nFontSize);
                    CGSize textSize = CGSize.zero();
                    for (int i = (int) start; i <= end; i++) {
                        String text = message.substring(i, i + 1);
                        Font charFont = new Font(KDDirector.theApp, "Helvetica-Bold",
                                (int) getFontSizeOfCharacterAtIndex(i));
                        CGSize temp = getStringSize(text, charFont.m_strFontPath,
                                charFont.m_nFontSize);
                        textSize = CGSize.make(textSize.width + temp.width, 0);
                    }
                    if (rubySize.width < textSize.width) {
                        // Divides by the ruby length plus one. Example: text 42 wide over a
                        // 2-character ruby 24 wide gives 18 / 3 = 6.
                        space = (textSize.width - rubySize.width) / (ruby
                                .length() + 1);
                    }
                    break;
                }
            }
        } catch (Exception e) {

        }
        return space;
    }

    /**
     * Appends message[chaIndex] to the current line and wraps when needed. It also reads the next
     * character, so chaIndex + 2 must not exceed message.length(). A wrap past the last entry of
     * m_textLines throws, and setMessageText catches that, leaving the rest unlaid.
     */
    public void addCharacterToLine(int chaIndex) {
        String chMsg = message.substring(chaIndex, chaIndex + 1);
        String chNextMsg = message.substring(chaIndex + 1, chaIndex + 2);
        String strTmp = GlobalMacro.toStringAny(m_textLines.get(m_nCurrLine));
        strTmp = strTmp + chMsg;
        Font charFont = new Font(KDDirector.theApp, "Helvetica-Bold",
                (int) getFontSizeOfCharacterAtIndex(chaIndex));
        CGSize charSize = getStringSize(chMsg, charFont.m_strFontPath,
                charFont.m_nFontSize);

        // A character with ruby counts as at least as wide as its ruby slice, so the line width
        // matches the wider of the two.
        String rubyText = getRubyTextOfCharacterAtIndex(chaIndex);
        if (rubyText != null) {
            CGSize rubySize = getStringSize(rubyText, m_rubyFont.m_strFontPath,
                    m_rubyFont.m_nFontSize);
            if (charSize.width < rubySize.width) {
                charSize.width = rubySize.width;
            }
        }

        float lineLimit;

        // Mode 2 wraps at 330 units; every other mode wraps at the 720-unit panel width.
        if (m_nSCRMode == 2) {
            lineLimit = 330;
        } else {
            lineLimit = PANNEL_W;
        }

        // A newline stays inside the line string, so draw's character count stays in step with
        // message, but it adds no width and starts the next line.
        if (chMsg.equals("\n")) {
            m_textLines.setElementAt(strTmp, m_nCurrLine);
            m_nCurrLine++;
        } else {
            // Once &lc has switched the alignment to CENTER, every line that receives a visible
            // character is marked centered.
            if (m_nTextAlignment == KDTextLabel.TextAlignment.CENTER) {
                arr_TextAlignment[m_nCurrLine] = m_nTextAlignment;
            }

            if (m_textLingDrawLength[m_nCurrLine] + charSize.width > lineLimit) {
                m_nCurrLine++;
                m_textLines.setElementAt(chMsg, m_nCurrLine);
            } else {
                // When the next character is one of these punctuation marks, this character and
                // the next must both fit. Otherwise this character wraps now, so the mark never
                // begins a line alone. Example: 680 + 21 + 21 = 722 > 720 wraps even though 680 +
                // 21 fits.
                if (chNextMsg.equals("。") || chNextMsg.equals("、")
                        || chNextMsg.equals("』") || chNextMsg.equals("（")
                        || chNextMsg.equals("）") || chNextMsg.equals("」")
                        || chNextMsg.equals("？")) {
                    Font nextCharFont = new Font(KDDirector.theApp, "Helvetica-Bold",
                            (int) getFontSizeOfCharacterAtIndex(chaIndex + 1));
                    CGSize nextCharSize = getStringSize(chNextMsg, nextCharFont.m_strFontPath,
                            nextCharFont.m_nFontSize);
                    rubyText = getRubyTextOfCharacterAtIndex(chaIndex + 1);
                    if (rubyText != null) {
                        CGSize rubySize = getStringSize(rubyText, m_rubyFont.m_strFontPath,
                                m_rubyFont.m_nFontSize);
                        if (nextCharSize.width < rubySize.width) {
                            nextCharSize.width = rubySize.width;
                        }
                    }

                    if (m_textLingDrawLength[m_nCurrLine] + charSize.width
                            + nextCharSize.width > lineLimit) {
                        m_nCurrLine++;
                        m_textLines.setElementAt(chMsg, m_nCurrLine);
                    } else {
                        m_textLines.setElementAt(strTmp, m_nCurrLine);
                    }

                } else {
                    m_textLines.setElementAt(strTmp, m_nCurrLine);
                }
            }

            // The width is added to whichever line is current after a possible wrap, so a wrapped
            // character starts the new line's total.
            m_textLingDrawLength[m_nCurrLine] += charSize.width;
        }
    }

    public String oldMess;
    public int m_nOldChaIndex;
    public boolean m_bOldCommaType;

    /**
     * Turns a raw tagged string into message, fills the span vectors and lays out the lines. Any
     * failure is swallowed, and it always returns 0.
     */
    public int setMessageText(String msg) {
        m_drawLock.lock();
        try {

            int ntipsStart = -1;
            int nRubyStart = -1;
            int nRubyEnd = -1;

            // When engine variable 2305 is 1 and oldMess is set, the new text is appended after a
            // &n break, and the reveal resumes at m_nOldChaIndex instead of starting over.
            if (GlobalMacro.ObjectToInt(m_pEngine.VAR_INT_VALUE(2305, 0, 0)) == 1
                    && oldMess != null) {

                msg = oldMess + String.format("&n%s", msg);
                m_nCurrentChaIndex = m_nOldChaIndex;
            } else {
                oldMess = null;
                m_nOldChaIndex = 0;
                // A fresh message drops all earlier spans and alignments, so indexes from the
                // previous text cannot color or size the new one.
                m_rubyTexts = new Vector<Object>();
                m_textColors = new Vector<Object>();
                m_textFontSizes = new Vector<Object>();
                Arrays.fill(arr_TextAlignment, KDTextLabel.TextAlignment.LEFT);
            }
            int iCenter = -1;
            message = msg;

            // Each tag is cut out of message in place, and the recorded index is the position of
            // the character that follows it in the stripped text. Most branches then step i back
            // so the same index is checked again. The specific &c tags must be tested before the
            // generic &c branch, which would otherwise claim them.
            for (int i = 0; i < message.length(); i++) {
                String temp = message.substring(i);

                // A tips span runs from this position to just before the matching &cMESC; tag.
                if (temp.startsWith("&cTIPSC;")) {
                    ntipsStart = i;
                    message = stringByReplacingCharactersInRange(message, i, 8,
                            "");
                    i--;
                    continue;
                } else if (temp.startsWith("&cPhC;")) {
                    message = stringByReplacingCharactersInRange(message, i, 6,
                            "");
                    i--;
                    continue;
                } else if (temp.startsWith("&cMESC;")) {

                    // The last character before &cMESC; closes the span, which gets the fixed
                    // color value below.
                    int ntipsEnd = i - 1;
                    message = stringByReplacingCharactersInRange(message, i, 7,
                            "");

                    HashMap<String, Object> tipsInfo = new HashMap<String, Object>();
                    tipsInfo.put(START, ntipsStart);
                    tipsInfo.put(END, ntipsEnd);
                    tipsInfo.put(COLOR, 0xFF4040);
                    m_textColors.add(tipsInfo);
                    i--;
                    continue;
                } else if (temp.startsWith("&rs")) {
                    nRubyStart = i;
                    message = stringByReplacingCharactersInRange(message, i, 3,
                            "");
                    i--;
                    continue;
                } else if (temp.startsWith("&rt")) {
                    nRubyEnd = i - 1;
                    message = stringByReplacingCharactersInRange(message, i, 3,
                            "");
                    i--;
                    continue;
                } else if (temp.startsWith("&re")) {
                    HashMap<String, Object> rubyInfo = new HashMap<String, Object>();
                    rubyInfo.put(START, nRubyStart);
                    rubyInfo.put(END, nRubyEnd);
                    rubyInfo.put(RUBY, message.substring(nRubyEnd + 1, i));
                    m_rubyTexts.add(rubyInfo);

                    message = stringByReplacingCharactersInRange(message,
                            nRubyEnd + 1, i - nRubyEnd + 2, "");
                    i = nRubyEnd;
                    continue;
                } else if (temp.startsWith("&lfCR")) {
                    int endpos = temp.indexOf(";");
                    String lineNumString = temp.substring(5, endpos);
                    int lineNum = GlobalMacro.ObjectToInt(lineNumString);
                    String padding = "";
                    for (int j = 0; j < lineNum; j++) {
                        padding += "\n";
                    }
                    message = stringByReplacingCharactersInRange(message, i,
                            endpos + 1, padding);
                    i += lineNum - 2;
                    continue;
                } else if (temp.startsWith("&sp(")) {
                    int endpos = temp.indexOf(")");
                    String space = temp.substring(4, endpos);
                    CGSize SpaceSize = getStringSize(" ", "DroidSans",
                            DEFAULT_FONT_SIZE);
                    int spaceCount = (int) (GlobalMacro.ObjectToInt(space) * 0.625f / SpaceSize.width);
                    String padding = "";
                    for (int j = 0; j < spaceCount; j++) {
                        padding += " ";
                    }
                    message = stringByReplacingCharactersInRange(message, i,
                            endpos + 2, padding);
                    i--;
                    continue;
                } else if (temp.startsWith("&s(")) {
                    int endpos = temp.indexOf(")");
                    String size = temp.substring(3, endpos);
                    float fontSize = (float) (GlobalMacro.ObjectToInt(size) / 1000.);
                    message = stringByReplacingCharactersInRange(message, i,
                            endpos + 2, "");
                    HashMap<String, Object> fontInfo = new HashMap<String, Object>();
                    fontInfo.put(POS, i);
                    fontInfo.put(FONT_SIZE, fontSize);
                    m_textFontSizes.add(fontInfo);
                    i--;
                    continue;
                } else if (temp.startsWith("&c")) {
                    int endpos = temp.indexOf(";");
                    int colorIdx = GlobalMacro.ObjectToInt(temp.substring(2,
                            endpos));
                    int color = GlobalMacro.colorTable[colorIdx][0];
                    HashMap<String, Object> colorInfo = new HashMap<String, Object>();
                    colorInfo.put(START, i);
                    colorInfo.put(END, -1);
                    colorInfo.put(COLOR, color);
                    m_textColors.add(colorInfo);
                    message = stringByReplacingCharactersInRange(message, i,
                            endpos + 1, "");
                    i--;
                    continue;
                } else if (temp.startsWith("&lc")) {
                    iCenter = i;
                    message = stringByReplacingCharactersInRange(message, i, 3,
                            "");
                    i--;
                    continue;
                } else if (temp.startsWith("&n")) {
                    message = stringByReplacingCharactersInRange(message, i, 2,
                            "\n");
                    i--;
                    continue;
                }
            }
            int nMessLen = message.length();
            // addCharacterToLine reads one character ahead, and the loop stops two short of the
            // end. As a result, the final two characters of message are never placed on a line,
            // and draw never reaches them.
            for (int iCha = 0; iCha < nMessLen - 2; iCha++) {
                // From the "&lc" position on, every remaining character is centered; the alignment
                // stays CENTER until a fresh message or initMessageCanvas resets it.
                if (iCenter >= 0 && iCha >= iCenter) {
                    m_nTextAlignment = KDTextLabel.TextAlignment.CENTER;
                }
                addCharacterToLine(iCha);
            }
        } catch (Throwable e) {

        }
        // The catch above takes every Throwable, so this unlock is reached on every path out of
        // the try.
        m_drawLock.unlock();

        return 0;
    }

    /**
     * Renders the laid-out lines from message up to m_nCurrentChaIndex. Line strings give only
     * character counts, while the characters, colors, sizes and ruby come from message and the
     * span vectors through the running index iCHA.
     */
    @Override
    public void draw(Canvas canvas) {
        m_drawLock.lock();
        // Two saves follow but only one explicit restore, so restoreToCount in the finally block
        // returns the canvas to this depth.
        int saveCount = canvas.getSaveCount();
        try {
            canvas.save();

            int iCHA = 0; // index of the current character in message
            int iLine = 0; // current line number
            float charSpace = 0;
            CGPoint rubyPoint = CGPoint.zero();

            canvas.save();
            setDrawOption(canvas);

            // Start coordinates of the first line
            CGPoint charPoint;
            // Baseline of the first line: 38 in mode 0, 70 in mode 1 and 28 otherwise. After each
            // line the next baseline is 38 lower, or 25 lower in mode 2.
            if (m_nSCRMode == 0) {
                charPoint = CGPoint.make(0, 38);
            } else if (m_nSCRMode == 1) {
                charPoint = CGPoint.make(0, 70);
            } else {
                charPoint = CGPoint.make(0, 28);
            }

            String line;

            synchronized (m_textLines) {
                for (int i = 0; i < m_textLines.size(); i++) {
                    try {
                        line = GlobalMacro.toStringAny(m_textLines.get(i));
                    } catch (Exception e) {
                        line = "";
                    }

                    // Centered lines start at half the free width: (800 - w) / 2 in mode 0, 10
                    // further left in mode 1, and (277 - w) / 2 in mode 2. Left-aligned lines
                    // start at 40, or at 5 in mode 2.
                    if (m_nSCRMode == 0) {
                        if (arr_TextAlignment[iLine] == KDTextLabel.TextAlignment.CENTER) {
                            charPoint = CGPoint.make(
                                    (800 - m_textLingDrawLength[iLine])
                                            / 2, charPoint.y);
                        } else {
                            charPoint = CGPoint.make(PANEL_LEFT_PADDING, charPoint.y);
                        }
                    } else if (m_nSCRMode == 1) {
                        if (arr_TextAlignment[iLine] == KDTextLabel.TextAlignment.CENTER) {
                            charPoint = CGPoint.make(
                                    (800 - m_textLingDrawLength[iLine])
                                            / 2 - 10, charPoint.y);
                        } else {
                            charPoint = CGPoint.make(PANEL_LEFT_PADDING, charPoint.y);
                        }
                    } else {
                        if (arr_TextAlignment[iLine] == KDTextLabel.TextAlignment.CENTER) {
                            charPoint = CGPoint.make(
                                    (277 - m_textLingDrawLength[iLine])
                                            / 2, charPoint.y);
                        } else {
                            charPoint = CGPoint.make(5, charPoint.y);
                        }
                    }

                    int nCount = line.length();
                    CGSize charSize = CGSize.zero();
                    float y = charPoint.y;
                    for (int indexInLine = 0; indexInLine < nCount; indexInLine++) {

                        String character;
                        try {
                            // Running out of message ends this line early instead of throwing.
                            character = message.substring(iCHA, iCHA + 1);
                        } catch (Exception e) {
                            break;
                        }

                        // Drawing uses DroidSans at the size from the size spans, while the layout
                        // pass measured with Helvetica-Bold.
                        Font charFont = new Font(KDDirector.theApp, "DroidSans",
                                (int) getFontSizeOfCharacterAtIndex(iCHA));
                        charSize = getStringSize(character, charFont.m_strFontPath,
                                charFont.m_nFontSize);
                        kdColor3B color = getColorOfCharacterAtIndex(iCHA);
                        String rubyText = getRubyTextOfCharacterAtIndex(iCHA);

                        if (rubyText != null) {
                            // Only the first base character of a span sets where its ruby run
                            // begins; the following base characters keep adding to the same
                            // rubyPoint.
                            if (m_bRubyStart) {
                                rubyPoint = CGPoint.make(charPoint.x, charPoint.y
                                        - RUBY_OFFSET);
                            }

                            float rubySpace = getRubySpaceAtIndex(iCHA);
                            // charSpace stays set after this character, and the next character
                            // adds it again. That extra addition gives the trailing gap that
                            // getCharacterSpaceAtIndex's n + 1 divisor expects.
                            charSpace = getCharacterSpaceAtIndex(iCHA);
                            charPoint.x += charSpace;

                            // y is the baseline. It is pushed down so the character's top stays at
                            // least 10 below the panel top, or 50 in mode 1. Example: mode 0,
                            // baseline 38 and height 30 give 8 < 10, so the baseline becomes 40.
                            y = charPoint.y;
                            // Keep the character below the top margin
                            if (m_nSCRMode == 0) {
                                if (y - charSize.height < 10.0f) {
                                    y = 10.0f + charSize.height;
                                }
                            } else if (m_nSCRMode == 1) {
                                if (y - charSize.height < 50.0f) {
                                    y = 50.0f + charSize.height;
                                }
                            } else if (y - charSize.height < 10.0f) {
                                y = 10.0f + charSize.height;
                            }

                            Typeface typeface = Typeface.create(
                                    charFont.m_strFontPath, Typeface.NORMAL);
                            paint_.setTypeface(typeface);
                            paint_.setTextSize(charFont.m_nFontSize);
                            paint_.setColor(Color.argb(0xFF, color.r, color.g,
                                    color.b));
                            canvas.drawText(character, charPoint.x, y, paint_);

                            // Each ruby character is drawn separately in the ruby font, preceded
                            // by its rubySpace gap.
                            for (int iRuby = 0; iRuby < rubyText.length(); iRuby++) {
                                String rubyCha = rubyText.substring(iRuby,
                                        iRuby + 1);
                                CGSize oneRubySize = getStringSize(rubyCha,
                                        m_rubyFont.m_strFontPath,
                                        m_rubyFont.m_nFontSize);

                                rubyPoint.x += rubySpace;

                                // Ruby runs past the panel: continue on the next line
                                if (rubyPoint.x > PANNEL_W) {
                                    if (m_nSCRMode == 0) {
                                        int lineNum = (int) ((rubyPoint.y
                                                + RUBY_OFFSET - 38) / 38);
                                        if (arr_TextAlignment[lineNum + 1] == KDTextLabel.TextAlignment.CENTER) {
                                            rubyPoint = CGPoint.make(
                                                    (800 - m_textLingDrawLength[lineNum + 1])
                                                            / 2, (lineNum + 1) * 38
                                                            + 38);
                                        } else
                                            rubyPoint = CGPoint.make(15, (lineNum + 1) * 38
                                                    + 38);
                                    } else if (m_nSCRMode == 1) {
                                        int lineNum = (int) ((rubyPoint.y
                                                + RUBY_OFFSET - 70) / 38);
                                        if (arr_TextAlignment[lineNum + 1] == KDTextLabel.TextAlignment.CENTER) {
                                            rubyPoint = CGPoint.make(
                                                    (800 - m_textLingDrawLength[lineNum + 1])
                                                            / 2 - 10,
                                                    (lineNum + 1) * 38 + 70);
                                        } else
                                            rubyPoint = CGPoint.make(15, (lineNum + 1) * 38
                                                    + 70);
                                    } else {
                                        int lineNum = (int) ((rubyPoint.y
                                                + RUBY_OFFSET - 38) / 25);
                                        if (arr_TextAlignment[lineNum + 1] == KDTextLabel.TextAlignment.CENTER) {
                                            rubyPoint = CGPoint.make(
                                                    (277 - m_textLingDrawLength[lineNum + 1])
                                                            / 2, (lineNum + 1) * 25
                                                            + 38);
                                        } else {
                                            rubyPoint = CGPoint.make(0, (lineNum + 1) * 25
                                                    + 38);
                                        }
                                    }
                                    rubyPoint = CGPoint.make(rubyPoint.x, rubyPoint.y
                                            - RUBY_OFFSET);
                                }
                                typeface = Typeface.create(m_rubyFont.m_strFontPath,
                                        Typeface.NORMAL);
                                paint_.setTypeface(typeface);
                                paint_.setTextSize(m_rubyFont.m_nFontSize);
                                canvas.drawText(rubyCha, rubyPoint.x,
                                        rubyPoint.y, paint_);
                                rubyPoint.x += oneRubySize.width;
                            }
                            // Ruby does not move charPoint; only the base character's width does.
                            charPoint.x += charSize.width;

                        } else {

                            y = charPoint.y;
                            if (m_nSCRMode == 0) {
                                if (y - charSize.height < 10.0f) {
                                    y = 10.0f + charSize.height;
                                }
                            } else if (m_nSCRMode == 1) {
                                if (y - charSize.height < 50.0f) {
                                    y = 50.0f + charSize.height;
                                }
                            } else if (y - charSize.height < 10.0f) {
                                y = 10.0f + charSize.height;
                            }

                            // A character without ruby closes any preceding ruby span. It adds
                            // that span's trailing gap once and then clears it so the gap is not
                            // repeated.
                            m_bRubyStart = false;
                            charPoint.x += charSpace;
                            charSpace = 0;

                            charSize = getStringSize(character,
                                    charFont.m_strFontPath, charFont.m_nFontSize);

                            Typeface typeface = Typeface.create(
                                    charFont.m_strFontPath, Typeface.NORMAL);
                            paint_.setTypeface(typeface);
                            paint_.setTextSize(charFont.m_nFontSize);
                            paint_.setColor(Color.argb(0xFF, color.r, color.g,
                                    color.b));

                            // A newline is measured before this strip, so its width is still added
                            // to x even though nothing visible is drawn.
                            character = character.replace("\n", "");
                            canvas.drawText(character, charPoint.x, y, paint_);
                            charPoint.x += charSize.width;
                        }

                        // The character at m_nCurrentChaIndex is the last one drawn; breaking here
                        // leaves iCHA equal to it so the outer loop stops too.
                        if (iCHA == m_nCurrentChaIndex) {
                            break;
                        }

                        iCHA++;
                    }

                    if (iCHA == m_nCurrentChaIndex) {
                        break;
                    }
                    iLine++;
                    // Move down a line
                    if (m_nSCRMode == 0 || m_nSCRMode == 1) {
                        // The next line is placed below y, the clamped baseline, so a pushed-down
                        // line also pushes every line after it.
                        charPoint.y = y + 38;
                    } else {
                        charPoint.y = y + 25;
                    }
                }
            }
            // Only a pass that finishes without an exception sets the flag.
            m_bRunDrawRect = true;
            canvas.restore();
        } finally {
            // Both saves above are undone, also when drawing stopped on an exception.
            canvas.restoreToCount(saveCount);
            m_drawLock.unlock();
        }
    }

    // 绘制字符串
    public void drawMessageText() {

        // At the end, show the comma unless flag 2610 is set or skipping
        int length = message.length();
        // Advances the reveal by one character. Once the index is at or past the last character,
        // it shows the comma, unless flag 2610 is set or the engine is skipping, and still moves
        // the index on.
        if (m_nCurrentChaIndex >= length - 1) {

            if (m_pEngine.FLAG(2610)) {
                hiddenComma(true);
            } else if (m_pEngine.isSkipping()) {
                hiddenComma(true);
            } else {
                hiddenComma(false);
            }
            m_nCurrentChaIndex++;
            return;
        }

        // Skipping jumps to the last character and hides the comma. The ++ below then moves the
        // index past every character, so draw renders every laid-out line.
        if (m_pEngine.isSkipping()) {
            m_nCurrentChaIndex = length - 1;
            hiddenComma(true);
        }

        // Quick read stops one short of the end so that the ++ below lands on the last character.
        // Example: length 50 gives 48, then 49, and the next call takes the end branch.
        if (m_pEngine.m_bQuickRead) {
            m_nCurrentChaIndex = length - 2;
        }

        m_bRunDrawRect = false;
        m_nCurrentChaIndex++;
    }

    // 初始化Message的信息
    public void initMessageCanvas() {
        // Prepares for a new message. It reads the mode from engine variable 2305 and creates the
        // matching number of empty lines: 4 in mode 0, 15 in mode 1 and 6 otherwise. It also
        // clears their widths and resets the text, current line, alignment and reveal index.
        int messMode = GlobalMacro
                .ObjectToInt(m_pEngine.VAR_INT_VALUE(2305, 0, 0));

        CGRect _frame = CGRect.make(0, 0, 800, 480);
        int maxLine;

        if (messMode == 0) {
            _frame = CGRect.make(0, 315, 800, 165);
            maxLine = 4;
        } else if (messMode == 1) {
            maxLine = 15;
        } else {
            _frame = CGRect.make(195, 175, 350, 200);
            maxLine = 6;
        }

        // m_textLines gets exactly maxLine entries, and addCharacterToLine uses that as the limit
        // on how many lines a message can fill.
        m_textLines = new Vector<Object>();
        for (int i = 0; i < maxLine; ++i) {
            m_textLines.add(new String());
            m_textLingDrawLength[i] = 0;
        }

        message = new String();
        m_nCurrLine = 0;
        m_nStartLine = 0;
        m_nTextAlignment = KDTextLabel.TextAlignment.LEFT;
        m_nCurrentChaIndex = 0;

        // The frame is replaced only when the mode changes, so repeated messages in one mode keep
        // their current frame.
        if (messMode != m_nSCRMode) {
            setFrame(_frame);
            m_nSCRMode = messMode;
        }

        hiddenComma(true);
    }

    // Hide the cursor control
    public void hiddenComma(boolean bHide) {
        // When the comma is shown, it is placed right after the current line's text and its
        // animation is started with the icon set chosen by flag 2620. When it is hidden, the
        // animation stops.
        m_vwComma.setVisible(!bHide);
        if (!bHide) {
            float lineWidth = m_textLingDrawLength[m_nCurrLine];
            // A line wider than 755 leaves no room for the comma, so it goes to x 15 on the
            // following line. Mode 2 always uses the fixed Layout frame.
            if (lineWidth > 755) {

                if (m_nSCRMode == 0) {
                    m_vwComma.setFrame(KDDirector.lp2px(15.0f),
                            KDDirector.lp2px((m_nCurrLine + 1) * 38 + 18),
                            KDDirector.lp2px(25.0f), KDDirector.lp2px(25.0f));
                } else if (m_nSCRMode == 1) {
                    m_vwComma.setFrame(KDDirector.lp2px(15.0f),
                            KDDirector.lp2px((m_nCurrLine + 1) * 38 + 50),
                            KDDirector.lp2px(25.0f), KDDirector.lp2px(25.0f));
                } else {
                    m_vwComma.setFrame(Layout.PHONE_MES_COMMA);
                }

            } else {
                if (m_nSCRMode == 0) {
                    // A centered line ends at 400 + w / 2, so 415 + w / 2 puts the comma 15 past
                    // it. Left-aligned text ends at 40 + w.
                    if (arr_TextAlignment[m_nCurrLine] == KDTextLabel.TextAlignment.CENTER) {
                        m_vwComma.setFrame(
                                KDDirector.lp2px(415.0f + lineWidth / 2.0f),
                                KDDirector.lp2px(m_nCurrLine * 38 + 18),
                                KDDirector.lp2px(25.0f),
                                KDDirector.lp2px(25.0f));
                    } else
                        m_vwComma.setFrame(KDDirector.lp2px(40.0f + lineWidth),
                                KDDirector.lp2px(m_nCurrLine * 38 + 18),
                                KDDirector.lp2px(25.0f),
                                KDDirector.lp2px(25.0f));
                } else if (m_nSCRMode == 1) {
                    if (arr_TextAlignment[m_nCurrLine] == KDTextLabel.TextAlignment.CENTER) {
                        m_vwComma.setFrame(
                                KDDirector.lp2px(400.0f + lineWidth / 2.0f - 10.0f),
                                KDDirector.lp2px(m_nCurrLine * 38 + 50),
                                KDDirector.lp2px(25.0f), KDDirector.lp2px(25.0f));
                    } else
                        m_vwComma.setFrame(KDDirector.lp2px(40.0f + lineWidth),
                                KDDirector.lp2px(m_nCurrLine * 38 + 50),
                                KDDirector.lp2px(25.0f), KDDirector.lp2px(25.0f));
                } else {
                    m_vwComma.setFrame(Layout.PHONE_MES_COMMA);
                }

            }

            changCommaType(m_pEngine.FLAG(2620));
        } else {

            m_vwComma.stopAnimating();
        }
    }

    // 隐藏光标控制
    public void hideCommaForMenu(boolean bHide) {
        // Only toggles the comma's visibility and animation, without moving it, so it keeps the
        // position hiddenComma last gave it.
        if (bHide) {
            m_vwComma.stopAnimating();
            m_vwComma.setVisible(false);
        } else {
            m_vwComma.startAnimating();
            m_vwComma.setVisible(true);
        }

    }

    // 切换逗号的类型
    public void changCommaType(boolean bType) {
        // The frames are reloaded only when the type differs from m_bOldCommaType: true loads 8
        // icoPhoneCall_ frames and false loads 16 icoMes_ frames. The animation is restarted in
        // both cases.
        m_vwComma.stopAnimating();
        if (m_bOldCommaType != bType) {
            m_vwComma.removeAnimationImage();
            if (bType) {
                for (int i = 1; i <= 8; i++)
                    m_vwComma.addAnimationImages("icoPhoneCall_" + i,
                            "icons");
            } else {
                for (int i = 1; i <= 16; i++)
                    m_vwComma.addAnimationImages(
                            "icoMes_" + String.format("%02d", i),
                            "icons");
            }
            m_bOldCommaType = bType;
        }
        m_vwComma.startAnimating();
    }
}
