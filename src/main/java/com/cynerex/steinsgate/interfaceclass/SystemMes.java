/*
 * Draws a modal message box over a half-transparent black full-screen layer and passes any touch
 * to the engine as this view's tag, 9984. draw reads the message in two passes. Both passes remove
 * "&c" colour tokens of five characters and "&n" line breaks, and both wrap once the line passes
 * MAX_WIDTH. The first pass only measures the height, which sizes the centred background bitmap
 * and places the text; the second pass draws the text one character at a time in the chosen
 * colours. initSystemMes must run before the first draw, because draw reads the engine font, the
 * message and the background image that it sets.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.otherclass.UIViewDraw;

import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.CGSize;
import org.kd.types.kdColor3B;

public class SystemMes extends UIViewDraw {
	GameEngine m_pEngine;
	String m_strMes;
	private KDImage bgImage;

	public static final CGSize OFFSET = CGSize.make(20.0f, 10.0f);
	private static final int MAX_WIDTH = 500;
	
	public void initSystemMes(GameEngine pEngine,String strMes){
		setFrame(0, 0, 800, 480);
		m_pEngine = pEngine;
		setColor(kdColor3B.ccc3(0,0,0));
		// Opacity 128 out of 255 dims the screen behind the box; draw also reuses this opacity as
		// the text alpha while the engine is animating.
		setOpacity(128);
		setTag(9984);
		bgImage = KDImage.createImageWithFile("bgSysMes");
		m_strMes = strMes;
	}
	
	@Override
	public boolean kdTouchesBegan(MotionEvent event){    	
    	// Returning true consumes every touch on the full-screen layer, so a tap anywhere
    	// dismisses or advances through the engine.
    	m_pEngine.eventProcess(getTag());    	
		return true;
    }
    
	@Override
    public void draw(Canvas canvas){
		canvas.save();
		super.draw(canvas);
        setDrawOption(canvas);
        
    	float x = 0;
    	float y = 0;
    	
    	// 设置字体
        paint_.setTypeface(Typeface.create(m_pEngine.m_fnMesFont.m_strFontPath, Typeface.NORMAL));  
        paint_.setTextSize(m_pEngine.m_fnMesFont.m_nFontSize);
        
        // 格好のサイズ
        CGSize szChar = getStringSize("あ", m_pEngine.m_fnMesFont.m_strFontPath, m_pEngine.m_fnMesFont.m_nFontSize);
		CGPoint start = CGPoint.make(0.0f,0.0f);
		int i = 0;
		
		// 计算文字列的长と洗い替え(&c00;を含む文字列の長を計算)
		float sw = 0;
		float sh = 0;
		String strNow = "";
		String strRef = "";
		String srcText = m_strMes;
		start.x = sw;
		start.y = sh;
		// sw and sh start at one character's size, so a message with no wrap still gets a non-zero
		// height.
		sw = szChar.width;
		sh = szChar.height;
		while(i < srcText.length()){
			strRef = srcText.substring(i);
			if (strRef.startsWith("&c")){
				//色情報を省略
				srcText = UIViewDraw.stringByReplacingCharactersInRange(srcText, i, 5, "");
				i--;
			}
			else if (strRef.startsWith("&n") || start.x > MAX_WIDTH){
				start.x = 0;
				start.y = start.y + szChar.height * 1.5f;
				// sh tracks the bottom of the current line; for example, with a 20-unit character
				// height, a second line gives start.y = 30 and sh = 60.
				sh = start.y + szChar.height * 1.5f;
				// 改行コードだけを除去し、折り返した文字は次の行で処理する
				if (strRef.startsWith("&n")){
					srcText = UIViewDraw.stringByReplacingCharactersInRange(srcText, i, 2, "");
				}
				i--;
			}else{
				if (start.x > MAX_WIDTH){
					start.x = 0;
					start.y = start.y + szChar.height * 1.5f;
					sh = start.y + szChar.height * 1.5f;
				}
				
				strNow = strRef.substring(0,1);
				// 次に描画する文字を計算
				CGSize sztemp = getStringSize(strNow,m_pEngine.m_fnMesFont.m_strFontPath,m_pEngine.m_fnMesFont.m_nFontSize);
		        start.x += sztemp.width;
		        if (start.x>sw){
		        	sw = start.x;
		        }
			}
			i++;
        }
		
		// 枠の大きさ
		sw = MAX_WIDTH;
        // If no line break happened, sh still equals one character height and is scaled to 1.5
        // times that height to match the line spacing, for example 20 becomes 30.
        sh = (sh==szChar.height)?sh*1.5f:sh;
		CGSize szMes = CGSize.make(sw,sh);
        // The box is centred on 800x480 and padded by OFFSET. For sh = 60: left = 150 - 20 = 130,
        // right = 130 + 500 + 40 = 670, top = 210 - 10 = 200, bottom = 200 + 60 + 20 = 280.
        Rect drawRect = new Rect((int)((800 - szMes.width) / 2.0f - OFFSET.width),
        						 (int)((480 - szMes.height) / 2.0f - OFFSET.height), 
        						 (int)((800 - szMes.width) / 2.0f - OFFSET.width + szMes.width + OFFSET.width * 2),
        						 (int)((480 - szMes.height) / 2.0f - OFFSET.height + szMes.height + OFFSET.height * 2));
    	
    	// 枠を描画
    	canvas.drawBitmap(bgImage.getBitmap(), null, drawRect, paint_);
    	// 文字描画の開始位置    	
    	start = CGPoint.make((800 - szMes.width) / 2.0f,(480 - szMes.height) / 2.0f + szChar.height);
    	
		// While the engine is animating, the text alpha follows the view's opacity, so the text
		// fades together with the layer.
		if (m_pEngine.m_bAnimating){
			// デフォルトの描画色(白色)
			paint_.setColor(Color.argb(this.getOpacity(), 255, 255, 255));
		}else{
			paint_.setColor(Color.WHITE);
		}
		
		x = 0;
		y = 0;
		
		// The second pass starts again from the original message, because the first pass edited
		// srcText.
		srcText = m_strMes;
		i = 0;
		CGPoint sPoint = CGPoint.make(0.0f,0.0f);
		while(i < srcText.length()){
			strRef = srcText.substring(i);
			if (strRef.startsWith("&c")){
				//色情報を抽出
				int colorTableIndex = Integer.parseInt(strRef.substring(2,4));
				int color = GlobalMacro.colorTable[colorTableIndex][0];
				if(m_pEngine.m_bAnimating)
					paint_.setColor(Color.argb(this.getOpacity(), GlobalMacro.RED(color), GlobalMacro.GREEN(color), GlobalMacro.BLUE(color)));
				else
					paint_.setColor(Color.argb(255, GlobalMacro.RED(color), GlobalMacro.GREEN(color), GlobalMacro.BLUE(color)));
				srcText = UIViewDraw.stringByReplacingCharactersInRange(srcText, i, 5, "");
				i--;
			}			
			else if (strRef.startsWith("&n") || x > MAX_WIDTH){
				x = 0;
				y += szChar.height * 1.5f;
				// 改行コードだけを除去し、折り返した文字は次の行で描画する
				if (strRef.startsWith("&n")){
					srcText = UIViewDraw.stringByReplacingCharactersInRange(srcText, i, 2, "");
				}
				i--;
			}else{
				if (x > MAX_WIDTH){
					x = 0;
					y += szChar.height * 1.5f;
				}
				
				strNow = strRef.substring(0,1);
				// 次に描画する文字を計算
				CGSize sztemp = getStringSize(strNow, 
								m_pEngine.m_fnMesFont.m_strFontPath, 
								m_pEngine.m_fnMesFont.m_nFontSize);
				sPoint.x = start.x + x;
				sPoint.y = start.y + y ;
	    		
	            // 文字列を描画
	            canvas.drawText(strNow, sPoint.x, sPoint.y, paint_);
				
		        x += sztemp.width;
			}
			i++;
        }
		// This restore pairs with the save at the top of draw and undoes the options set during
		// drawing.
		canvas.restore();
    }    
    
	@Override
    public void cleanup() {
		super.cleanup();
		// The background bitmap loaded in initSystemMes is released after the base cleanup.
		KDImage.release(bgImage);
		GlobalMacro.releaseMemory("");
	}
}
