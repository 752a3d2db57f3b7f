package org.kd.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.List;

import org.kd.actions.UpdateCallback;
import org.kd.base.KDDirector;
import org.kd.nodes.KDNode;
import org.kd.types.CGPoint;
import org.kd.types.CGSize;

/**
 * A vertically scrolling list. The content size (setContentSize, setFrame) is the visible area;
 * the scroll content size is the scrollable extent. Scroll data are real children, so
 * getChild(tag) finds them; scrolling moves them by the offset (through setPosition), so they
 * draw and take touches where they are shown. Clipped to the frame.
 */
public class KDScrollView extends KDView {
	private static final float	DRAG_SLOP		= 8;
	private static final float	BAR_WIDTH		= 4;
	private static final float	SCROLL_SPEED	= 1500;		// pixels per second for animated scrolls

	protected CGSize		scrollContentSize_	= CGSize.zero();
	protected CGPoint		contentOffset_		= CGPoint.zero();
	protected int			barOffset_			= 0;
	private final KDTargets	targets_			= new KDTargets();
	private final Paint		barPaint_			= new Paint();
	private float			touchStartY_, lastTouchY_;
	private boolean			tracking_, dragging_;
	private float			scrollTargetY_;
	private boolean			scrollAnimating_;
	private final UpdateCallback	scrollTick_ = new UpdateCallback() {
		@Override
		public void update(float dt) {
			float y = contentOffset_.y, step = SCROLL_SPEED * dt;
			if(Math.abs(scrollTargetY_ - y) <= step) {
				y = scrollTargetY_;
				stopScrollAnimation();
			} else {
				y += (scrollTargetY_ > y) ? step : -step;
			}
			setScrollContentOffset(CGPoint.make(contentOffset_.x, y));
		}
	};

	public KDScrollView() {
		super();
		setClipsToBound(true);
		setIsTouchEnabled(true);
	}

	/** Adds a child, placed at its position in the content (moved by the current offset). */
	public void addScrollData(KDNode data) {
		CGPoint p = data.getPosition();
		data.setPosition(CGPoint.make(p.x - contentOffset_.x, p.y - contentOffset_.y));
		addSubview(data);
	}

	/** Removes (and cleans up) every scroll datum and goes back to the top. */
	public void removeScrollData() {
		stopScrollAnimation();
		removeAllChildren(true);
		contentOffset_ = CGPoint.zero();
	}

	/** The index-th scroll datum in the order they were added, or null. */
	public KDNode getScrollData(int index) {
		List<KDNode> children = getChildren();
		if(children == null || index < 0 || index >= children.size()) return null;
		return children.get(index);
	}

	public void setScrollContentSize(CGSize size) {
		scrollContentSize_ = CGSize.make(size.width, size.height);
	}

	public CGSize getScrollContentSize() {
		return CGSize.make(scrollContentSize_.width, scrollContentSize_.height);
	}

	/** Positive y shows content further down. */
	public void setScrollContentOffset(CGPoint offset) {
		float dx = offset.x - contentOffset_.x, dy = offset.y - contentOffset_.y;
		contentOffset_ = CGPoint.make(offset.x, offset.y);
		if(dx == 0 && dy == 0) return;
		List<KDNode> children = getChildren();
		if(children == null) return;
		KDNode[] list = children.toArray(new KDNode[0]);
		for(KDNode child : list) {
			CGPoint p = child.getPosition();
			child.setPosition(CGPoint.make(p.x - dx, p.y - dy));
		}
	}

	public CGPoint getScrollContentOffset() {
		return CGPoint.make(contentOffset_.x, contentOffset_.y);
	}

	/** Distance of the scroll bar from the right edge. */
	public void setBarOffset(int offset) {
		barOffset_ = offset;
	}

	/** Scrolls to the end of the content, at once or moving there over the next frames. */
	public void setScrollLastPos(boolean animated) {
		float y = maxOffsetY();
		stopScrollAnimation();
		if(animated && y != contentOffset_.y) {
			scrollTargetY_ = y;
			scrollAnimating_ = true;
			schedule(scrollTick_, 0);
		} else {
			setScrollContentOffset(CGPoint.make(contentOffset_.x, y));
		}
	}

	/** The selector (scrollViewDidScroll) is called with this view whenever the user scrolls it. */
	public void addTarget(Object target, String selector) {
		targets_.add(target, selector, getClass());
	}

	private float maxOffsetY() {
		return Math.max(0, scrollContentSize_.height - getContentSize().height);
	}

	private void stopScrollAnimation() {
		if(scrollAnimating_) {
			scrollAnimating_ = false;
			unschedule(scrollTick_);
		}
	}

	@Override
	public void cleanup() {
		stopScrollAnimation();
		super.cleanup();
	}

	@Override
	public void visit(Canvas canvas) {
		super.visit(canvas);
		// The scroll bar goes over the content, so it is drawn after the children.
		float h = getContentSize().height, contentH = scrollContentSize_.height;
		if(!getVisible() || getIsHidden() || paint_ == null || contentH <= h || h <= 0) return;
		int opacity = opacityToParent();
		if(opacity == 0) return;
		float barH = Math.max(h * h / contentH, 10);
		float y = (h - barH) * Math.max(0, Math.min(1, contentOffset_.y / (contentH - h)));
		float x = getContentSize().width - BAR_WIDTH - barOffset_;
		barPaint_.setAntiAlias(true);
		barPaint_.setColor(Color.argb(opacity / 2, 128, 128, 128));
		canvas.save();
		transform(canvas);
		canvas.drawRoundRect(x, y, x + BAR_WIDTH, y + barH, BAR_WIDTH / 2, BAR_WIDTH / 2, barPaint_);
		canvas.restore();
	}

	// A touch on the list itself is taken here. A touch on a button inside goes on, so the
	// director can select the button; a drag then scrolls and deselects it.
	@Override
	public boolean kdTouchesBegan(MotionEvent event) {
		tracking_ = true;
		dragging_ = false;
		touchStartY_ = lastTouchY_ = event.getY();
		stopScrollAnimation();
		return KDDirector.sharedDirector().getCurrentTouchItem() == this;
	}

	@Override
	public boolean kdTouchesMoved(MotionEvent event) {
		if(!tracking_) return false;
		float y = event.getY();
		if(!dragging_) {
			if(Math.abs(y - touchStartY_) < DRAG_SLOP) return false;
			dragging_ = true;
			// A drag is no tap: the button under the touch is let go and will not fire.
			KDView item = KDDirector.sharedDirector().getCurrentTouchItem();
			if(item instanceof KDButton) ((KDButton)item).setSelected(false);
			KDDirector.sharedDirector().setTouchState(KDDirector.TouchState.kMenuStateWaiting);
		}
		float newY = Math.max(0, Math.min(maxOffsetY(), contentOffset_.y + lastTouchY_ - y));
		lastTouchY_ = y;
		if(newY != contentOffset_.y) {
			setScrollContentOffset(CGPoint.make(contentOffset_.x, newY));
			targets_.fire(this);
		}
		return true;
	}

	@Override
	public boolean kdTouchesEnded(MotionEvent event) {
		boolean handled = dragging_ || KDDirector.sharedDirector().getCurrentTouchItem() == this;
		tracking_ = false;
		dragging_ = false;
		return handled;
	}

	@Override
	public boolean kdTouchesCancelled(MotionEvent event) {
		tracking_ = false;
		dragging_ = false;
		return false;
	}
}
