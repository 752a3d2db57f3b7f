/*
 * Makes an instant action that, on its single update, calls a named method on another object with
 * the running node as argument; KDCallFuncND reuses call to pass the data as well.
 */
package org.kd.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.kd.config.kdMacros;

/** Calls `selTarget.sel(Object node)` once, with the node that runs the action. */
public class KDCallFuncN extends KDInstantAction {
	protected Object	selTarget;
	protected String	selector;

	public static KDCallFuncN action_2(Object t, String sel) {
		KDCallFuncN a = new KDCallFuncN();
		a.selTarget = t;
		a.selector = sel;
		return a;
	}

	@Override
	public void update(float t) {
		call(new Object[] { target });
	}

	/** Finds the public or declared method of that name taking args.length parameters and calls it. */
	protected void call(Object[] args) {
		Method m = null;
		// Searches the object's class, then each superclass; the nearest class with a match wins,
		// and parameter types are not compared.
		for(Class<?> c = selTarget.getClass(); c != null && m == null; c = c.getSuperclass()) {
			for(Method cand : c.getDeclaredMethods()) {
				if(cand.getName().equals(selector) && cand.getParameterTypes().length == args.length) {
					m = cand;
					break;
				}
			}
		}
		if(m == null) {
			kdMacros.KDLOGERROR("KDCallFunc", "no method " + selector + " in " + selTarget.getClass().getName());
			return;
		}
		try {
			// Lets private or protected methods be called too.
			m.setAccessible(true);
			m.invoke(selTarget, args);
		} catch(InvocationTargetException e) {
			// Rethrows the called method's own exception unchanged and wraps only checked ones.
			Throwable c = e.getCause();
			if(c instanceof RuntimeException) throw (RuntimeException)c;
			if(c instanceof Error) throw (Error)c;
			throw new RuntimeException(c);
		} catch(IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
