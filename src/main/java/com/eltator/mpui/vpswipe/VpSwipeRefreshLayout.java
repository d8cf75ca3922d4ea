package com.eltator.mpui.vpswipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eltator.mpui.swipetoloadlayout.OnLoadMoreListener;
import com.eltator.mpui.swipetoloadlayout.OnRefreshListener;

/**
 * The feeds' pull-to-refresh layout, fit for a list inside a horizontal pager: a sideways drag is
 * left to the pager instead of starting a refresh. Loading more is asked for by the list (when it
 * nears its end, through {@link #startLoadMore}) and ends with {@link #stopLoadMore}; once the
 * list has nothing more ({@link #setLoadMoreFinished}) it is not asked for again.
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean pagerDragging;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;
    private boolean autoLoading;
    private boolean loadMoreFinished;
    private com.eltator.mpui.swipetoloadlayout.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(() -> {
            if (refreshListener != null) refreshListener.onRefresh();
        });
    }

    public void setOnRefreshListener(com.eltator.mpui.swipetoloadlayout.OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Refreshing turned on from code starts a refresh, as a pull does: the refresh listener hears it. */
    @Override
    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !isRefreshing();
        super.setRefreshing(refreshing);
        if (start && refreshListener != null) refreshListener.onRefresh();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        setEnabled(enabled);
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loading) {
        loadingMore = loading;
    }

    /** A load-more started by the list scrolling near its end, not by the user. */
    public boolean isAutoLoading() {
        return autoLoading;
    }

    public void setAutoLoading(boolean auto) {
        autoLoading = auto;
    }

    /** The list has nothing more: loading more is not asked for until this is set back to false. */
    public void setLoadMoreFinished(boolean finished) {
        loadMoreFinished = finished;
    }

    /**
     * Asks the listener for more when [canLoadMore], loading more is enabled and not finished,
     * and no load or refresh is running; [auto] says the list asked for it while scrolling.
     */
    public void startLoadMore(boolean canLoadMore, boolean auto) {
        if (!canLoadMore || !loadMoreEnabled || loadMoreFinished || loadingMore || isRefreshing()) return;
        loadingMore = true;
        autoLoading = auto;
        if (loadMoreListener != null) loadMoreListener.onLoadMore();
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    public void stopLoadMore() {
        loadingMore = false;
        autoLoading = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                pagerDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pagerDragging) return false;
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                if (dx > touchSlop && dx > dy) {
                    pagerDragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pagerDragging = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
