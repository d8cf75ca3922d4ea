// Stand-in for Kuaishou ads SDK (com.kwad.sdk): only the members the app calls. Loads nothing.
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface KsNativeAd {
    String getAppName();
    String getAdDescription();
    String getAppIconUrl();
    String getActionDescription();
    int getInteractionType();
    int getMaterialType();
    int getVideoDuration();
    KsImage getVideoCoverImage();
    List<KsImage> getImageList();
    View getVideoView(Context context, KsAdVideoPlayConfig config);
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener l);
    void setDownloadListener(KsAppDownloadListener l);
    void setVideoPlayListener(VideoPlayListener l);

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);
        void onAdShow(KsNativeAd ad);
        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);
    }

    interface VideoPlayListener {
        void onVideoPlayStart();
        void onVideoPlayComplete();
        void onVideoPlayError(int what, int extra);
    }
}
