package com.mob.adsdk.msad.nativ;

import android.view.View;

import com.mob.adsdk.msad.NativeAd;
import com.mob.adsdk.nativ.express.ExpressAdInteractionListener;
import com.mob.adsdk.nativ.express.ExpressAdMediaListener;
import com.mob.adsdk.service.AdSlotInfo;

/** A Mob express ad rendered by the SDK; the bean that built it renders it on render(). */
public class MobNativeExpress implements NativeAd {
    /** Builds the ad's views when the app asks for rendering. */
    public interface RenderCallBack {
        void call();
    }

    private final AdSlotInfo adSlot;
    private String title;
    private String desc;
    private int mediaType;
    private RenderCallBack renderCallBack;
    private MediaViewAD mediaView;
    private View adView;
    private ExpressAdInteractionListener interactionListener;
    private ExpressAdMediaListener mediaListener;

    public MobNativeExpress(AdSlotInfo adSlot) {
        this.adSlot = adSlot;
    }

    @Override
    public AdSlotInfo getAdSlot() { return adSlot; }

    @Override
    public int getInteractionType() { return adSlot.adData == null ? 0 : adSlot.adData.interactionType; }

    public String getTitle() { return title; }

    public String getDesc() { return desc; }

    /** 2 for a video ad, 1 otherwise. */
    public int getAdPatternType() { return mediaType == 2 ? 2 : 1; }

    @Override
    public View getAdView() { return adView; }

    public void setAdView(View adView) { this.adView = adView; }

    public MediaViewAD getVideoView() { return mediaView; }

    public void setInteractionListener(ExpressAdInteractionListener l) { this.interactionListener = l; }

    public ExpressAdInteractionListener getInteractionListener() { return interactionListener; }

    public void setExpressAdMediaListener(ExpressAdMediaListener l) { this.mediaListener = l; }

    public ExpressAdMediaListener getExpressAdMediaListener() { return mediaListener; }

    public ExpressAdMediaListener getMediaListener() { return mediaListener; }

    public void render() {
        if (renderCallBack != null) renderCallBack.call();
    }

    public void destroy() {
        if (mediaView != null) mediaView.release();
    }

    public class NativeExpressBuilder {
        public NativeExpressBuilder setTitle(String t) { title = t; return this; }

        public NativeExpressBuilder setDesc(String d) { desc = d; return this; }

        public NativeExpressBuilder setMediaType(int type) { mediaType = type; return this; }

        public NativeExpressBuilder setRenderCallBack(RenderCallBack cb) { renderCallBack = cb; return this; }

        public NativeExpressBuilder setMediaView(MediaViewAD view) { mediaView = view; return this; }

        public MobNativeExpress build() { return MobNativeExpress.this; }
    }
}
