// Stand-in for Baidu Mobads SDK: only the members the app calls. Loads nothing.
package com.baidu.mobad.feeds;

import android.content.Context;

import com.baidu.mobads.NoFill;

import java.util.List;

public class BaiduNative {
    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) { this.listener = listener; }

    public void makeRequest(RequestParameters params) {
        if (listener != null) NoFill.post(() -> listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED));
    }

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> ads);
        void onNativeFail(NativeErrorCode code);
    }

    public interface VideoCacheListener extends BaiduNativeNetworkListener {
        void onVideoDownloadSuccess();
        void onVideoDownloadFailed();
        void onLpClosed();
        void onAdClick(NativeResponse ad);
    }
}
