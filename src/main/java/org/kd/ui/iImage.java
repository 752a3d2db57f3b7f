/*
 * Draws lines, rectangles, text and bitmaps onto a Canvas it is given, builds bitmaps from
 * Drawables, and starts alpha, scale and translate animations on Views. FadeAnimation,
 * ScaleAnimation, MoveAnimation and ShakeAnimation check the view's current animation. If there is
 * none they start a new AnimationSet. Otherwise they add to the running set, or to a fresh one if
 * it has ended, and restart it, so repeated calls stack their effects. The other animation methods
 * always start a new set, which replaces whatever the view was running. getImageWithMask lays a
 * mask over a source bitmap after toTransparency has turned the mask's brightness into alpha.
 */
package org.kd.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.cynerex.steinsgate.gameclass.GlobalMacro;

/*********************************android图片操作**********************************************************************/
public class iImage
{	
	/**
	 * Each call builds a new one-pixel Paint, so no caller's paint state is read or changed.
	 */
	public void drawLine(Canvas g,int x,int y,int x2,int y2,int color)
	{
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStrokeWidth(1);
		g.drawLine(x, y, x2, y2, paint);
	}
	
	public void drawLine(Canvas g,int x,int y,int x2,int y2,int color,float alpha)
	{
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStrokeWidth(1);
		// alpha is a 0..1 fraction scaled to 0..255, so 0.5 gives 127 after truncation; it must
		// come after setColor because setColor also replaces the alpha byte.
		paint.setAlpha((int)(alpha*255));
		g.drawLine(x, y, x2, y2, paint);
	}
	
	public void drawLine(Canvas g, int x,int y,int x2,int y2,float nLineWidth,int color,float alpha)
	{
		Paint paint = new Paint();
		paint.setStrokeWidth(nLineWidth);
		paint.setColor(color);
		paint.setAlpha((int)(alpha*255));
		g.drawLine(x, y, x2, y2, paint);
	}
	
	/**
	 * Width and height become the right and bottom edges that Canvas.drawRect expects; a default
	 * Paint fills the rectangle.
	 */
	public void drawRect(Canvas g,int x,int y,int width,int height,int color)
	{
		Paint paint = new Paint();
		paint.setColor(color);
		g.drawRect(x, y, x+width, y+height, paint);
	}
	
	/**
	 * Changes the caller's Paint, so the typeface, text size and colour stay set after the call.
	 * strStyle is a font family name and strColor is resolved through GlobalMacro.getColor. y is
	 * the text baseline.
	 */
	public static void drawString(Canvas canvas, String str, int x, int y, String strStyle, int nSize, String strColor ,Paint mPaint)
	{
		Typeface mtypeface = Typeface.create(strStyle, Typeface.NORMAL);
		mPaint.setTypeface(mtypeface);
		mPaint.setTextSize(nSize);
		mPaint.setColor(GlobalMacro.getColor(strColor));
		canvas.drawText(str, x, y, mPaint);
	}
	
	public void drawShadhowText(Canvas canvas, String str, int x, int y, int forcolor, int shcolor ,Paint mPaint)
	{
	
		// Draws with a copy of mPaint so the caller's colour is left as it was; the shadow is
		// drawn first, one pixel down and right, so the foreground pass lands on top of it.
		Paint mShaPaint = new Paint(mPaint);
		mShaPaint.setColor(shcolor);
		canvas.drawText(str, x+1, y+1, mShaPaint);
		mShaPaint.setColor(forcolor);
		canvas.drawText(str, x, y, mShaPaint);
	}
	
	public void drawCustomeText(Canvas canvas, String str, int x, int y, int forcolor, int shcolor ,int nSize)
	{
	
		// Same two-pass shadow as drawShadhowText, but uses a fresh Paint with only the text size
		// set.
		Paint mShaPaint = new Paint();
		mShaPaint.setTextSize(nSize);
		mShaPaint.setColor(shcolor);
		canvas.drawText(str, x+1, y+1, mShaPaint);
		mShaPaint.setColor(forcolor);
		canvas.drawText(str, x, y, mShaPaint);
	}
		
	// anchor: high nibble shifts by half widths horizontally, low nibble by half heights vertically
	public void drawImage(Canvas g,Bitmap img,int x,int y,int anchor ,Paint mPaint)
	{
		if(img != null) {
			// For example, a 40x20 image at (100,100) with anchor 0x11 is drawn at (80,90),
			// centred on the point; 0x22 makes (x,y) the bottom-right corner and 0x00 the
			// top-left. Odd sizes round down, because 41>>1 is 20.
			g.drawBitmap(img, x-(img.getWidth()>>1)*(anchor>>4), y-(img.getHeight()>>1)*(anchor&0x0f), mPaint);
		}
	}
	
	void drawImage(Canvas g, Bitmap img, int x, int y, int srcx, int srcy, int srcw, int srch, int anchor ,Paint mPaint)
	{
		if(img != null) {
			Rect srcRt = new Rect(srcx,srcy,srcx+srcw,srcy+srch);
			// The same anchor shift as the other drawImage, but measured on the srcw x srch
			// sub-rectangle. The destination has the same size, so the region is copied without
			// scaling.
			int drawX = x-(srcw>>1)*(anchor>>4);
			int drawY = y-(srch>>1)*(anchor&0x0f);
			Rect dstRt = new Rect(drawX,drawY,drawX+srcw,drawY+srch);
			g.drawBitmap(img,srcRt,dstRt,mPaint);
		}
	}
	
	public Bitmap loadBitmap(Drawable bmp,int nWidth,int nHeight)
	{
		// The Drawable is stretched to exactly nWidth x nHeight in a new ARGB_8888 bitmap;
		// setBounds also leaves those bounds set on the Drawable itself.
		Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		bmp.setBounds(0, 0, nWidth, nHeight);
		bmp.draw(canvas);
		return bitmap;
	}
	
	public Bitmap loadScaledBitmap(Drawable bmp,int nsrcWidth, int nsrcHeight, int ndstWidth, int ndstHeight)
	{
		Bitmap bitmap = Bitmap.createBitmap(nsrcWidth, nsrcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		bmp.setBounds(0, 0, nsrcWidth, nsrcHeight);
		bmp.draw(canvas);
		// The Drawable is drawn at the source size first and then resampled with filtering. For
		// example, drawing at 200x100 and asking for 100x50 halves it smoothly.
		return Bitmap.createScaledBitmap(bitmap, ndstWidth, ndstHeight, true);
	}

	public void drawRegion(Canvas g, Bitmap bmp, int x_src, int y_src, int width, int height, int x_dest, int y_dest ,Paint mPaint)
	{
		Rect srcRt = new Rect(x_src,y_src,x_src+width,y_src+height);
		// Source and destination rects share width and height, so the block is copied 1:1 from
		// (x_src,y_src) to (x_dest,y_dest).
		Rect dstRt = new Rect(x_dest,y_dest,x_dest+width,y_dest+height);
			g.drawBitmap(bmp,srcRt,dstRt,mPaint);
	}

	public Bitmap getRegionImage(Bitmap bmp, int x_src, int y_src, int width, int height)
	{
		// Bitmap.createBitmap throws IllegalArgumentException when the region reaches outside bmp.
		return Bitmap.createBitmap(bmp, x_src, y_src, width, height);
		
	}
	
	public void setColor(Canvas g,int rr,int gg,int bb)
	{
		// Fills the canvas's whole clip with an opaque colour; each component is 0..255.
		g.drawRGB(rr, gg, bb);
	}
	
	public static void FadeAnimation(View view,float fromAlpha, float toAlpha, int nDuration, int nRepeat,int nFlag, Animation.AnimationListener listener)
	{
		if(view != null)
		{
		   AlphaAnimation aniFade = new AlphaAnimation(fromAlpha,toAlpha);
		   aniFade.setDuration(nDuration);
		   aniFade.setFillAfter(true);
		   // nRepeat 0 keeps the default of a single play. nFlag 1 plays every other repeat
		   // backwards, so the view pulses in and out.
		   if(nRepeat != 0)
		   {
			   aniFade.setRepeatCount(nRepeat);
		   }
		   if(nFlag == 1){
			   aniFade.setRepeatMode(Animation.REVERSE);
		   }
		   // Any animation already on the view must be an AnimationSet, because it is cast here.
		   AnimationSet animationOrigin = (AnimationSet) view.getAnimation();
		   
		   if(animationOrigin == null)
			{
				AnimationSet animationSet = new AnimationSet(false);
				animationSet.addAnimation(aniFade);
				animationSet.setDuration(nDuration);
				if(listener != null)
					animationSet.setAnimationListener(listener);
				animationSet.setFillAfter(true);
				view.startAnimation(animationSet);
			}
			else 
			{
				// Restarting an ended set would also replay its finished children, so an empty set
				// takes its place. A running set keeps its children and stretches to the longest
				// of them through computeDurationHint.
				if(animationOrigin.hasEnded())
					animationOrigin = new AnimationSet(false);
				animationOrigin.addAnimation(aniFade);
				animationOrigin.setDuration(animationOrigin.computeDurationHint());
				if(listener != null)
					animationOrigin.setAnimationListener(listener);
				animationOrigin.setFillAfter(true);
				view.startAnimation(animationOrigin);
			}
		}
	}
	
	public void ScaleAnimation(View view,float FromXScale, float ToXScale, float FromYScale, float ToYScale, int nDuration ,Animation.AnimationListener listener)
	{
		if(view != null)
		{
			// Scales about the view's centre (pivot 0.5 of its own size) and slows down toward the
			// end. The view must be an iLayout, because its m_activity is used to load the
			// interpolator.
			ScaleAnimation aniScale = new ScaleAnimation(FromXScale,ToXScale,FromYScale,ToYScale,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			aniScale.setDuration(nDuration);
			aniScale.setFillAfter(true);
			aniScale.setInterpolator(((iLayout)view).m_activity, android.R.anim.decelerate_interpolator);
			AnimationSet animationOrigin = (AnimationSet)view.getAnimation();
			if(animationOrigin == null)
			{
				AnimationSet animationSet = new AnimationSet(false);
				animationSet.addAnimation(aniScale);
				animationSet.setDuration(nDuration);
				if(listener != null)
					animationSet.setAnimationListener(listener);
				animationSet.setFillAfter(true);
				view.startAnimation(animationSet);
			}
			else 
			{
				if(animationOrigin.hasEnded())
				    animationOrigin = new AnimationSet(false);
				animationOrigin.addAnimation(aniScale);
				animationOrigin.setDuration(animationOrigin.computeDurationHint());
				if(listener != null)
					animationOrigin.setAnimationListener(listener);
				animationOrigin.setFillAfter(true);
				view.startAnimation(animationOrigin);
			}
		}
	}
	
	public void MoveAnimation(View view,float fFromX, float fToX, float fFromY, float fToY, int nDuration, Animation.AnimationListener listener)
	{
		if(view != null)
		{
		   // The offsets are pixel deltas from the view's laid-out position. Fill-after holds the
		   // view at the end point on screen, but its layout position does not move.
		   TranslateAnimation aniMove = new TranslateAnimation(fFromX,fToX,fFromY,fToY);
		   aniMove.setDuration(nDuration);
		   aniMove.setFillAfter(true);
		   aniMove.setInterpolator(((iLayout)view).m_activity, android.R.anim.decelerate_interpolator);
		   AnimationSet animationOrigin = (AnimationSet) view.getAnimation();
		   if(animationOrigin == null)
			{
				AnimationSet animationSet = new AnimationSet(false);
				animationSet.addAnimation(aniMove);
				animationSet.setDuration(nDuration);
				if(listener != null)
					animationSet.setAnimationListener(listener);
				animationSet.setFillAfter(true);
				view.startAnimation(animationSet);
			}
			else 
			{
				if(animationOrigin.hasEnded())
					animationOrigin = new AnimationSet(false);
				animationOrigin.addAnimation(aniMove);
				animationOrigin.setDuration(animationOrigin.computeDurationHint());
				if(listener != null)
					animationOrigin.setAnimationListener(listener);
				animationOrigin.setFillAfter(true);
				view.startAnimation(animationOrigin);
			}
		}
	}
	
	public void MoveScaleAnimation(View view,float fFromX, float fToX, float fFromY, float fToY,
		     float FromXScale, float ToXScale, float FromYScale, float ToYScale,   int nDuration, Animation.AnimationListener listener)
	{
		if(view != null)
		{
			 	ScaleAnimation scale =  new ScaleAnimation(FromXScale,ToXScale,FromYScale,
						ToYScale,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			    scale.setDuration(nDuration);
			    scale.setInterpolator(((iLayout)view).m_activity, android.R.anim.decelerate_interpolator);
				scale.setFillAfter(true);

				TranslateAnimation trans = new TranslateAnimation(fFromX, fToX, fFromY, fToY);
				trans.setDuration(nDuration);
				trans.setInterpolator(((iLayout)view).m_activity, android.R.anim.decelerate_interpolator);
				trans.setFillAfter(true);
				
				// Unlike MoveAnimation, this always starts a new set holding both effects, so any
				// running animation on the view is replaced, not extended.
				AnimationSet animationSet = new AnimationSet(false);
				animationSet.addAnimation(scale);
			    animationSet.addAnimation(trans);
				animationSet.setDuration(nDuration);
			    if(listener != null)
				     animationSet.setAnimationListener(listener);
			    animationSet.setFillAfter(true);
			    view.startAnimation(animationSet);
		}
	}
		
	public void ShakeAnimation(View view,  float fFromX, float fToX, float fFromY, float fToY, int nDuration,int nRepeat, Animation.AnimationListener listener )
	{
		if(view != null)
		{
		   TranslateAnimation aniShake = new TranslateAnimation(fFromX,fToX,fFromY,fToY);
		   aniShake.setDuration(nDuration);
		   // This replaces the duration just set with the length of one leg. For example,
		   // nDuration 600 and nRepeat 3 give 100 ms legs; REVERSE swings each repeat back, for
		   // four legs in all.
		   aniShake.setDuration(nDuration/(nRepeat*2));
		   aniShake.setRepeatCount(nRepeat);
		   aniShake.setRepeatMode(Animation.REVERSE);
		   AnimationSet animationOrigin = (AnimationSet) view.getAnimation();
		   if(animationOrigin == null)
			{
				AnimationSet animationSet = new AnimationSet(false);
				animationSet.addAnimation(aniShake);
				// A new set is given the child's one-leg duration, not nDuration.
				animationSet.setDuration(aniShake.getDuration());
				if(listener != null)
					animationSet.setAnimationListener(listener);
				animationSet.setFillAfter(true);
				view.startAnimation(animationSet);
			}
			else 
			{
				if(animationOrigin.hasEnded())
					animationOrigin = new AnimationSet(false);
				animationOrigin.addAnimation(aniShake);
				animationOrigin.setDuration(animationOrigin.computeDurationHint());
				if(listener != null)
					animationOrigin.setAnimationListener(listener);
				animationOrigin.setFillAfter(true);
				view.startAnimation(animationOrigin);
			}
		}
	}
	
	public void TransAnimation(Activity activity,View view,String sType,Animation.AnimationListener listener,float fFromX,float fToX,float fFromY,float fToY,boolean bAfterFlag,int nDuration,int nRepeat)
	{
		if(activity != null && view != null)
		{
			TranslateAnimation ani = new TranslateAnimation(fFromX,fToX,fFromY,fToY);
			ani.setDuration(nDuration);
			ani.setRepeatCount(nRepeat);
			if(bAfterFlag == true)
			     ani.setFillAfter(true);
			// sType picks an interpolator for the inner translate by case-insensitive name,
			// "accelerate" or "bound"; any other value leaves the default.
			if(sType.equalsIgnoreCase("accelerate"))
				ani.setInterpolator(AnimationUtils.loadInterpolator(activity,android.R.anim.accelerate_interpolator));
			else if(sType.equalsIgnoreCase("bound"))
				ani.setInterpolator(AnimationUtils.loadInterpolator(activity,android.R.anim.bounce_interpolator));
			ani.setAnimationListener(listener);
			view.setAnimation(ani);
			// The translate attached by setAnimation is then wrapped in a new set that shares one
			// interpolator, and that set is started. The listener is registered on both.
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(ani);
			animationSet.setDuration(nDuration);
			animationSet.setRepeatCount(nRepeat);
			animationSet.setAnimationListener(listener);
			if(bAfterFlag == true)
			    animationSet.setFillAfter(true);
			view.startAnimation(animationSet);
		}
	}
	
	public void ScaleAnimation1(View view,float FromXScale,float ToXScale,float FromYScale, float ToYScale, int nDur , Animation.AnimationListener listener)
	{
		// The view is used without a null check, so it must not be null.
		AnimationSet animationSet = new AnimationSet(true);
		// Pivots at 1.0 of the view's own width and height, so the scale is anchored at its
		// bottom-right corner; setStartOffset below delays it by 500 ms.
		ScaleAnimation scale = new ScaleAnimation(FromXScale,ToXScale,FromYScale,ToYScale,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,1.0f);
        scale.setFillAfter(true);
		scale.setDuration(nDur);
		scale.setStartOffset(500);
		scale.setAnimationListener(listener);
		animationSet.addAnimation(scale);
		animationSet.setDuration(nDur);
		animationSet.setAnimationListener(listener);
		animationSet.setFillAfter(true);
		view.startAnimation(animationSet);
	}
	
	public void FadeTranAnimation(View view,float fromAlpha,float toAlpha,float fFromX,float fToX,float fFromY,float fToY, int nDuration,int nRepeat, Animation.AnimationListener listener)
	{
		if(view != null)
		{
		   // Fades and slides together in one new set; nRepeat is applied to both children and to
		   // the set.
		   AnimationSet animationSet = new AnimationSet(true);
		   AlphaAnimation aniFade = new AlphaAnimation(fromAlpha,toAlpha);
		   aniFade.setDuration(nDuration);
		   aniFade.setRepeatCount(nRepeat);
		   TranslateAnimation aniTran = new TranslateAnimation(fFromX,fToX,fFromY,fToY);
		   aniTran.setDuration(nDuration);
		   aniTran.setRepeatCount(nRepeat);
		   aniTran.setFillAfter(true);
		   animationSet.addAnimation(aniFade);
		   animationSet.addAnimation(aniTran);
		   animationSet.setDuration(nDuration);
		   animationSet.setRepeatCount(nRepeat);
		   animationSet.setAnimationListener(listener);
		   animationSet.setFillAfter(true);
		   view.startAnimation(animationSet);
		}
	}
	
	public void TransScaleAnimation(Activity activity,View view,Animation.AnimationListener listener,float fFromX,float fToX,float fFromY,float fToY,float FromXScale,float ToXScale,float FromYScale, float ToYScale, int nDuration)
	{
		if(activity != null && view != null)
		{
			AnimationSet animationSet = new AnimationSet(true);
			// The scale is anchored at the bottom-right corner and starts 500 ms after the slide.
			// Only activity and view are null-checked, and activity is not used otherwise.
			ScaleAnimation scale = new ScaleAnimation(FromXScale,ToXScale,FromYScale,ToYScale,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,1.0f);
		    scale.setFillAfter(true);							
			scale.setDuration(nDuration);
			scale.setStartOffset(500);
			scale.setAnimationListener(listener);
			
			TranslateAnimation trans = new TranslateAnimation(fFromX,fToX,fFromY,fToY);
			trans.setDuration(nDuration);
			trans.setFillAfter(true);
			trans.setAnimationListener(listener);
			
			animationSet.addAnimation(trans);
			animationSet.addAnimation(scale);							
			animationSet.setDuration(nDuration);
           	animationSet.setAnimationListener(listener);
		    animationSet.setFillAfter(true);
			view.startAnimation(animationSet);
		}
	}
	
	public static Bitmap getImageWithColor(int bgColor) 
	{
		// Always 480x320, whatever size the caller's views have; the whole bitmap is filled with
		// bgColor.
		Bitmap bitmap = Bitmap.createBitmap(480,320,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(bgColor);
		return bitmap;
	}
	
	// Draws source into target through a color matrix that derives alpha from the pixel brightness
    private static Bitmap toTransparency(Bitmap source, int color, boolean invert, Bitmap target)
	{
		final int srcW = source.getWidth(), srcH = source.getHeight();
		final float coefficients[];
		// With colour 0, RGB is kept and alpha becomes the mean brightness: white gives 255, black
		// 0. When inverted, alpha is 256 minus the mean, so white gives 1 and black is clamped to
		// 255.
		if (color == 0) {
			final float m = invert ? -0.333333f : 0.333333f;
			final float ac = invert ? 256 : 0;
			// ColorMatrixColorFilter only reads the first 20 values
			coefficients = new float[] {
					1, 0, 0, 0, 0,
					0, 1, 0, 0, 0,
					0, 0, 1, 0, 0,
					m, m, m, 0, ac
			};
		} else {
			// >> binds tighter than &, so each line shifts and then masks out one byte of color:
			// alpha, red, green and blue.
			final int ca = color >> 24 & 0x000000FF;
			final int cr = color >> 16 & 0x000000FF;
			final int cg = color >>  8 & 0x000000FF;
			final int cb = color >>  0 & 0x000000FF;
			// RGB is replaced by the colour's own RGB, and alpha scales brightness by ca/255. For
			// 0x80FF0000, m is about 0.167, so a white pixel gets alpha 128. When inverted, ac is
			// 128, so white gets 0 and black gets 128.
			final float m = ca / 255.f * (invert ? -0.333333f : 0.333333f);
			final float ac = ca * (invert ? 1.0f : 0.0f);
			coefficients = new float[] {
					0, 0, 0, 0, cr,
					0, 0, 0, 0, cg,
					0, 0, 0, 0, cb,
					m, m, m, 0, ac
			};
		}
		// sameSize is true when source and target have the same size, so the source is drawn 1:1.
		// Otherwise it is stretched to fill the whole target.
		boolean sameSize;
		if (target == null) {
			// With no target, a new bitmap of the source's size is made, so it is always drawn
			// 1:1.
			target = Bitmap.createBitmap(srcW, srcH, Bitmap.Config.ARGB_8888);
			sameSize = true;
		} else if (target.getWidth() == srcW && target.getHeight() == srcH) {
			sameSize = true;
		} else {
			sameSize = false;
		}
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		// Filtering smooths the source when it is stretched onto a target of another size.
		paint.setFilterBitmap(true);
		// SRC mode overwrites the target's pixels, alpha included, rather than blending with what
		// the target held.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setColorFilter(new ColorMatrixColorFilter(coefficients));
        if (sameSize) {
        	canvas.drawBitmap(source, 0, 0, paint);
        } else {
        	Rect src = new Rect(0, 0, srcW, srcH);
        	Rect dst = new Rect(0, 0, target.getWidth(), target.getHeight());
        	canvas.drawBitmap(source, src, dst, paint);
        }
		return target;
	}

    public static Bitmap getImageWithMask(Bitmap bmpSource, Bitmap bmpMask, int nColor, boolean bInvert)
    {
		// bmpSource is drawn unscaled at the top-left of a new 480x320 bitmap and skipped when
		// null. The mask, converted by toTransparency and stretched to 480x320, is then blended
		// over it. Bright mask areas show most strongly, or dark ones when bInvert is set.
		Bitmap bitmap = Bitmap.createBitmap(480,320,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		if (bmpSource != null) {
			canvas.drawBitmap(bmpSource, 0, 0, null);
		}
		canvas.drawBitmap(toTransparency(bmpMask, nColor, bInvert, Bitmap.createBitmap(480,320, Bitmap.Config.ARGB_8888)),0, 0, paint);
		return bitmap;
	}	
}
