/*
 * Coordinator behavior that tracks the app bar and moves a bottom child up from below the parent
 * as the bar scrolls. Once the child would rise past its fully shown position, it is pinned there
 * and the swipe layout gets 49 dp of bottom padding.
 */
package com.eltator.ivwen.mpcollege.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.eltator.ivwen.mplive.R;
import com.eltator.ivwen.mptools.ScreenUtils;
import com.eltator.mpui.swipetoloadlayout.SwipeToLoadLayout;
import com.umeng.apm.monitor.AppLog;

public class VideoDetailBottomBehavior extends CoordinatorLayout.Behavior<View> {
    private boolean visible = true;
    private float anchorTop;

    public VideoDetailBottomBehavior() {
        super();
    }

    public VideoDetailBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        SwipeToLoadLayout ptrLayout = parent.findViewById(R.id.swipe_main);
        int parentTop = parent.getTop();
        int parentHeight = parent.getHeight();
        AppLog.c("bottom:parentTop", parentTop + " =");
        AppLog.c("bottom:parentHeight", parentHeight + " =");
        // When not visible, the child is pinned flush with the parent's bottom edge and the
        // tracking below is skipped.
        if (!visible) {
            child.setY(parentHeight - child.getHeight());
            ptrLayout.setPadding(0, 0, 0, ScreenUtils.dpToPx(49.0F, parent.getContext()));
            return true;
        }
        // On the first call the child is parked just below the parent and the app bar's top is
        // recorded as the baseline; since 0 also means unset, a baseline top of 0 repeats this on
        // later calls.
        if (anchorTop == 0) {
            child.setY(parentHeight);
            anchorTop = dependency.getTop();
        }
        final float dy = dependency.getTop() - anchorTop;
        float dependencyY = dependency.getY();
        AppLog.c("bottom:dependencyY", dependencyY + " =");
        // A dy of 0 means the bar has not moved from its baseline, so the child is left where it
        // is.
        if (dy != 0) {
            // Example: parent 1800 px, child 150 px, 100 dp = 300 px, bar y -300 gives 1800, above
            // the 1650 limit, so the child follows; bar y -500 gives 1600, so the child is clamped
            // to 1650 and the padding is set.
            float translationY = parentHeight + dependencyY + ScreenUtils.dpToPx(100.0F, parent.getContext());
            AppLog.c("bottom:translationY", translationY + " =");
            if (translationY > parentHeight - child.getHeight()) {
                child.setTranslationY(translationY);
            } else {
                child.setTranslationY(parentHeight - child.getHeight());
                ptrLayout.setPadding(0, 0, 0, ScreenUtils.dpToPx(49.0F, parent.getContext()));
            }
        }
        return true;
    }
}
