package org.kd.actions.interval;

import org.kd.actions.base.KDFiniteTimeAction;
import org.kd.nodes.KDNode;

/**
 * Runs actions one after another. Each part gets its share of the sequence's time in proportion
 * to its own duration; a part starts (reading its start values) only when its turn comes, and
 * every part, instant ones included, ends with exactly one update(1).
 */
public class KDSequence extends KDIntervalAction {
	protected KDFiniteTimeAction[]	actions;
	private float[]					ends;		// normalised end time of each part
	private int						current;	// the running part; -1 before the first

	public static KDSequence actions(KDFiniteTimeAction first, KDFiniteTimeAction... rest) {
		KDSequence s = new KDSequence();
		int n = (rest == null) ? 0 : rest.length;
		s.actions = new KDFiniteTimeAction[n + 1];
		s.actions[0] = first;
		for(int i = 0; i < n; i++) s.actions[i + 1] = rest[i];
		float total = 0;
		for(KDFiniteTimeAction a : s.actions) total += a.getDuration();
		s.ends = new float[s.actions.length];
		float sum = 0;
		for(int i = 0; i < s.actions.length; i++) {
			sum += s.actions[i].getDuration();
			s.ends[i] = (total > 0) ? sum / total : 1;
		}
		s.ends[s.actions.length - 1] = 1;
		s.duration = total;
		return s;
	}

	@Override
	public void startWithTarget(KDNode aTarget) {
		super.startWithTarget(aTarget);
		current = -1;
	}

	@Override
	public void update(float t) {
		int n = actions.length;
		while(current < n) {
			if(current < 0) {
				current = 0;
				actions[0].startWithTarget(target);
				continue;
			}
			int i = current;
			KDFiniteTimeAction a = actions[i];
			float start = (i == 0) ? 0 : ends[i - 1];
			if(t >= ends[i]) {
				a.update(1);
				// stop() may have ended the whole sequence from inside that update.
				if(current != i) return;
				a.stop();
				current = i + 1;
				if(current < n) actions[current].startWithTarget(target);
			} else {
				a.update(ends[i] > start ? (t - start) / (ends[i] - start) : 1);
				return;
			}
		}
	}

	@Override
	public void stop() {
		if(current >= 0 && current < actions.length) {
			int i = current;
			current = actions.length;
			actions[i].stop();
		}
		super.stop();
	}
}
