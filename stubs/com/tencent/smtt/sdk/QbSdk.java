// Stand-in for Tencent X5 (TBS) setup (closed SDK): the X5 core never loads, so the app's web
// views stay on the platform WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public final class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    /** The version of the loaded X5 core; 0: none. */
    public static int getTbsVersion(Context context) {
        return 0;
    }

    public static int getTbsSdkVersion() {
        return 0;
    }
}
