/*
 * Base view node that adds color, opacity, blend mode, a contrast color matrix, bitmap masking,
 * touch and key registration, hit-testing and a key/value map on top of KDNode. draw gets the
 * effective opacity from setDrawOption, then paints the background color, the masked bitmap or
 * nothing, depending on the mask value. Masking needs setMaskImage first, to load the mask and
 * source pixels and allocate the target bitmap, and then setMaskValue to blend them. Touch
 * registration follows the running state through onEnter and onExit, and several methods walk the
 * children, casting each one to KDView.
 */
package org.kd.layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;
import org.kd.events.KDKeyDispatcher;
import org.kd.events.KDTouchDispatcher;
import org.kd.nodes.KDImage;
import org.kd.nodes.KDNode;
import org.kd.protocols.KDKeyDelegateProtocol;
import org.kd.protocols.KDMASKProtocol;
import org.kd.protocols.KDRGBAProtocol;
import org.kd.protocols.KDTouchDelegateProtocol;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.kdColor3B;
import org.kd.types.util.CGPointUtil;

public class KDView extends KDNode implements SensorEventListener, KDKeyDelegateProtocol, KDMASKProtocol, KDRGBAProtocol, KDTouchDelegateProtocol  {
    /**
     * A component of -1 marks no color: setDrawOption then leaves the paint color alone and
     * drawBackgroundColor draws nothing.
     */
    protected kdColor3B color_			= kdColor3B.ccTRANSPARENT;
    protected int		opacity_		= 255;
    protected PorterDuff.Mode	blendMode_		= null;
    protected ColorMatrix colorMatrix;
    protected int		contrast;
    protected boolean	enabled_		= true;
    protected boolean 	isKeyEnabled_;
    /**
     * Source pixels, row-major at content width, that setMaskValue blends with maskData and copies
     * into maskedBitmap; draw clears all three when the mask value reaches either end.
     */
    protected int[]		orgData;
    protected int[]		maskData;
    protected float		maskValue;
    protected Bitmap	maskedBitmap;
    protected CGPoint	maskOffset;
    protected boolean	isTouchEnabled_;
    protected HashMap<String, Object> map;
	
    public KDView() {
        // A contrast of 500 gives a zero translate, so the matrix starts as identity; both flags
        // end up false, so the closing onEnter registers no touch or key delegate.
        setContrast(500);
        maskValue					= 0.0f;
        maskData					= null;
        maskedBitmap				= null;
        maskOffset					= CGPoint.zero();
        map							= new HashMap<String, Object>();
    	setIsTouchEnabled(false);
    	setIsKeyEnabled(false);
        onEnter();
    }
	
    public void setValue(String key, Object value) {
    	map.put(key, value);
    }
    
    public Object getValue(String key) {
    	return map.get(key);
    }
	
    @Override
    public kdColor3B getColor() {
        return kdColor3B.ccc3(color_.r, color_.g, color_.b);
    }

    @Override
	public void setColor(final kdColor3B color) {
        color_ = kdColor3B.ccc3(color.r, color.g, color.b);
    }
	
    @Override
	public void setOpacity(int o) {
    	opacity_ = o;
    }
	
    @Override
    public int getOpacity() {
        return opacity_;
    }
	
    /**
     * Scales down the parent chain and divides by 255 at each step: own 128 under a parent at 128
     * that has no further ancestors gives 128 * 128 / 255 = 64 with integer division. The parent
     * must be a KDView.
     */
    public int opacityToParent() {
    	int opacity = opacity_;
    	if(superview()) opacity = opacity_ * ((KDView)getParent()).opacityToParent() / 255;
    	return opacity;
    }
    
    public void setBlendMode(PorterDuff.Mode mode) {
    	blendMode_ = mode;
    }
    
    public PorterDuff.Mode getBlendMode() {
    	return blendMode_;
    }
    
    public void setContrast(int contrast_) {
        contrast = contrast_;
        if(colorMatrix == null) colorMatrix = new ColorMatrix();
        // Contrast 500 maps to no change, 1000 adds 255 and 250 adds -127.5 to each of red, green
        // and blue; alpha is untouched.
        float translate = (contrast_ - 500) / 500.0f * 255.0f;
        colorMatrix.set(new float[] {
                1, 0, 0, 0, translate,
                0, 1, 0, 0, translate,
                0, 0, 1, 0, translate,
                0, 0, 0, 1, 0
        });
    }
    
    public int getContrast() {
        return contrast;
    }
    
    public void setMaskImage(KDImage maskImage) {
        if(maskImage == null) {
        	maskValue					= 0.0f;
            maskData					= null;
            if(maskedBitmap != null) {
            	maskedBitmap.recycle();
            	maskedBitmap = null;
            }
            maskOffset				= CGPoint.zero();
        } else {
        	// Mask pixels are taken only when the image is exactly lp2px(800) by lp2px(450), the
        	// same dimensions passed to combineMask. The image is released either way, so the
        	// caller must not use it afterwards.
        	if(maskImage.getImageSize().width == KDDirector.lp2px(800) && maskImage.getImageSize().height == KDDirector.lp2px(450)) {
                maskData				= maskImage.getARGBData();
        	} else {
        		kdMacros.KDLOGERROR("SteinsGate", "mistake mask size");
        	}
        	KDImage.release(maskImage);
        	
        	// An image view uses its image's pixels as the source; any other view fills a
        	// content-sized buffer with its solid color.
        	if(this instanceof KDImageView) {
                orgData					= ((KDImageView)this).getImage().getARGBData();
        	} else {
                orgData					= new int[(int) (getContentSize().width * getContentSize().height)];
                kdMacros.MEMSET(orgData, Color.rgb(color_.r, color_.g, color_.b));
        	}
            // Any previous target bitmap is recycled before a new content-sized one replaces it.
            if(maskedBitmap != null) maskedBitmap.recycle();
            maskedBitmap = Bitmap.createBitmap((int) getContentSize().width, (int) getContentSize().height, Bitmap.Config.ARGB_8888);
        }
    }
    
    public void setMaskOffset(CGPoint szOffset) {
    	maskOffset.x = szOffset.x;
    	maskOffset.y = szOffset.y;
    }

    public int[] getMaskData() {
		return maskData;
    }
    
    @Override
	public void setMaskValue(float value) {
    	maskValue = value;
		// Only values strictly between 0 and 255 blend; draw handles the two ends without the
		// mask.
		if(maskValue > 0.0f && maskValue < 255.0f) {
			int xOffset = 0;
			// Only negative offsets count, as absolute values, and positive ones become 0: an
			// offset of (-12.7, 30) gives xOffset 12 and yOffset 0.
			if(maskOffset.x < 0) xOffset = Math.abs((int)maskOffset.x);
			int yOffset = 0;
			if(maskOffset.y < 0) yOffset = Math.abs((int)maskOffset.y);
			// draw and cleanup null these buffers when they free maskedBitmap, so this check keeps
			// setPixels off a freed bitmap.
			if(orgData != null && maskData != null) {
				combineMask(orgData, maskData, (int)value, KDDirector.lp2px(800), KDDirector.lp2px(450), xOffset, yOffset);
				// Copies orgData with the content width as row stride, so orgData must hold at
				// least width * height values.
				maskedBitmap.setPixels(orgData, 0, (int)getContentSize().width, 0, 0, (int)getContentSize().width, (int)getContentSize().height);
			}
		}
    }
	
    @Override
    public float getMaskValue() {
        return maskValue;
    }
	
    public void setEnabled(boolean enabled) {
        enabled_ = enabled;
    }
    
    public boolean isEnabled() {
        return enabled_;
    }
    
	public boolean isTouchEnabled() {
		return isTouchEnabled_;
	}
	
	/**
	 * Adds or removes the delegate only when the flag changes and the node is running; otherwise
	 * onEnter and onExit do it later. Children are then visited with their own current flags, so
	 * their settings stay as they are.
	 */
	public void setIsTouchEnabled(boolean enabled) {
		if (isTouchEnabled_ != enabled) {
			isTouchEnabled_ = enabled;
			if (isRunning()) {
				if (enabled) {
					registerWithTouchDispatcher();
				} else {
					KDTouchDispatcher.sharedDispatcher().removeDelegate(this);
				}
			}
		}
		if(children_ != null && children_.size() > 0) {
			for (int i = children_.size() - 1; i >= 0; --i) {
				KDView item = (KDView) children_.get(i);
				item.setIsTouchEnabled(item.isTouchEnabled_);
			}
		}
	}

	/**
	 * Registers or removes the whole subtree with the touch dispatcher without changing any
	 * isTouchEnabled_ flag; when registering, only views whose flag is set are added.
	 */
	public void setTouchRegistered(boolean enabled) {
		if (isRunning()) {
			if (enabled) {
				if(isTouchEnabled_) {
					registerWithTouchDispatcher();
				}
			} else {
				KDTouchDispatcher.sharedDispatcher().removeDelegate(this);
			}
		}
		if(children_ != null && children_.size() > 0) {
			for (int i = children_.size() - 1; i >= 0; --i) {
				KDView item = (KDView) children_.get(i);
				item.setTouchRegistered(enabled);
			}
		}
	}
	
	public boolean isKeyEnabled() {
		return isKeyEnabled_;
	}
	
	public void setIsKeyEnabled(final boolean enabled) {
		// Unlike touch, key registration happens at once, whether or not the node is running.
		if(isKeyEnabled_ != enabled) {
			isKeyEnabled_ = enabled;
			if (enabled) {
	            KDKeyDispatcher.sharedDispatcher().addDelegate(this, 0);
	        } else {
	            KDKeyDispatcher.sharedDispatcher().removeDelegate(this);
	        }
		}
	}
	
	protected void registerWithTouchDispatcher() {
		// The main view is added at priority -1 and every other view at 0.
		if(this == KDDirector.sharedDirector().getMainView()) {
			KDTouchDispatcher.sharedDispatcher().addDelegate(this, -1);
		} else {
			KDTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
		}
	}
    
	@Override
	public void draw(Canvas canvas) {
		canvas.save();
    	
    	int opacity = setDrawOption(canvas);
    	// An opacity of 0, which a missing paint also yields, skips drawing entirely.
    	if(opacity == 0) {
            canvas.restore();
            return;
    	}
    	
        // Inverts the mask value: maskValue 0 gives 255 and draws the plain background, 255 gives
        // 0 and draws nothing, and 100 gives 155 and draws the masked bitmap. The cast truncates,
        // so 254.5 also lands on 0.
        int realMaskValue = (int)(255 - maskValue);

    	// Both ends free the mask buffers, so a later partial value needs setMaskImage again
    	// before setMaskValue has data to blend.
    	if(realMaskValue == 0) {
    		if(maskedBitmap != null) {
    			maskedBitmap.recycle();
    			maskedBitmap = null;
    		}
        	maskData		= null;
        	orgData			= null;
        } else if(realMaskValue == 255) {
    		if(maskedBitmap != null) {
    			maskedBitmap.recycle();
    			maskedBitmap = null;
    		}
        	maskData		= null;
        	orgData			= null;
        	drawBackgroundColor(canvas, opacity, color_);
        } else {
        	paint_.setFilterBitmap(true);
        	paint_.setDither(true);
        	if(maskedBitmap != null) canvas.drawBitmap(maskedBitmap, 0, 0, paint_);
        }
        
        canvas.restore();
	}
	
	/**
	 * Returns the opacity draw should use and prepares paint_ with it; a disabled view is scaled
	 * to 60%, so 255 becomes 153 after the int conversion.
	 */
	public int setDrawOption(Canvas canvas) {
		int opacity = opacityToParent();
		if(paint_ == null) {
			opacity = 0;
		} else {
			paint_.setAntiAlias(true);
	        if(enabled_ == false) {
	        	opacity *= 0.6;
	        }
	        
	        paint_.setAlpha(opacity);
			if(opacity != 0) {
		        if(color_.r != -1 && color_.g != -1 && color_.b != -1) paint_.setColor(Color.argb(opacity, color_.r, color_.g, color_.b));
			}
		}
		return opacity;
	}
	
	public void drawBackgroundColor(Canvas canvas, int alpha, kdColor3B color) {
		if(alpha == 0 || color.r == -1 || color.g == -1 || color.b == -1) return;

		// Fills with paint_ as setDrawOption left it, so that call must come first.
		canvas.drawRect(0,0,getContentSize().width,getContentSize().height,paint_);
	}
    
    /**
     * Searches children depth first from the last index down and returns the first hit; a
     * KDButton's children are never searched, so a button is hit as a whole. A view matches when
     * the local point lies in its frame-sized rectangle and getBoundingBox agrees. It is returned
     * only if touch is enabled, opacity is non-zero and it is not the main view, and it then also
     * becomes the director's current touch item.
     */
    public KDView checkViewWithPoint(MotionEvent event) {
		KDView retView = null;
		if((this instanceof KDButton) == false) {
			if(children_ != null && children_.size() > 0) {
				for (int i = children_.size() - 1; i >= 0; --i) {
					KDView item = (KDView) children_.get(i);
					retView = item.checkViewWithPoint(event);
					if(retView != null) {
						return retView;
					}
				}
			}
		}
        CGPoint touchLocation = CGPoint.zero(), local = CGPoint.zero();
		CGRect rect = CGRect.make(0, 0, 0, 0), r = CGRect.make(0, 0, 0, 0);
		touchLocation.set(event.getX(), event.getY());
		convertToNodeSpace(touchLocation.x, touchLocation.y, local);
		rect.set(getFrame());
		r.set(rect);
		// The point is already in this node's space, so the test rectangle keeps the frame's size
		// but sits at the origin.
		CGPointUtil.zero(r.origin);
		if(CGRect.containsPoint(r, local)) {
			if(getBoundingBox(touchLocation)) {
				if(isTouchEnabled() == true && getOpacity() != 0) {
					if(this != KDDirector.sharedDirector().getMainView()) {
						retView = this;
						KDDirector.sharedDirector().setCurrentTouchItem(this);
					}
				}
			}
		}
		return retView;
	}
    
    /**
     * Same search as checkViewWithPoint, but it returns any view under the point, ignoring the
     * touch, opacity and main-view rules, and sets no current touch item.
     */
    public KDView getViewWithPoint(MotionEvent event) {
		KDView retView = null;
		if((this instanceof KDButton) == false) {
			if(children_ != null && children_.size() > 0) {
				for (int i = children_.size() - 1; i >= 0; --i) {
					KDView item = (KDView) children_.get(i);
					retView = item.getViewWithPoint(event);
					if(retView != null) {
						return retView;
					}
				}
			}
		}
        CGPoint touchLocation = CGPoint.zero(), local = CGPoint.zero();
		CGRect rect = CGRect.make(0, 0, 0, 0), r = CGRect.make(0, 0, 0, 0);
		touchLocation.set(event.getX(), event.getY());
		convertToNodeSpace(touchLocation.x, touchLocation.y, local);
		rect.set(getFrame());
		r.set(rect);
		CGPointUtil.zero(r.origin);
		if(CGRect.containsPoint(r, local)) {
			if(getBoundingBox(touchLocation)) {
				retView = this;
			}
		}
		return retView;
	}
    
    public CGPoint convertPointToUI(MotionEvent event) {
        CGPoint touchLocation = CGPoint.zero(), local = CGPoint.zero();
		touchLocation.set(event.getX(), event.getY());
		convertToNodeSpace(touchLocation.x, touchLocation.y, local);
		
		return CGPoint.make(local.x, local.y);
    }
    
	public boolean checkViewPoint(MotionEvent event) {
        CGPoint touchLocation = CGPoint.zero(), local = CGPoint.zero();
		CGRect rect = CGRect.make(0, 0, 0, 0), r = CGRect.make(0, 0, 0, 0);
		touchLocation.set(event.getX(), event.getY());
		convertToNodeSpace(touchLocation.x, touchLocation.y, local);
		rect.set(getFrame());
		r.set(rect);
		CGPointUtil.zero(r.origin);
		if(CGRect.containsPoint(r, local)) {
			if(getBoundingBox(touchLocation)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onEnter() {
		// Touch is registered before the base enter logic runs and keys after it; onExit removes
		// both before calling super.
		if (isTouchEnabled_) {
			registerWithTouchDispatcher();
		}
		super.onEnter();
		if (isKeyEnabled_) {
            KDKeyDispatcher.sharedDispatcher().addDelegate(this, 0);
        }
	}
	
	@Override
	public void onExit() {
		if (isTouchEnabled_) {
			KDTouchDispatcher.sharedDispatcher().removeDelegate(this);
		}
		if(isKeyEnabled_) {
			KDKeyDispatcher.sharedDispatcher().removeDelegate(this);
		}
		super.onExit();
	}
	
	@Override
	public void cleanup() {
		// Frees the mask bitmap and buffers and drops paint_, after which setDrawOption returns 0
		// and draw paints nothing.
		super.cleanup();
		if(maskedBitmap != null) {
			maskedBitmap.recycle();
			maskedBitmap = null;
		}
		maskData				= null;
		orgData					= null;
		paint_					= null;
	}
	
	// KDTouchDelegateProtocol
	@Override
	public boolean kdTouchesBegan(MotionEvent event) {
		// Fails only when assertions are enabled; otherwise the touch is reported as handled by
		// returning true.
		assert false : "Layer#KDTouchBegan override me";
		return true;
	}
	
	@Override
	public boolean kdTouchesMoved(MotionEvent event) {
		return false;
	}
	
	@Override
	public boolean kdTouchesEnded(MotionEvent event) {
		return false;
	}
	
	@Override
	public boolean kdTouchesCancelled(MotionEvent event) {
		return false;
	}
	
	// SensorEventListener
	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ) {
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events reach ccAccelerometerChanged, with values 0, 1 and 2 as x, y
        // and z; the base handler does nothing.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
        	ccAccelerometerChanged(event.values[0], event.values[1], event.values[2]);
        } 
	}
	
	// KDKeyDelegateProtocol
	@Override
	public boolean kdKeyDown(int keyCode, KeyEvent event) {
		// As with touches, this fails only when assertions are enabled and otherwise reports the
		// key as handled.
		assert false : "Layer# ccKeyDown override me";
		return true;
	}
	
	@Override
	public boolean kdKeyUp(int keyCode, KeyEvent event) {
		assert false : "Layer# ccKeyUp override me";
		return true;
	}
	
	/**
	 * Native blend over a width by height area, given the strength value and offsets from
	 * setMaskValue.
	 */
	private native static void combineMask(int[]data, int[]mask, int value, int width, int height, int offsetX, int offsetY);
}
