package org.kd.actions;

import java.lang.reflect.Method;

/**
 * One scheduled call: either public void selector(float dt) on the target, found by reflection,
 * or an UpdateCallback. It fires when the time gathered since the last call reaches the interval.
 */
public class KDTimer {
	final Object				target;
	final String				selector;
	final UpdateCallback		callback;
	protected Method			method;
	protected float				interval;
	protected float				elapsed;
	protected boolean			valid			= true;

	public KDTimer(Object target, String selector, float interval) {
		this.target		= target;
		this.selector	= selector;
		this.callback	= null;
		this.interval	= interval;
		try {
			method = target.getClass().getMethod(selector, float.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no public void " + selector + "(float) in " + target.getClass().getName());
		}
	}

	public KDTimer(Object target, UpdateCallback callback, float interval) {
		this.target		= target;
		this.selector	= null;
		this.callback	= callback;
		this.interval	= interval;
	}

	public void setInterval(float interval) {
		this.interval = interval;
	}

	/** Adds dt and fires when the interval is reached, passing the time gathered. */
	public void update(float dt) {
		elapsed += dt;
		if(elapsed < interval) return;
		float time = elapsed;
		elapsed = 0;
		if(callback != null) {
			callback.update(time);
		} else {
			try {
				method.invoke(target, time);
			} catch (java.lang.reflect.InvocationTargetException e) {
				Throwable cause = e.getCause();
				if(cause instanceof RuntimeException) throw (RuntimeException)cause;
				if(cause instanceof Error) throw (Error)cause;
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
