package com.mob.adsdk.msad.nativ;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.nativ.NativeOption;
import com.mob.adsdk.nativ.feeds.AdInteractionListener;
import com.mob.adsdk.nativ.feeds.AdMediaListener;
import com.mob.adsdk.nativ.feeds.MobNativeAd;

import java.util.ArrayList;
import java.util.List;

/** Presents a Mob native ad item as the app-facing MobNativeAd. */
public class MobAdDataAdapter implements MobNativeAd {
    private final MobNativeAdItem item;

    public MobAdDataAdapter(MobNativeAdItem item) {
        this.item = item;
    }

    @Override
    public String getTitle() { return item.getTitle(); }

    @Override
    public String getDesc() { return item.getDescription(); }

    @Override
    public String getIconUrl() { return item.getIconUrl(); }

    @Override
    public ArrayList<String> getImgUrls() { return item.getImageUrls(); }

    @Override
    public String getActionText() { return item.getAdSlot().adData == null ? null : item.getAdSlot().adData.actionText; }

    @Override
    public int getAdPatternType() { return item.getPatternType(); }

    @Override
    public int getInteractionType() { return item.getInteractionType(); }

    /** A Mob ad carries no price. */
    @Override
    public int getECPM() { return -1; }

    @Override
    public void bindAdToView(Activity activity, ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        NADContainer nad = new NADContainer(activity);
        if (container.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) container.getParent();
            int index = parent.indexOfChild(container);
            parent.removeView(container);
            nad.addView(container);
            parent.addView(nad, index, container.getLayoutParams());
        } else {
            nad.addView(container);
        }
        item.bindView(nad, clickViews, listener);
    }

    @Override
    public void bindMediaView(ViewGroup container, AdMediaListener listener) {
        bindMediaView(container, null, listener);
    }

    @Override
    public void bindMediaView(ViewGroup container, NativeOption option, final AdMediaListener listener) {
        item.attachMediaView(container, listener == null ? null : new MediaViewAD.MediaListener() {
            @Override
            public void onVideoLoaded() { listener.onVideoLoaded(); }

            @Override
            public void onVideoStart() { listener.onVideoStart(); }

            @Override
            public void onVideoStop() { }

            @Override
            public void onVideoCompleted() { listener.onVideoCompleted(); }

            @Override
            public void onVideoError() { listener.onVideoError(); }

            @Override
            public void onVideoPause() { listener.onVideoPause(); }

            @Override
            public void onVideoResume() { listener.onVideoResume(); }
        });
    }

    @Override
    public void setVideoMute(boolean mute) {
        item.getAdSlot().videoMuted = mute;
    }

    @Override
    public void destroy() {
    }
}
