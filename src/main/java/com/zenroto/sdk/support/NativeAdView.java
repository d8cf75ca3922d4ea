package com.zenroto.sdk.support;

import android.content.Context;
import android.view.View;

import com.zenroto.sdk.sd.dl.domain.DownloadInfo;

/** One ad of the Mt SDK with its material, its slot and its report urls. */
public class NativeAdView {
    /** The material of the ad and its event reports. */
    public static class AdInfo {
        public String appName;
        public String coverUrl;
        public String title;
        public String desc;
        public String iconUrl;
        public String imageUrl;
        public String markUrl;
        public String videoUrl;
        public int videoWidth;
        public int videoHeight;
        public int creativeType;
        public int interactionType;

        public void reportShow(Context context) {}

        public void reportImpression(Context context) {}

        public void reportClose(Context context) {}

        public void reportReward(Context context) {}

        public void reportVideoStart(Context context) {}

        public void reportVideoCache(Context context) {}

        public void reportVideoCached(Context context) {}

        public void reportVideoProgress(Context context, int progress) {}

        public void reportVideoComplete(Context context) {}
    }

    /** The ad slot: how it shows (1 image only, else video) and its default mark. */
    public static class AdSlot {
        public int showType;
        public String markUrl;
    }

    public AdInfo adInfo = new AdInfo();
    public AdSlot adSlot = new AdSlot();
    public DownloadInfo downloadInfo;

    public String getTitle() { return adInfo.title; }

    public String getDesc() { return adInfo.desc; }

    public String getIconUrl() { return adInfo.iconUrl; }

    public String getImageUrl() { return adInfo.imageUrl; }

    public String getCoverUrl() { return adInfo.coverUrl; }

    public String getMarkUrl() { return adInfo.markUrl; }

    public String getVideoUrl() { return adInfo.videoUrl; }

    public int getVideoWidth() { return adInfo.videoWidth; }

    public int getVideoHeight() { return adInfo.videoHeight; }

    public int getCreativeType() { return adInfo.creativeType; }

    /** 1 opens a page, 2 downloads an app. */
    public int getInteractionType() { return adInfo.interactionType; }

    public int getDownloadState() {
        return 0;
    }

    public int getDownloadStatus() {
        return getDownloadState();
    }

    public int getDownloadProgress() {
        return 0;
    }

    /** The ad was shown: its impression is reported. */
    public void activate(Context context) {
        adInfo.reportImpression(context);
    }

    public void onButtonClick(View view) {
    }

    public void destroy() {
    }
}
