package com.umeng.apm.monitor;

import android.content.Context;

/**
 * The per-item divider decoration of com.umeng.umzid.pro.FourSideDividerDecoration under the name that its callers use:
 * a subclass gives the divider settings of each position through a(position, view).
 */
public abstract class PerItemDividerDecoration extends com.umeng.umzid.pro.FourSideDividerDecoration {
    public PerItemDividerDecoration(Context context) {
        super(context);
    }
}
