/*
 * Adapts one loaded GDT NativeUnifiedADData to the MobNativeAd interface, which callers use to
 * read ad content and render it. bindAdToView finds or inserts the NativeAdContainer that the GDT
 * SDK needs around the caller's view, binds the ad to it with the loader's logo layout params, and
 * installs a GDTNativeAdEventListener. The chosen container is kept in adContainer so exposure and
 * click tracking can measure it. bindMediaView replaces the contents of a caller's group with a
 * GDT MediaView and relays video events through GDTNativeAdMediaListener. The text, image and
 * price getters read straight from the ad data, and the loader and listener are exposed for the
 * event listener's tracking.
 */
package com.mob.ad.plugins.four.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.nativ.NativeOption;
import com.mob.adsdk.nativ.feeds.AdInteractionListener;
import com.mob.adsdk.nativ.feeds.AdMediaListener;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class GDTNativeAdDataAdapter implements MobNativeAd {
    /**
     * Public so GDTNativeAdEventListener can pass it to view tracking; it is null until
     * bindAdToView runs.
     */
    public ViewGroup adContainer;
    /**
     * Listener of the load request, shared with the loader's load listener; the event listener
     * uses it for exposure and error callbacks.
     */
    private NativeAdListener apiAdListener;
    private NativeUnifiedADData nativeUnifiedAD;
    private GDTNativeAdLoader adWrapper;

    public GDTNativeAdDataAdapter(GDTNativeAdLoader adWrapper, NativeUnifiedADData nativeUnifiedAD, NativeAdListener apiAdListener) {
        this.adWrapper = adWrapper;
        this.apiAdListener = apiAdListener;
        this.nativeUnifiedAD = nativeUnifiedAD;
    }

    @Override
    public int getAdPatternType() {
        return this.nativeUnifiedAD.getAdPatternType();
    }

    @Override
    public int getInteractionType() {
        // Maps app ads to 1 and every other ad to 0.
        return this.nativeUnifiedAD.isAppAd() ? 1 : 0;
    }

    @Override
    public void bindAdToView(Activity activity, ViewGroup viewGroup, List<View> clickViews, final AdInteractionListener adInteractionListener) {
        // look for an existing NativeAdContainer up to two levels up
        NativeAdContainer nativeAdContainer = null;
        // Only the view itself, its parent and its grandparent are checked; a container three
        // levels up is not found, and a new one is inserted between the view and its parent.
        if (viewGroup instanceof NativeAdContainer) {
            nativeAdContainer = (NativeAdContainer) viewGroup;
        } else if (viewGroup.getParent() != null && viewGroup.getParent() instanceof NativeAdContainer) {
            nativeAdContainer = (NativeAdContainer) viewGroup.getParent();
        } else if (viewGroup.getParent() != null && viewGroup.getParent().getParent() != null && viewGroup.getParent().getParent() instanceof NativeAdContainer) {
            nativeAdContainer = (NativeAdContainer) viewGroup.getParent().getParent();
        }

        // otherwise wrap the view in a new container, keeping its place in the parent
        if (nativeAdContainer == null) {
            // Example: a view at index 2 in its parent is removed, placed in the new container so
            // that it fills it, and the container is added back at index 2 with the view's old
            // layout params, so siblings keep their order and the slot keeps its size.
            nativeAdContainer = new NativeAdContainer(activity);
            ViewGroup viewParent = (ViewGroup) viewGroup.getParent();
            if (viewParent != null) {
                int index = viewParent.indexOfChild(viewGroup);
                ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
                viewParent.removeView(viewGroup);

                nativeAdContainer.addView(viewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                viewParent.addView(nativeAdContainer, index, params);
            } else {
                // A view without a parent is only wrapped; the new container is not attached to
                // anything here.
                nativeAdContainer.addView(viewGroup);
            }
        }

        // Stored so exposure and click tracking measure the container actually bound, not
        // necessarily the caller's inner view.
        this.adContainer = nativeAdContainer;
        this.nativeUnifiedAD.bindAdToView(activity, nativeAdContainer, adWrapper.getLogoLayoutParams(), clickViews);
        // The event listener is set after binding, and adInteractionListener receives its click
        // callbacks.
        this.nativeUnifiedAD.setNativeAdEventListener(new GDTNativeAdEventListener(this, adInteractionListener));
    }

    @Override
    public void bindMediaView(ViewGroup mediaView, AdMediaListener mediaListener) {
        // Earlier children, including a MediaView from a previous bind, are removed so the group
        // holds exactly one MediaView.
        mediaView.removeAllViews();
        MediaView view = new MediaView(mediaView.getContext());
        mediaView.addView(view);
        // These fixed video settings match the null-option branch of the other overload, except
        // that detail-page mute is left at the builder's default.
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(0)
                .setAutoPlayMuted(false)
                .setNeedCoverImage(true)
                .setNeedProgressBar(true)
                .setEnableDetailPage(false)
                .setEnableUserControl(false);
        this.nativeUnifiedAD.bindMediaView(view, builder.build(), new GDTNativeAdMediaListener(mediaListener));
    }

    @Override
    public void bindMediaView(ViewGroup viewGroup, NativeOption nativeOption, AdMediaListener mediaListener) {
        viewGroup.removeAllViews();
        MediaView view = new MediaView(viewGroup.getContext());
        viewGroup.addView(view);
        VideoOption.Builder builder = new VideoOption.Builder();
        // With an option, each setting is copied from it; without one, the fixed values below are
        // used, including detail-page mute off.
        if (nativeOption != null) {
            builder.setAutoPlayPolicy(nativeOption.getAutoPlayPolicy())
                    .setAutoPlayMuted(nativeOption.isAutoPlayMuted())
                    .setNeedCoverImage(nativeOption.isNeedCoverImage())
                    .setNeedProgressBar(nativeOption.isNeedProgressBar())
                    .setEnableDetailPage(nativeOption.isEnableDetailPage())
                    .setEnableUserControl(nativeOption.isEnableUserControl())
                    .setDetailPageMuted(nativeOption.isDetailPageMuted());
        } else {
            builder.setAutoPlayPolicy(0)
                    .setAutoPlayMuted(false)
                    .setNeedCoverImage(true)
                    .setNeedProgressBar(true)
                    .setEnableDetailPage(false)
                    .setEnableUserControl(false)
                    .setDetailPageMuted(false);
        }

        this.nativeUnifiedAD.bindMediaView(view, builder.build(), new GDTNativeAdMediaListener(mediaListener));
    }

    @Override
    public String getActionText() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return this.nativeUnifiedAD.getIconUrl();
    }

    @Override
    public ArrayList<String> getImgUrls() {
        ArrayList<String> imgUrls = new ArrayList<>();
        // Pattern types other than 1, 2 and 3 yield an empty list, and so does type 3 when the SDK
        // returns a null list.
        int patternType = this.nativeUnifiedAD.getAdPatternType();
        // pattern types 1 and 2 carry a single image, 3 carries an image list
        if (patternType != 1 && patternType != 2) {
            if (patternType == 3) {
                List<String> imgList = this.nativeUnifiedAD.getImgList();
                if (imgList != null) {
                    imgUrls.addAll(imgList);
                }
            }
        } else {
            // The single URL is added as returned, so a null image URL gives a one-element list
            // holding null.
            imgUrls.add(this.nativeUnifiedAD.getImgUrl());
        }

        return imgUrls;
    }

    @Override
    public String getTitle() {
        return this.nativeUnifiedAD.getTitle();
    }

    @Override
    public String getDesc() {
        return this.nativeUnifiedAD.getDesc();
    }

    @Override
    public int getECPM() {
        return this.nativeUnifiedAD.getECPM();
    }

    @Override
    public void destroy() {
        // The null check lets destroy run on an adapter that has no ad data.
        NativeUnifiedADData adData = this.nativeUnifiedAD;
        if (adData != null) {
            adData.destroy();
        }

    }

    @Override
    public void setVideoMute(boolean videoMute) {
        this.nativeUnifiedAD.setVideoMute(videoMute);
    }

    /**
     * These accessors let GDTNativeAdEventListener reach the load listener, the loader's upLogMap
     * and the raw ad data.
     */
    public NativeAdListener getApiAdListener() {
        return apiAdListener;
    }

    public GDTNativeAdLoader getAdWrapper() {
        return adWrapper;
    }

    public NativeUnifiedADData getNativeUnifiedADData() {
        return nativeUnifiedAD;
    }
}
