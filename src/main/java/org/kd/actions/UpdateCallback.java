package org.kd.actions;

/** Called by the scheduler with the seconds elapsed since the previous call. */
public interface UpdateCallback {
	void update(float dt);
}
