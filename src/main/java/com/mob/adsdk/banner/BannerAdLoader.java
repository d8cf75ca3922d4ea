/*
 * Loads banner ads for one placement and reloads them on a timer. loadAd resets the request state
 * in the base class and then asks the server. The answer ends in one of three places:
 * onMobResponse renders the served ad into a new renderer, onSdkResponse hands off to a chain of
 * plugin delegates that createDelegate builds by reflection, and onMobError reports the failure.
 * Each of these paths ends by rescheduling one shared Runnable on a Handler. The banner therefore
 * keeps reloading until the refresh interval becomes zero, which both setRefresh(0) and destroy
 * cause.
 */
package com.mob.adsdk.banner;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mob.adsdk.adinfo.NativeAdData;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.AbstractAdLoader;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.msad.banner.BannerAdDispatcher;
import com.mob.adsdk.msad.banner.BannerAdRenderer;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.utils.ApiResponse;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.adsdk.utils.MobAdLogger;

public class BannerAdLoader extends AbstractAdLoader implements BannerAdDelegate, ClassKeeper {
    private BannerAdListener listener;
    private BannerAdRenderer bannerAd;
    /**
     * Milliseconds between reloads, 30000 by default, where 0 means no reload. The refresh
     * Runnable reads it again when it fires, so setting it to 0 also stops a task that is already
     * posted from loading.
     */
    private int refreshInterval = 30 * 1000;
    /**
     * Created lazily once and then reused, so removeCallbacks in scheduleRefresh can cancel
     * whatever was posted before.
     */
    private Runnable refreshTask;
    private Handler handler;
    private MobADSize adSize;
    private AdSlotInfo adRequest;
    /**
     * Head of the plugin delegate chain from the last onSdkResponse, which destroy tears down.
     */
    private BannerAdDelegate bannerAdDelegate;
    private ViewGroup container;

    public BannerAdLoader(Activity context, ViewGroup container, MobADSize adSize, String posId, BannerAdListener listener) {
        super(context, posId);
        // A Handler built without a Looper argument binds to the calling thread's looper, so the
        // loader must be constructed on a thread that has one, normally the UI thread.
        handler = new Handler();
        this.container = container;
        this.adSize = adSize;
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        // The base loadAd clears fallback, issues a fresh request id and rebuilds upLogMap before
        // the network request goes out.
        super.loadAd();
        loadMobAd();
    }

    /**
     * Takes seconds and stores milliseconds, so 45 becomes 45000. Negative input is ignored and
     * keeps the previous setting. The new value takes effect at the next scheduleRefresh, not
     * immediately.
     */
    public void setRefresh(int interval) {
        if (interval < 0) {
            return;
        }
        // 0 disables refreshing; other values are clamped to 30..120 seconds
        if (interval > 0) {
            interval = interval < 30 ? 30 : interval;
            interval = interval > 120 ? 120 : interval;
        }
        this.refreshInterval = interval * 1000;
    }

    @Override
    protected void onMobError(int errcode, String errmsg) {
        // The listener hears the error first, then the error is tracked to loadErrUrl, and a retry
        // is still scheduled afterwards.
        listener.onError(errcode, errmsg);
        mobErrorMonitor(errcode, errmsg, sdkAdInfo.loadErrUrl);
        scheduleRefresh(refreshInterval);
    }

    @Override
    protected void onMobResponse(NativeAdData data) {
        // Stops polling on the previous renderer so that only the newest banner stays active.
        if (bannerAd != null) {
            bannerAd.cancelPolling();
        }
        bannerAd = new BannerAdRenderer(activity);
        adRequest = new AdSlotInfo();
        adRequest.downAppPolicy = sdkAdInfo.downAppPolicy;
        adRequest.fill(data, upLogMap);
        bannerAd.bind(adRequest, adSize, new BannerAdDispatcher(upLogMap, listener, sdkAdInfo.loadErrUrl));
        // The touch info is taken from the renderer after bind, so the slot info shares the
        // renderer's object.
        adRequest.touchInfo=bannerAd.touchInfo;
        scheduleRefresh(refreshInterval);
    }

    /**
     * Cancels any pending refresh before posting, so at most one refresh is queued. The guard
     * reads the field refreshInterval, not the argument, so once refresh is disabled even the
     * fixed 28000 ms delay from onSdkResponse is not posted.
     */
    private void scheduleRefresh(int interval){
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
        if(refreshInterval==0){
            return;
        }
        handler.postDelayed(createRefreshTask(), interval);
    }

    @Override
    protected void onSdkResponse(DelegateChain chain) {
        // fall back to the Mob ad when the third-party SDKs fail
        if (!TextUtils.isEmpty(sdkAdInfo.fallback)) {
            // Appending this loader puts it last in the chain, so a MobErrorCallback on the
            // previous delegate sees an AbstractAdLoader as next and calls loadMobAd on it.
            chain.setNext(this);
        }
        // The cast requires every delegate that createDelegate builds to also implement
        // BannerAdDelegate.
        bannerAdDelegate = (BannerAdDelegate) chain;
        bannerAdDelegate.loadAd();
        // For this one platform value the next reload is fixed at 28000 ms, whatever setRefresh
        // set.
        if (chain.getSdkAdInfo().platform == ApiResponse.Platform.BAIDU.getValue()) {
            scheduleRefresh(28000);
        }else {
            scheduleRefresh(refreshInterval);
        }
    }

    @Override
    public void destroy() {
        // Zeroing the interval first makes a refresh Runnable that still fires skip loadAd, and it
        // also stops scheduleRefresh from posting again.
        refreshInterval = 0;
        if (bannerAd != null) {
            bannerAd.cancelPolling();
        }
        // Only plugin delegates are destroyed. The instanceof checks skip this loader when it was
        // appended as the fallback, and only the first two links are visited, matching the at most
        // two slots the base class chains.
        if (bannerAdDelegate != null && !(bannerAdDelegate instanceof BannerAdLoader)) {
            bannerAdDelegate.destroy();
            BannerAdDelegate next = (BannerAdDelegate) ((DelegateChain) bannerAdDelegate).getNext();
            if (next != null && !(next instanceof BannerAdLoader)) {
                next.destroy();
            }
        }
    }

    @Override
    protected DelegateChain createDelegate(SdkAdInfo info) {
        // Returns null for any plugin class not listed here, when the plugin has no banner chain
        // class, or when reflection throws. In each case the base class treats the slot as
        // unusable.
        DelegateChain delegate = null;

        String platClass = info.pluginClassName;

        if ("com.mob.ad.plugins.four.PlatImpl".equalsIgnoreCase(platClass)
                || "com.mob.ad.plugins.five.PlatImpl".equalsIgnoreCase(platClass)
                || "com.mob.ad.plugins.twentytwo.PlatImpl".equalsIgnoreCase(platClass)
                || "com.mob.ad.plugins.thirteen.PlatImpl".equalsIgnoreCase(platClass)

        ) {
            try {

                Class chain = getChain(platClass, BannerAdDelegate.class);
                if (chain != null) {
                    // Two of the four plugins take the container view in their constructor; the
                    // other two are built without it.
                    if ("com.mob.ad.plugins.thirteen.PlatImpl".equalsIgnoreCase(platClass) ||
                            "com.mob.ad.plugins.twentytwo.PlatImpl".equalsIgnoreCase(platClass)) {
                        delegate = (DelegateChain) chain.getConstructor(Activity.class, ViewGroup.class,MobADSize.class, SdkAdInfo.class, BannerAdListener.class)
                                .newInstance(activity,container, adSize, info, listener);
                    } else {
                        delegate = (DelegateChain) chain.getConstructor(Activity.class,  MobADSize.class, SdkAdInfo.class, BannerAdListener.class)
                                .newInstance(activity, adSize, info, listener);
                    }
                }
            } catch (Throwable t) {
                MobAdLogger.eNoPrint(t);
            }
        }

        return delegate;
    }

    private Runnable createRefreshTask() {
        if (refreshTask == null) {
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    // These conditions are checked when the task fires. If the activity is
                    // finishing or the interval is disabled, loadAd is skipped, no further
                    // scheduleRefresh happens, and the cycle ends.
                    if (activity != null && !activity.isFinishing() &&refreshInterval!=0) {
                        loadAd();
                    }
                }
            };

        }
        return refreshTask;
    }
}
