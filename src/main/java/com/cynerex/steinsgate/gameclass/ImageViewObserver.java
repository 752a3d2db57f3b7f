/*
 * Image view that keeps a redraw flag. Each overridden setter compares the new value with the
 * current one before delegating to KDImageView, and sets the flag only when they differ. Removing
 * or inserting children always sets the flag. Nothing here clears it except setRedrawFlag, so
 * whoever reads getRedrawFlag has to reset it after redrawing.
 */
package com.cynerex.steinsgate.gameclass;

import org.kd.layers.KDImageView;
import org.kd.nodes.KDImage;
import org.kd.nodes.KDNode;
import org.kd.types.CGPoint;
import org.kd.types.kdColor3B;

public class ImageViewObserver extends KDImageView {

	private boolean isNeedRedraw;
	
	public boolean getRedrawFlag() {
		return isNeedRedraw;
	}
	
	public void setRedrawFlag(boolean value) {
		isNeedRedraw = value;
	}
	
	@Override
	public void setOpacity(int o)
	{
		// The comparison must come before super, which overwrites opacity_ and would make the
		// values equal.
		if (opacity_ != o)
		{
			isNeedRedraw = true;
		}
		super.setOpacity(o);
	}
	
	@Override
	public void setColor(kdColor3B color)
	{
		// != compares references, so a new kdColor3B with the same components still sets the flag.
		if (color_ != color)
		{
			isNeedRedraw = true;
		}
		
		super.setColor(color);
	}
	
	@Override
	public void setImage(KDImage image_)
	{
		if(getImage() != image_)
		{
			isNeedRedraw = true;
		}
		super.setImage(image_);
	}
	
	//for masked image
	@Override
	public void setMaskValue(float value)
	{
		if(maskValue != value)
		{
			isNeedRedraw = true;
		}
	}

	@Override
	public void setPosition(CGPoint pnt)
	{
		// Coordinates are compared by value, so passing a new CGPoint at the same spot sets
		// nothing.
		if(position_.x != pnt.x ||position_.y != pnt.y)
		{
			isNeedRedraw = true;
		}
		
		super.setPosition(pnt);
	}
	
	@Override
	public void setContentSize(float w, float h)
	{
		if(getContentSize().width != w ||getContentSize().height != h)
		{
			isNeedRedraw = true;
		}
		
		super.setContentSize(w, h);
	}
	
	@Override
	public void setRotation(float rot) 
	{
		if(rotation_ != rot)
			isNeedRedraw = true;
		
		super.setRotation(rot);
	}

	@Override
	public void setScaleY(float sy) 
	{
		if (scaleY_ != sy)
			isNeedRedraw = true;
		super.setScaleY(sy);
	}

	@Override
	public void setScaleX(float sx) 
	{
		if(scaleX_ != sx)
			isNeedRedraw = true;
		
		super.setScaleX(sx);
	}

	@Override
	public void setVisible(boolean visible) 
	{
		if(getVisible() != visible)
			isNeedRedraw = true;

		super.setVisible(visible);
	}

	@Override
	public void removeChild(KDNode child, boolean cleanup) 
	{
		super.removeChild(child, cleanup);
		isNeedRedraw = true;
	}

	@Override
	public void removeAllChildren(boolean cleanup) 
	{
		super.removeAllChildren(cleanup);
		isNeedRedraw = true;
	}

	@Override
	public void insertSubview(KDNode child, int index) 
	{
		super.insertSubview(child, index);
		isNeedRedraw = true;
	}
}
