package com.eltator.mpui.swipback;

/**
 * Swipe-back (drag the page to the right to close it): the callbacks that a page's swipe-back
 * helper ({@link SwipeBackHelper}) reports to.
 */
public final class SwipeBackManager {

    private SwipeBackManager() {
    }

    /** Told once the page has been swiped away and finished. */
    public interface OnFinishListener {
        void onFinish();
    }
}
