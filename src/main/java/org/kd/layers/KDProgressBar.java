package org.kd.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.kd.types.kdColor3B;

/** A bar filled from the left to value percent of its width, with rounded corners. */
public class KDProgressBar extends KDView {
	protected int		value_		= 0;
	protected float		radius_		= 0;
	protected kdColor3B	barColor_	= kdColor3B.ccc3(0x40, 0x90, 0xF0);
	private final RectF	rect_		= new RectF();

	public KDProgressBar() {
		super();
	}

	/** Percent, 0..100 (clamped). */
	public void setValue(int percent) {
		value_ = Math.max(0, Math.min(100, percent));
	}

	public int getValue() {
		return value_;
	}

	public void setRadius(int radius) {
		radius_ = radius;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		int opacity = setDrawOption(canvas);
		if(opacity == 0) {
			canvas.restore();
			return;
		}
		float w = getContentSize().width, h = getContentSize().height;
		kdColor3B c = (color_.r == -1) ? barColor_ : color_;
		paint_.setColor(Color.argb(opacity, c.r, c.g, c.b));
		// The whole bar is outlined at half strength, the filled part drawn solid.
		paint_.setStyle(Paint.Style.STROKE);
		paint_.setStrokeWidth(1);
		paint_.setAlpha(opacity / 2);
		rect_.set(0.5f, 0.5f, w - 0.5f, h - 0.5f);
		canvas.drawRoundRect(rect_, radius_, radius_, paint_);
		paint_.setStyle(Paint.Style.FILL);
		paint_.setAlpha(opacity);
		float fw = w * value_ / 100.0f;
		if(fw > 0) {
			rect_.set(0, 0, fw, h);
			canvas.drawRoundRect(rect_, Math.min(radius_, fw / 2), radius_, paint_);
		}
		canvas.restore();
	}
}
