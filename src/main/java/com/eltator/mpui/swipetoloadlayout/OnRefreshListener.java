package com.eltator.mpui.swipetoloadlayout;

/**
 * The callback to call when refreshing.
 */
public interface OnRefreshListener {

    /**
     * Called when the view trigger refresh event.
     */
    void onRefresh();
}
