/*
 * KDButton given a frame and transparent color, with no title, font or click target.
 */
package com.cynerex.steinsgate.otherclass;

import org.kd.layers.KDButton;
import org.kd.types.CGRect;
import org.kd.types.kdColor3B;

public class UICustomButton extends KDButton 
{
	
	public void initWithFrame(CGRect rcFrame)
	{
		this.setFrame(rcFrame);
		this.color_ = kdColor3B.ccTRANSPARENT;
	}
}
