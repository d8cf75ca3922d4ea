package com.umeng.apm.monitor;

import android.content.Context;

/**
 * The weighted-length input filter of com.umeng.umzid.pro.BaseWeightedLengthFilter under the name that its callers
 * import: a Chinese char counts 2, so maxLength 100 lets 50 Chinese chars through.
 */
public class WeightedLengthInputFilter extends com.umeng.umzid.pro.BaseWeightedLengthFilter {

    public WeightedLengthInputFilter(Context context, int maxLength) {
        super(context, maxLength);
    }

    public WeightedLengthInputFilter(Context context, int maxLength, int maxToastCount) {
        super(context, maxLength, maxToastCount);
    }

    public WeightedLengthInputFilter(Context context, int maxLength, int maxToastCount, String message) {
        super(context, maxLength, maxToastCount, message);
    }

    public WeightedLengthInputFilter(Context context, int maxLength, boolean showToast) {
        super(context, maxLength, showToast);
    }

    public WeightedLengthInputFilter(Context context, int maxLength, boolean showToast, String message) {
        super(context, maxLength, showToast, message);
    }
}
