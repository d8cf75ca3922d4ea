/*
 * Loads one rewarded video ad for a placement from whichever ad SDK its configuration names, and
 * can race a backup configuration against it. Once one ad wins, it shows that ad and relays the
 * SDK's events to a RewardVideoListener. The constructor reads the placement's AdConfig. load()
 * dispatches on primaryAd.platform to a per-platform loader, which may first start the secondary
 * request through pickBackupAd and loadSecondary, and which sends the config's request, load,
 * show, click and complete URL lists through reportUrls. A NOFILL result goes straight to the
 * listener; any other result sets primaryStatus or secondaryStatus and posts message 305 to the
 * main-thread handler, which picks the winner. show(Activity) must follow a successful load, and
 * loadState is static, so isReady() reflects whichever instance changed it last.
 */
package com.zenretra.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.mobads.AdView;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.zenretra.ad.config.AdConfigReader;
import com.zenretra.ad.download.DownloadConfirmHelper;
import com.zenretra.ad.config.AdConfig;
import com.zenretra.ad.config.AdGroup;
import com.zenretra.ad.core.AdSdkInitializer;
import com.zenretra.common.net.HttpClient;
import com.zenretra.common.net.callback.ResponseCallback;
import com.zenretra.common.util.ScreenAndVersionUtil;
import com.zenretra.hads.ad.hrewardvideo.HadsRewardVideoAd;
import com.zenretra.hads.ad.hrewardvideo.HadsRewardVideoAdActivity;
import com.zenretra.hads.ad.hrewardvideo.HadsRewardVideoListener;
import com.zenretra.hads.net.request.DefaultHttpParams;
import com.zenretra.hads.net.request.HadsExtraKeys;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class RewardVideoLoader {
    /**
     * May be null; every callback checks it before use, so events are dropped silently when no
     * listener was given.
     */
    RewardVideoListener listener;
    /**
     * Cleared just before each Baidu or GDT request and set by their success callbacks. One flag
     * serves both primary and secondary, so a success on either side sets it, and show consults it
     * only for the GDT path.
     */
    boolean adLoaded;
    // 0 = idle or failed, 1 = loading, 2 = ready to show
    protected static volatile int loadState = 0;
    /**
     * Keyed by placement id plus the suffix "_rewardVideo"; filled once by loadConfig from
     * AdConfigReader.
     */
    private HashMap<String, AdGroup> adConfigs;
    private Context context;
    /**
     * Stays null when the configuration could not be read, and then load() and show() report
     * failure without starting anything.
     */
    AdConfig primaryAd;
    /**
     * The first non-null entry of primaryAd.subAds, chosen by pickBackupAd. When it stays null the
     * handler treats the missing backup like a failed one, so a primary failure alone ends the
     * load.
     */
    AdConfig secondaryAd;
    /**
     * Cleared in loadConfig and at the start of each load, together with primaryStatus and
     * secondaryStatus, so each load arbitrates once.
     */
    boolean handled;
    /**
     * Limits the Hads show report and onAdShow to one per load; loadHads resets it before each
     * request.
     */
    boolean impressionSent = false;
    /**
     * Hads ad object for the primary role. show picks between this and hadsSecondaryAd by
     * comparing the target config with secondaryAd by identity.
     */
    private HadsRewardVideoAd hadsAd;
    private HadsRewardVideoAd hadsSecondaryAd;
    /**
     * Boxed flag: set false when TT ad data arrives and true once the video is cached. show plays
     * the TT ad only when it is true.
     */
    Boolean ttCached;
    /**
     * A single field holds the TT ad for both roles, and show clears it after playing.
     */
    TTRewardVideoAd ttAd;
    /**
     * Kuaishou ad objects, one per role, so a primary and a secondary KS load do not overwrite
     * each other.
     */
    KsRewardVideoAd ksAd;
    private KsRewardVideoAd ksSecondaryAd;
    /**
     * GDT ad built for a SUBAD fill-type config; gdtMainAd holds the one built for any other fill
     * type, including NOFILL.
     */
    private RewardVideoAD gdtSubAd;
    private RewardVideoAD gdtMainAd;
    /**
     * Baidu ads: bdAd is used when the newer SDK class can be loaded, bdLegacyAd otherwise;
     * isBaiduSdkPresent chooses between them at both load and show time.
     */
    private RewardVideoAd bdLegacyAd;
    private com.baidu.mobads.sdk.api.RewardVideoAd bdAd;

    // 1 = loaded, 2 = failed
    int primaryStatus;
    /**
     * Both statuses return to 0 at the start of each load, meaning no answer yet; the handler
     * matches no branch while a needed status is still 0.
     */
    int secondaryStatus;

    /**
     * Arbitrates between the primary and secondary requests on the main thread. The primary wins
     * whenever it has loaded, even if the secondary finished first. The secondary is used only
     * after the primary has failed. If only one side has answered and it is not a primary success,
     * nothing happens and the handler waits for the next status message, unless there is no
     * secondary.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public final void handleMessage(Message message) {
            // Only message 305 is acted on; any other what value is ignored.
            if (message.what == 305) {
                // A win or total failure sets handled, so a status that arrives afterwards, such
                // as the losing side's result, cannot fire a second onAdLoaded or onAdFailed.
                if (handled) {
                    return;
                }
                // Trace: the secondary loads first (primaryStatus 0, secondaryStatus 1), so no
                // branch matches and nothing happens. The primary then fails (primaryStatus 2),
                // and the next message takes the secondary branch.
                if (primaryStatus == 1) {
                    handled = true;
                    loadState = 2;
                    if (primaryAd != null) {
                        // readyUrls are reported only here, for the winning side, unlike loadUrls,
                        // which each side reports as soon as it loads.
                        reportUrls(primaryAd.readyUrls);
                    }
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else if (primaryStatus == 2 && secondaryStatus == 1) {
                    handled = true;
                    loadState = 2;
                    if (secondaryAd != null) {
                        reportUrls(secondaryAd.readyUrls);
                    }
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                    /// 俩个广告位都加载失败时
                } else if (primaryStatus == 2 && (secondaryStatus == 2 || secondaryAd == null)) {
                    handled = true;
                    // Resetting to 0 makes isReady() false again after a load that had set it to
                    // 1.
                    loadState = 0;
                    if (listener != null)
                        listener.onAdFailed("Request error 4015");
                }
            }
        }
    };

    /**
     * The boolean result of loadConfig is dropped; a configuration that could not be read shows up
     * only later, as a null primaryAd when load() or show() runs.
     */
    public RewardVideoLoader(Context context, String rewardVideoPlacementId, RewardVideoListener listener) {
        this.listener = listener;
        loadConfig(context, rewardVideoPlacementId);
    }

    /**
     * Example: placement "123" is looked up under "123_rewardVideo". A missing key yields null,
     * and reading .adConfig on it throws a NullPointerException that the catch turns into false. A
     * null or empty map also returns false.
     */
    private boolean loadConfig(Context context, String placementId) {
        this.context = context;
        handled = false;
        adConfigs = AdConfigReader.read(context);
        if (adConfigs != null && adConfigs.size() > 0) {
            try {
                primaryAd = adConfigs.get(placementId + "_rewardVideo").adConfig;
                if (primaryAd.hasSubAds()) {
                    // Picks the backup when the configuration is read, so secondaryAd is known
                    // before any request starts.
                    pickBackupAd();
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Each call resets the arbitration state, then starts the primary request. loadState becomes 1
     * only for a recognised platform; an unknown platform reports failure and leaves loadState as
     * it was.
     */
    public final void load() {
        if (primaryAd != null) {
            handled = false;
            primaryStatus = 0;
            secondaryStatus = 0;
            try {
                // A null platform throws here; the Throwable catch turns that, and anything thrown
                // synchronously by a loader, into onAdFailed.
                if (primaryAd.platform.equals("qa_hads")) {
                    loadState = 1;
                    loadHads(primaryAd);
                } else if (primaryAd.platform.equals("qa_ks")) {
                    loadState = 1;
                    loadKs(primaryAd);
                } else if (primaryAd.platform.equals("qa_gdt")) {
                    loadState = 1;
                    loadGdt(primaryAd);
                } else if (primaryAd.platform.equals("qa_bd")) {
                    loadState = 1;
                    loadBaidu(primaryAd);
                } else if (primaryAd.platform.equals("qa_tt")) {
                    loadState = 1;
                    loadTt(primaryAd);
                } else {
                    if (listener != null) {
                        listener.onAdFailed("Request error 4007");
                    }
                }
            } catch (Throwable e) {
                if (listener != null) {
                    listener.onAdFailed("Request error 4008");
                }
            }
        } else if (listener != null) {
            listener.onAdFailed("Request error 4009");
        }
    }

    /**
     * Same platform dispatch as load(), but it leaves loadState alone and reports nothing for an
     * unrecognised platform, which simply starts no request. Each loader calls it before making
     * its own request, so the two requests run at the same time.
     */
    private void loadSecondary() {
        if (secondaryAd.platform.equals("qa_hads")) {
            loadHads(secondaryAd);
        } else if (secondaryAd.platform.equals("qa_gdt")) {
            loadGdt(secondaryAd);
        } else if (secondaryAd.platform.equals("qa_ks")) {
            loadKs(secondaryAd);
        } else if (secondaryAd.platform.equals("qa_bd")) {
            loadBaidu(secondaryAd);
        } else if (secondaryAd.platform.equals("qa_tt")) {
            loadTt(secondaryAd);
        }
    }

    /**
     * Called only for non-NOFILL configs. A SUBAD fill type marks the primary side and any other
     * fill type marks the secondary side. The handler, not this method, decides whether the
     * failure ends the load.
     */
    final void markAdFailed(AdConfig config) {
        if (config.fillType == AdConfig.AdFillType.SUBAD.value) {
            primaryStatus = 2;
        } else {
            secondaryStatus = 2;
        }
        // The status is written here on the callback's thread but evaluated on the main looper, so
        // the two sides' results are compared one message at a time.
        handler.sendEmptyMessage(305);
    }

    /**
     * Starts the backup first when the config has sub-ads, then builds and loads the Hads ad whose
     * callbacks feed either the listener directly (NOFILL) or the handler.
     */
    private void loadHads(final AdConfig config) {
        impressionSent = false;
        if (config.hasSubAds()) {
            if (pickBackupAd() != null) {
                loadSecondary();
            }
        }
        HadsRewardVideoAd ad = new HadsRewardVideoAd(context, config, new HadsRewardVideoListener() {
            public final void onAdFailed(String s) {
                // With a NOFILL config there is no arbitration: the result goes straight to the
                // listener and loadState is set here.
                if (config.fillType == AdConfig.AdFillType.NOFILL.value) {
                    loadState = 0;
                    if (listener != null) {
                        listener.onAdFailed(s);
                    }
                } else {
                    markAdFailed(config);
                }
            }

            public final void onAdLoaded() {
                // loadUrls are reported for every successful load, before the handler decides
                // whether this side wins.
                reportUrls(config.loadUrls);
                if (config.fillType == AdConfig.AdFillType.NOFILL.value) {
                    loadState = 2;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    if (config.fillType == AdConfig.AdFillType.SUBAD.value) {
                        primaryStatus = 1;
                    } else {
                        secondaryStatus = 1;
                    }
                    handler.sendEmptyMessage(305);
                }
            }

            public final void onPlayStateChanged(int i) {
                // Only a state change to 0 counts as the start of playback. impressionSent keeps
                // repeated 0 notifications from reporting the show more than once per load.
                if (i == 0 && !impressionSent) {
                    impressionSent = true;
                    reportUrls(config.showUrls);
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }
            }

            public final void onVideoComplete() {
                reportUrls(config.completeUrls);
                if (listener != null) {
                    // The reward is granted at completion, before onVideoComplete, in this and the
                    // Baidu paths; TT and KS grant it from their own reward-verify callbacks
                    // instead.
                    listener.onReward();
                    listener.onVideoComplete();
                }
            }

            public final void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            public final void onVideoError(String s) {
                if (listener != null) {
                    listener.onVideoError(s);
                }
            }

            public final void onAdClicked() {
                reportUrls(config.clickUrls);
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        // The instance is stored by role so that show, which also decides the role by identity
        // with secondaryAd, finds the object that actually loaded.
        if (config == secondaryAd) {
            hadsSecondaryAd = ad;
        } else {
            hadsAd = ad;
        }
        ad.load();
        // requestUrls are reported once load() has been called, whatever the later outcome.
        reportUrls(config.requestUrls);
    }

    /**
     * Initialises the TT SDK when AdSdkInitializer.ttReady is false, then builds an AdSlot and
     * requests the ad. The code moves on to the request right after calling init and does not wait
     * for the init callback.
     */
    private void loadTt(final AdConfig config) {
        try {
            if (!AdSdkInitializer.ttReady) {
                TTAdConfig tTAdConfig = new TTAdConfig.Builder()
                        .appId(config.appId)
                        .useTextureView(false)
                        .allowShowNotify(true)
                        .supportMultiProcess(false)
                        .build();
                // The init callbacks only update the shared ttReady flag, so a failed init is
                // tried again on the next TT load.
                TTAdSdk.init(context, tTAdConfig, new TTAdSdk.InitCallback() {
                    public final void success() {
                        AdSdkInitializer.ttReady = true;
                    }

                    public final void fail(int i, String s) {
                        AdSdkInitializer.ttReady = false;
                    }
                });
            }
            try {
                if (config.hasSubAds()) {
                    if (pickBackupAd() != null) {
                        loadSecondary();
                    }
                }
                TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
                int screenWidthDp = ScreenAndVersionUtil.getScreenWidth(context);
                int screenHeightDp = ScreenAndVersionUtil.getScreenHeight(context);

                // If either screen dimension reads as 0, both fall back to 1080 by 1920. Either
                // way the values pass through px2dp before they reach setExpressViewAcceptedSize.
                if (screenWidthDp == 0 || screenHeightDp == 0) {
                    screenWidthDp = 1080;
                    screenHeightDp = 1920;
                }
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(config.codeId)
                        .setExpressViewAcceptedSize(ScreenAndVersionUtil.px2dp(context, screenWidthDp), ScreenAndVersionUtil.px2dp(context, screenHeightDp))
                        .build();
                mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                    public final void onError(int i, String s) {
                        if (config.fillType == AdConfig.AdFillType.NOFILL.value) {
                            loadState = 0;
                            if (listener != null) {
                                listener.onAdFailed(i + " " + s);
                            }
                        } else {
                            markAdFailed(config);
                        }
                    }

                    // This callback delivers the ad object, but readiness is reported later from
                    // onRewardVideoCached. ttCached is reset to false here so show waits for the
                    // cache.
                    public final void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        reportUrls(config.loadUrls);
                        ttCached = false;
                        ttAd = ttRewardVideoAd;
                        // A null ad counts as a failure: the NOFILL path tells the listener, and
                        // any other fill type marks its side failed for the handler.
                        if (ttAd == null) {
                            if (config.fillType == AdConfig.AdFillType.NOFILL.value) {
                                if (listener != null) {
                                    listener.onAdFailed("Request error 4018");
                                }
                            } else {
                                markAdFailed(config);
                            }
                        } else {
                            ttAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                                public final void onAdShow() {
                                    reportUrls(config.showUrls);
                                    if (listener != null) {
                                        listener.onAdShow();
                                    }
                                }

                                public final void onAdVideoBarClick() {
                                    reportUrls(config.clickUrls);
                                    if (listener != null) {
                                        listener.onAdClicked();
                                    }
                                }

                                public final void onAdClose() {
                                    if (listener != null) {
                                        listener.onAdClosed();
                                    }
                                }

                                public final void onVideoComplete() {
                                    reportUrls(config.completeUrls);
                                    if (listener != null) {
                                        listener.onVideoComplete();
                                    }
                                }

                                public final void onVideoError() {
                                    if (listener != null) {
                                        listener.onVideoError("onVideoError 4020");
                                    }
                                }

                                // The TT reward comes from reward verification, not from video
                                // completion as in the Hads and Baidu paths.
                                public final void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                                    if (listener != null) {
                                        listener.onReward();
                                    }
                                }

                                public final void onSkippedVideo() {
                                }
                            });
                        }
                    }

                    // Readiness for TT is decided here, after the video is cached; the arbitration
                    // path mirrors the other loaders.
                    public final void onRewardVideoCached() {
                        ttCached = true;
                        if (config.fillType == AdConfig.AdFillType.NOFILL.value) {
                            loadState = 2;
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                        } else {
                            if (config.fillType == AdConfig.AdFillType.SUBAD.value) {
                                primaryStatus = 1;
                            } else {
                                secondaryStatus = 1;
                            }
                            handler.sendEmptyMessage(305);
                        }
                    }
                });
                reportUrls(config.requestUrls);
            } catch (Throwable e) {
                if (listener != null) {
                    listener.onAdFailed("reward video error 4021");
                }
            }
        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdFailed("reward video error 4019");
            }
        }
    }

    /**
     * Uses the newer com.baidu.mobads.sdk.api classes when they can be loaded, otherwise the
     * legacy RewardVideoAd. Both branches start the backup first and share the same callback
     * logic.
     */
    private void loadBaidu(final AdConfig config) {
        if (isBaiduSdkPresent()) {
            if (config.hasSubAds()) {
                if (pickBackupAd() != null) {
                    loadSecondary();
                }
            }
            try {
                BDAdConfig bdAdConfig = new BDAdConfig.Builder()
                        .setAppsid(config.appId)
                        .build(context);
                // The SDK is initialised with the config's app id before the permission settings
                // are applied and before the ad object is created.
                bdAdConfig.init();
                MobadsPermissionSettings.setPermissionReadDeviceID(true);
                MobadsPermissionSettings.setPermissionLocation(true);
                MobadsPermissionSettings.setPermissionStorage(true);
                MobadsPermissionSettings.setPermissionAppList(true);

                com.baidu.mobads.sdk.api.RewardVideoAd.RewardVideoAdListener bdListener = new com.baidu.mobads.sdk.api.RewardVideoAd.RewardVideoAdListener() {
                    // Left empty: readiness is taken from onVideoDownloadSuccess, so a Baidu load
                    // counts as successful only once the video has downloaded.
                    public final void onAdLoaded() {
                    }

                    public final void onAdShow() {
                        reportUrls(config.showUrls);
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    public final void onAdClick() {
                        reportUrls(config.clickUrls);
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    public final void onAdClose(float v) {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    // Request errors and download failures share the same handling, so either one
                    // marks this side failed in the non-NOFILL case.
                    public final void onAdFailed(String s) {
                        if (config.fillType == AdConfig.AdFillType.NOFILL.value) {
                            loadState = 0;
                            if (listener != null) {
                                listener.onAdFailed(s);
                            }
                        } else {
                            markAdFailed(config);
                        }
                    }

                    public final void onVideoDownloadSuccess() {
                        reportUrls(config.loadUrls);
                        adLoaded = true;
                        if (config.fillType == AdConfig.AdFillType.NOFILL.value) {
                            loadState = 2;
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                        } else {
                            if (config.fillType == AdConfig.AdFillType.SUBAD.value) {
                                primaryStatus = 1;
                            } else {
                                secondaryStatus = 1;
                            }
                            handler.sendEmptyMessage(305);
                        }
                    }

                    public final void playCompletion() {
                        reportUrls(config.completeUrls);
                        if (listener != null) {
                            listener.onReward();
                            listener.onVideoComplete();
                        }
                    }

                    public final void onVideoDownloadFailed() {
                        if (config.fillType == AdConfig.AdFillType.NOFILL.value) {
                            loadState = 0;
                            if (listener != null) {
                                listener.onAdFailed("onVideoDownloadFailed");
                            }
                        } else {
                            markAdFailed(config);
                        }
                    }

                    public final void onAdSkip(float v) {
                    }
                };
                bdAd = new com.baidu.mobads.sdk.api.RewardVideoAd(context, config.codeId, bdListener, true);
                // Cleared before the request so that a success left over from an earlier load is
                // not taken for this one.
                adLoaded = false;
                bdAd.load();
                reportUrls(config.requestUrls);
            } catch (Throwable e) {
                if (listener != null) {
                    listener.onAdFailed("new bd reward load error");
                }
            }
        } else {
            if (config.hasSubAds()) {
                if (pickBackupAd() != null) {
                    loadSecondary();
                }
            }
            try {
                // The legacy path sets the app id through AdView before building the ad, since it
                // has no BDAdConfig step.
                AdView.setAppSid(context, config.appId);
                RewardVideoAd.RewardVideoAdListener bdLegacyListener = new RewardVideoAd.RewardVideoAdListener() {
                    public final void onAdShow() {
                        reportUrls(config.showUrls);
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    public final void onAdClick() {
                        reportUrls(config.clickUrls);
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    public final void onAdClose(float v) {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    public final void onAdFailed(String s) {
                        if (config.fillType == AdConfig.AdFillType.NOFILL.value) {
                            loadState = 0;
                            if (listener != null) {
                                listener.onAdFailed(s);
                            }
                        } else {
                            markAdFailed(config);
                        }
                    }

                    public final void onVideoDownloadSuccess() {
                        reportUrls(config.loadUrls);
                        adLoaded = true;
                        if (config.fillType == AdConfig.AdFillType.NOFILL.value) {
                            loadState = 2;
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                        } else {
                            if (config.fillType == AdConfig.AdFillType.SUBAD.value) {
                                primaryStatus = 1;
                            } else {
                                secondaryStatus = 1;
                            }
                            handler.sendEmptyMessage(305);
                        }
                    }

                    public final void playCompletion() {
                        reportUrls(config.completeUrls);
                        if (listener != null) {
                            listener.onReward();
                            listener.onVideoComplete();
                        }
                    }

                    public final void onVideoDownloadFailed() {
                        if (config.fillType == AdConfig.AdFillType.NOFILL.value) {
                            loadState = 0;
                            if (listener != null) {
                                listener.onAdFailed("onVideoDownloadFailed");
                            }
                        } else {
                            markAdFailed(config);
                        }
                    }
                };
                // Same constructor arguments as the newer path; the callbacks differ only in that
                // the newer listener also has the empty onAdLoaded and onAdSkip methods.
                bdLegacyAd = new RewardVideoAd(context, config.codeId, bdLegacyListener, true);
                adLoaded = false;
                bdLegacyAd.load();
                reportUrls(config.requestUrls);
            } catch (Throwable e) {
                if (listener != null) {
                    listener.onAdFailed("bd reward load error");
                }
            }
        }
    }

    /**
     * Class.forName either returns a Class or throws, so this is true exactly when the class can
     * be loaded. Any Throwable, including linkage errors, gives false, and since the answer stays
     * the same within one process, show reaches the same object that load created.
     */
    private static boolean isBaiduSdkPresent() {
        try {
            return Class.forName("com.baidu.mobads.sdk.api.BDAdConfig") != null;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Builds the GDT listener as a dynamic proxy, then constructs and loads a RewardVideoAD in the
     * field that matches the config's fill type.
     */
    private void loadGdt(final AdConfig config) {
        if (config.hasSubAds()) {
            if (pickBackupAd() != null) {
                loadSecondary();
            }
        }
        try {
            // The listener interface is resolved reflectively. If it cannot be found, the outer
            // catch reports "gdt reward load error" and no request is made.
            Class<?> gdtListenerClass = Class.forName("com.qq.e.ads.rewardvideo.RewardVideoADListener");
            RewardVideoADListener gdtListener = (RewardVideoADListener) Proxy.newProxyInstance(gdtListenerClass.getClassLoader(), new Class[]{gdtListenerClass}, new InvocationHandler() {
                // Dispatches on the method name alone. Unmatched callbacks fall through to return
                // null, which is acceptable for the void methods of the interface.
                public final Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("onADLoad")) {
                        try {
                            reportUrls(config.loadUrls);
                            adLoaded = true;
                            if (config.fillType == AdConfig.AdFillType.NOFILL.value) {
                                loadState = 2;
                                if (listener != null) {
                                    listener.onAdLoaded();
                                }
                            } else {
                                if (config.fillType == AdConfig.AdFillType.SUBAD.value) {
                                    primaryStatus = 1;
                                } else {
                                    secondaryStatus = 1;
                                }
                                handler.sendEmptyMessage(305);
                            }
                        } catch (Throwable th) {
                            if (listener != null) {
                                listener.onAdFailed("Request error 4013");
                            }
                        }
                    } else if (method.getName().equals("onReward")) {
                        if (listener != null) {
                            listener.onReward();
                        }
                    } else if (method.getName().equals("onADExpose")) {
                        reportUrls(config.showUrls);
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    } else if (method.getName().equals("onADClick")) {
                        reportUrls(config.clickUrls);
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    } else if (method.getName().equals("onVideoComplete")) {
                        reportUrls(config.completeUrls);
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                    } else if (method.getName().equals("onADClose")) {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    } else if (method.getName().equals("onError")) {
                        try {
                            if (config.fillType == AdConfig.AdFillType.NOFILL.value) {
                                // The error argument is read only in the NOFILL path; the
                                // arbitration path needs only the failure itself.
                                AdError adError = (AdError) args[0];
                                loadState = 0;
                                if (listener != null) {
                                    listener.onAdFailed(adError.getErrorCode() + "&&" + adError.getErrorMsg());
                                }
                            } else {
                                markAdFailed(config);
                            }
                        } catch (Throwable th) {
                            if (listener != null) {
                                listener.onAdFailed("onError 4014");
                            }
                        }
                    }
                    return null;
                }
            });

            // A SUBAD config uses gdtSubAd and any other uses gdtMainAd, which is the same split
            // show uses when it decides through primaryStatus. The integration-version check
            // chooses the constructor: at or above the threshold, the manager is initialised with
            // the app id and the constructor without an app id is used; below it, the app id goes
            // to the constructor.
            if (config.fillType == AdConfig.AdFillType.SUBAD.value) {
                if (ScreenAndVersionUtil.parseVersion(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                    GDTADManager.getInstance().initWith(context, config.appId);
                    gdtSubAd = new RewardVideoAD(context, config.codeId, gdtListener, false);
                } else {
                    gdtSubAd = new RewardVideoAD(context, config.appId, config.codeId, gdtListener, false);
                }
                adLoaded = false;
                gdtSubAd.loadAD();
            } else {
                if (ScreenAndVersionUtil.parseVersion(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                    GDTADManager.getInstance().initWith(context, config.appId);
                    gdtMainAd = new RewardVideoAD(context, config.codeId, gdtListener, false);
                } else {
                    gdtMainAd = new RewardVideoAD(context, config.appId, config.codeId, gdtListener, false);
                }
                adLoaded = false;
                gdtMainAd.loadAD();
            }
            // Reached only when construction and loadAD did not throw, so a failed set-up reports
            // no request URLs.
            reportUrls(config.requestUrls);
        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdFailed("gdt reward load error");
            }
        }
    }

    /**
     * Starts the backup, initialises KsAdSDK with the config's app id, and requests the ad only if
     * init returned true.
     */
    private void loadKs(final AdConfig config) {
        if (config.hasSubAds()) {
            if (pickBackupAd() != null) {
                loadSecondary();
            }
        }
        boolean ksInitialized = false;
        try {
            SdkConfig ksConfig = new SdkConfig.Builder()
                    .appId(config.appId)
                    .showNotification(true)
                    .build();
            // Any Throwable from the builder or init leaves ksInitialized false, which is then
            // handled like a load failure.
            ksInitialized = KsAdSDK.init(context, ksConfig);
        } catch (Throwable e) {
        }
        if (ksInitialized) {
            try {
                // The stored ad for this role is cleared first, so show cannot play an ad left
                // over from an earlier load if this one fails.
                if (config == secondaryAd) {
                    ksSecondaryAd = null;
                } else {
                    ksAd = null;
                }
                // The code id must parse as a long. A non-numeric id throws NumberFormatException,
                // which the catch reports as "reward video error".
                KsScene scene = new KsScene.Builder(Long.parseLong(config.codeId)).build();
                KsLoadManager.RewardVideoAdListener ksListener = new KsLoadManager.RewardVideoAdListener() {
                    public final void onError(int i, String s) {
                        if (config.fillType == AdConfig.AdFillType.NOFILL.value) {
                            loadState = 0;
                            if (listener != null) {
                                listener.onAdFailed(i + ":" + s);
                            }
                        } else {
                            markAdFailed(config);
                        }
                    }

                    public final void onRequestResult(int i) {
                    }

                    // Only the first ad in the list is kept. A null or empty list counts as a
                    // failure, after loadUrls have already been reported.
                    public final void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                        reportUrls(config.loadUrls);
                        if (adList == null || adList.isEmpty()) {
                            if (config.fillType != AdConfig.AdFillType.NOFILL.value) {
                                markAdFailed(config);
                            } else if (listener != null) {
                                listener.onAdFailed("Request error 4017");
                            }
                            return;
                        }
                        if (config == secondaryAd) {
                            ksSecondaryAd = adList.get(0);
                        } else {
                            ksAd = adList.get(0);
                        }
                        if (config.fillType == AdConfig.AdFillType.NOFILL.value) {
                            loadState = 2;
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                        } else {
                            if (config.fillType == AdConfig.AdFillType.SUBAD.value) {
                                primaryStatus = 1;
                            } else {
                                secondaryStatus = 1;
                            }
                            handler.sendEmptyMessage(305);
                        }
                    }
                };
                KsAdSDK.getLoadManager().loadRewardVideoAd(scene, ksListener);
                reportUrls(config.requestUrls);
            } catch (Throwable e) {
                if (listener != null) {
                    listener.onAdFailed("reward video error");
                }
            }
        } else if (config.fillType == AdConfig.AdFillType.NOFILL.value) {
            loadState = 0;
            if (listener != null) {
                listener.onAdFailed("ks sdk init error");
            }
        } else {
            markAdFailed(config);
        }
    }

    /**
     * Chooses the config to show, then shows the ad object stored for that config's platform. Each
     * path checks readiness first and reports onAdFailed when the ad is not playable.
     */
    public final void show(Activity activity) {
        if (primaryAd != null) {
            AdConfig targetAd = null;
            try {
                // Example: with primaryStatus 2 and secondaryStatus 1, the first two tests fail
                // and secondaryAd becomes the target. With both statuses 0 the method returns
                // silently, without any callback.
                if (primaryAd.fillType == AdConfig.AdFillType.NOFILL.value) {
                    targetAd = primaryAd;
                } else if (primaryStatus == 1) {
                    targetAd = primaryAd;
                } else if (secondaryStatus == 1) {
                    targetAd = secondaryAd;
                } else {
                    return;
                }
            } catch (Throwable e) {
                if (listener != null) {
                    listener.onAdFailed("Request error 4023");
                }
            }

            if (targetAd != null) {
                final AdConfig currentAd = targetAd;
                try {
                    if (targetAd.platform.equals("qa_hads")) {
                        // The instance is chosen by identity with secondaryAd, the same test
                        // loadHads used when it stored the ad.
                        HadsRewardVideoAd readyAd = currentAd == secondaryAd ? hadsSecondaryAd : hadsAd;
                        // Only an instance whose state is 2 is shown; any other state, or a null
                        // instance, falls through to "video is not ready".
                        if (readyAd != null && readyAd.state == 2) {
                            HadsRewardVideoAd ad = readyAd;
                            try {
                                // If this repeated check or the context and adData test fails, the
                                // method returns without any callback.
                                if (ad.state != 1 && ad.state != 0 && ad.context != null && ad.adData != null) {
                                    String content = ad.adData.content;
                                    // content type 12 is an HTML fragment that is wrapped into a full page
                                    String html = ad.adData.contentType == 12
                                            ? "<!DOCTYPE html>\n<html id=\"html\">\n<head>\n<meta charset=\"UTF-8\">\n<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\" />\n<meta HTTP-EQUIV=\"pragma\" CONTENT=\"no-cache\">\n</head>\n<body>"
                                            + content + "</body>\n</html>" : content;
                                    // The URL lists are copied into new ArrayLists so each one can
                                    // go into the Intent as a Serializable extra. Complete URLs
                                    // combine the ad's completeUrls and playEndUrls.
                                    ArrayList startUrls = new ArrayList<>();
                                    ArrayList firstQuartileUrls = new ArrayList<>();
                                    ArrayList midpointUrls = new ArrayList<>();
                                    ArrayList completeUrls = new ArrayList<>();
                                    ArrayList clickUrls = new ArrayList<>();
                                    ArrayList thirdQuartileUrls = new ArrayList<>();
                                    ArrayList closeUrls = new ArrayList<>();
                                    ArrayList pauseUrls = new ArrayList<>();
                                    ArrayList muteUrls = new ArrayList<>();
                                    ArrayList skipUrls = new ArrayList<>();
                                    startUrls.addAll(ad.adData.startUrls);
                                    completeUrls.addAll(ad.adData.completeUrls);
                                    completeUrls.addAll(ad.adData.playEndUrls);
                                    clickUrls.addAll(ad.adData.clickUrls);
                                    firstQuartileUrls.addAll(ad.adData.firstQuartileUrls);
                                    midpointUrls.addAll(ad.adData.midpointUrls);
                                    boolean skippable = ad.adData.skippable;
                                    thirdQuartileUrls.addAll(ad.adData.thirdQuartileUrls);
                                    closeUrls.addAll(ad.adData.closeUrls);
                                    muteUrls.addAll(ad.adData.muteUrls);
                                    skipUrls.addAll(ad.adData.skipUrls);
                                    Intent intent = new Intent(ad.context, HadsRewardVideoAdActivity.class);
                                    intent.putExtra(new String(HadsExtraKeys.AD_ID), ad.adData.adId);
                                    intent.putExtra(new String(HadsExtraKeys.START_URLS), startUrls);
                                    intent.putExtra(new String(HadsExtraKeys.FIRST_QUARTILE_URLS), firstQuartileUrls);
                                    intent.putExtra(new String(HadsExtraKeys.MIDPOINT_URLS), midpointUrls);
                                    intent.putExtra("video_complete", completeUrls);
                                    intent.putExtra("video_click", clickUrls);
                                    intent.putExtra(new String(HadsExtraKeys.SKIPPABLE), skippable);
                                    intent.putExtra(new String(HadsExtraKeys.THIRD_QUARTILE_URLS), thirdQuartileUrls);
                                    intent.putExtra(new String(HadsExtraKeys.CLOSE_URLS), closeUrls);
                                    intent.putExtra(new String(HadsExtraKeys.PAUSE_URLS), pauseUrls);
                                    intent.putExtra(new String(HadsExtraKeys.MUTE_URLS), muteUrls);
                                    intent.putExtra(new String(HadsExtraKeys.SKIP_URLS), skipUrls);
                                    intent.putExtra(new String(HadsExtraKeys.VIDEO_URL), ad.adData.videoUrl);
                                    intent.putExtra(new String(HadsExtraKeys.DURATION), ad.adData.duration);
                                    intent.putExtra(new String(HadsExtraKeys.ORIENTATION), ad.adData.orientation);
                                    intent.putExtra(new String(HadsExtraKeys.CONTENT), html);
                                    intent.putExtra(new String(HadsExtraKeys.IMAGE_URL), ad.adData.imageUrl);
                                    intent.putExtra(new String(HadsExtraKeys.LANDING_URL), ad.adData.landingUrl);
                                    intent.putExtra(new String(HadsExtraKeys.DEEP_LINK), ad.adData.deepLink);
                                    String description = ad.adData.description;
                                    // adInfo falls back to the subtitle when the description is
                                    // empty, while the DESCRIPTION extra still carries the raw
                                    // description.
                                    String adInfo = TextUtils.isEmpty(description) ? ad.adData.subtitle : description;
                                    intent.putExtra(new String(HadsExtraKeys.DESCRIPTION), ad.adData.description);
                                    intent.putExtra("endcardhtml", ad.adData.endCardHtml);
                                    intent.putExtra("title", ad.adData.title);
                                    intent.putExtra("adInfo", adInfo);
                                    intent.putExtra("iocImg", ad.adData.iconUrl);
                                    // The activity is started from ad.context, which need not be
                                    // an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
                                    // when starting an activity from a non-Activity context.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ad.context.startActivity(intent);
                                    HadsRewardVideoAdActivity.setListener(ad.listener);
                                    // Setting state to 0 makes both readiness checks reject this
                                    // instance, so a second show call cannot replay the same ad.
                                    ad.state = 0;
                                    // Show URLs from the ad data are sent with the ad itself as
                                    // the response callback, separate from the config's showUrls,
                                    // which are reported on the first play state change.
                                    for (String url : ad.adData.showUrls) {
                                        HttpClient.request(url, 261, new DefaultHttpParams(), ad);
                                    }
                                }
                                return;
                            } catch (Throwable e) {
                                e.printStackTrace();
                                if (ad.listener != null) {
                                    ad.listener.onAdFailed(e.getMessage());
                                }
                                ad.state = 0;
                                return;
                            }
                        }
                        if (listener != null) {
                            listener.onAdFailed("video is not ready");
                        }
                        return;
                    } else if (targetAd.platform.equals("qa_ks")) {
                        final KsRewardVideoAd readyKsAd = currentAd == secondaryAd ? ksSecondaryAd : ksAd;
                        // isAdEnable must be true; the interaction listener is attached at show
                        // time, so its reports use the URLs of the config that won.
                        if (readyKsAd != null && readyKsAd.isAdEnable()) {
                            readyKsAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                                public final void onAdClicked() {
                                    reportUrls(currentAd.clickUrls);
                                    if (listener != null) {
                                        listener.onAdClicked();
                                    }
                                }

                                public final void onPageDismiss() {
                                    if (listener != null) {
                                        listener.onAdClosed();
                                    }
                                }

                                public final void onVideoPlayError(int i, int i1) {
                                    if (listener != null) {
                                        listener.onVideoError(i + ":" + i1);
                                    }
                                }

                                public final void onVideoPlayEnd() {
                                    reportUrls(currentAd.completeUrls);
                                    if (listener != null) {
                                        listener.onVideoComplete();
                                    }
                                }

                                public final void onVideoPlayStart() {
                                    reportUrls(currentAd.showUrls);
                                    if (listener != null) {
                                        listener.onAdShow();
                                    }
                                }

                                public final void onRewardVerify() {
                                    if (listener != null) {
                                        listener.onReward();
                                    }
                                }
                            });
                            // Shown in the supplied Activity, with null as the second argument.
                            readyKsAd.showRewardVideoAd(activity, null);
                        } else {
                            if (listener != null) {
                                listener.onAdFailed("video is not ready");
                            }
                            return;
                        }
                    } else if (targetAd.platform.equals("qa_gdt")) {
                        // The GDT object is chosen from primaryStatus rather than from targetAd: a
                        // loaded primary means gdtSubAd, while a secondary win or a NOFILL config
                        // means gdtMainAd, matching the fill-type split used in loadGdt.
                        if (primaryStatus == 1) {
                            if (!adLoaded || gdtSubAd == null) {
                                if (listener != null) {
                                    listener.onAdFailed("成功加载广告后再进行广告展示！");
                                }
                                return;
                            }
                            try {
                                // A downloadConfirmType of 1 attaches the shared confirm listener;
                                // any exception here is ignored and the show goes ahead.
                                if (targetAd.downloadConfirmType == 1) {
                                    gdtSubAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                                }
                            } catch (Throwable e) {
                            }
                            if (!gdtSubAd.hasShown()) {
                                // The ad is shown only with more than one second left before it
                                // expires. Example: with expiry at 50,000 ms and elapsedRealtime
                                // at 49,500, the test 49,500 < 49,000 fails and the expired
                                // message is sent.
                                if (SystemClock.elapsedRealtime() < gdtSubAd.getExpireTimestamp() - 1000) {
                                    gdtSubAd.showAD();
                                } else {
                                    if (listener != null) {
                                        listener.onAdFailed("激励视频广告已过期，请再次请求广告后进行广告展示！");
                                    }
                                    return;
                                }
                            } else {
                                if (listener != null) {
                                    listener.onAdFailed("此条广告已经展示过，请再次请求广告后进行广告展示！");
                                }
                                return;
                            }
                        } else if ((primaryStatus == 2 && secondaryStatus == 1) || targetAd.fillType == AdConfig.AdFillType.NOFILL.value) {
                            if (!adLoaded || gdtMainAd == null) {
                                if (listener != null) {
                                    listener.onAdFailed("成功加载广告后再进行广告展示！");
                                }
                                return;
                            }
                            try {
                                if (targetAd.downloadConfirmType == 1) {
                                    gdtMainAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                                }
                            } catch (Throwable e) {
                            }
                            if (!gdtMainAd.hasShown()) {
                                if (SystemClock.elapsedRealtime() < gdtMainAd.getExpireTimestamp() - 1000) {
                                    gdtMainAd.showAD();
                                } else {
                                    if (listener != null) {
                                        listener.onAdFailed("激励视频广告已过期，请再次请求广告后进行广告展示！");
                                    }
                                    return;
                                }
                            } else {
                                if (listener != null) {
                                    listener.onAdFailed("此条广告已经展示过，请再次请求广告后进行广告展示！");
                                }
                                return;
                            }
                        } else {
                            if (listener != null) {
                                listener.onAdFailed("Request error 4016");
                            }
                            return;
                        }
                    } else if (targetAd.platform.equals("qa_bd")) {
                        // Repeats the class-presence test from load, so it reaches whichever Baidu
                        // object load created, and requires isReady() on it.
                        if (isBaiduSdkPresent()) {
                            if (bdAd == null || !bdAd.isReady()) {
                                if (listener != null) {
                                    listener.onAdFailed("成功加载广告后再进行广告展示！");
                                }
                                return;
                            }
                            bdAd.show();
                        } else {
                            if (bdLegacyAd == null || !bdLegacyAd.isReady()) {
                                if (listener != null) {
                                    listener.onAdFailed("成功加载广告后再进行广告展示！");
                                }
                                return;
                            }
                            bdLegacyAd.show();
                        }
                    } else if (targetAd.platform.equals("qa_tt")) {
                        // Plays only after onRewardVideoCached has set ttCached, then clears ttAd.
                        if (ttCached) {
                            ttAd.showRewardVideoAd(activity);
                            ttAd = null;
                        } else if (listener != null) {
                            listener.onAdFailed("成功加载广告后再进行广告展示！");
                        }
                    } else {
                        if (listener != null) {
                            listener.onAdFailed("Request error 4010");
                        }
                        return;
                    }
                } catch (Throwable e) {
                    if (listener != null) {
                        listener.onAdFailed("Request error 4011");
                    }
                }
            } else {
                if (listener != null) {
                    listener.onAdFailed("Request error 4012");
                }
            }
        } else {
            if (listener != null) {
                listener.onAdFailed("Request error 4022");
            }
        }
    }

    /**
     * Reads the shared static state, so it is true after any instance's win or NOFILL success.
     * show does not reset it; the next load sets it back to 1.
     */
    public static boolean isReady() {
        return loadState == 2;
    }

    /**
     * Sends each URL through HttpClient and ignores the result in both callbacks. An Exception
     * while iterating, including one from a null list, is caught and printed, so reporting never
     * interrupts loading or showing.
     */
    final void reportUrls(ArrayList<String> arrayList) {
        try {
            for (String str : arrayList) {
                HttpClient.request(str, 261, new DefaultHttpParams(), new ResponseCallback() {
                    public final void onFailure(Object obj) {
                    }

                    public final void onSuccess(Object obj) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first non-null entry of primaryAd.subAds as the backup. If every entry is null or
     * the list is empty, secondaryAd keeps its earlier value, null on first use. Repeated calls
     * from loadConfig and the loaders return the same choice.
     */
    private AdConfig pickBackupAd() {
        for (AdConfig config : primaryAd.subAds) {
            if (config != null) {
                secondaryAd = config;
                break;
            }
        }
        return secondaryAd;
    }
}
