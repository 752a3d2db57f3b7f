/*
 * Shows a plain view with a background that can be a static bitmap or a looping frame animation.
 */
package org.kd.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class iView extends iLayout 
{	
	/**
	 * Stays null until createAnimationDrawable runs; the other animation methods do nothing while
	 * it is null.
	 */
	public AnimationDrawable m_aniBack;
	
	public iView(Context context) 
	{
		super(context);
		
		setContentView(new View(m_activity));
	}
	public void setBackgroundImage( Bitmap bitmap )
	{
		m_vwContent.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}
	public void createAnimationDrawable()
	{
		// Any old animation is stopped before a new looping one replaces it as the background.
		stopAnimating();
		m_aniBack = new AnimationDrawable();
		m_aniBack.setOneShot(false);
		setAnimationDrawable();
	}
	public void setAnimationDrawable()
	{
		if(m_aniBack != null)
		{
			m_vwContent.setBackgroundDrawable(m_aniBack);
		}
	}
	/**
	 * Frames are ignored until createAnimationDrawable has run.
	 */
	public void addAnimateFrame(Drawable res, int Duration)
	{
		if(m_aniBack != null)
		{
			m_aniBack.addFrame(res, Duration);
		}
	}
	public void stopAnimating()
	{
		if(m_aniBack != null)
		{
			m_aniBack.stop();
		}
	}
	public void startAnimating()
	{
		// Stopping first makes start run the animation again from a stopped state.
		stopAnimating();
		
		if(m_aniBack != null)
		{
			m_aniBack.start();
		}
	}
}
