package org.kd.layers;

import android.graphics.Canvas;
import android.view.MotionEvent;

import org.kd.nodes.KDImage;
import org.kd.types.kdColor3B;

/**
 * A button: an image (and optional title) per state, drawn over the background colour. The
 * director selects it on touch-down, keeps it selected while the touch stays inside and calls
 * activate() on touch-up. A disabled button is drawn at 60% alpha and never fires.
 */
public class KDButton extends KDView {
	public enum CotrolState { Normal, Selected, Disabled }

	public KDTextLabel		titleLabel;
	protected kdColor3B		normalColor		= kdColor3B.ccWHITE;
	protected kdColor3B		selectedColor	= kdColor3B.ccGRAY;
	protected boolean		selected_		= false;
	protected KDImage[]		images_			= new KDImage[3];
	protected String[]		titles_			= new String[3];
	private final KDTargets	targets_		= new KDTargets();

	public KDButton() {
		super();
		titleLabel = new KDTextLabel();
		titleLabel.setTextAlignment(KDTextLabel.TextAlignment.CENTER);
		addSubview(titleLabel);
		setIsTouchEnabled(true);
	}

	/** null clears the image of that state. A first Normal image sizes a button that has no size yet. */
	public void setImage(KDImage image, CotrolState state) {
		images_[state.ordinal()] = image;
		if(state == CotrolState.Normal && image != null && image.getBitmap() != null
				&& getContentSize().width == 0 && getContentSize().height == 0) {
			setContentSize(image.getBitmap().getWidth(), image.getBitmap().getHeight());
		}
	}

	public void setTitle(String title, CotrolState state) {
		titles_[state.ordinal()] = title;
	}

	/** The selector is `public void sel(Object sender)`; it gets this button. */
	public void addTarget(Object target, String selector) {
		targets_.add(target, selector, getClass());
	}

	public void setSelected(boolean selected) {
		selected_ = selected;
	}

	public boolean isSelected() {
		return selected_;
	}

	/** Calls every target with this button, unless the button is disabled. */
	public void activate() {
		if(!enabled_) return;
		targets_.fire(this);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(titleLabel != null) titleLabel.setEnabled(enabled);
	}

	private CotrolState drawState() {
		if(!enabled_) return CotrolState.Disabled;
		return selected_ ? CotrolState.Selected : CotrolState.Normal;
	}

	@Override
	public void draw(Canvas canvas) {
		CotrolState state = drawState();
		// A state without its own image or title shows the Normal one.
		KDImage image = images_[state.ordinal()];
		if(image == null) image = images_[CotrolState.Normal.ordinal()];
		String title = titles_[state.ordinal()];
		if(title == null) title = titles_[CotrolState.Normal.ordinal()];
		// The title label is a child, drawn after this; it gets this state's text and colour.
		if(titleLabel != null) {
			titleLabel.text = (title == null) ? "" : title;
			titleLabel.setTextColor(state == CotrolState.Selected ? selectedColor : normalColor);
		}

		canvas.save();
		int opacity = setDrawOption(canvas);
		if(opacity == 0) {
			canvas.restore();
			return;
		}
		drawBackgroundColor(canvas, opacity, color_);
		if(image != null && image.getBitmap() != null) {
			paint_.setFilterBitmap(true);
			canvas.drawBitmap(image.getBitmap(), 0, 0, paint_);
		}
		canvas.restore();
	}

	// Not handled here: the director then selects the button and tracks the touch.
	@Override
	public boolean kdTouchesBegan(MotionEvent event) {
		return false;
	}
}
