/*
 * A touch-enabled view with text helpers built on Android Paint. getStringSize measures one
 * string's pixel width and line height. wrapText calls it on ever longer prefixes to split text
 * into lines that fit a width, also breaking at newlines. getImageFromData turns encoded image
 * bytes into a KDImage.
 */
package com.cynerex.steinsgate.otherclass;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGSize;

public class SGView extends KDView {
	public SGView() {
		this.setIsTouchEnabled(true);
	}

	@Override
	public boolean kdTouchesBegan(MotionEvent event) {
		if (this.getOpacity() == 0 || !this.getVisible())
			return true;
		return false;
	}

	@Override
	public boolean kdTouchesEnded(MotionEvent event) {
		// Clears the director's current touch item on every touch end, whatever the view's state.
		KDDirector.sharedDirector().setCurrentTouchItem(null);
		return false;
	}
	
	/**
	 * pImageData must be a byte[] holding an encoded image, or the cast throws.
	 */
	public KDImage getImageFromData(Object pImageData, int nWidth, int nHeight) {
			Bitmap bitmap = BitmapFactory.decodeByteArray((byte[]) pImageData, 0, ((byte[]) pImageData).length);
			
			return KDImage.createImageWithBitmap(bitmap);
	}
	
	public static CGSize getStringSize(String text, String fontName, int fontSize) {
		  CGSize szString = CGSize.zero();
		
		  Paint p = new Paint();
		  p.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
		  p.setTextSize(fontSize);
		  
		  // Paint.ascent is negative, so it is negated; each part is rounded up, e.g. ascent -11.2
		  // and descent 2.9 give a height of 12 + 3 = 15.
		  int ascent = (int) Math.ceil(-p.ascent());
		  int descent = (int) Math.ceil(p.descent());
		  int nWidth = (int) Math.ceil(p.measureText(text));
		  
		  szString.width = nWidth;
		  szString.height = ascent+descent;
		
		  return szString;
	}
	
	/**
	 * Null text gives an empty vector; empty text gives one empty line when maxWidth is not
	 * negative.
	 */
	public Vector<String> wrapText(String text, int maxWidth, String fontName, int fontSize) {

		Vector<String> vWrapped = new Vector<String>();
		
		if (text != null) {        
	        // breakMark is the index just past the measured prefix, starting at -1; trueMark is
	        // where the current line starts.
	        int breakMark = -1, trueMark = 0;
	        boolean moreLine = true;
	        String line;

	        while(moreLine)
	        {
	        	int nTmpMark;
	        	int nWidth = 0;
	        	// grow the line one character at a time until it is too wide or hits a newline
	        	do{
	        		nTmpMark= breakMark;

	        		if(nTmpMark == text.length()-1 )
	        		{
	        			moreLine = false;
	        			break;
	        		}
	        		
		        	breakMark = nTmpMark + 1;
		        	if(breakMark == -1)
		        		breakMark = text.length()-1;
		                		
	        		String sub = text.substring(trueMark, breakMark);
	        		nWidth = (int) getStringSize(sub,fontName, fontSize).width;
	            }while(!text.substring(breakMark, breakMark +1).equalsIgnoreCase("\n") && nWidth <= maxWidth);
			  		            
	            // The line ends at the last character measured before the break; a line broken for
	            // its width leaves out the character that made it too wide, which starts the next
	            // line. Any newline is dropped from the stored line.
	            int lineEnd = nTmpMark + 1;
	            // E.g. "abcdef" with room for three characters: "abcd" measures too wide, so the
	            // first line is "abc", the next starts at "d", and the result is "abc" and "def".
	            if (nWidth > maxWidth && !text.substring(breakMark, breakMark + 1).equals("\n"))
	            	lineEnd = nTmpMark;
	            line = text.substring(trueMark, lineEnd);
	            line = line.replace("\n", "");
	            trueMark = lineEnd;
	            vWrapped.addElement(line);           	            
	        }
	    }
        
        return vWrapped;
	}
	
}
