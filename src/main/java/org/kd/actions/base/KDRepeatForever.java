package org.kd.actions.base;

import org.kd.nodes.KDNode;

/** Runs an action again and again; never done. Time past the end of a run goes into the next. */
public class KDRepeatForever extends KDAction {
	protected KDFiniteTimeAction	other;
	private float					elapsed;

	public static KDRepeatForever action(KDFiniteTimeAction action) {
		KDRepeatForever r = new KDRepeatForever();
		r.other = action;
		return r;
	}

	@Override
	public void startWithTarget(KDNode aTarget) {
		super.startWithTarget(aTarget);
		elapsed = 0;
		other.startWithTarget(aTarget);
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		other.step(dt);
		// A zero-length action runs once a frame.
		for(int guard = 0; other.isDone() && guard < 100; guard++) {
			float rest = elapsed - other.getDuration();
			other.stop();
			other.startWithTarget(target);
			elapsed = 0;
			if(rest <= 0 || other.getDuration() <= 0) break;
			elapsed = rest;
			other.step(rest);
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public void stop() {
		other.stop();
	}
}
