package org.kd.events;

/**
 * The views that take touches, in priority order (lower first; the main view has -1). The
 * director delivers a touch only to registered views along the touched view's chain.
 */
public class KDTouchDispatcher extends KDDelegateList {
	private static KDTouchDispatcher sharedDispatcher_;

	public static synchronized KDTouchDispatcher sharedDispatcher() {
		if(sharedDispatcher_ == null) sharedDispatcher_ = new KDTouchDispatcher();
		return sharedDispatcher_;
	}
}
