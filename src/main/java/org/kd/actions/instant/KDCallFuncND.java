package org.kd.actions.instant;

/** Calls `selTarget.sel(Object node, Object data)` once, with the running node and the data. */
public class KDCallFuncND extends KDCallFuncN {
	protected Object data;

	public static KDCallFuncND action(Object t, String sel, Object d) {
		KDCallFuncND a = new KDCallFuncND();
		a.selTarget = t;
		a.selector = sel;
		a.data = d;
		return a;
	}

	@Override
	public void update(float t) {
		call(new Object[] { target, data });
	}
}
