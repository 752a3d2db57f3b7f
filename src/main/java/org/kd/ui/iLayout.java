/*
 * Wraps a single content view in an AbsoluteLayout so callers can place it by pixel frame or
 * centre, tint it, fade it, scale it and nest it like a view tree. Each subclass builds its widget
 * and installs it with setContentView, and most other methods then act on m_vwContent, so that
 * call must come first. setFrame records the origin, size and centre that setCenter, setParentView
 * and addParentView later reuse. The superview flag and m_vwParent are set by setParentView and
 * addSubView and cleared by removeFromSuperview, which keeps one layout from being attached twice
 * through these methods.
 */
package org.kd.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.util.Vector;

@SuppressLint("NewApi")
public class iLayout extends AbsoluteLayout
{		
	public Paint 	mPaint = new Paint();
	public iImage 	myImage = new iImage();
				
	public Activity 				m_activity;
	public AbsoluteLayout 			m_vwParent;
	public View 					m_vwContent;	
	public int 						m_nDeviceWidth;
	public int 						m_nDeviceHeight;
		
	public boolean superview;
	public int origin_x;
	public int origin_y;
	public int size_width;
	public int size_height;
	public int center_x;
	public int center_y;
	public float scale_x;
	public float scale_y;
	
	public iLayout(Context context)
	{
		super(context);	
		
		// The context must be an Activity; any other context fails this cast.
		m_activity = (Activity)context;
		superview = false;
		m_vwParent = null;
		m_vwContent = null;
		// Screen size is read once here and is later used only to centre the layout in
		// setParentView and addParentView.
		m_nDeviceWidth = m_activity.getWindowManager().getDefaultDisplay().getWidth();
		m_nDeviceHeight = m_activity.getWindowManager().getDefaultDisplay().getHeight();
		scale_x = 1.0f;
		scale_y = 1.0f;
	}
		
	public void setContentView(View vwContent)
	{
		if(m_vwContent != null)
		{
			removeView(m_vwContent);
			m_vwContent = null;
		}
		
		m_vwContent = vwContent;
		addView(vwContent);
	}
	/**
	 * Values are truncated to int, and the centre comes from the float inputs: setFrame(10, 20,
	 * 101, 50) gives center_x = (int)(10 + 50.5) = 60 and center_y = 45.
	 */
	public void setFrame(float nX, float nY, float nWidth, float nHeight)
	{
		setLayoutParams(new LayoutParams( (int)nWidth, (int)nHeight, (int)nX, (int)nY ));
		
		origin_x = (int)nX;
		origin_y = (int)nY;
		size_width = (int)nWidth;
		size_height = (int)nHeight;
		center_x = (int) (nX + nWidth / 2);
		center_y = (int) (nY + nHeight / 2);
	}
	public void setCenter(float nX, float nY)
	{
		center_x = (int)nX;
		center_y = (int)nY;
		
		
		// The size comes from the last setFrame, and halving uses integer division: size_width 101
		// at nX 200 gives an origin of 200 - 50 = 150.
		float nOriginX = nX - size_width/2;
		float nOriginY = nY - size_height/2;
		LayoutParams pParams = new LayoutParams( size_width, size_height, (int)nOriginX, (int)nOriginY );
		setLayoutParams(pParams);
		
		origin_x = (int)nOriginX;
		origin_y = (int)nOriginY;
	}				
	public void setId(int nID)
	{		
		super.setId(nID);
		// A content view must already be installed, and it gets the same id as this layout.
		m_vwContent.setId(nID);
	}	
	public void setBackgroundColor( int nColor )
	{	
		m_vwContent.setBackgroundColor(nColor);
	}	
	public void setBackgroundColor( float nR, float nG, float nB, float nAlpha)
	{
		// Components in the 0 to 1 range are scaled to 0 to 255, so an alpha of 0.5 becomes 127.
		m_vwContent.setBackgroundColor(Color.argb( (int)(255*nAlpha), (int)(255*nR), (int)(255*nG), (int)(255*nB) ));
	}	
	/**
	 * Image children take an int alpha, nested layouts recurse, and other children fade only their
	 * background. The layout's own background is left unchanged.
	 */
	public void setAlpha(float nAlpha) 
	{
		for( int i = 0; i < getChildCount(); i++ )
		{
			View vw = getChildAt(i);
			if(vw instanceof ImageView)
			{
				ImageView vwImage = (ImageView) vw;
				vwImage.setAlpha( (int)( nAlpha * 255 ) );
			}
			else if(vw instanceof iLayout)
			{
				iLayout layout = (iLayout)vw;
				layout.setAlpha(nAlpha);
			}
			else
			{						
				Drawable bg = vw.getBackground();
				if(bg != null)
					bg.setAlpha((int)( nAlpha * 255 ));
			}
		}
	}
	public float getAlpha()
	{
		// The content view must have a background; the 0 to 255 alpha is returned as a value from
		// 0 to 1.
		return m_vwContent.getBackground().getAlpha()/255.0f;
	}	
	public void setScale( float toX, float toY )
	{
		// The animation runs from the stored scale to the new one with duration 0. Direct iLayout
		// children only have their scale fields updated so later calls start from the right value.
		myImage.ScaleAnimation(this, scale_x, toX, scale_y, toY, 0, null);
		scale_x = toX;
		scale_y = toY;
		
		for( int i = 0; i < getChildCount(); i++ )
		{
			View vw = getChildAt(i);
			if( vw instanceof iLayout )
			{				
				((iLayout)vw).scale_x = toX;
				((iLayout)vw).scale_y = toY;
			}
		}
	}
	public void setHidden( boolean bHidden )
	{		
		// GONE also removes the views from layout, and only direct children are changed.
		super.setVisibility(bHidden ? View.GONE : View.VISIBLE);		
		
		for( int i = 0; i < getChildCount(); i++ )
		{
			View vw = getChildAt(i);			
			vw.setVisibility(bHidden ? View.GONE : View.VISIBLE);
		}
	}	
	/**
	 * The superview flag stops a second add. The layout is centred on the screen and attached to
	 * the AbsoluteLayout with id 4369.
	 */
	public void setParentView()
	{
		if(!superview)
		{
			setCenter( m_nDeviceWidth / 2.0f, m_nDeviceHeight / 2.0f );
			AbsoluteLayout vwMain = (AbsoluteLayout)m_activity.findViewById(4369);
			vwMain.addView(this);
			
			superview = true;
			m_vwParent = vwMain;
		}		
	}
	/**
	 * The superview flag and m_vwParent are not set here, so removeFromSuperview leaves a layout
	 * added this way in place.
	 */
	public void addParentView( Activity parent )
	{
		setCenter( m_nDeviceWidth / 2.0f, m_nDeviceHeight / 2.0f );		
		parent.addContentView(this, new LayoutParams(size_width, size_height, origin_x, origin_y ) );
	}	
	/**
	 * A child that is already marked as attached is ignored. Recording the parent is what lets
	 * removeFromSuperview detach it later.
	 */
	public void addSubView( iLayout view )
	{
		if( !view.superview )
		{
			addView(view);
			
			view.m_vwParent = this;
			view.superview = true;
		}
	}
	public void addSubView( iLayout view, int nIndex )
	{
		if(!view.superview)
		{
			addView(view, nIndex);
			
			view.m_vwParent = this;
			view.superview = true;
		}
	}
	public void removeFromSuperview()
	{
		if( superview && m_vwParent != null )
		{
			// Any running animation is cleared before the view leaves its parent.
			this.clearAnimation();
			m_vwParent.removeView(this);		
			m_vwParent = null;
			superview = false;
		}
	}
	/**
	 * Children are copied first because removeFromSuperview changes child indices during
	 * iteration. The content view is added back after removeAllViews so the layout keeps its
	 * widget.
	 */
	public void clearAllSubView() 
	{
		Vector<View> subViews = new Vector<View>();
		for( int k = 0; k < getChildCount(); k++ )
		{
			subViews.add( getChildAt( k ) );
		}	
		for( int i = 0; i < subViews.size(); i++ )
		{
			View vwTemp = subViews.elementAt(i);
			if(  vwTemp instanceof iLayout )
			{
				((iLayout) vwTemp).removeFromSuperview();
			}
		}
		subViews.removeAllElements();
		removeAllViews();
		addView(m_vwContent);
	}
	public View viewWithId(int nID)
	{
		return findViewById(nID);
	}	
	/**
	 * Only direct children are changed, not deeper descendants.
	 */
	public void setClickable( boolean bClick )
	{
		super.setClickable(bClick);
		for( int i = 0; i < getChildCount(); i++ )
		{
			View vw = getChildAt(i);
			vw.setClickable(bClick);
		}
	}
}
