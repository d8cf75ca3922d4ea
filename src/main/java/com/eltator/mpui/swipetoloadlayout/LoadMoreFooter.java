package com.eltator.mpui.swipetoloadlayout;

/**
 * Interface for a LoadMore footer views.
 *
 */
public interface LoadMoreFooter {

    /**
     * SwipeLoadMoreFooterLayout implements this as an empty method.
     */
    void reset();

}
