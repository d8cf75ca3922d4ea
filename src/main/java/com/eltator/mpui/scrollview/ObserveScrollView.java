/*
 * A ScrollView that reports its current vertical scroll offset to one optional listener.
 */
package com.eltator.mpui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObserveScrollView extends ScrollView {
    private OnScrollListener scrollListener;

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrollListener {
        void onScrolled(int scrollY);
    }

    public ObserveScrollView(Context context) {
        super(context);
    }

    public ObserveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void computeScroll() {
        // The framework calls computeScroll during drawing, including while a fling animates, so
        // the listener gets getScrollY() after each update and may get the same value more than
        // once.
        super.computeScroll();
        if (this.scrollListener != null) {
            this.scrollListener.onScrolled(getScrollY());
        }
    }
}
