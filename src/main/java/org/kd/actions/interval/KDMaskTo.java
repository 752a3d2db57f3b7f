package org.kd.actions.interval;

import org.kd.nodes.KDNode;
import org.kd.protocols.KDMASKProtocol;

/** Moves the target's mask value (through setMaskValue) from its value at start to the given one. */
public class KDMaskTo extends KDIntervalAction {
	protected float toValue, fromValue;

	public static KDMaskTo action(float d, float maskValue) {
		KDMaskTo a = new KDMaskTo();
		a.duration = d;
		a.toValue = maskValue;
		return a;
	}

	@Override
	public void startWithTarget(KDNode aTarget) {
		super.startWithTarget(aTarget);
		fromValue = ((KDMASKProtocol)aTarget).getMaskValue();
	}

	@Override
	public void update(float t) {
		((KDMASKProtocol)target).setMaskValue(fromValue + (toValue - fromValue) * t);
	}
}
