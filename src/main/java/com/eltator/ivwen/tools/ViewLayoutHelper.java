/*
 * Keeps one global-layout listener and its view in static fields; removeLayoutListener detaches it
 * from the view's current observer and clears the watcher, only when both are set.
 */
package com.eltator.ivwen.tools;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewLayoutHelper {
    private static LayoutWatcher listener;
    private static ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private static View watchedView;

    public static void removeLayoutListener() {
        if (watchedView != null && layoutListener != null) {
            watchedView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            listener = null;
        }
    }

    public interface LayoutWatcher {
    }
}
