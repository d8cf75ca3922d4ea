package com.eltator.mpui.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.eltator.mpui.refreshlayout.MPRefreshFooter;
import com.eltator.mpui.refreshlayout.MPRefreshHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.apm.monitor.bhq;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.umeng.apm.monitor.bht;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.umeng.apm.monitor.bhw;
import com.umeng.apm.monitor.bhx;
import com.umeng.apm.monitor.bhy;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * A way to apply swipe to refresh/load layout.
 */
@Deprecated
public class SwipeToLoadLayout extends SmartRefreshLayout {

    /**
     * When true, setLoadingMore(true) calls the load-more listener directly and does not set the
     * layout's loading state.
     */
    public boolean autoLoad = false;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    static {
        //全局设置
        SmartRefreshLayout.setDefaultRefreshInitializer(new bhx() {
            // These static defaults are set on SmartRefreshLayout itself. They apply to every
            // SmartRefreshLayout created after this class loads, not only to this subclass.
            @Override
            public void a(Context context, bht layout) {
                layout.getLayout().setTag("close egg");
            }
        });
        //全局设置默认刷新头部
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new bhw() {
            @Override
            public RefreshHeader a(Context context, bht layout) {
                // A refresh layout that is given no header of its own gets an MPRefreshHeader.
                return new MPRefreshHeader(context);
            }
        });
        //全局设置默认加载更多
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public bhq a(Context context, bht layout) {
                return new MPRefreshFooter(context);
            }
        });
    }

    public SwipeToLoadLayout(final Context context) {
        super(context);

        this.e(false);
    }

    public SwipeToLoadLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.e(false);
    }

    /**
     * true always forces the refreshing state. false calls b() only when h() returns true.
     */
    public void setRefreshing(final boolean refreshing) {
        if (refreshing) {
            setStateRefreshing(true);
        } else {
            if (h()) this.b();
        }
    }

    /**
     * If autoLoad is set, true only notifies the listener and the layout state is left as it is.
     * Otherwise true sets the loading state, and false calls d() only when i() is true.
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
                if (i()) this.d();
            }
        }
    }

    /**
     * @param notifyListener 是否通知回调loadMoreListener
     */
    public  void loadMore(final boolean loadingMore, final boolean notifyListener) {
        // Same rules as setLoadingMore, except the caller chooses per call whether to notify,
        // instead of reading the autoLoad field.
        if (loadingMore && notifyListener) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else {
            if (loadingMore) {
                this.setStateLoading(true);
            } else {
                if (i()) this.d();
            }
        }
    }

    public boolean isLoadingMore() {
        return this.i();
    }

    public void setRefreshEnabled(final boolean enabled) {
        this.c(enabled);
    }

    public void setLoadMoreEnabled(final boolean enabled) {
        this.b(enabled);
    }

    /**
     * The wrapper reads the stored field when the event fires, so a later call replaces the
     * listener. The listener must be non-null, because it is called without a check.
     */
    @Deprecated
    public void setOnRefreshListener(final OnRefreshListener listener) {
        this.refreshListener = listener;
        this.a(new OnLoadMoreListener() {
            @Override
            public void b(bht refreshLayout) {
                refreshListener.onRefresh();
            }
        });
    }

    /**
     * The listener must be non-null, because the wrapper calls it without a check. A later call
     * replaces it.
     */
    @Deprecated
    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.a(new bhy() {
            @Override
            public void a(bht refreshLayout) {
                loadMoreListener.onLoadMore();
            }
        });
    }

}
