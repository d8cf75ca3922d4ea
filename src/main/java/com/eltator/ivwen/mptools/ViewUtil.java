package com.eltator.ivwen.mptools;

import android.content.Context;

/** dp conversion for view code; the same rule as {@link DensityUtils}. */
public final class ViewUtil {

    private ViewUtil() {
    }

    public static int dpToPx(float dp, Context context) {
        return DensityUtils.dp2px(dp, context);
    }
}
