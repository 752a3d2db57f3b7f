/*
 * Animation listener that, once an animation ends, restores touch input on the engine's display
 * when m_bAnimating is set. It also queues the animated view for later removal.
 */
package org.kd.ui;

import android.view.View;
import android.view.animation.Animation;

import com.cynerex.steinsgate.gameclass.GameEngine;

public class iRemoveAnimationListener implements Animation.AnimationListener
{
	public GameEngine m_pEngine;
	public View m_vwAnimation;
	public boolean	m_bAnimating;
	
	/**
	 * Must be called before the animation ends, because onAnimationEnd uses both fields.
	 */
	public void initRemoveAnimationListener(GameEngine pEngine, View vwAnimation) 
	{
		m_pEngine = pEngine;
		m_vwAnimation = vwAnimation;
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
		
	}
	@Override
	public void onAnimationEnd(Animation animation) 
	{
		// When the flag is set, the display's animating state is cleared and touch is turned back
		// on.
		if(m_bAnimating)
		{
			m_pEngine.m_pDisplay.m_bAnimating = false;
			m_pEngine.m_pDisplay.setTouchRegistered(true);
		}
		// A view that is still attached is only queued on the display's removal list, not removed
		// here.
		if(m_vwAnimation.getParent() != null)
		{
			m_pEngine.m_pDisplay.m_lstRemoveViews.add(m_vwAnimation);
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation)
	{
		
	}
}
