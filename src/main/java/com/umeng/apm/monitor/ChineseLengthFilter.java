package com.umeng.apm.monitor;

import android.content.Context;

/** The weighted-length input filter (a Chinese char counts 2) of com.umeng.umzid.pro.BaseWeightedLengthFilter. */
public class ChineseLengthFilter extends com.umeng.umzid.pro.BaseWeightedLengthFilter {

    public ChineseLengthFilter(Context context, int maxLength, boolean showToast, String message) {
        super(context, maxLength, showToast, message);
    }
}
