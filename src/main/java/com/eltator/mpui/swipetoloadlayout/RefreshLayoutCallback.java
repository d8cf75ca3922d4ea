package com.eltator.mpui.swipetoloadlayout;

/**
 * Callbacks shared by the refresh header and load-more footer views.
 *
 */
public interface RefreshLayoutCallback {

    /**
     * SwipeRefreshHeaderLayout and SwipeLoadMoreFooterLayout both implement every method here as
     * an empty method.
     */
    void onStart();

    void onMove(int yScrolled, boolean isOldThanLimit, boolean automatic);

    void onRelease();

    void onFinish();

    void onReset();
}
