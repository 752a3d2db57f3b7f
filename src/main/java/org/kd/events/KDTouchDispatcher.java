package org.kd.events;

import java.util.ArrayList;

/**
 * The views that take touches, in priority order (lower first; the main view has -1). The
 * director delivers a touch only to registered views along the touched view's chain.
 */
public class KDTouchDispatcher {
	private static KDTouchDispatcher sharedDispatcher_;
	private final ArrayList<Object>		delegates_	= new ArrayList<Object>();
	private final ArrayList<Integer>	priorities_	= new ArrayList<Integer>();

	public static synchronized KDTouchDispatcher sharedDispatcher() {
		if(sharedDispatcher_ == null) sharedDispatcher_ = new KDTouchDispatcher();
		return sharedDispatcher_;
	}

	/** Adding a delegate again only moves it to its new priority. */
	public synchronized void addDelegate(Object delegate, int priority) {
		removeDelegate(delegate);
		int i = 0;
		while(i < priorities_.size() && priorities_.get(i) <= priority) ++i;
		delegates_.add(i, delegate);
		priorities_.add(i, priority);
	}

	public synchronized void removeDelegate(Object delegate) {
		for(int i = delegates_.size() - 1; i >= 0; --i) {
			if(delegates_.get(i) == delegate) {
				delegates_.remove(i);
				priorities_.remove(i);
			}
		}
	}

	public synchronized boolean containsDelegate(Object delegate) {
		for(Object d : delegates_) if(d == delegate) return true;
		return false;
	}

	public synchronized void removeAllDelegates() {
		delegates_.clear();
		priorities_.clear();
	}
}
