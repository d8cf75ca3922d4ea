// Stands in for Huawei HMS Core (the push kit's activity tracker), which no registry here serves: a plain stand-in that tracks nothing.
package com.huawei.hms.support.common;

import android.content.Context;

/** The HMS activity tracker; the stand-in only remembers that it was set up. */
public enum ActivityMgr {
    INST;

    private Context context;

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
