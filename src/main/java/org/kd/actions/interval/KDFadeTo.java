package org.kd.actions.interval;

import org.kd.nodes.KDNode;
import org.kd.protocols.KDRGBAProtocol;

/** Fades the target's opacity (through setOpacity) from its value at start to the given one. */
public class KDFadeTo extends KDIntervalAction {
	protected int toOpacity, fromOpacity;

	public static KDFadeTo action(float d, int opacity) {
		KDFadeTo a = new KDFadeTo();
		a.duration = d;
		a.toOpacity = opacity;
		return a;
	}

	@Override
	public void startWithTarget(KDNode aTarget) {
		super.startWithTarget(aTarget);
		fromOpacity = ((KDRGBAProtocol)aTarget).getOpacity();
	}

	@Override
	public void update(float t) {
		((KDRGBAProtocol)target).setOpacity((int)(fromOpacity + (toOpacity - fromOpacity) * t));
	}
}
