// Stand-in for Baidu Mobads SDK: only the members the app calls. Loads nothing.
package com.baidu.mobad.feeds;

import android.view.View;

import java.util.List;

public interface NativeResponse {
    String getTitle();
    String getDesc();
    String getIconUrl();
    String getImageUrl();
    List<String> getMultiPicUrls();
    MaterialType getMaterialType();
    boolean isAutoPlay();
    boolean isDownloadApp();
    int getDownloadStatus();
    String getAppVersion();
    String getPublisher();
    String getAppPrivacyLink();
    String getAppPermissionLink();
    void handleClick(View view);
    void recordImpression(View view);
    void registerViewForInteraction(View view, AdInteractionListener listener);

    enum MaterialType { NORMAL, VIDEO, HTML }

    interface AdInteractionListener {
        void onADExposed();
        void onADExposureFailed(int reason);
        void onADStatusChanged();
        void onAdClick();
        void onAdUnionClick();
    }
}
