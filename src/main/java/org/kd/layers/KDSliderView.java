package org.kd.layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;

/**
 * A horizontal slider: the minimum track image left of the thumb, the maximum track image right
 * of it, both stretched to the frame width at their own height, and the thumb at the value.
 * A touch or drag sets the value and calls the targets at every change. The row index that
 * callers read back with getValue("index") is the slider's tag.
 */
public class KDSliderView extends KDView {
	protected int			minValue_	= 0;
	protected int			maxValue_	= 100;
	protected int			value_		= 0;
	protected KDImage		minTrackImage_;
	protected KDImage		maxTrackImage_;
	protected KDImage		thumbImage_;
	private final KDTargets	targets_	= new KDTargets();
	private final Rect		src_		= new Rect();
	private final RectF		dst_		= new RectF();

	public KDSliderView() {
		super();
		setIsTouchEnabled(true);
	}

	@Override
	public void setTag(int tag) {
		super.setTag(tag);
		setValue("index", Integer.valueOf(tag));
	}

	public void setMinimumValue(int value) {
		minValue_ = value;
		setValue(value_);
	}

	public void setMaximumValue(int value) {
		maxValue_ = value;
		setValue(value_);
	}

	/** Clamped to the minimum and maximum. */
	public void setValue(int value) {
		value_ = Math.max(minValue_, Math.min(maxValue_, value));
	}

	public int getValue() {
		return value_;
	}

	public void setMinimumTrackImage(KDImage image) {
		minTrackImage_ = image;
	}

	public void setMaximumTrackImage(KDImage image) {
		maxTrackImage_ = image;
	}

	public void setThumbImage(KDImage image) {
		thumbImage_ = image;
	}

	/** The selector is `public void sel(Object sender)`; it gets this slider. */
	public void addTarget(Object target, String selector) {
		targets_.add(target, selector, getClass());
	}

	private float thumbWidth() {
		return (thumbImage_ != null && thumbImage_.getBitmap() != null) ? thumbImage_.getBitmap().getWidth() : 0;
	}

	/** x of the thumb centre for the current value. */
	private float thumbCenter() {
		float tw = thumbWidth(), range = getContentSize().width - tw;
		float f = (maxValue_ > minValue_) ? (value_ - minValue_) / (float)(maxValue_ - minValue_) : 0;
		return tw / 2 + range * f;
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
		paint_.setFilterBitmap(true);
		float w = getContentSize().width, h = getContentSize().height, cx = thumbCenter();
		drawTrack(canvas, minTrackImage_, 0, cx, h);
		drawTrack(canvas, maxTrackImage_, cx, w, h);
		if(thumbImage_ != null && thumbImage_.getBitmap() != null) {
			Bitmap b = thumbImage_.getBitmap();
			canvas.drawBitmap(b, cx - b.getWidth() / 2.0f, (h - b.getHeight()) / 2.0f, paint_);
		}
		canvas.restore();
	}

	// The part of the image between x0 and x1 (of a full-width track) is drawn there.
	private void drawTrack(Canvas canvas, KDImage image, float x0, float x1, float h) {
		if(image == null || image.getBitmap() == null || x1 <= x0) return;
		Bitmap b = image.getBitmap();
		float w = getContentSize().width;
		if(w <= 0) return;
		src_.set((int)(b.getWidth() * x0 / w), 0, (int)Math.ceil(b.getWidth() * x1 / w), b.getHeight());
		float top = (h - b.getHeight()) / 2.0f;
		dst_.set(x0, top, x1, top + b.getHeight());
		canvas.drawBitmap(b, src_, dst_, paint_);
	}

	private void trackTouch(MotionEvent event) {
		CGPoint local = convertToNodeSpace(event.getX(), event.getY());
		float tw = thumbWidth(), range = getContentSize().width - tw;
		float f = (range > 0) ? (local.x - tw / 2) / range : 0;
		f = Math.max(0, Math.min(1, f));
		int value = minValue_ + Math.round(f * (maxValue_ - minValue_));
		if(value != value_) {
			value_ = value;
			targets_.fire(this);
		}
	}

	@Override
	public boolean kdTouchesBegan(MotionEvent event) {
		trackTouch(event);
		return true;
	}

	@Override
	public boolean kdTouchesMoved(MotionEvent event) {
		trackTouch(event);
		return true;
	}

	@Override
	public boolean kdTouchesEnded(MotionEvent event) {
		trackTouch(event);
		return true;
	}
}
