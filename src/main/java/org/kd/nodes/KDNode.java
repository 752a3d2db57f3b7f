package org.kd.nodes;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.kd.actions.KDScheduler;
import org.kd.actions.UpdateCallback;
import org.kd.actions.base.KDAction;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.CGSize;

/**
 * A node of the scene tree. position_ is the top-left corner of the unscaled frame in the parent's
 * coordinates (y down); scale and rotation pivot on the centre of the content. Children are drawn
 * after their parent, in list order, so the last child is on top.
 */
public class KDNode {
	protected List<KDNode>	children_;		// null while the node has no children
	protected KDNode		parent_;
	protected Paint			paint_			= new Paint();
	protected CGPoint		position_		= CGPoint.zero();
	protected CGSize		contentSize_	= CGSize.zero();
	protected float			rotation_;		// degrees, clockwise
	protected float			scaleX_			= 1.0f;
	protected float			scaleY_			= 1.0f;
	protected boolean		visible_		= true;
	protected boolean		isHidden_;
	protected boolean		clipsToBound_;
	protected boolean		isRunning_;
	protected int			tag_;

	public KDNode() {
	}

	// tree

	public void addSubview(KDNode child) {
		insertSubview(child, children_ == null ? 0 : children_.size());
	}

	public void insertSubview(KDNode child, int index) {
		if(child.parent_ != null) child.parent_.removeChild(child, false);
		if(children_ == null) children_ = new ArrayList<KDNode>();
		children_.add(Math.max(0, Math.min(index, children_.size())), child);
		child.parent_ = this;
		if(isRunning_) child.onEnter();
	}

	public void removeChild(KDNode child, boolean cleanup) {
		if(child == null || children_ == null || !children_.contains(child)) return;
		detachChild(child, cleanup);
		children_.remove(child);
	}

	public void removeAllChildren(boolean cleanup) {
		if(children_ == null) return;
		for(KDNode child : children_.toArray(new KDNode[0])) detachChild(child, cleanup);
		children_.clear();
	}

	private void detachChild(KDNode child, boolean cleanup) {
		if(child.isRunning_) child.onExit();
		if(cleanup) child.cleanup();
		child.parent_ = null;
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if(parent_ != null) parent_.removeChild(this, cleanup);
	}

	public KDNode getParent() {
		return parent_;
	}

	public boolean superview() {
		return parent_ != null;
	}

	/** The live list of children (null when there are none). */
	public List<KDNode> getChildren() {
		return children_;
	}

	/** The first direct child with the tag, or null. */
	public KDNode getChild(int tag) {
		if(children_ == null) return null;
		for(KDNode child : children_.toArray(new KDNode[0])) {
			if(child != null && child.tag_ == tag) return child;
		}
		return null;
	}

	/** The first node with the tag below this one, searched depth first. */
	public KDNode getDescentChild(int tag) {
		if(children_ == null) return null;
		for(KDNode child : children_.toArray(new KDNode[0])) {
			if(child == null) continue;
			if(child.tag_ == tag) return child;
			KDNode found = child.getDescentChild(tag);
			if(found != null) return found;
		}
		return null;
	}

	public int getTag() {
		return tag_;
	}

	public void setTag(int tag) {
		tag_ = tag;
	}

	// life cycle. KDView calls onEnter from its constructor, so these use only KDNode's own fields.

	public boolean isRunning() {
		return isRunning_;
	}

	public void onEnter() {
		if(!isRunning_) {
			isRunning_ = true;
			KDScheduler.sharedScheduler().resumeTarget(this);
		}
		if(children_ != null) for(KDNode child : children_.toArray(new KDNode[0])) child.onEnter();
	}

	public void onExit() {
		if(isRunning_) {
			isRunning_ = false;
			KDScheduler.sharedScheduler().pauseTarget(this);
		}
		if(children_ != null) for(KDNode child : children_.toArray(new KDNode[0])) child.onExit();
	}

	/** Stops the actions and timers of this node and of all nodes below it. */
	public void cleanup() {
		stopAllActions();
		KDScheduler.sharedScheduler().unscheduleAllForTarget(this);
		if(children_ != null) for(KDNode child : children_.toArray(new KDNode[0])) child.cleanup();
	}

	// geometry

	public CGSize getContentSize() {
		return CGSize.make(contentSize_.width, contentSize_.height);
	}

	public void setContentSize(CGSize size) {
		setContentSize(size.width, size.height);
	}

	public void setContentSize(float w, float h) {
		contentSize_ = CGSize.make(w, h);
	}

	public CGPoint getPosition() {
		return CGPoint.make(position_.x, position_.y);
	}

	public void setPosition(CGPoint pos) {
		position_ = CGPoint.make(pos.x, pos.y);
	}

	public void setPosition(float x, float y) {
		setPosition(CGPoint.make(x, y));
	}

	/** A new rectangle: the position and the content size as set (a subclass may measure its own in getContentSize). */
	public CGRect getFrame() {
		return CGRect.make(position_.x, position_.y, contentSize_.width, contentSize_.height);
	}

	public void setFrame(CGRect rect) {
		setPosition(CGPoint.make(rect.origin.x, rect.origin.y));
		setContentSize(rect.size.width, rect.size.height);
	}

	public void setFrame(float x, float y, float w, float h) {
		setPosition(CGPoint.make(x, y));
		setContentSize(w, h);
	}

	public void setCenter(float x, float y) {
		CGSize size = getContentSize();
		setPosition(CGPoint.make(x - size.width / 2, y - size.height / 2));
	}

	public void setRotation(float rotation) {
		rotation_ = rotation;
	}

	public float getRotation() {
		return rotation_;
	}

	public void setScale(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}

	public void setScale(float sx, float sy) {
		setScaleX(sx);
		setScaleY(sy);
	}

	public void setScaleX(float sx) {
		scaleX_ = sx;
	}

	public void setScaleY(float sy) {
		scaleY_ = sy;
	}

	public float getScaleX() {
		return scaleX_;
	}

	public float getScaleY() {
		return scaleY_;
	}

	public void setVisible(boolean visible) {
		visible_ = visible;
	}

	public boolean getVisible() {
		return visible_;
	}

	/** A second hide flag, apart from visible_; visit skips hidden nodes, visit_all does not. */
	public void setIsHidden(boolean hidden) {
		isHidden_ = hidden;
	}

	public boolean getIsHidden() {
		return isHidden_;
	}

	public void setClipsToBound(boolean clips) {
		clipsToBound_ = clips;
	}

	/** Converts a point of the root's space (the logical screen) to this node's space. */
	public void convertToNodeSpace(float x, float y, CGPoint out) {
		if(parent_ != null) {
			parent_.convertToNodeSpace(x, y, out);
			x = out.x;
			y = out.y;
		}
		CGSize size = getContentSize();
		float cx = size.width / 2, cy = size.height / 2;
		x -= position_.x + cx;
		y -= position_.y + cy;
		double rad = Math.toRadians(-rotation_);
		float rx = (float)(x * Math.cos(rad) - y * Math.sin(rad));
		float ry = (float)(x * Math.sin(rad) + y * Math.cos(rad));
		out.set((scaleX_ == 0 ? 0 : rx / scaleX_) + cx, (scaleY_ == 0 ? 0 : ry / scaleY_) + cy);
	}

	public CGPoint convertToNodeSpace(float x, float y) {
		CGPoint out = CGPoint.zero();
		convertToNodeSpace(x, y, out);
		return out;
	}

	/**
	 * True when the point (root space) is on this node as drawn: this node and its ancestors are
	 * shown, and no ancestor that clips to its bounds cuts the point away.
	 */
	public boolean getBoundingBox(CGPoint worldPt) {
		for(KDNode node = this; node != null; node = node.parent_) {
			if(!node.visible_ || node.isHidden_) return false;
			if(node != this && node.clipsToBound_) {
				CGPoint p = node.convertToNodeSpace(worldPt.x, worldPt.y);
				CGSize size = node.getContentSize();
				if(!CGRect.make(0, 0, size.width, size.height).contains(p.x, p.y)) return false;
			}
		}
		return true;
	}

	// drawing

	/** Applies position, then rotation and scale about the content centre. */
	public void transform(Canvas canvas) {
		canvas.translate(position_.x, position_.y);
		if(rotation_ != 0 || scaleX_ != 1 || scaleY_ != 1) {
			CGSize size = getContentSize();
			canvas.translate(size.width / 2, size.height / 2);
			canvas.rotate(rotation_);
			canvas.scale(scaleX_, scaleY_);
			canvas.translate(-size.width / 2, -size.height / 2);
		}
	}

	public void visit(Canvas canvas) {
		if(!visible_ || isHidden_) return;
		canvas.save();
		transform(canvas);
		if(clipsToBound_) {
			CGSize size = getContentSize();
			canvas.clipRect(0, 0, size.width, size.height);
		}
		draw(canvas);
		if(children_ != null) {
			for(KDNode child : children_.toArray(new KDNode[0])) if(child != null) child.visit(canvas);
		}
		canvas.restore();
	}

	/** Like visit, but draws hidden nodes too (captures). */
	public void visit_all(Canvas canvas) {
		if(!visible_) return;
		canvas.save();
		transform(canvas);
		if(clipsToBound_) {
			CGSize size = getContentSize();
			canvas.clipRect(0, 0, size.width, size.height);
		}
		draw(canvas);
		if(children_ != null) {
			for(KDNode child : children_.toArray(new KDNode[0])) if(child != null) child.visit_all(canvas);
		}
		canvas.restore();
	}

	/** Draws the node itself in its own coordinates; the base node draws nothing. */
	public void draw(Canvas canvas) {
	}

	// actions and timers

	public KDAction runAction(KDAction action) {
		KDScheduler.sharedScheduler().addAction(action, this);
		return action;
	}

	public void stopAllActions() {
		KDScheduler.sharedScheduler().removeAllActionsFromTarget(this);
	}

	/** Calls public void selector(float dt) on this node every interval seconds. */
	public void schedule(String selector, float interval) {
		KDScheduler.sharedScheduler().schedule(selector, this, interval, !isRunning_);
	}

	public void unschedule(String selector) {
		KDScheduler.sharedScheduler().unschedule(selector, this);
	}

	public void schedule(UpdateCallback callback, float interval) {
		KDScheduler.sharedScheduler().schedule(callback, this, interval, !isRunning_);
	}

	public void unschedule(UpdateCallback callback) {
		KDScheduler.sharedScheduler().unschedule(callback, this);
	}
}
