/*
 * Wraps a SeekBar whose track, thumb and progress images are loaded by resource name. Its range
 * and value are set directly on the bar.
 */
package org.kd.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.SeekBar;

import com.cynerex.steinsgate.gameclass.GlobalMacro;

public class iSeekBar extends iLayout
{
	
	
	public iSeekBar(Context context) 
	{
		super(context);
		
		setContentView( new SeekBar(m_activity) );		
	}	
	/**
	 * The bar spans the full frame width but uses WRAP_CONTENT height at the layout's top-left, so
	 * it is not stretched to the frame height.
	 */
	public void setFrame(float nX, float nY, float nWidth, float nHeight)
	{
		super.setFrame(nX, nY, nWidth, nHeight);		
		// The bar takes the full frame width but WRAP_CONTENT height, at the layout's
		// top-left.
		m_vwContent.setLayoutParams( new LayoutParams( (int)nWidth, LayoutParams.WRAP_CONTENT, 0, 0	) );
	}
	public void setBackGroudImage( String strBackGround )
	{
		// Each image setter loads a bitmap by name through GlobalMacro and wraps it in a
		// BitmapDrawable for the bar.
		Bitmap objBackGroundImage = GlobalMacro.getResourceImage(m_activity, strBackGround);
		((SeekBar) m_vwContent).setBackgroundDrawable(new BitmapDrawable(objBackGroundImage));
	}
	public void setThumbImage( String strThumb )
	{
		Bitmap objThumbImage = GlobalMacro.getResourceImage(m_activity, strThumb);
		((SeekBar) m_vwContent).setThumb(new BitmapDrawable(objThumbImage));
	}
	public void setProgressImage( String strProgress )
	{
		Bitmap objProgressImage = GlobalMacro.getResourceImage(m_activity, strProgress);
		((SeekBar) m_vwContent).setProgressDrawable(new BitmapDrawable(objProgressImage));
	}
	
	/**
	 * Sets the upper end of the progress range; setProgressValue and getProgressValue work within
	 * it.
	 */
	public void setProgressMax(int nValue)
	{
		((SeekBar) m_vwContent).setMax(nValue);		
	}
	
	public void setProgressValue(int nValue)
	{
		((SeekBar) m_vwContent).setProgress(nValue);
	}
	public int getProgressValue()
	{
		return ((SeekBar) m_vwContent).getProgress();
	}
	public void setThumOffset(int nOffset)
	{
		((SeekBar) m_vwContent).setThumbOffset(nOffset);
	}
}
