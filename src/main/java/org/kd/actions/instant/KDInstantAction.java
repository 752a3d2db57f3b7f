package org.kd.actions.instant;

import org.kd.actions.base.KDFiniteTimeAction;
import org.kd.nodes.KDNode;

/** A zero-length action: its update runs once, on the first step. */
public class KDInstantAction extends KDFiniteTimeAction {
	private boolean done;

	@Override
	public void startWithTarget(KDNode aTarget) {
		super.startWithTarget(aTarget);
		done = false;
	}

	@Override
	public void step(float dt) {
		if(done) return;
		done = true;
		update(1);
	}

	@Override
	public boolean isDone() {
		return done;
	}
}
