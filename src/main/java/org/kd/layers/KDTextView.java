/*
 * Wraps a line-breaking text label in a scroll view so that text larger than the view can scroll
 * inside its frame. A frame change resizes the scroll view to match. setString measures the text
 * with the label's current font and sizes the scrollable area to fit it. Most other setters pass
 * straight through to the label or the scroll view.
 */
package org.kd.layers;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.CGSize;
import org.kd.types.kdColor3B;

public class KDTextView extends KDView {
	private KDScrollView	scrollView;
    public KDTextLabel		textLabel;

    /**
     * Starts with an empty string and a zero-sized scroll area, and the label is not clipped;
     * setFrame and setString supply the real sizes.
     */
    public KDTextView() {
    	textLabel = new KDTextLabel();
    	textLabel.setFont("DroidSans", 25);
    	textLabel.setString("");
    	textLabel.setLineBreak(true);
        
    	textLabel.setClipsToBound(false);
        scrollView = new KDScrollView();
        scrollView.setFrame(0, 0, 0, 0);
    	scrollView.setScrollContentSize(CGSize.make(0, 0));
        scrollView.addScrollData(textLabel);
        addSubview(scrollView);
    }
    
    @Override
    public void setFrame(CGRect rc) {
    	super.setFrame(rc);
    	// Keeps the scroll view's content size equal to this view's frame size, so the visible
    	// window follows each resize.
    	scrollView.setContentSize(rc.size);
    }
    
    @Override
    public void setFrame(float x, float y, float w, float h) {
    	super.setFrame(x, y, w, h);
    	scrollView.setContentSize(CGSize.make(w, h));
    }

    public void setFont(String fontName_, float fontSize_) {
    	textLabel.setFont(fontName_, fontSize_);
    }
    
    public void setTextColor(final kdColor3B textColor_) {
    	textLabel.setTextColor(textColor_);
    }
    
    public void setTextAlignment(KDTextLabel.TextAlignment alignment) {
    	textLabel.setTextAlignment(alignment);
    }
    
    public void setShadowColor(final kdColor3B shadowColor_) {
    	textLabel.setShadowColor(shadowColor_);
    }
    
    public void setShadowOffset(float radius, CGPoint offset) {
    	textLabel.setShadowOffset(radius, offset);
    }
    
    public void setBarOffset(int offset) {
    	scrollView.setBarOffset(offset);
    }
    
    public void setScrollLastPos(boolean bAnimation) {
    	scrollView.setScrollLastPos(bAnimation);
    }
    
    /**
     * Measures with the label's fontName and fontSize, so setFont has to come before setString for
     * a new font to change the scroll area.
     */
    public void setString(CharSequence label) {
    	textLabel.setString(label);
    	
        CGSize	szText = CGSize.zero();
    	String[] lines = label.toString().split("\n");
		Paint paint = new Paint();
		paint.setTypeface(Typeface.create(textLabel.fontName, Typeface.NORMAL));
		paint.setTextSize(textLabel.fontSize);
		int ascent = (int)Math.ceil(-paint.ascent());
		int descent = (int)Math.ceil(paint.descent());
    	
		// Each line gets ascent plus descent plus two pixels: ascent 24 and descent 6 over three
		// lines gives 32 * 3 = 96. split drops trailing empty pieces, so a final newline adds no
		// line, while an empty string still counts as one line.
		szText.height = (ascent + descent + 2) * lines.length;
		for(int i=0; i<lines.length; ++i) {
			int w = (int) Math.ceil(paint.measureText(lines[i]));
			if(szText.width < w) szText.width = w;
		}
    	
    	scrollView.setScrollContentSize(szText);
    	
    }
    
    public String getString() {
    	return textLabel.getString();
    }
}
