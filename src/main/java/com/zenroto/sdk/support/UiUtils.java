package com.zenroto.sdk.support;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.TextView;

public final class UiUtils {
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A slow endless pulse that draws the eye to the button. */
    public static void animateButton(TextView button) {
        ObjectAnimator a = ObjectAnimator.ofFloat(button, "scaleX", 1f, 1.08f, 1f);
        a.setDuration(1200);
        a.setRepeatCount(ValueAnimator.INFINITE);
        a.start();
        ObjectAnimator b = ObjectAnimator.ofFloat(button, "scaleY", 1f, 1.08f, 1f);
        b.setDuration(1200);
        b.setRepeatCount(ValueAnimator.INFINITE);
        b.start();
    }
}
