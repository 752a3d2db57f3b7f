package org.kd.actions;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.kd.actions.base.KDAction;
import org.kd.nodes.KDNode;

/**
 * Timers and running actions, per target. The director calls tick(dt) once a frame; a paused
 * target (a node that is not running) keeps its timers and actions until it is resumed. Callbacks
 * run outside the lock, so they may schedule, unschedule or run actions themselves.
 */
public class KDScheduler {
	private static KDScheduler sharedScheduler_;

	private static class Element {
		boolean					paused;
		ArrayList<KDTimer>		timers	= new ArrayList<KDTimer>();
		ArrayList<KDAction>		actions	= new ArrayList<KDAction>();
	}

	private final LinkedHashMap<Object, Element> targets_ = new LinkedHashMap<Object, Element>();

	public static synchronized KDScheduler sharedScheduler() {
		if(sharedScheduler_ == null) sharedScheduler_ = new KDScheduler();
		return sharedScheduler_;
	}

	private Element element(Object target, boolean paused) {
		Element e = targets_.get(target);
		if(e == null) {
			e = new Element();
			e.paused = paused;
			targets_.put(target, e);
		}
		return e;
	}

	private void prune(Object target) {
		Element e = targets_.get(target);
		if(e != null && e.timers.isEmpty() && e.actions.isEmpty()) targets_.remove(target);
	}

	/** Calls public void selector(float dt) on target; scheduling it again only sets the interval. */
	public synchronized void schedule(String selector, Object target, float interval, boolean paused) {
		Element e = element(target, paused);
		for(KDTimer t : e.timers) {
			if(selector.equals(t.selector)) {
				t.setInterval(interval);
				return;
			}
		}
		e.timers.add(new KDTimer(target, selector, interval));
	}

	public synchronized void schedule(UpdateCallback callback, Object target, float interval, boolean paused) {
		Element e = element(target, paused);
		for(KDTimer t : e.timers) {
			if(t.callback == callback) {
				t.setInterval(interval);
				return;
			}
		}
		e.timers.add(new KDTimer(target, callback, interval));
	}

	/** Unknown selectors are ignored. */
	public synchronized void unschedule(String selector, Object target) {
		Element e = targets_.get(target);
		if(e == null) return;
		for(int i = e.timers.size() - 1; i >= 0; --i) {
			KDTimer t = e.timers.get(i);
			if(selector.equals(t.selector)) {
				t.valid = false;
				e.timers.remove(i);
			}
		}
		prune(target);
	}

	public synchronized void unschedule(UpdateCallback callback, Object target) {
		Element e = targets_.get(target);
		if(e == null) return;
		for(int i = e.timers.size() - 1; i >= 0; --i) {
			KDTimer t = e.timers.get(i);
			if(t.callback == callback) {
				t.valid = false;
				e.timers.remove(i);
			}
		}
		prune(target);
	}

	public synchronized void unscheduleAllForTarget(Object target) {
		Element e = targets_.get(target);
		if(e == null) return;
		for(KDTimer t : e.timers) t.valid = false;
		e.timers.clear();
		prune(target);
	}

	public synchronized void pauseTarget(Object target) {
		Element e = targets_.get(target);
		if(e != null) e.paused = true;
	}

	public synchronized void resumeTarget(Object target) {
		Element e = targets_.get(target);
		if(e != null) e.paused = false;
	}

	/** Starts the action on the target at once; tick then steps it until it is done. */
	public void addAction(KDAction action, KDNode target) {
		action.startWithTarget(target);
		synchronized (this) {
			element(target, !target.isRunning()).actions.add(action);
		}
	}

	public synchronized void removeAllActionsFromTarget(Object target) {
		Element e = targets_.get(target);
		if(e == null) return;
		e.actions.clear();
		prune(target);
	}

	/** Drops every timer and action (end of the director). */
	public synchronized void unscheduleAll() {
		for(Element e : targets_.values()) for(KDTimer t : e.timers) t.valid = false;
		targets_.clear();
	}

	/** One frame: fires the due timers and steps the actions of every target that is not paused. */
	public void tick(float dt) {
		ArrayList<KDTimer> timers = new ArrayList<KDTimer>();
		ArrayList<Object[]> actions = new ArrayList<Object[]>();
		synchronized (this) {
			for(java.util.Map.Entry<Object, Element> entry : targets_.entrySet()) {
				Element e = entry.getValue();
				if(e.paused) continue;
				timers.addAll(e.timers);
				for(KDAction a : e.actions) actions.add(new Object[] {entry.getKey(), a});
			}
		}
		for(KDTimer t : timers) {
			if(t.valid) t.update(dt);
		}
		for(Object[] pair : actions) {
			KDAction a = (KDAction)pair[1];
			synchronized (this) {
				Element e = targets_.get(pair[0]);
				if(e == null || e.paused || !e.actions.contains(a)) continue;
			}
			a.step(dt);
			if(a.isDone()) {
				boolean removed;
				synchronized (this) {
					Element e = targets_.get(pair[0]);
					removed = e != null && e.actions.remove(a);
					if(removed) prune(pair[0]);
				}
				if(removed) a.stop();
			}
		}
	}
}
