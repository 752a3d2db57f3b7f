/*
 * A scroll view fixed at 256 by 267 at the origin, with touch disabled, that stores a mode
 * integer.
 */
package com.cynerex.steinsgate.interfaceclass;

import org.kd.layers.KDScrollView;
import org.kd.types.CGRect;

public class PhoneContentView extends KDScrollView
{
	public int m_nMode;
	
	public Object initWithMode(int eMode)
	{
		setFrame(CGRect.make(0, 0, 256, 267));
		setIsTouchEnabled(false);
		
		m_nMode = eMode;
		
		return this;
	}
}
