/*
 * Keeps an older swipe-to-refresh API on top of SmartRefreshLayout. Boolean setters map onto the
 * library's state calls, and this package's listener interfaces are wrapped in the library's
 * listener types. A static block runs once when the class loads and registers an initializer, a
 * header creator and a footer creator through SmartRefreshLayout's static setters. Each layout the
 * library then builds gets MPRefreshHeader and MPRefreshFooter instances. Both constructors turn
 * off over-scroll drag before the instance is used.
 */
package com.eltator.mpui.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.eltator.mpui.refreshlayout.MPRefreshFooter;
import com.eltator.mpui.refreshlayout.MPRefreshHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer;

/**
 * A way to apply swipe to refresh/load layout.
 */
@Deprecated
public class SwipeToLoadLayout extends SmartRefreshLayout {

    /**
     * When true, setLoadingMore(true) calls the stored load-more listener directly instead of
     * putting the layout into its loading state.
     */
    public boolean autoLoad = false;
    /**
     * The adapters created in the listener setters read these fields each time a callback fires,
     * so they always call the most recently stored listener.
     */
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    static {
        //全局设置
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(Context context, RefreshLayout layout) {
                // Runs for each layout the library initializes, attaching this tag string to the
                // layout's root view.
                layout.getLayout().setTag("close egg");
            }
        });
        //全局设置默认刷新头部
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Builds a new header for every layout from that layout's own context, so no
                // header instance is shared between layouts.
                return new MPRefreshHeader(context);
            }
        });
        //全局设置默认加载更多
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new MPRefreshFooter(context);
            }
        });
    }

    public SwipeToLoadLayout(final Context context) {
        super(context);

        // Over-scroll drag is disabled in both constructors, so either inflation path yields the
        // same drag behaviour.
        this.setEnableOverScrollDrag(false);
    }

    public SwipeToLoadLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.setEnableOverScrollDrag(false);
    }

    /**
     * true enters the refreshing state through setStateRefreshing(true). false finishes only while
     * a refresh is running, so setRefreshing(false) on an idle layout does nothing.
     */
    public void setRefreshing(final boolean refreshing) {
        if (refreshing) {
            setStateRefreshing(true);
        } else {
            if (isRefreshing()) this.finishRefresh();
        }
    }

    /**
     * With autoLoad on, a true argument only calls the listener (nothing happens if none is
     * stored) and leaves the layout's state unchanged. Otherwise true enters the loading state,
     * and false finishes loading only if it is in progress.
     */
    public void setLoadingMore(final boolean loadingMore) {
        if (loadingMore && autoLoad) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else {
            if (loadingMore) {
                this.setStateLoading(true);
            } else {
                if (isLoading()) this.finishLoadMore();
            }
        }
    }

    /**
     * @param notifyListener 是否通知回调loadMoreListener
     */
    public  void loadMore(final boolean loadingMore, final boolean notifyListener) {
        // Same branching as setLoadingMore, but gated by the notifyListener argument instead of
        // the autoLoad field. For example, loadMore(true, false) enters the loading state without
        // calling the listener, while loadMore(true, true) calls the listener and changes no
        // state.
        if (loadingMore && notifyListener) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else {
            if (loadingMore) {
                this.setStateLoading(true);
            } else {
                if (isLoading()) this.finishLoadMore();
            }
        }
    }

    public boolean isLoadingMore() {
        return this.isLoading();
    }

    public void setRefreshEnabled(final boolean enabled) {
        this.setEnableRefresh(enabled);
    }

    public void setLoadMoreEnabled(final boolean enabled) {
        this.setEnableLoadMore(enabled);
    }

    @Deprecated
    public void setOnRefreshListener(final OnRefreshListener listener) {
        // The anonymous class implements the library's listener type, so this call resolves to the
        // inherited overload and registers one adapter with SmartRefreshLayout. The adapter
        // ignores its RefreshLayout argument.
        this.refreshListener = listener;
        this.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshListener.onRefresh();
            }
        });
    }

    @Deprecated
    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        // The same stored field is also called by setLoadingMore and loadMore, so swapping the
        // listener here redirects both the swipe path and the programmatic path.
        this.loadMoreListener = listener;
        this.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreListener.onLoadMore();
            }
        });
    }

}
