package com.umeng.apm.monitor;

import android.content.Context;

public class ToastFactory {

    /**
     * Non-clickable types use SimpleToast when ToastSupport allows. Otherwise click type 3 gets a
     * CreditToast and the rest get an empty-text SimpleToast.
     */
    public static ToastBuilder create(Context context, int duration, int clickType, int type, int credits, String userId) {
        if (ToastSupport.isAvailable(context) && clickType != 2) {
            return SimpleToast.create(context, duration, clickType, type, credits, userId);
        }
        if (clickType == 3) {
            return CreditToast.create(context, duration, clickType, type, credits, userId);
        }

        return SimpleToast.makeText(context, "", duration, clickType);
    }

}
