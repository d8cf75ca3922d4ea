package com.umeng.apm.monitor;

import android.content.Context;

/** The credit reward toast (CreditToast) under the short names that its caller uses. */
public class bfk {
    private final CreditToast toast;

    private bfk(CreditToast toast) {
        this.toast = toast;
    }

    /**
     * The toast for credits earned by a task: how long it shows, whether a tap opens the credit
     * page, the task kind, the credits and the task (or user) it is for.
     */
    public static bfk a(Context context, int duration, int clickable, int type, int credits, String task) {
        return new bfk(CreditToast.create(context, duration, clickable, type, credits, task));
    }

    public void b() {
        toast.show();
    }
}
