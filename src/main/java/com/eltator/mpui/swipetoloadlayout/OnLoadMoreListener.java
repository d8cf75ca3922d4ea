package com.eltator.mpui.swipetoloadlayout;

/**
 * The callback to call when loadmore.
 */

public interface OnLoadMoreListener {

    /**
     * Called when load more event.
     */
    void onLoadMore();
}
