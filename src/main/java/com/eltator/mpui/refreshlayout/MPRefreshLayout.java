package com.eltator.mpui.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.umeng.apm.monitor.bhq;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.umeng.apm.monitor.bht;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.umeng.apm.monitor.bhw;
import com.umeng.apm.monitor.bhx;

public class MPRefreshLayout extends SmartRefreshLayout {

    static {
        // These defaults are static on SmartRefreshLayout, so they apply to every instance in the
        // process. They take effect only once this class has been initialized; layouts created
        // earlier do not get them.
        SmartRefreshLayout.setDefaultRefreshInitializer(new bhx() {
            @Override
            public void a(Context context, bht header) {
                header.getLayout().setTag("close egg");
            }
        });
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new bhw() {
            @Override
            public RefreshHeader a(Context context, bht header) {
                //全局设置默认Header
                return new MPRefreshHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public bhq a(Context context, bht header) {
                //全局设置默认Footer
                return new MPRefreshFooter(context);
            }
        });
    }

    /**
     * Latches true once aB reads RefreshReleased after a touch. Only b() resets it, and only when
     * aB is None.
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

        // Checked after super so that a state set while handling this same event is seen.
        if (aB == RefreshState.RefreshReleased) {
            refreshReleased = true;
        }
        return handled;
    }

    @Override
    public bht b() {
        if (aB == RefreshState.None) {
            refreshReleased = false;
        }
        return super.b();
    }

    /**
     * Switching off calls b() or d() only when h() or i() returns true; otherwise nothing happens.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            setStateRefreshing(true);
        } else if (h()) {
            b();
        }
    }

    public void setLoading(boolean loading) {
        if (loading) {
            setStateLoading(true);
        } else if (i()) {
            d();
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        c(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        b(enabled);
    }
}
