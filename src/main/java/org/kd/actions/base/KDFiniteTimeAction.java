package org.kd.actions.base;

/**
 * An action with a duration in seconds. update(t) applies the state at normalised time t (0..1);
 * sequences and spawns drive their parts through it.
 */
public class KDFiniteTimeAction extends KDAction {
	protected float duration;

	public float getDuration() {
		return duration;
	}

	public void setDuration(float d) {
		duration = d;
	}

	public void update(float t) {
	}
}
