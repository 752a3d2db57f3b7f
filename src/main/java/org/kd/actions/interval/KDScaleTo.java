/*
 * Interpolates both scale factors linearly from the values at start to the fixed end values.
 */
package org.kd.actions.interval;

import org.kd.nodes.KDNode;

/** Scales the target (through setScaleX and setScaleY) to absolute factors. */
public class KDScaleTo extends KDIntervalAction {
	protected float endScaleX, endScaleY, startScaleX, startScaleY;

	public static KDScaleTo action(float d, float sx, float sy) {
		KDScaleTo a = new KDScaleTo();
		a.duration = d;
		a.endScaleX = sx;
		a.endScaleY = sy;
		return a;
	}

	@Override
	public void startWithTarget(KDNode aTarget) {
		super.startWithTarget(aTarget);
		// Read here, not at creation, so the action scales from whatever the node has when it
		// starts.
		startScaleX = aTarget.getScaleX();
		startScaleY = aTarget.getScaleY();
	}

	@Override
	public void update(float t) {
		target.setScaleX(startScaleX + (endScaleX - startScaleX) * t);
		target.setScaleY(startScaleY + (endScaleY - startScaleY) * t);
	}
}
