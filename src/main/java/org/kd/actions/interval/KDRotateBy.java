package org.kd.actions.interval;

import org.kd.nodes.KDNode;

/** Turns the target (through setRotation) by an angle in degrees, relative to its rotation at start. */
public class KDRotateBy extends KDIntervalAction {
	protected float angle, startAngle;

	public static KDRotateBy action(float d, float degrees) {
		KDRotateBy a = new KDRotateBy();
		a.duration = d;
		a.angle = degrees;
		return a;
	}

	@Override
	public void startWithTarget(KDNode aTarget) {
		super.startWithTarget(aTarget);
		startAngle = aTarget.getRotation();
	}

	@Override
	public void update(float t) {
		target.setRotation(startAngle + angle * t);
	}
}
