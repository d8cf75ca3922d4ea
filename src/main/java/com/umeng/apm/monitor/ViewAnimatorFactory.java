package com.umeng.apm.monitor;

import android.animation.ObjectAnimator;
import android.view.View;

/** Builds the small view animations of the app (not started): rotation, slide, fade, any float property. */
public class ViewAnimatorFactory {

    /** Rotates the view from one angle to another. */
    public ObjectAnimator a(View view, long duration, long delay, float fromDegrees, float toDegrees) {
        return a(view, "rotation", fromDegrees, toDegrees, duration, delay);
    }

    /** Slides the view vertically from one offset to another. */
    public ObjectAnimator a(View view, float fromY, float toY, long duration, long delay) {
        return a(view, "translationY", fromY, toY, duration, delay);
    }

    /** Fades the view from one alpha to another. */
    public ObjectAnimator b(View view, float fromAlpha, float toAlpha, long duration, long delay) {
        return a(view, "alpha", fromAlpha, toAlpha, duration, delay);
    }

    public ObjectAnimator a(View view, String property, float from, float to, long duration, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        return animator;
    }
}
