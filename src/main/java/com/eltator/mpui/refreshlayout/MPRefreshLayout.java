/*
 * SmartRefreshLayout subclass that installs global defaults when the class loads and tracks
 * whether a pull-to-refresh was released. The static block registers an initializer plus header
 * and footer creators, so they apply to refresh layouts set up after this class is loaded.
 * refreshReleased is set after touch dispatch sees the RefreshReleased state. It is cleared in
 * finishRefresh only when the state is already None. Boolean setters wrap the library's refresh
 * and load-more calls.
 */
package com.eltator.mpui.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer;

public class MPRefreshLayout extends SmartRefreshLayout {

    static {
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(Context context, RefreshLayout header) {
                // Tags the root layout of each refresh layout passed to the initializer.
                header.getLayout().setTag("close egg");
            }
        });
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout header) {
                //全局设置默认Header
                return new MPRefreshHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout header) {
                //全局设置默认Footer
                return new MPRefreshFooter(context);
            }
        });
    }

    /**
     * True once touch dispatch has seen the RefreshReleased state; read through isRefreshReleased.
     */
    private boolean refreshReleased = false;

    public MPRefreshLayout(Context context) {
        super(context);
    }

    public MPRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRefreshReleased() {
        return refreshReleased;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);

        // Checked after super so the state reflects any transition this event caused, such as an
        // up that released a pull.
        if (mState == RefreshState.RefreshReleased) {
            refreshReleased = true;
        }
        return handled;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Clears the flag only if the state is None before the library finishes; when finishing
        // from another state, the flag stays set.
        if (mState == RefreshState.None) {
            refreshReleased = false;
        }
        return super.finishRefresh();
    }

    /**
     * true forces the refreshing state; false finishes only if a refresh is running, so calling it
     * while idle does nothing.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            setStateRefreshing(true);
        } else if (isRefreshing()) {
            finishRefresh();
        }
    }

    /**
     * true forces the loading state; false finishes load-more only while loading is in progress.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            setStateLoading(true);
        } else if (isLoading()) {
            finishLoadMore();
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnableRefresh(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setEnableLoadMore(enabled);
    }
}
