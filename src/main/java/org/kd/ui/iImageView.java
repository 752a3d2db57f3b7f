/*
 * An iLayout whose content is an ImageView. It shows a still image loaded through GlobalMacro, or
 * plays frames cut from one decoded sheet. The setters size the layout to the image, or to 5x5
 * when nothing loads. startAnimating starts a thread that messages anihandler every 500 ms. The
 * handler moves m_nCurrentIndex on and calls postInvalidate, and onDraw then draws that frame's
 * rectangle.
 */
package org.kd.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.cynerex.steinsgate.gameclass.GlobalMacro;

public class iImageView extends iLayout
{
	Bitmap m_bmpAnimation;
	Thread m_animationThread=null;
	boolean m_bIsThread = false;
	public int m_nCurrentIndex;
	public int m_nTotalCount;
	public String m_strImage;
	/**
	 * Four ints per frame (source x, y, width, height in m_bmpAnimation), so the 50 entries hold
	 * 12 whole frames.
	 */
	public int m_customFrameList[] = new int[50];
	/**
	 * Bound to the thread that builds the view, so index changes and invalidation run there and
	 * not on the timer thread.
	 */
	Handler anihandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			m_nCurrentIndex++;
			// The index wraps around: with m_nTotalCount 3 it runs 0, 1, 2, 0.
			m_nCurrentIndex%=m_nTotalCount;
			postInvalidate();
		}	
	};
	
	public iImageView(Context context){
		super(context);
		setContentView(new ImageView(m_activity));
	}
	
	public void setImage(String strResName)
	{
		Object objImage = GlobalMacro.getResourceImage(m_activity, strResName);
		if(objImage != null)
		{
		   if(objImage instanceof Drawable){
			  ((ImageView)m_vwContent).setImageDrawable((Drawable)objImage);
			  this.size_width = ((Drawable)objImage).getIntrinsicWidth();
			  this.size_height = ((Drawable)objImage).getIntrinsicHeight();
		   } 
		   else{
			  ((ImageView)m_vwContent).setImageBitmap((Bitmap)objImage);
			  this.size_width = ((Bitmap)objImage).getWidth();
			  this.size_height = ((Bitmap)objImage).getHeight();
		   }
		}
		else{
			// When the lookup returns null, the view still gets a 5x5 frame at its current origin.
			this.size_width = 5;
			this.size_height = 5;
		}
		this.setFrame(origin_x, origin_y, size_width, size_height);
	}
	
	public void setExternalImage(String strResName)
	{
		Object objImage = GlobalMacro.getExternalImage(m_activity, strResName);
		if(objImage != null)
		{
		   if(objImage instanceof Drawable){
			  ((ImageView)m_vwContent).setImageDrawable((Drawable)objImage);
			  this.size_width = ((Drawable)objImage).getIntrinsicWidth();
			  this.size_height = ((Drawable)objImage).getIntrinsicHeight();
		   } 
		   else{
			  ((ImageView)m_vwContent).setImageBitmap((Bitmap)objImage);
			  this.size_width = ((Bitmap)objImage).getWidth();
			  this.size_height = ((Bitmap)objImage).getHeight();
		   }
		}
		else{
			this.size_width = 5;
			this.size_height = 5;
		}
		this.setFrame(origin_x, origin_y, size_width, size_height);
	}
	
	public void setBackGroundImage(Object objImage)
	{
		if(objImage != null)
		{
		   if(objImage instanceof Drawable){
			  ((ImageView)m_vwContent).setImageDrawable((Drawable)objImage);
			  this.size_width = ((Drawable)objImage).getIntrinsicWidth();
			  this.size_height = ((Drawable)objImage).getIntrinsicHeight();
		   } 
		   else{
			  ((ImageView)m_vwContent).setImageBitmap((Bitmap)objImage);
			  this.size_width = ((Bitmap)objImage).getWidth();
			  this.size_height = ((Bitmap)objImage).getHeight();
		   }
		}
		else{
			this.size_width = 5;
			this.size_height = 5;
		}
		// Unlike setImage and setExternalImage, this moves the frame to (0,0) instead of keeping
		// origin_x and origin_y.
		this.setFrame(0, 0, size_width, size_height);
	}
	
	/**
	 * m_strImage and the frame list must be filled before this is called. Each call ends the
	 * timer thread before it and starts a new one.
	 */
	public void startAnimating()
	{
		stopAnimating();
		m_nCurrentIndex=0;
		m_bIsThread=true;
		// The decoded sheet is kept so that onDraw can cut each frame from it.
		m_bmpAnimation = GlobalMacro.getDecodeImage(m_strImage);
		creatAniThread();
		m_animationThread.start();
	}
	public void stopAnimating()
	{
		// The interrupt ends the timer thread's sleep, so it leaves its loop at once. Nulling the
		// reference stops onDraw from drawing frames at once.
		m_bIsThread=false;
		if(m_animationThread!=null)
			m_animationThread.interrupt();
		m_animationThread=null;
	}
	
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(m_animationThread!=null){
			mPaint.setAlpha(255);
			// Frame i reads entries 4i to 4i+3; index 2 uses entries 8 to 11. The frame is drawn
			// unscaled at (0,0) at full opacity.
			myImage.drawRegion(canvas, m_bmpAnimation,  m_customFrameList[m_nCurrentIndex*4], m_customFrameList[m_nCurrentIndex*4+1], m_customFrameList[m_nCurrentIndex*4+2], m_customFrameList[m_nCurrentIndex*4+3], 0, 0,mPaint);
		}
	}
	
	void creatAniThread(){
			// Only creates the thread; startAnimating starts it after setting m_bIsThread, which
			// the loop checks on each pass.
			m_animationThread = new Thread(new Runnable(){
				public void run(){
					try{
					    while(m_bIsThread)
					    {
						   // Sleeping first means the first frame change comes 500 ms after the
						   // start. An interrupt during the sleep throws, and the catch below then
						   // ends the thread.
						   Thread.sleep(500);
						   anihandler.sendMessage(anihandler.obtainMessage());
					    }
				    }catch(Throwable t){
				    	// the animation simply stops
				    }
				}
			}
		);
	}
}
