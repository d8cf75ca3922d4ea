// Stand-in for Baidu Mobads SDK: only the members the app calls. Loads nothing.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import com.baidu.mobads.NoFill;

import java.util.List;

public class BaiduNativeManager {
    /** Baidu's code for "no ad". */
    public static final int NO_AD = 3040;

    public BaiduNativeManager(Context context, String adPlaceId) {}

    public void loadFeedAd(RequestParameters params, FeedAdListener listener) {
        if (listener != null) NoFill.post(() -> listener.onNoAd(NO_AD, NoFill.MSG));
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);
        void onNoAd(int code, String msg);
        void onNativeFail(int code, String msg);
        void onVideoDownloadSuccess();
        void onVideoDownloadFailed();
        void onLpClosed();
    }
}
