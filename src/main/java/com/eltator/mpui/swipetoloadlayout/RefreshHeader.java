package com.eltator.mpui.swipetoloadlayout;

/**
 * Interface for a Refresh View
 *
 */
public interface RefreshHeader {

    /**
     * SwipeRefreshHeaderLayout implements this as an empty method.
     */
    void reset();
}
