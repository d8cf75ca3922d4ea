/*
 * Builds a fade-in for a view; when it finishes, a pulsing scale starts on the same view, and
 * after that the view is hidden. a() returns the set without starting it: the caller starts it on
 * the view, and the follow-up runs from the set's end callback. Without a view, the set is empty
 * and has no follow-up.
 */
package com.umeng.umzid.pro;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class PulseEntranceAnimation {

    private View a;

    private AnimationSet b;

    public PulseEntranceAnimation(View targetView) {
        this.a = targetView;
    }

    public PulseEntranceAnimation() {
    }

    public AnimationSet a() {
        // Each call creates a new set and replaces the one kept in b.
        b = new AnimationSet(true);

        if (a != null) {
            AlphaAnimation animation0 = new AlphaAnimation(0, 1);
            animation0.setDuration(1000);
            b.addAnimation(animation0);

            b.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The pivot is the horizontal center and the bottom edge, so the view grows
                    // upward and sideways by 10%.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);

                    TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                            0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.1f);

                    scaleAnimation.setDuration(750);
                    scaleAnimation.setRepeatMode(Animation.REVERSE);
                    // 6 repeats mean 7 runs of 750 ms each, 5250 ms in all, alternating grow and
                    // shrink. After that the view is set to GONE.
                    scaleAnimation.setRepeatCount(6);

                    if (a != null) {
                        a.startAnimation(scaleAnimation);
                    }

                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            a.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return b;
    }

}
