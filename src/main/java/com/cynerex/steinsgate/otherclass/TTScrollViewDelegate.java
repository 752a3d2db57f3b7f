/*
 * Callbacks for a TTScrollView's holding, dragging, deceleration, page moves, zooming and
 * rotation, each given the view concerned; scrollViewShouldZoom alone returns a value, and
 * scrollViewDidMoveToPageAtIndex also passes a page index.
 */
package com.cynerex.steinsgate.otherclass;

public interface TTScrollViewDelegate {
    public void scrollViewDidBeginHolding(TTScrollView scrollView);
    public void scrollViewDidEndHolding(TTScrollView scrollView);
    public void scrollViewWillBeginDragging(TTScrollView scrollView);
    public void scrollViewDidEndDraggingWillDecelerate(TTScrollView scrollView, boolean decelerate);
    public void scrollViewDidEndDecelerating(TTScrollView scrollView);
    public void scrollViewDidMoveToPageAtIndex(TTScrollView scrollView, int index);
    public void scrollViewDidBeginZooming(TTScrollView scrollView);
    public void scrollViewDidEndZooming(TTScrollView scrollView);
    public boolean scrollViewShouldZoom(TTScrollView scrollView);
    public void scrollViewDidRotate(TTScrollView scrollView);
}
