package com.cynerex.steinsgate.otherclass;

import org.kd.layers.KDView;
import org.kd.types.CGSize;

/**
 * Supplies pages by index. The scroll view is passed in, so one source can serve several views.
 */
public interface TTScrollViewDataSource {
    // Return the number of pages in the scroll view
    public int numberOfPagesInScrollView(TTScrollView scrollView);
    // Return the size of the page at the particular index
    public CGSize scrollViewSizeOfPageAtIndex(TTScrollView scrollView, int index);
    // Return a KDView (or subclass)
    public KDView scrollViewPageAtIndex(TTScrollView scrollView, int index);
}
