/*
 * Builds a GDT unified banner view for one ad slot and exposes it as one link in the shared banner
 * delegate chain. The constructor prepares the tracking map upLogMap from the slot info, creates
 * the banner view with a GDTBannerEventListener that receives load, exposure, click and close
 * events, and sizes the view. loadAd stores the start time in upLogMap before asking the view to
 * load, so the value is in the map when the listener tracks the load result. The listener reads
 * upLogMap, getAdView and getSdkAdInfo back through this wrapper, so both share the map for the
 * ad's lifetime.
 */
package com.mob.ad.plugins.four.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.mob.ad.plugins.four.tracking.GdtSdkHelper;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.banner.BannerAdDelegate;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.mob.tools.utils.ResHelper;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;

import java.util.HashMap;

/**
 * Description： gdt banner ad wrapper
 */
public class GDTBannerAdWrapper implements BannerAdDelegate, DelegateChain, PublicMethodKeeper {
    private SdkAdInfo sdkAdInfo;
    /**
     * Public because GDTBannerEventListener adds and removes the errcode and errmsg keys on it
     * before each tracking call; it starts from sdkAdInfo and is tagged with the GDT SDK version.
     */
    public HashMap<String, Object> upLogMap;
    /**
     * Next delegate in the chain; it is only stored and returned here.
     */
    private DelegateChain next;
    private Activity activity;
    private UnifiedBannerView bannerView;
    private MobADSize adSize;

    public GDTBannerAdWrapper(Activity activity, MobADSize adSize, SdkAdInfo sdkAdInfo, BannerAdListener adListener) {
        this.activity = activity;
        this.sdkAdInfo = sdkAdInfo;
        this.adSize = adSize;

        this.upLogMap = AdRequester.buildAdParams(sdkAdInfo);
        this.upLogMap.put("sdk_ver", GdtSdkHelper.getAdxVer());

        // When the SDK reports it is already initialised, the app id is left out of the
        // constructor; otherwise appId is passed alongside posId. Both branches wrap adListener in
        // a MobErrorCallback, which receives load failures.
        if (GdtSdkHelper.hasInit()) {
            this.bannerView = new UnifiedBannerView(activity, sdkAdInfo.posId, new GDTBannerEventListener(this, new MobErrorCallback<>(this, adListener)));
        } else {
            this.bannerView = new UnifiedBannerView(activity, sdkAdInfo.appId, sdkAdInfo.posId, new GDTBannerEventListener(this, new MobErrorCallback<>(this, adListener)));
        }
        // positive sizes are given in dp; other values are passed through as layout constants
        int width = adSize.getWidth();
        int height = adSize.getHeight();
        // Example: a width of 320 is converted to pixels, while a height of -2 (WRAP_CONTENT)
        // reaches the layout params unchanged.
        if (width > 0) {
            width = ResHelper.dipToPx(this.activity, width);
        }
        if (height > 0) {
            height = ResHelper.dipToPx(this.activity, height);
        }
        this.bannerView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        // Any nonzero noDownloadConfirm switches the view to the no-confirmation download policy;
        // zero keeps the SDK default.
        if (this.sdkAdInfo.noDownloadConfirm != 0) {
            this.bannerView.setDownConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        }

        this.bannerView.setRefresh(0);

    }

    @Override
    public void loadAd() {
        // The timestamp goes in before loadAD, because the listener may report the load result any
        // time after the request starts.
        AdRequester.putStartTimestamp(this.upLogMap);
        this.bannerView.loadAD();
    }

    /**
     * Returns the same view on every call; GDTBannerEventListener wraps it in a GDTBannerAd once
     * the ad is received.
     */
    public View getAdView() {
        return this.bannerView;
    }

    @Override
    public void setNext(DelegateChain next) {
        this.next = next;
    }

    @Override
    public DelegateChain getNext() {
        return this.next;
    }

    @Override
    public SdkAdInfo getSdkAdInfo() {
        return this.sdkAdInfo;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public void destroy() {
        // Destroys the underlying GDT view; the event listener also calls this when no ad is
        // returned.
        this.bannerView.destroy();
    }
}
