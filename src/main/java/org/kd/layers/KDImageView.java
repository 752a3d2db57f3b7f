package org.kd.layers;

import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;

import org.kd.actions.KDScheduler;
import org.kd.actions.UpdateCallback;
import org.kd.nodes.KDImage;

/**
 * Shows an image at its natural size at the view's origin, or cycles through animation frames
 * while animating.
 */
public class KDImageView extends KDView {
	protected KDImage			image_;
	protected ArrayList<KDImage>	animationImages_	= new ArrayList<KDImage>();
	protected float				animationDuration_	= 0;
	protected boolean			animating_			= false;
	private float				animationTime_		= 0;
	private final UpdateCallback	animationTick_ = new UpdateCallback() {
		@Override
		public void update(float dt) {
			animationTime_ += dt;
		}
	};

	public KDImageView() {
		super();
	}

	/** Sets the image and makes the content size the image size (the position is kept). */
	public void initWithImage(KDImage image) {
		setImage(image);
		if(image != null && image.getBitmap() != null) {
			setContentSize(image.getBitmap().getWidth(), image.getBitmap().getHeight());
		}
	}

	public void setImage(KDImage image) {
		image_ = image;
	}

	public KDImage getImage() {
		return image_;
	}

	/** Adds a frame: images/group/name, or images/name when the group folder lacks it. */
	public void addAnimationImages(String name, String group) {
		KDImage frame = KDImage.createImageWithFile(name, group);
		if(frame != null) animationImages_.add(frame);
	}

	public void removeAnimationImage() {
		stopAnimating();
		animationImages_.clear();
	}

	/** Seconds for one cycle through all frames. */
	public void setAnimationDuration(float seconds) {
		animationDuration_ = seconds;
	}

	/**
	 * Cycles the frames and lets the view's actions and timers run again (a spinner turned by
	 * an action is kept still by stopAnimating).
	 */
	public void startAnimating() {
		if(isRunning()) KDScheduler.sharedScheduler().resumeTarget(this);
		if(animating_) return;
		animating_ = true;
		animationTime_ = 0;
		schedule(animationTick_, 0);
	}

	/** Stops the frames and pauses the view's actions and timers. */
	public void stopAnimating() {
		if(animating_) {
			animating_ = false;
			unschedule(animationTick_);
		}
		KDScheduler.sharedScheduler().pauseTarget(this);
	}

	@Override
	public void cleanup() {
		animating_ = false;		// super.cleanup drops the frame timer with the others
		super.cleanup();
	}

	private KDImage currentImage() {
		int n = animationImages_.size();
		if(!animating_ || n == 0) return image_;
		// Without a duration, a frame lasts 1/30 s.
		float cycle = (animationDuration_ > 0) ? animationDuration_ : n / 30.0f;
		int index = (int)(animationTime_ % cycle / cycle * n);
		return animationImages_.get(Math.min(Math.max(index, 0), n - 1));
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		int opacity = setDrawOption(canvas);
		if(opacity == 0) {
			canvas.restore();
			return;
		}
		// The mask handling follows KDView.draw: 255 hides, 0 shows the plain view, anything in
		// between draws the masked bitmap.
		int realMaskValue = (int)(255 - maskValue);
		if(realMaskValue == 0 || realMaskValue == 255) {
			if(maskedBitmap != null) {
				maskedBitmap.recycle();
				maskedBitmap = null;
			}
			maskData = null;
			orgData = null;
		}
		if(realMaskValue == 255) {
			drawBackgroundColor(canvas, opacity, color_);
			KDImage image = currentImage();
			if(image != null && image.getBitmap() != null) {
				paint_.setFilterBitmap(true);
				if(contrast != 500) paint_.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
				if(blendMode_ != null) paint_.setXfermode(new PorterDuffXfermode(blendMode_));
				canvas.drawBitmap(image.getBitmap(), 0, 0, paint_);
				paint_.setColorFilter(null);
				paint_.setXfermode(null);
			}
		} else if(realMaskValue != 0 && maskedBitmap != null) {
			paint_.setFilterBitmap(true);
			canvas.drawBitmap(maskedBitmap, 0, 0, paint_);
		}
		canvas.restore();
	}
}
