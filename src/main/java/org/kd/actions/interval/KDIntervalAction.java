/*
 * Turns the scheduler's seconds into normalised time for subclasses.
 */
package org.kd.actions.interval;

import org.kd.actions.base.KDFiniteTimeAction;
import org.kd.nodes.KDNode;

/** Runs over its duration: each step applies update(elapsed / duration), ending with update(1). */
public class KDIntervalAction extends KDFiniteTimeAction {
	protected float elapsed;
	private boolean stepped;

	@Override
	public void startWithTarget(KDNode aTarget) {
		super.startWithTarget(aTarget);
		elapsed = 0;
		stepped = false;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		stepped = true;
		// For example, duration 2 with steps of 1.5 then 1 gives update(0.75), then update(1).
		update(duration > 0 ? Math.min(1, elapsed / duration) : 1);
	}

	@Override
	public boolean isDone() {
		// stepped makes a zero-length action run once before it is done.
		return stepped && elapsed >= duration;
	}
}
