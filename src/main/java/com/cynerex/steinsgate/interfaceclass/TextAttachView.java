/*
 * Turns a marked-up string into coloured text, drawn into a bitmap and shown as an image subview.
 * setMessageText strips the markup and records each colour range in m_textColors. Each range is a
 * HashMap under the START, END and COLOR keys, and its positions count characters in the stripped
 * text. drawRect lays the characters out left to right, takes each character's colour from
 * getColorOfCharacterAtIndex, and wraps at the frame width or at "\n". getContentSize repeats the
 * same wrapping to report the height. initWithFrame must come first, because it creates the list
 * that setMessageText writes to.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.otherclass.UIViewDraw;
import com.cynerex.steinsgate.util.Font;

import java.util.HashMap;
import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.layers.KDImageView;
import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.CGSize;
import org.kd.types.kdColor3B;

public class TextAttachView extends UIViewDraw {
	public final static String START = "Start";
	public final static String END   = "end";
	public final static String COLOR = "color";
	public final static String POS   = "pos";
	
	public static final int CELL_W          = 900;
    public static final int LINE_H          = 16;
    public static final int CONTENT_X       = 10;
    
	public KDImage m_vwContent;
	
	// 颜色信息
	public Vector<Object> m_textColors;
	// 颜色具体信息
	//(StartPos,EndPos,color)
	// 字间距
	public float[] m_textLingDrawLength;
	// Text_Voice_(charName,voiceName)
	public String charName;
	public String voiceName;
	// 显示的文本
	public String text;
	
	public int m_nCurrLine;
	public int m_nTextAlignment;
	
	public Object initWithFrame(CGRect rect,String string){
		m_textColors = new Vector<Object>();
		// The text is parsed before setFrame is called, and m_textColors has to exist by then.
		setMessageText(string);
		// 设置框架位置
		setFrame(rect);
		return this;
	}
	
	/**
	 * A closed range that contains pos wins at once. An open range (END of -1) that starts at or
	 * before pos is remembered, and a later open range replaces it. With no match the colour is
	 * black. Example: for {0,-1,A} and {5,8,B}, pos 6 gives B and pos 10 gives A.
	 */
	public kdColor3B getColorOfCharacterAtIndex(int pos){
		int nStart = 0;
		int nEnd = 0;
		int i = 0;
		HashMap<Object,Object> colorInfo;
		kdColor3B temp = kdColor3B.ccBLACK;
		while(i < m_textColors.size()){
			colorInfo = (HashMap<Object,Object>)m_textColors.get(i);
			nStart = GlobalMacro.ObjectToInt(colorInfo.get(START));
			nEnd = GlobalMacro.ObjectToInt(colorInfo.get(END));
			if(pos >= nStart && pos <= nEnd){
				int color = GlobalMacro.ObjectToInt(colorInfo.get(COLOR));
				temp = kdColor3B.ccc3(GlobalMacro.RED(color), GlobalMacro.GREEN(color), GlobalMacro.BLUE(color));
				return temp;
			}else if(pos >= nStart && nEnd == -1){
				int color = GlobalMacro.ObjectToInt(colorInfo.get(COLOR));
				temp = kdColor3B.ccc3(GlobalMacro.RED(color), GlobalMacro.GREEN(color), GlobalMacro.BLUE(color));
			}
			i++;
		}
		return temp;
	}
	
	public int setMessageText(String msg){
		//备注颜色范围 
		int nRubyStart = -1;
		int nRubyEnd = -1;
		String temp;
		text = msg;
		int i = 0;
		while(i < text.length()){
			temp = text.substring(i);
			
			if (temp.startsWith("&rs")){
				// The start is recorded at the marker's position in the stripped text. Subtracting
				// 1 from i cancels the i++ below, so the character that slides into position i is
				// checked next.
				nRubyStart =  i;								
				//注释排除
				text = UIViewDraw.stringByReplacingCharactersInRange(text, i, 3, "");
				i -= 1;								
			}else if(temp.startsWith("&re")){
				// END is inclusive and points at the last character before "&re". In "ab&rscd&re",
				// "&rs" at index 2 gives start 2; after it is removed, "&re" sits at 4, so the end
				// is 3 and the range covers "cd".
				nRubyEnd = i-1;
				HashMap<String, Object> tipsInfo = new HashMap<String, Object>();
				tipsInfo.put(START, nRubyStart);
				tipsInfo.put(END, nRubyEnd);
				tipsInfo.put(COLOR, 255);
				m_textColors.add(tipsInfo);
				//注释排除
				text = UIViewDraw.stringByReplacingCharactersInRange(text, i, 3, "");
				i -= 1;
			}			
			//色情報を抽出
			else if (temp.startsWith("&c")){
				// The token runs to the first ';' in the remaining text, and the whole token is
				// removed. For "&c12;x", endpos is 4, the index is 12, and 5 characters are
				// removed.
				int endpos = temp.indexOf(";");
				int colorIdx = Integer.parseInt(temp.substring(2, endpos));
				int color = GlobalMacro.colorTable[colorIdx][0];
				// Index 0 takes its value from column 1 of colorTable instead of column 0.
				if(colorIdx == 0)
				{
					color = GlobalMacro.colorTable[colorIdx][1];
				}
				// 保存颜色具体位置和信息
				HashMap<String, Object> colorInfo = new HashMap<String, Object>();
				colorInfo.put(START, i);
				// END is -1 because a colour tag has no closing marker; the colour applies to
				// everything from START onward until a later colour tag replaces it.
				colorInfo.put(END, -1);
				colorInfo.put(COLOR, color);
				m_textColors.add(colorInfo);
				//注释排除
				text = UIViewDraw.stringByReplacingCharactersInRange(text, i, endpos + 1, "");
				i -= 1;
			}
			i++;
		}
		// The returned length counts the text with all markup removed.
		return text.length();
	}
	
	public void drawRect() {
		// The target bitmap has the frame's size converted to pixels.
		Bitmap tmpBitmap = Bitmap.createBitmap (
				KDDirector.lp2px(getFrame().size.width), KDDirector.lp2px(getFrame().size.height),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tmpBitmap);
		
		// BitmapContext
		paint_.setAntiAlias(true);
		
		//设置绘制字符串字体属性
		Font charFont = new Font(KDDirector.theApp, "DroidSans", 16);
		
		// 设置初始字符目的地
        CGPoint charPoint = CGPoint.make (CONTENT_X, 30);
		int iCHA = 0;
		int iLine = 0;
		
		//（MESSAGE_LENGTH）文字（一项文字字符串）
        int length = text.length();
        
        //执行文字模式和绘制所有文字的色彩
        while ( iCHA < length )	{
        	kdColor3B color = getColorOfCharacterAtIndex(iCHA);
        	String character = text.substring(iCHA, iCHA + 1);
        	
        	//确定将要绘制的字符文本框架
            CGSize charSize = getStringSize(character, charFont.m_strFontPath, charFont.m_nFontSize);
            //排出空间中的文本框绘制区域	 
            if ((charPoint.x + charSize.width) >= getFrame().size.width  || character.equals("\n"))	{
            	iLine++;
                charPoint = CGPoint.make (CONTENT_X, LINE_H * iLine + 30);
            }
            
            // An underscore is drawn as a space.
            if (character.equals("_"))
            {
            	character = " ";
            }
            if (character.equals("\n"))
            {
            	character = "";
            }
            paint_.setColor(Color.argb(255, color.r, color.g, color.b));
            paint_.setTypeface(Typeface.create(charFont.m_strFontPath, Typeface.NORMAL));  
	        paint_.setTextSize(charFont.m_nFontSize);
	        
	        canvas.drawText(character, charPoint.x, charPoint.y, paint_);
            
            //根据字符的实际绘制宽度调整char的位置
	        charPoint.x += charSize.width;
            
            //进入下一个字符
            iCHA++;
        }
        
        Bitmap outBitmap = Bitmap.createBitmap (tmpBitmap, 
				KDDirector.lp2px(0), 
				KDDirector.lp2px(0),
				KDDirector.lp2px(getFrame().size.width),
				KDDirector.lp2px(getFrame().size.height));
		// The rendered bitmap is wrapped as an image and shown through an image view placed at the
		// view's origin.
		m_vwContent = KDImage.createImageWithBitmap(outBitmap);
				
	    KDImageView imageView = new KDImageView();
		imageView.initWithImage(m_vwContent);
		imageView.setFrame(KDDirector.lp2px(0), 
						   KDDirector.lp2px(0), 
						   KDDirector.lp2px(getFrame().size.width), 
						   KDDirector.lp2px(getFrame().size.height));
		addSubview(imageView);
	}
	
	@Override
	public CGSize getContentSize()
	{
		int iLine = 0;
		
		//（MESSAGE_LENGTH）文字（一项文字字符串）
        int length = text.length();
		
		//设置绘制字符串字体属性
		Font charFont = new Font(KDDirector.theApp, "DroidSans", 16);
		// This layout starts at y 10 instead of drawRect's 30. The returned height adds 32 to the
		// last line's y: for three lines, y = 16 * 2 + 10 = 42 and the height is 74.
		CGPoint charPoint = CGPoint.make (10, 10);
        int iCHA = 0;
        while ( iCHA < length )	{
        	String character = text.substring(iCHA, iCHA + 1);
        	CGSize charSize = getStringSize(character, charFont.m_strFontPath, charFont.m_nFontSize);
        	 //排出空间中的文本框绘制区域	 
            if ((charPoint.x + charSize.width) >= getFrame().size.width || character.equals("\n"))	{
            	iLine++;
            	charPoint = CGPoint.make (CONTENT_X, LINE_H * iLine + 10);
            }
            //根据字符的实际绘制宽度调整char的位置
            charPoint.x += charSize.width;
            iCHA++;
        }
        return CGSize.make(getFrame().size.width, charPoint.y+32);
	}
}
