package org.kd.actions.base;

import org.kd.nodes.KDNode;

/**
 * An action run on a node: KDNode.runAction hands it to the scheduler, which calls
 * startWithTarget at once, step(dt) (seconds) every frame, and stop() once isDone().
 */
public class KDAction {
	protected KDNode target;

	public void startWithTarget(KDNode aTarget) {
		target = aTarget;
	}

	public void step(float dt) {
	}

	public boolean isDone() {
		return true;
	}

	public void stop() {
	}
}
