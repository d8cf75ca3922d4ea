package com.eltator.mpui.swipback;

/**
 * Swipe back: a swipe from the left edge to the right closes the current screen
 * ({@link SwipeBackHelper} does it for one Activity).
 */
public final class SwipeBackManager {

    private SwipeBackManager() {
    }

    /** Told when a swipe has closed the screen. */
    public interface OnFinishListener {
        void onFinish();
    }
}
