package org.kd.events;

import java.util.ArrayList;

/** Delegates in priority order (lower first): the part the touch and key dispatchers share. */
public class KDDelegateList {
	private final ArrayList<Object>		delegates_	= new ArrayList<Object>();
	private final ArrayList<Integer>	priorities_	= new ArrayList<Integer>();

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

	/** A copy of the delegates in priority order. */
	public synchronized Object[] getDelegates() {
		return delegates_.toArray();
	}

	public synchronized void removeAllDelegates() {
		delegates_.clear();
		priorities_.clear();
	}
}
