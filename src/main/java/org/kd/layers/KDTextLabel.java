package org.kd.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.kd.types.CGPoint;
import org.kd.types.kdColor3B;

/**
 * A text label. `text` is public and written directly by callers, so it is read on every draw.
 * Text is measured the way KDTextView and SGView measure it: Typeface.create(fontName, NORMAL),
 * setTextSize(fontSize), a line height of ceil(-ascent) + ceil(descent) + 2.
 */
public class KDTextLabel extends KDView {
	public enum TextAlignment { LEFT, CENTER, RIGHT }

	public String			text			= "";
	public String			fontName		= "";
	public float			fontSize		= 17;
	protected kdColor3B		textColor_		= kdColor3B.ccWHITE;
	protected kdColor3B		shadowColor_	= null;
	protected float			shadowRadius_	= 0;
	protected CGPoint		shadowOffset_	= CGPoint.zero();
	protected TextAlignment	alignment_		= TextAlignment.LEFT;
	protected boolean		lineBreak_		= false;
	private Typeface		typeface_;
	private String			typefaceName_;

	public KDTextLabel() {
		super();
		setClipsToBound(true);
	}

	public void setFont(String family, float size) {
		fontName = (family == null) ? "" : family;
		fontSize = size;
	}

	public void setString(CharSequence str) {
		text = (str == null) ? "" : str.toString();
	}

	public String getString() {
		return text;
	}

	public void setTextAlignment(TextAlignment alignment) {
		alignment_ = alignment;
	}

	public void setTextColor(kdColor3B color) {
		textColor_ = kdColor3B.ccc3(color.r, color.g, color.b);
	}

	public void setShadowColor(kdColor3B color) {
		shadowColor_ = (color == null) ? null : kdColor3B.ccc3(color.r, color.g, color.b);
	}

	public void setShadowOffset(float radius, CGPoint offset) {
		shadowRadius_ = radius;
		shadowOffset_ = CGPoint.make(offset.x, offset.y);
	}

	/** true: the text is split into lines at '\n' only (callers wrap it themselves). */
	public void setLineBreak(boolean lineBreak) {
		lineBreak_ = lineBreak;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		int opacity = setDrawOption(canvas);
		if(opacity == 0) {
			canvas.restore();
			return;
		}
		drawBackgroundColor(canvas, opacity, color_);

		String str = text;
		if(str != null && str.length() > 0) {
			if(typeface_ == null || !fontName.equals(typefaceName_)) {
				typeface_ = Typeface.create(fontName, Typeface.NORMAL);
				typefaceName_ = fontName;
			}
			paint_.setTypeface(typeface_);
			paint_.setTextSize(fontSize);
			paint_.setStyle(Paint.Style.FILL);
			paint_.setColor(Color.argb(opacity, textColor_.r, textColor_.g, textColor_.b));
			if(shadowColor_ != null && shadowColor_.r != -1) {
				paint_.setShadowLayer(Math.max(shadowRadius_, 0.01f), shadowOffset_.x, shadowOffset_.y,
						Color.argb(opacity, shadowColor_.r, shadowColor_.g, shadowColor_.b));
			}

			String[] lines = lineBreak_ ? str.split("\n") : new String[] { str.replace('\n', ' ') };
			int ascent = (int)Math.ceil(-paint_.ascent());
			int descent = (int)Math.ceil(paint_.descent());
			int lineHeight = ascent + descent + 2;
			float w = getContentSize().width, h = getContentSize().height;
			// A single line (a title, a value) is centred vertically when the frame is taller than
			// it; line-broken text is a block read from the top of its frame, which its callers
			// size for the most lines it may take (MessageView, AlertView, AchievementView, TextLogCell).
			float top = (!lineBreak_ && h > lineHeight * lines.length) ? (h - lineHeight * lines.length) / 2 : 0;
			for(int i = 0; i < lines.length; i++) {
				float x = 0;
				if(alignment_ != TextAlignment.LEFT) {
					float lw = paint_.measureText(lines[i]);
					x = (alignment_ == TextAlignment.CENTER) ? (w - lw) / 2 : w - lw;
				}
				canvas.drawText(lines[i], x, top + i * lineHeight + ascent + 1, paint_);
			}
			paint_.clearShadowLayer();
		}
		canvas.restore();
	}
}
