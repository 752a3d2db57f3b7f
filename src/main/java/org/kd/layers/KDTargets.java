/*
 * Holds a widget's listeners as pairs of a target and a reflected method, and calls each one with
 * the widget as sender. add resolves the selector once, searching the target's class and its
 * superclasses for a one-argument method whose parameter accepts the sender class; fire runs over
 * copies of both lists.
 */
package org.kd.layers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.kd.config.kdMacros;

/** The targets of a widget: selectors `public void sel(Object sender)` called by reflection. */
class KDTargets {
	/**
	 * Parallel to methods: index i of both lists is one pair.
	 */
	private final ArrayList<Object>	targets = new ArrayList<Object>();
	private final ArrayList<Method>	methods = new ArrayList<Method>();

	void add(Object target, String selector, Class<?> senderClass) {
		Method m = find(target.getClass(), selector, senderClass);
		if(m == null) {
			kdMacros.KDLOGERROR("KDTargets", "no method " + selector + "(sender) in " + target.getClass().getName());
			return;
		}
		// A repeated target and method pair is stored once, so it fires once.
		for(int i = 0; i < targets.size(); i++) {
			if(targets.get(i) == target && methods.get(i).equals(m)) return;
		}
		targets.add(target);
		methods.add(m);
	}

	/** Calls every selector with the sender. A fault inside a selector is passed on. */
	void fire(Object sender) {
		// Copies, so a selector that adds targets does not disturb this loop.
		Object[] t = targets.toArray();
		Method[] m = methods.toArray(new Method[0]);
		for(int i = 0; i < t.length; i++) {
			try {
				m[i].invoke(t[i], sender);
			} catch(InvocationTargetException e) {
				Throwable c = e.getCause();
				if(c instanceof RuntimeException) throw (RuntimeException)c;
				if(c instanceof Error) throw (Error)c;
				throw new RuntimeException(c);
			} catch(IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static Method find(Class<?> cls, String name, Class<?> senderClass) {
		for(Class<?> c = cls; c != null; c = c.getSuperclass()) {
			for(Method m : c.getDeclaredMethods()) {
				if(m.getName().equals(name) && m.getParameterTypes().length == 1
						&& m.getParameterTypes()[0].isAssignableFrom(senderClass)) {
					m.setAccessible(true);
					return m;
				}
			}
		}
		return null;
	}
}
