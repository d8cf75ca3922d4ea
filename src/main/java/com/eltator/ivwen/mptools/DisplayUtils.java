package com.eltator.ivwen.mptools;

import android.content.Context;

/** dp conversion; the same rule as {@link DensityUtils}. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(float dp, Context context) {
        return DensityUtils.dp2px(dp, context);
    }
}
