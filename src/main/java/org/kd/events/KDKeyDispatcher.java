package org.kd.events;

/**
 * The views that take keys, in priority order (lower first). The director offers a key to the
 * main view first, then to these delegates in order, until one returns false (handled).
 */
public class KDKeyDispatcher extends KDDelegateList {
	private static KDKeyDispatcher sharedDispatcher_;

	public static synchronized KDKeyDispatcher sharedDispatcher() {
		if(sharedDispatcher_ == null) sharedDispatcher_ = new KDKeyDispatcher();
		return sharedDispatcher_;
	}
}
