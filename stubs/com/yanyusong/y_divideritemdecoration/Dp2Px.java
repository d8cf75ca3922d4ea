// Stand-in for Y_DividerItemDecoration (com.yanyusong.y_divideritemdecoration:2.0), not served here: dp to pixels.
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;

public class Dp2Px {
    public static int convert(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
