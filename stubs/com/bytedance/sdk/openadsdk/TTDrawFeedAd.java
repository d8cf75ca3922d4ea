// Stand-in for Pangle (CSJ) ads SDK, com.bytedance.sdk.openadsdk: only the members the app calls. Loads nothing.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;

public interface TTDrawFeedAd extends TTFeedAd {
    void setActivityForDownloadApp(Activity activity);
    void setCanInterruptVideoPlay(boolean b);
    void setPauseIcon(Bitmap icon, int size);
    void setDrawVideoListener(DrawVideoListener l);

    interface DrawVideoListener {
        void onClickRetry();
        void onClick();
    }
}
