/*
 * Plays a video and, while m_bMovieControl is set, turns single-finger gestures into engine event
 * 28677. A release counts if it comes less than 300 ms after the press, or if it lands more than
 * 250 units sideways from it. The back key always sends the same event.
 */
package com.cynerex.steinsgate.gameclass;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.VideoView;

import java.util.Date;

import org.kd.types.CGPoint;

/**
 * 实现类似MPMoviePlayerController的VideoView
 */
public class RepeatableVideoView extends VideoView {
	public static final int MPMovieRepeatModeNone = 0;
	public static final int MPMovieRepeatModeOne = 1;

	public GameEngine m_pEngine;
	public CGPoint beginPT;
	public String videoPath = "";
	public long m_DownTime = 0;
	public boolean m_bMovieControl = false;

	public int repeatMode;

	public RepeatableVideoView(Context context, GameEngine pEngine) {
		super(context);
		m_pEngine = pEngine;
		repeatMode = MPMovieRepeatModeNone;
	}

	/**
	 * @see android.widget.VideoView#setVideoPath(java.lang.String)
	 */
	@Override
	public void setVideoPath(String path) {
		super.setVideoPath(path);
		videoPath = path;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only single-pointer touches are handled, and only when movie control is on; returning
		// true consumes them, while false lets the view's default handling run.
		if (m_bMovieControl && event.getPointerCount() <= 1) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				beginPT = CGPoint.make(event.getX(), event.getY());
				m_DownTime = (new Date()).getTime();
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				// Example: press at x=100 and release at x=400 after 500 ms gives 300 > 250, so
				// the event fires; release at x=120 after 200 ms also fires, being a quick tap.
				long nowTime = (new Date()).getTime();
				CGPoint movePt = CGPoint.make(event.getX(), event.getY());
				
				// 横向滑动较远或快速点击时交给引擎处理
				if((Math.abs(movePt.x - beginPT.x) > 250
					|| nowTime - m_DownTime < 300) 
					&& m_pEngine != null){
						m_pEngine.eventProcess(28677);
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed even when no engine is attached, so it never reaches the default
		// VideoView handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (m_pEngine != null) {
				m_pEngine.eventProcess(28677);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
