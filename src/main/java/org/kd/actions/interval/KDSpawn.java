package org.kd.actions.interval;

import org.kd.actions.base.KDFiniteTimeAction;
import org.kd.nodes.KDNode;

/**
 * Runs actions together on the same normalised time, so all of them finish together; its duration
 * is the longest part's, and setDuration stretches them all.
 */
public class KDSpawn extends KDIntervalAction {
	protected KDFiniteTimeAction[] actions;

	public static KDSpawn actions(KDFiniteTimeAction first, KDFiniteTimeAction... rest) {
		KDSpawn s = new KDSpawn();
		int n = (rest == null) ? 0 : rest.length;
		s.actions = new KDFiniteTimeAction[n + 1];
		s.actions[0] = first;
		for(int i = 0; i < n; i++) s.actions[i + 1] = rest[i];
		for(KDFiniteTimeAction a : s.actions) s.duration = Math.max(s.duration, a.getDuration());
		return s;
	}

	@Override
	public void startWithTarget(KDNode aTarget) {
		super.startWithTarget(aTarget);
		for(KDFiniteTimeAction a : actions) a.startWithTarget(aTarget);
	}

	@Override
	public void update(float t) {
		for(KDFiniteTimeAction a : actions) a.update(t);
	}

	@Override
	public void stop() {
		for(KDFiniteTimeAction a : actions) a.stop();
		super.stop();
	}
}
