package com.umeng.apm.monitor;

import android.content.Context;

/** The credit reward toast (CreditToast) under the short names that its caller uses. */
public class CreditToastHelper {
    private final CreditToast toast;

    private CreditToastHelper(CreditToast toast) {
        this.toast = toast;
    }

    /**
     * The toast for credits earned by a task: how long it shows, whether a tap opens the credit
     * page, the task kind, the credits and the task (or user) it is for.
     */
    public static CreditToastHelper a(Context context, int duration, int clickable, int type, int credits, String task) {
        return new CreditToastHelper(CreditToast.create(context, duration, clickable, type, credits, task));
    }

    public void b() {
        toast.show();
    }
}
