/*
 * Runs one splash ad placement over several ad SDKs. The constructor waits up to about a second
 * for cached settings. loadWithDelay then looks up the placement's config, and execute dispatches
 * by dspType to a per-SDK load method. A primary config also loads its first fallback in parallel.
 * Load results arrive from the listener classes and the inline listeners, which set currentAdState
 * and fallbackAdState and post message 293; skipHandler then decides once which ad, if any, is
 * ready. showAd displays the chosen config, and every stage fires tracking URLs through
 * sendTrackingUrls.
 */
package com.zenretra.ad.request;

import static com.zenretra.ad.config.AdConfig.AdFillType.FIRSTAD;
import static com.zenretra.ad.config.AdConfig.AdFillType.NOFILL;
import static com.zenretra.ad.config.AdConfig.AdFillType.SUBAD;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.listener.IInitListener;
import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;
import com.zenretra.R;
import com.zenretra.ad.config.AdConfig;
import com.zenretra.ad.core.AdReadyCallback;
import com.zenretra.ad.core.AdSdkInitializer;
import com.zenretra.ad.widget.AdContainerView;
import com.zenretra.common.codec.DataEncoder;
import com.zenretra.common.net.HttpClient;
import com.zenretra.common.util.MessageFactory;
import com.zenretra.common.util.ScreenAndVersionUtil;
import com.zenretra.hads.ad.splash.HadsSplashAd;
import com.zenretra.hads.ad.splash.HadsSplashListener;
import com.zenretra.hads.net.request.DefaultHttpParams;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONObject;

public final class SplashAdController
        extends AdSdkInitializer {
    /**
     * Set by pickFallback to the first non-null sub config of a primary config; it stays null when
     * none exists.
     */
    private AdConfig fallbackAd = null;
    /**
     * Set by the 293 handler when showImmediately is true, so the winning config is known at show
     * time; showAd's Baidu branch reads its fillType.
     */
    public AdConfig selectedAd = null;
    /**
     * When true, readiness is only reported and showing is left to the caller; when false, ads are
     * shown as soon as they are ready. The constructor sets it to true.
     */
    public boolean showImmediately = false;

    public boolean hadsReady = false;
    public boolean ksReady = false;
    public boolean oppoReady2 = false;
    public boolean gdtLoaded = false;
    public boolean baiduLoaded = false;
    public boolean ttLoaded = false;

    /**
     * Race states for the primary and fallback ad: -1 still loading, 0 failed, 1 loaded.
     */
    int currentAdState = -1;
    int fallbackAdState = -1;
    /**
     * Set once the 293 handler reaches a decision; every later 293 message is then ignored.
     */
    private boolean messageHandled = false;

    public WeakReference<Context> contextRef = null;
    public ViewGroup parentView = null;
    public RequestErrorListener listener = null;
    private String placementId = null;
    private long fetchTimeout = 0;
    public SplashAD gdtFirstAd = null;
    public SplashAD gdtSubAd = null;
    /**
     * loadWithDelay can be triggered by the settings callback, the 1000 ms timer or the cached
     * path; this flag lets only the first call proceed.
     */
    private boolean requested = false;
    private long startTime = 0;
    private boolean isFinished = false;
    public AdContainerView splashContainer = null;
    public boolean showSkipText = false;
    boolean adShown = false;
    TextView skipText = null;
    TTSplashAd ttSplashAd = null;
    public KsSplashScreenAd ksSplashAd = null;
    public SplashAd baiduFirstSplashAd = null;
    public SplashAd baiduSubSplashAd = null;
    public com.baidu.mobads.sdk.api.SplashAd baiduFirstAd = null;
    public com.baidu.mobads.sdk.api.SplashAd baiduSdkSubAd = null;
    public com.oppo.mobad.api.ad.SplashAd oppoSplashAd = null;
    public HadsSplashAd hadsSplashAd = null;
    public AdConfig currentAd = null;

    private SplashAdController(Context ctx, String placementId, RequestErrorListener listener, long fetchTimeout) {
        contextRef = new WeakReference<>(ctx);
        this.parentView = null;
        this.listener = listener;
        this.placementId = placementId;
        this.showImmediately = true;
        this.fetchTimeout = fetchTimeout;
        showSkipText = true;

        splashContainer = new AdContainerView(ctx);

        startTime = System.currentTimeMillis();

        // State 8 is reported when the request starts; the failure paths in loadWithDelay report
        // state 7.
        reportLoadState(8);
        if (settingsLoaded) {//缓存中直接拿
            loadWithDelay();
        } else {
            // Settings are not loaded yet, so loadWithDelay is triggered by whichever comes first:
            // the settings callback (ready or failed) or the 1000 ms timer. The requested flag
            // drops the later calls.
            settingCallback = new AdReadyCallback() {
                @Override
                public void onReady() {
                    loadWithDelay();
                }

                @Override
                public void onFailed() {
                    loadWithDelay();
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadWithDelay();
                }
            }, 1000);
        }
    }

    public SplashAdController(Context ctx, String placementId, RequestErrorListener listener, long fetchTimeout, byte marker) {
        // The byte argument is not used; this public overload only forwards to the private
        // constructor.
        this(ctx, placementId, listener, fetchTimeout);
    }

    private void loadWithDelay() {
        if (requested) {
            return;
        }
        requested = true;

        if (adSettings != null && adSettings.size() > 0) {
            try {
                // The placement's entry is keyed by placementId plus "_splash". Any throw from the
                // lookup, pickFallback or the request ends in error 1000 and state 7.
                currentAd = adSettings.get(placementId + "_splash").config;
                if (currentAd.isPrimary()) {
                    pickFallback(currentAd);
                }
                useCachedAd(currentAd);
            } catch (Throwable e) {
                if (listener != null) {
                    listener.onError("Request error 1000");
                }
                reportLoadState(7);
            }
        } else {
            // Elapsed time since construction decides how much longer to wait for the settings.
            Long delta = System.currentTimeMillis() - startTime;
            // A negative delta (the clock moved back) or more than a second already spent gives up
            // with error 1001.
            if (delta < 0 || delta > 1000) {
                if (listener != null) {
                    listener.onError("Request error 1001");
                }
                reportLoadState(7);
            } else if ((1000 - delta) > 200) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The settings are reloaded from the cache before retrying the same
                        // lookup; a still-empty result gives error 10011.
                        loadCachedSettings(contextRef.get());
                        if (adSettings != null && adSettings.size() > 0) {
                            try {
                                currentAd = adSettings.get(placementId + "_splash").config;
                                if (currentAd.isPrimary()) {
                                    pickFallback(currentAd);
                                }
                                useCachedAd(currentAd);
                            } catch (Throwable e) {
                                if (listener != null) {
                                    listener.onError("Request error 10000");
                                }
                                reportLoadState(7);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError("Request error 10011");
                            }
                            reportLoadState(7);
                        }
                    }
                }, 1000 - delta);
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCachedSettings(contextRef.get());
                        if (adSettings != null && adSettings.size() > 0) {
                            try {
                                currentAd = adSettings.get(placementId + "_splash").config;
                                if (currentAd.isPrimary()) {
                                    pickFallback(currentAd);
                                }
                                useCachedAd(currentAd);
                            } catch (Throwable e) {
                                if (listener != null) {
                                    listener.onError("Request error 10000");
                                }
                                reportLoadState(7);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError("Request error 10011");
                            }
                            reportLoadState(7);
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * 获取到广告参数后直接请求
     */
    private void useCachedAd(AdConfig loadConfigs) {
        if (loadConfigs != null) {
            // The config's placementKey and the "_splash" suffix go to dispatchRequest together
            // with the listener.
            dispatchRequest(this, loadConfigs.placementKey, "_splash", listener);
        } else {
            if (listener != null) {
                listener.onError("Request error 1002");
            }
        }
    }

    @Override
    public final void execute() {
        // splashContainer is attached full size only when a parent view was set and showSkipText
        // was cleared; the constructor sets both the other way. The container is first removed
        // from any old parent, because a view can have only one parent.
        if (parentView != null && !showSkipText) {
            try {
                splashContainer.setAdInfo(currentAd.adWidth, currentAd.adHeight, currentAd.dspType);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
                if (splashContainer != null) {
                    splashContainer.removeAllViews();
                    if (splashContainer.getParent() != null) {
                        ((ViewGroup) splashContainer.getParent()).removeView(splashContainer);
                    }
                    parentView.addView(splashContainer, lp);
                }
            } catch (Exception e) {
                reportError(currentAd, "1019 catch", e.toString());
                if (listener != null) {
                    listener.onError("add view error");
                }
                return;
            }
        }
        if (currentAd == null) {
            if (listener != null) {
                listener.onError("Request error 1003");
            }
            return;
        } else if (currentAd.dspType.equals("qa_hads")) {
            loadHadsSplash(currentAd);
        } else if (currentAd.dspType.equals("qa_gdt")) {
            loadGdtSplash(currentAd);
        } else if (currentAd.dspType.equals("qa_oppo")) {
            // The Oppo SDK is initialised once. With showImmediately, a finished init only reports
            // readiness and sets oppoReady2, leaving loadOppoSplash for later. Otherwise the ad
            // loads straight after init.
            if (!oppoReady) {
                try {
                    MobAdManager.getInstance().init(contextRef.get(), currentAd.appId, new IInitListener() {
                        @Override
                        public void onSuccess() {
                            oppoReady = true;
                            if (showImmediately) {
                                oppoReady2 = true;
                                adShown = true;
                                if (listener != null) {
                                    listener.onReady();
                                }
                            } else {
                                loadOppoSplash(currentAd);
                            }
                        }

                        @Override
                        public void onFailed(String s) {
                            if (listener != null) {
                                listener.onError("oppo no init");
                            }
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("oppo no init");
                    }
                }
            } else if (showImmediately) {
                oppoReady2 = true;
                adShown = true;
                if (listener != null) {
                    listener.onReady();
                }
            } else {
                loadOppoSplash(currentAd);
            }
        } else if (currentAd.dspType.equals("qa_bd")) {
            loadBaiduSplash(currentAd);
        } else if (currentAd.dspType.equals("qa_ks")) {
            loadKsSplash(currentAd);
        } else if (currentAd.dspType.equals("qa_tt")) {
            loadTtSplash(currentAd);
        } else if (listener != null) {
            listener.onError("Request error 1004");
        }
    }

    private void loadTtSplash(final AdConfig loadConfigs) {
        try {
            if (!ttReady) {
                TTAdConfig config = new TTAdConfig.Builder().appId(loadConfigs.appId).useTextureView(false).allowShowNotify(true).supportMultiProcess(false).build();
                // The init callbacks only update ttReady; the load below is issued right after
                // this call without waiting for them.
                TTAdSdk.init(contextRef.get(), config, new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        ttReady = true;
                    }

                    @Override
                    public void fail(int i, String s) {
                        ttReady = false;
                    }
                });
            }

            try {
                int width = 0;
                int height = 0;

                // Image size preference: parentView's measured size, then the screen size, then
                // 1080 x 1920 if either value is still 0.
                if (parentView != null) {
                    if (parentView.getWidth() != 0) {
                        width = parentView.getWidth();
                    } else {
                        width = ScreenAndVersionUtil.getScreenWidth(contextRef.get());
                    }
                    if (parentView.getHeight() != 0) {
                        height = parentView.getHeight();
                    } else {
                        height = ScreenAndVersionUtil.getScreenHeight(contextRef.get());
                    }
                } else {
                    width = ScreenAndVersionUtil.getScreenWidth(contextRef.get());
                    height = ScreenAndVersionUtil.getScreenHeight(contextRef.get());
                }
                if (width == 0 || height == 0) {
                    width = 1080;
                    height = 1920;
                }

                AdSlot adSlot = new AdSlot.Builder().setCodeId(loadConfigs.codeId).setImageAcceptedSize(width, height).build();
                // 3500 is the load timeout in milliseconds; TtSplashLoadListener stores the loaded
                // ad for showTtSplash.
                TTAdSdk.getAdManager().createAdNative(contextRef.get()).loadSplashAd(adSlot, new TtSplashLoadListener(this, loadConfigs), 3500);

                sendTrackingUrls(loadConfigs.requestTrackUrls);
            } catch (Throwable e) {
                // A throw while building or issuing the load marks this config failed, but the
                // fallback request below still runs.
                reportError(loadConfigs, "1010 catch", e.toString());
                switchToFallback(loadConfigs, "1010, tt splash error");
            }

            // The fallback is requested right after the primary, so both load in parallel and the
            // 293 handler decides which one is shown. The fallback config is not primary, so this
            // never recurses. If no fallback was picked, the fallback counts as failed.
            if (loadConfigs.isPrimary()) {
                loadFallbackAd();
            }
        } catch (Throwable ex) {
            // A throw outside the inner try, such as from init, ends with error 1009 and skips the
            // fallback request.
            if (listener != null) {
                listener.onError("Request error 1009" + ex.getMessage());
            }
        }
    }

    public final void showTtSplash(final AdConfig loadConfigs) {
        // A one-element array lets the anonymous listener change it; it makes onAdShow report the
        // show and exposure once, until a skip or time-over resets it.
        final boolean[] shownFlag = {false};

        try {
            // ttSplashAd is set by TtSplashLoadListener; if it is still null, the resulting
            // exception is caught below as error 1014.
            View adView = ttSplashAd.getSplashView();
            if (adView != null) {
                ViewGroup.LayoutParams adLp = new ViewGroup.LayoutParams(-1, -1);
                splashContainer.addView(adView, adLp);
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (listener != null) {
                            listener.onClick();
                        }
                        if (splashContainer != null) {
                            try {
                                ArrayList<String> trackUrls = new ArrayList<>();
                                for (int i = 0; i < loadConfigs.clickTrackUrls.size(); i++) {
                                    trackUrls.add(loadConfigs.clickTrackUrls.get(i) + "&bt=" + (splashContainer.bidFlag ? 1 : 0));
                                }
                                sendTrackingUrls(trackUrls);
                            } catch (Throwable e) {
                            }

                            splashContainer.clickEnabled = false;
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (!shownFlag[0]) {
                            shownFlag[0] = true;
                            if (listener != null) {
                                listener.onShow();
                            }
                            sendTrackingUrls(loadConfigs.exposureTrackUrls);
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        shownFlag[0] = false;
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        shownFlag[0] = false;
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    }
                });
            } else if (listener != null) {
                listener.onError("Request error 1013");
            }
        } catch (Throwable e) {
            reportError(loadConfigs, "1014", e.getMessage());
            if (listener != null) {
                listener.onError("Request error 1014 " + e.getMessage());
            }
        }
    }

    private void loadKsSplash(final AdConfig loadConfigs) {
        boolean ksInited = false;
        try {
            SdkConfig sdkConfig = new SdkConfig.Builder().appId(loadConfigs.appId).showNotification(true).build();
            // KsAdSDK.init runs on every call; a throw leaves ksInited false and is handled like a
            // failed init.
            ksInited = KsAdSDK.init(contextRef.get(), sdkConfig);
        } catch (Throwable e) {
        }
        if (ksInited) {
            try {
                // codeId must parse as a long; a NumberFormatException lands in the catch and
                // sends this config to switchToFallback.
                KsScene scene = new KsScene.Builder(Long.parseLong(loadConfigs.codeId)).build();
                KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsSplashLoadListener(this, loadConfigs));

                sendTrackingUrls(loadConfigs.requestTrackUrls);
            } catch (Throwable e) {
                reportError(loadConfigs, "1018 catch", e.toString());
                switchToFallback(loadConfigs, "ks splash error");
            }
        } else {
            reportError(loadConfigs, "ks error", "ks sdk init error");
            switchToFallback(loadConfigs, "ks init error");
        }

        // This runs after both success and failure, so a primary always requests its fallback.
        if (loadConfigs.isPrimary()) {
            loadFallbackAd();
        }
    }

    private void loadBaiduSplash(final AdConfig loadConfigs) {
        // The newer com.baidu.mobads.sdk.api SDK is used when present; otherwise the older
        // com.baidu.mobads classes are built by reflection.
        if (scheduleRefresh()) {
            try {
                BDAdConfig baiduAdConfig = new BDAdConfig.Builder().setAppsid(loadConfigs.appId).build(contextRef.get());
                baiduAdConfig.init();

                MobadsPermissionSettings.setPermissionReadDeviceID(true);
                MobadsPermissionSettings.setPermissionLocation(true);
                MobadsPermissionSettings.setPermissionStorage(true);
                MobadsPermissionSettings.setPermissionAppList(true);

                com.baidu.mobads.sdk.api.SplashLpCloseListener listener = new BdSplashListener(this, loadConfigs);

                // Timeouts outside 3000–5000 ms become 4200, e.g. 2000 becomes 4200 while 3000
                // stays. The clamp rewrites the shared fetchTimeout field, which later loads in
                // this controller also read.
                if (fetchTimeout < 3000 || fetchTimeout > 5000) {
                    fetchTimeout = 4200;
                }

                RequestParameters.Builder requestParametersBuilder = new RequestParameters.Builder();
                requestParametersBuilder.addExtra("timeout", "" + fetchTimeout);
                requestParametersBuilder.addExtra("fetchAd", "false");
                requestParametersBuilder.addExtra("displayDownloadInfo", "true");

                // A regionClick of 1 adds the two extras below; any other value sends neither.
                if (loadConfigs.regionClick == 1) {
                    requestParametersBuilder.addExtra("region_click", "true");
                    requestParametersBuilder.addExtra("use_dialog_frame", "true");
                }

                // NOFILL and SUBAD use the sub slot and FIRSTAD the first slot, so two Baidu ads
                // loaded at once sit in separate fields; showAd picks the field by the same rule.
                if (loadConfigs.fillType == NOFILL.code || loadConfigs.fillType == SUBAD.code) {
                    baiduSdkSubAd = new com.baidu.mobads.sdk.api.SplashAd(contextRef.get(), loadConfigs.codeId, requestParametersBuilder.build(), listener);
                    baiduSdkSubAd.load();
                } else if (loadConfigs.fillType == FIRSTAD.code) {
                    baiduFirstAd = new com.baidu.mobads.sdk.api.SplashAd(contextRef.get(), loadConfigs.codeId, requestParametersBuilder.build(), listener);
                    baiduFirstAd.load();
                }

                // Request tracking is sent even when fillType matches none of the three codes and
                // no ad was created.
                sendTrackingUrls(loadConfigs.requestTrackUrls);
            } catch (Throwable e) {
                reportError(loadConfigs, "1202 catch", e.toString());
                switchToFallback(loadConfigs, "Request error 1202");
            }
            if (loadConfigs.isPrimary()) {
                loadFallbackAd();
            }
        } else {
            try {
                AdView.setAppSid(contextRef.get(), loadConfigs.appId);
                com.baidu.mobad.feeds.RequestParameters adParams = new com.baidu.mobad.feeds.RequestParameters.Builder().build();

                com.baidu.mobads.SplashLpCloseListener listener = new BdFallbackSplashListener(this, loadConfigs);

                if (fetchTimeout < 3000 || fetchTimeout > 5000) {
                    fetchTimeout = 4200;
                }

                if (loadConfigs.fillType == NOFILL.code || loadConfigs.fillType == SUBAD.code) {
                    // The old SDK's constructor is looked up by reflection. Versions above 8.8361
                    // take one more trailing boolean (nine arguments), older ones take eight. The
                    // ad is bound to splashContainer here, which is why its show() takes no view.
                    if (AdSettings.getSDKVersion() > 8.8361) {
                        Class[] argsClass = {Context.class, ViewGroup.class, SplashAdListener.class, String.class, boolean.class, com.baidu.mobad.feeds.RequestParameters.class, int.class, boolean.class, boolean.class};
                        Class splashAd = Class.forName("com.baidu.mobads.SplashAd");
                        Constructor constructor = splashAd.getConstructor(argsClass);
                        baiduSubSplashAd = (SplashAd) constructor.newInstance(contextRef.get(), splashContainer, listener, loadConfigs.codeId, true, adParams, (int) fetchTimeout, false, false);
                    } else {
                        Class[] argsClass = {Context.class, ViewGroup.class, SplashAdListener.class, String.class, boolean.class, com.baidu.mobad.feeds.RequestParameters.class, int.class, boolean.class};
                        Class splashAd = Class.forName("com.baidu.mobads.SplashAd");
                        Constructor constructor = splashAd.getConstructor(argsClass);
                        baiduSubSplashAd = (SplashAd) constructor.newInstance(contextRef.get(), splashContainer, listener, loadConfigs.codeId, true, adParams, (int) fetchTimeout, false);
                    }
                    baiduSubSplashAd.load();
                } else if (loadConfigs.fillType == FIRSTAD.code) {
                    if (AdSettings.getSDKVersion() > 8.8361) {
                        Class[] argsClass = {Context.class, ViewGroup.class, SplashAdListener.class, String.class, boolean.class, com.baidu.mobad.feeds.RequestParameters.class, int.class, boolean.class, boolean.class};
                        Class splashAd = Class.forName("com.baidu.mobads.SplashAd");
                        Constructor constructor = splashAd.getConstructor(argsClass);
                        baiduFirstSplashAd = (SplashAd) constructor.newInstance(contextRef.get(), splashContainer, listener, loadConfigs.codeId, true, adParams, (int) fetchTimeout, false, false);
                    } else {
                        Class[] argsClass = {Context.class, ViewGroup.class, SplashAdListener.class, String.class, boolean.class, com.baidu.mobad.feeds.RequestParameters.class, int.class, boolean.class};
                        Class splashAd = Class.forName("com.baidu.mobads.SplashAd");
                        Constructor constructor = splashAd.getConstructor(argsClass);
                        baiduFirstSplashAd = (SplashAd) constructor.newInstance(contextRef.get(), splashContainer, listener, loadConfigs.codeId, true, adParams, (int) fetchTimeout, false);
                    }
                    baiduFirstSplashAd.load();
                }

                sendTrackingUrls(loadConfigs.requestTrackUrls);
            } catch (Throwable e) {
                reportError(loadConfigs, "1201 catch", e.toString());
                switchToFallback(loadConfigs, "Request error 1201");
            }

            if (loadConfigs.isPrimary()) {
                loadFallbackAd();
            }
        }
    }

    // true when the newer Baidu SDK (com.baidu.mobads.sdk.api) is on the classpath
    public static boolean scheduleRefresh() {
        boolean result = false;

        try {
            // Class.forName throws rather than returning null when the class is absent, so result
            // becomes true only when the class loads.
            if (Class.forName("com.baidu.mobads.sdk.api.BDAdConfig") != null) {
                result = true;
            }
        } catch (Throwable e) {
        }

        return result;
    }

    public final void loadOppoSplash(final AdConfig loadConfigs) {
        try {
            SplashAdParams splashAdParams = new SplashAdParams.Builder().setFetchTimeout(fetchTimeout).setShowPreLoadPage(false).build();

            ISplashAdListener adListener = new ISplashAdListener() {
                public void onAdDismissed() {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }

                public void onAdShow() {
                    if (listener != null) {
                        // With showImmediately, readiness was already reported after init, so only
                        // the show is forwarded. Otherwise this first show also marks the ad shown
                        // and reports ready.
                        if (showImmediately) {
                            listener.onShow();
                        } else {
                            adShown = true;
                            listener.onReady();
                            listener.onShow();
                        }
                    }

                    // Loaded, present and exposure tracking are all sent at show time, since this
                    // listener has no separate load callback.
                    sendTrackingUrls(loadConfigs.loadedTrackUrls);
                    sendTrackingUrls(loadConfigs.presentTrackUrls);
                    sendTrackingUrls(loadConfigs.exposureTrackUrls);
                }

                // An Oppo failure goes straight to the listener; it does not enter the
                // primary/fallback race.
                public void onAdFailed(String msg) {
                    reportError(loadConfigs, "oppo adFailed", msg);
                    if (listener != null) {
                        listener.onError(msg);
                    }
                }

                public void onAdClick() {
                    if (listener != null) {
                        listener.onClick();
                    }

                    if (splashContainer != null) {
                        try {
                            ArrayList<String> trackUrls = new ArrayList<>();
                            for (int i = 0; i < loadConfigs.clickTrackUrls.size(); i++) {
                                trackUrls.add(loadConfigs.clickTrackUrls.get(i) + "&bt=" + (splashContainer.bidFlag ? 1 : 0));
                            }
                            sendTrackingUrls(trackUrls);
                        } catch (Throwable e) {
                        }

                        splashContainer.clickEnabled = false;
                    }
                }
            };

            // The context must be an Activity; otherwise the cast throws and the catch reports
            // error 1005.
            oppoSplashAd = new com.oppo.mobad.api.ad.SplashAd((Activity) contextRef.get(), loadConfigs.codeId, adListener, splashAdParams);

            sendTrackingUrls(loadConfigs.requestTrackUrls);
        } catch (Throwable e) {
            reportError(loadConfigs, "1008 catch", e.toString());
            if (listener != null) {
                listener.onError("Request error 1005");
            }
        }
    }

    private void loadGdtSplash(final AdConfig loadConfigs) {
        try {
            // Explicit init happens only for integration version code 1080 or above; a failure is
            // reported but loading continues.
            if (ScreenAndVersionUtil.toVersionCode(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                GDTADManager.getInstance().initWith(contextRef.get().getApplicationContext(), loadConfigs.appId);
            }
        } catch (Throwable e) {
            reportError(loadConfigs, "1006 catch", e.toString());
        }

        try {
            // The skip view is created once and reused by later GDT or Kuaishou loads in this
            // controller.
            if (loadConfigs.showSkipText) {
                if (skipText == null) {
                    skipText = createSkipView();
                }
            }

            SplashADListener gdtAdListener = new GdtSplashListener(this, loadConfigs);

            // Unlike the Baidu path, out-of-range timeouts become 0 here. Because the field is
            // shared, a later Baidu load in the same controller clamps that 0 back to 4200.
            if (fetchTimeout < 3000 || fetchTimeout > 5000) {
                fetchTimeout = 0;
            }


            // The constructor is chosen by reflection in three shapes. Integration 1080 or above
            // with SDK 4.27 or above takes a Context; 1080 or above with an older SDK takes an
            // Activity; below 1080 takes an Activity plus the appId. The View argument is the
            // custom skip view, or null.
            if (loadConfigs.fillType == NOFILL.code || loadConfigs.fillType == SUBAD.code) {
                if (ScreenAndVersionUtil.toVersionCode(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                    if (Double.parseDouble(SDKStatus.getSDKVersion()) >= 4.27) {
                        Class[] m = new Class[]{Context.class, View.class, String.class, SplashADListener.class, int.class};
                        if (loadConfigs.showSkipText) {
                            Constructor con = Class.forName("com.qq.e.ads.splash.SplashAD").getConstructor(m);
                            gdtSubAd = (SplashAD) con.newInstance(contextRef.get(), skipText, loadConfigs.codeId, gdtAdListener, (int) fetchTimeout);
                        } else {
                            Constructor con = Class.forName("com.qq.e.ads.splash.SplashAD").getConstructor(m);
                            gdtSubAd = (SplashAD) con.newInstance(contextRef.get(), null, loadConfigs.codeId, gdtAdListener, (int) fetchTimeout);
                        }
                    } else {
                        Class[] m = new Class[]{Activity.class, View.class, String.class, SplashADListener.class, int.class};
                        if (loadConfigs.showSkipText) {
                            Constructor con = Class.forName("com.qq.e.ads.splash.SplashAD").getConstructor(m);
                            gdtSubAd = (SplashAD) con.newInstance((Activity) contextRef.get(), skipText, loadConfigs.codeId, gdtAdListener, (int) fetchTimeout);
                        } else {
                            Constructor con = Class.forName("com.qq.e.ads.splash.SplashAD").getConstructor(m);
                            gdtSubAd = (SplashAD) con.newInstance((Activity) contextRef.get(), null, loadConfigs.codeId, gdtAdListener, (int) fetchTimeout);
                        }
                    }
                } else {
                    Class[] m = new Class[]{Activity.class, View.class, String.class, String.class, SplashADListener.class, int.class};
                    if (loadConfigs.showSkipText) {
                        Constructor con = Class.forName("com.qq.e.ads.splash.SplashAD").getConstructor(m);
                        gdtSubAd = (SplashAD) con.newInstance((Activity) contextRef.get(), skipText, loadConfigs.appId, loadConfigs.codeId, gdtAdListener, (int) fetchTimeout);
                    } else {
                        Constructor con = Class.forName("com.qq.e.ads.splash.SplashAD").getConstructor(m);
                        gdtSubAd = (SplashAD) con.newInstance((Activity) contextRef.get(), null, loadConfigs.appId, loadConfigs.codeId, gdtAdListener, (int) fetchTimeout);
                    }
                }
                // fetchAdOnly loads without displaying; showAd later calls showAd(splashContainer)
                // on the same field.
                gdtSubAd.fetchAdOnly();
            } else if (loadConfigs.fillType == FIRSTAD.code) {
                if (ScreenAndVersionUtil.toVersionCode(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                    if (Double.parseDouble(SDKStatus.getSDKVersion()) >= 4.27) {
                        Class[] m = new Class[]{Context.class, View.class, String.class, SplashADListener.class, int.class};
                        if (loadConfigs.showSkipText) {
                            Constructor con = Class.forName("com.qq.e.ads.splash.SplashAD").getConstructor(m);
                            gdtFirstAd = (SplashAD) con.newInstance(contextRef.get(), skipText, loadConfigs.codeId, gdtAdListener, (int) fetchTimeout);
                        } else {
                            Constructor con = Class.forName("com.qq.e.ads.splash.SplashAD").getConstructor(m);
                            gdtFirstAd = (SplashAD) con.newInstance(contextRef.get(), null, loadConfigs.codeId, gdtAdListener, (int) fetchTimeout);
                        }
                    } else {
                        Class[] m = new Class[]{Activity.class, View.class, String.class, SplashADListener.class, int.class};
                        if (loadConfigs.showSkipText) {
                            Constructor con = Class.forName("com.qq.e.ads.splash.SplashAD").getConstructor(m);
                            gdtFirstAd = (SplashAD) con.newInstance((Activity) contextRef.get(), skipText, loadConfigs.codeId, gdtAdListener, (int) fetchTimeout);
                        } else {
                            Constructor con = Class.forName("com.qq.e.ads.splash.SplashAD").getConstructor(m);
                            gdtFirstAd = (SplashAD) con.newInstance((Activity) contextRef.get(), null, loadConfigs.codeId, gdtAdListener, (int) fetchTimeout);
                        }
                    }
                } else {
                    Class[] m = new Class[]{Activity.class, View.class, String.class, String.class, SplashADListener.class, int.class};
                    if (loadConfigs.showSkipText) {
                        Constructor con = Class.forName("com.qq.e.ads.splash.SplashAD").getConstructor(m);
                        gdtFirstAd = (SplashAD) con.newInstance((Activity) contextRef.get(), skipText, loadConfigs.appId, loadConfigs.codeId, gdtAdListener, (int) fetchTimeout);
                    } else {
                        Constructor con = Class.forName("com.qq.e.ads.splash.SplashAD").getConstructor(m);
                        gdtFirstAd = (SplashAD) con.newInstance((Activity) contextRef.get(), null, loadConfigs.appId, loadConfigs.codeId, gdtAdListener, (int) fetchTimeout);
                    }
                }
                gdtFirstAd.fetchAdOnly();
            }

            sendTrackingUrls(loadConfigs.requestTrackUrls);
        } catch (Throwable e) {
            reportError(loadConfigs, "1007 catch", e.toString());
            switchToFallback(loadConfigs, "request data error");
        }
        if (loadConfigs.isPrimary()) {
            loadFallbackAd();
        }
    }

    private void loadHadsSplash(final AdConfig loadConfigs) {
        try {
            // Inline GDT-style listener for the in-house SDK; its onLoaded follows the same
            // NOFILL-or-race rule as the other listeners.
            HadsSplashListener hadsListener = new HadsSplashListener() {
                @Override
                public void onPresent() {
                    sendTrackingUrls(loadConfigs.presentTrackUrls);
                }

                @Override
                public void onExposure() {
                    if (listener != null) {
                        listener.onShow();
                    }
                    sendTrackingUrls(loadConfigs.exposureTrackUrls);
                }

                @Override
                public void onError(String s) {
                    switchToFallback(loadConfigs, s);
                }

                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }

                @Override
                public void onClick() {
                    if (listener != null) {
                        listener.onClick();
                    }

                    if (splashContainer != null) {
                        try {
                            ArrayList<String> trackUrls = new ArrayList<>();
                            for (int i = 0; i < loadConfigs.clickTrackUrls.size(); i++) {
                                trackUrls.add(loadConfigs.clickTrackUrls.get(i) + "&bt=" + (splashContainer.bidFlag ? 1 : 0));
                            }
                            sendTrackingUrls(trackUrls);
                        } catch (Throwable e) {
                        }

                        splashContainer.clickEnabled = false;
                    }
                }

                @Override
                public void onLoaded() {
                    sendTrackingUrls(loadConfigs.loadedTrackUrls);
                    hadsReady = true;
                    if (loadConfigs.fillType == NOFILL.code) {
                        adShown = true;
                        if (listener != null) {
                            listener.onReady();
                        }
                        if (!showImmediately) {
                            showAd(loadConfigs);
                        }
                    } else {
                        if (loadConfigs.isPrimary()) {
                            currentAdState = 1;
                        } else {
                            fallbackAdState = 1;
                        }
                        // Message 293 is posted after the race state is written; the handler
                        // decides between primary and fallback.
                        skipHandler.sendEmptyMessage(293);
                    }
                }
            };

            // HadsSplashAd receives the container, config, listener and timeout; showAd displays
            // it later through hadsSplashAd.show().
            hadsSplashAd = new HadsSplashAd(contextRef.get(), splashContainer, loadConfigs, hadsListener, fetchTimeout);
            sendTrackingUrls(loadConfigs.requestTrackUrls);
        } catch (Throwable e) {
            reportError(loadConfigs, "1015 catch", e.toString());
            switchToFallback(loadConfigs, "ad error:" + e.toString());
        }
        if (loadConfigs.isPrimary()) {
            loadFallbackAd();
        }
    }

    public final void showKsSplash(final AdConfig loadConfigs, Activity activity) {
        // The Kuaishou ad is shown as a fragment, so the context must be a FragmentActivity;
        // anything else reports an error.
        if (activity instanceof FragmentActivity) {
            if (ksSplashAd != null) {
                try {
                    if (loadConfigs.showKsSkipText) {
                        if (skipText == null) {
                            skipText = createSkipView();
                        }
                    }

                    Fragment fragment = ksSplashAd.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            if (listener != null) {
                                listener.onClick();
                            }

                            if (splashContainer != null) {
                                splashContainer.clickEnabled = false;
                                try {
                                    ArrayList<String> trackUrls = new ArrayList<>();
                                    for (int i = 0; i < loadConfigs.clickTrackUrls.size(); i++) {
                                        trackUrls.add(loadConfigs.clickTrackUrls.get(i) + "&bt=" + (splashContainer.bidFlag ? 1 : 0));
                                    }
                                    sendTrackingUrls(trackUrls);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void onAdShowError(int i, String s) {
                            reportError(loadConfigs, String.valueOf(i), s);
                            if (listener != null) {
                                listener.onError(i + "&&" + s);
                            }
                        }

                        @Override
                        public void onAdShowEnd() {
                            // Ending, skipping and the skip button all remove message what 1,
                            // which stops the countdown.
                            skipHandler.removeMessages(1);
                            if (listener != null) {
                                listener.onDismiss();
                            }
                        }

                        @Override
                        public void onAdShowStart() {
                            try {
                                if (loadConfigs.showKsSkipText) {
                                    if (skipText != null) {
                                        // Starts the countdown with 10 half-second steps; the
                                        // first tick comes after 500 ms and is handled by
                                        // skipHandler case 1.
                                        Message msg = skipHandler.obtainMessage();
                                        msg.obj = 10;
                                        msg.what = 1;
                                        skipHandler.sendMessageDelayed(msg, 500);
                                        splashContainer.addView(skipText);
                                        skipText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                skipHandler.removeMessages(1);
                                                if (listener != null) {
                                                    listener.onDismiss();
                                                }
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                            }

                            if (listener != null) {
                                listener.onShow();
                            }
                            sendTrackingUrls(loadConfigs.exposureTrackUrls);
                        }

                        @Override
                        public void onSkippedAd() {
                            skipHandler.removeMessages(1);
                            if (listener != null) {
                                listener.onDismiss();
                            }
                        }
                    });

                    if (fragment != null) {
                        sendTrackingUrls(loadConfigs.presentTrackUrls);
                        // The container gets a fixed id so the fragment transaction can replace
                        // its content; commitAllowingStateLoss lets the commit go through even
                        // after the activity saved its state.
                        splashContainer.setId(R.id.qa_amp_splash_layout);
                        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().replace(splashContainer.getId(), fragment).commitAllowingStateLoss();
                    } else {
                        reportError(loadConfigs, "ks fragment error", "ks fragment error");
                        if (listener != null) {
                            listener.onError("Request error 1016");
                        }
                    }
                } catch (Throwable e) {
                    if (listener != null) {
                        listener.onError("show ad exception:" + e);
                    }
                }
            } else if (listener != null) {
                listener.onError("SplashScreenAd is null");
            }
        } else {
            reportError(loadConfigs, "ks context error", "传入context不是FragmentActivity");
            if (listener != null) {
                listener.onError("Please pass in FragmentActivity");
            }
        }
    }

    final void showAd(final AdConfig loadConfigs) {
        if (loadConfigs.dspType.equals("qa_gdt")) {
            try {
                if (splashContainer != null) {
                    // Old views are removed so the GDT ad renders into an empty container.
                    splashContainer.removeAllViews();
                }

                if (loadConfigs.fillType == NOFILL.code || loadConfigs.fillType == SUBAD.code) {
                    gdtSubAd.showAd(splashContainer);
                } else if (loadConfigs.fillType == FIRSTAD.code) {
                    gdtFirstAd.showAd(splashContainer);
                }
            } catch (Exception ex) {
                if (listener != null) {
                    listener.onError("Display ad failure");
                }
            }
        } else if (loadConfigs.dspType.equals("qa_hads")) {

            try {
                hadsSplashAd.show();
            } catch (Exception ex) {
                if (listener != null) {
                    listener.onError("Display ad failure");
                }
            }

        } else if (loadConfigs.dspType.equals("qa_ks")) {
            try {
                if (splashContainer != null) {
                    splashContainer.removeAllViews();
                }
                showKsSplash(loadConfigs, (Activity) contextRef.get());
            } catch (Exception ex) {
                if (listener != null) {
                    listener.onError("Display ad failure");
                }
            }
        } else if (loadConfigs.dspType.equals("qa_bd")) {
            // The Baidu branch picks the ad slot from selectedAd's fillType, or from loadConfigs
            // when no ad was selected, and which SDK's ad to show depends on scheduleRefresh().
            AdConfig slotConfig = selectedAd != null ? selectedAd : loadConfigs;
            if (slotConfig.fillType == NOFILL.code || slotConfig.fillType == SUBAD.code) {
                if (scheduleRefresh()) {
                    try {
                        baiduSdkSubAd.show(splashContainer);
                    } catch (Exception ex) {
                        if (listener != null) {
                            listener.onError("Display ad failure");
                        }
                    }
                } else {
                    try {
                        baiduSubSplashAd.show();
                    } catch (Exception ex) {
                        if (listener != null) {
                            listener.onError("Display ad failure");
                        }
                    }
                }
            } else if (slotConfig.fillType == FIRSTAD.code) {
                if (scheduleRefresh()) {
                    try {
                        baiduFirstAd.show(splashContainer);
                    } catch (Exception ex) {
                        if (listener != null) {
                            listener.onError("Display ad failure");
                        }
                    }
                } else {
                    try {
                        baiduFirstSplashAd.show();
                    } catch (Exception ex) {
                        if (listener != null) {
                            listener.onError("Display ad failure");
                        }
                    }
                }
            }
        } else if (loadConfigs.dspType.equals("qa_tt")) {
            try {
                if (splashContainer != null) {
                    splashContainer.removeAllViews();
                }
                showTtSplash(loadConfigs);
            } catch (Exception ex) {
                if (listener != null) {
                    listener.onError("Display ad failure");
                }
            }
        }
    }

    private void pickFallback(AdConfig configs) {
        // subConfigs must not be null. The first non-null entry wins and later ones are ignored;
        // with none, fallbackAd stays null.
        for (AdConfig loadConfig : configs.subConfigs) {
            if (loadConfig != null) {
                fallbackAd = loadConfig;
                break;
            }
        }
    }

    private void loadFallbackAd() {
        if (fallbackAd == null) {
            // The primary's own 293 message then settles the race with its result.
            fallbackAdState = 0;
        } else if (fallbackAd.dspType.equals("qa_hads")) {
            loadHadsSplash(fallbackAd);
        } else if (fallbackAd.dspType.equals("qa_gdt")) {
            loadGdtSplash(fallbackAd);
        } else if (fallbackAd.dspType.equals("qa_ks")) {
            loadKsSplash(fallbackAd);
        } else if (fallbackAd.dspType.equals("qa_bd")) {
            loadBaiduSplash(fallbackAd);
        } else if (fallbackAd.dspType.equals("qa_tt")) {
            loadTtSplash(fallbackAd);
        } else {
            // An unknown fallback type is marked failed through switchToFallback, which also posts
            // message 293.
            switchToFallback(fallbackAd, "ad type error");
        }
    }

    void switchToFallback(AdConfig failedConfig, String msg) {
        // NOFILL has no race, so the error goes straight to the listener. Otherwise the failing
        // side is set to 0 and the handler decides, possibly still waiting for the other side.
        if (failedConfig.fillType == NOFILL.code) {
            if (listener != null) {
                listener.onError(msg);
            }
        } else {
            if (failedConfig.isPrimary()) {
                currentAdState = 0;
            } else {
                fallbackAdState = 0;
            }
            // msg travels in the message object and becomes the error text if both sides end up
            // failed.
            skipHandler.sendMessage(MessageFactory.create(293, msg));
        }
    }

    private void reportLoadState(int state) {
        try {
            JSONObject adStateJson = new JSONObject();
            adStateJson.put("adid", placementId);
            adStateJson.put("state", state);

            // JSON such as {"adid":…,"state":7} is encoded by DataEncoder, URL-encoded and sent as
            // the data parameter; any throw is swallowed.
            String adInfo = URLEncoder.encode(DataEncoder.encode(adStateJson.toString()));

            ArrayList<String> trackUrls = new ArrayList<>();
            trackUrls.add("http://tracker.example/cap/fail?data=" + adInfo);
            sendTrackingUrls(trackUrls);
        } catch (Throwable e) {
        }
    }

    public final void reportError(AdConfig failedConfig, String errorCode, String errorMsg) {
        // The report URL comes from currentAd even when failedConfig is the fallback, so currentAd
        // must already be set. A null code or message sends nothing.
        if (failedConfig != null && !TextUtils.isEmpty(currentAd.errorReportUrl) && !TextUtils.isEmpty(placementId)) {
            if (errorCode != null && errorMsg != null) {
                try {
                    JSONObject errorInfoJson = new JSONObject();
                    errorInfoJson.put("adId", placementId);
                    errorInfoJson.put("dspType", failedConfig.dspType);
                    errorInfoJson.put("errorCode", errorCode);
                    errorInfoJson.put("errorMsg", errorMsg);

                    String url = URLEncoder.encode(DataEncoder.encode(errorInfoJson.toString()));

                    ArrayList<String> trackUrls = new ArrayList<>();
                    trackUrls.add(currentAd.errorReportUrl + "?data=" + url);

                    sendTrackingUrls(trackUrls);
                } catch (Throwable e) {
                }
            }
        }
    }

    static void sendTrackingUrls(ArrayList<String> trackingUrls) {
        try {
            // A null list, or a throw from any send, stops the remaining URLs; the error is only
            // printed.
            Iterator<String> iterator = trackingUrls.iterator();

            while (iterator.hasNext()) {
                String url = iterator.next();
                // Time macros are filled at send time, so each URL carries the moment it was
                // fired.
                String filledUrl = fillEventTimes(url);
                HttpClient.send(filledUrl, 261, new DefaultHttpParams(), null);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    private static String fillEventTimes(String url) {
        long ts = System.currentTimeMillis();

        try {
            if (url.contains("__EVENT_TIME_START__")) {
                url = url.replace("__EVENT_TIME_START__", String.valueOf(ts));
            }

            // nextInt(60) gives 0–59, so the end time falls 5–64 ms after the start. For example,
            // ts 1000 gives start 1000 and end between 1005 and 1064.
            int delay = (new Random()).nextInt(60) + 5;
            if (url.contains("__EVENT_TIME_END__")) {
                url = url.replace("__EVENT_TIME_END__", String.valueOf(ts + (long) delay));
            }
        } catch (Throwable e) {
        }

        return url;
    }

    private TextView createSkipView() {
        try {
            TextView view = new TextView(contextRef.get().getApplicationContext());
            view.setBackgroundResource(R.drawable.qa_amp_background_circle);
            // -1 is opaque white as an ARGB int.
            view.setTextColor(-1);
            view.setTextSize(14);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
            // Placed top right with 50 px margins. A failure returns null, which callers check
            // before using skipText.
            lp.gravity = Gravity.RIGHT;
            lp.rightMargin = 50;
            lp.topMargin = 50;
            view.setLayoutParams(lp);
            view.setText("跳过 5");
            return view;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    // what 1: skip countdown tick; what 293: result of the primary / fallback ad race
    Handler skipHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int w = msg.what;
            switch (w) {
                case 1:
                    // obj counts the remaining half-second steps, and the text shows the steps
                    // times 0.5 s, rounded: 10 shows "跳过 5", 9 (4.5) shows 5, 1 shows 1, and 0
                    // shows 0, after which no further tick is scheduled.
                    int delta = (int) msg.obj;
                    if (skipText != null) {
                        skipText.setText(String.format("跳过 %d", Math.round(500 * delta / 1000f)));
                    }

                    if (delta > 0) {
                        delta--;
                        Message delayMsg = skipHandler.obtainMessage();
                        delayMsg.obj = delta;
                        delayMsg.what = 1;
                        skipHandler.sendMessageDelayed(delayMsg, 500);
                    }
                    break;
                case 293:
                    if (messageHandled) {
                        return;
                    }

                    String msgText = (String) msg.obj;
                    // The primary wins as soon as it has loaded, whatever the fallback's state.
                    // The fallback is used only after the primary has failed; a loaded fallback
                    // while the primary is still -1 leaves the decision to the primary's own later
                    // message.
                    if (currentAdState == 1) {
                        messageHandled = true;
                        adShown = true;
                        // The winning config's failTrackUrls list is sent when that config is
                        // chosen.
                        sendTrackingUrls(currentAd.failTrackUrls);
                        if (!showImmediately) {
                            if (listener != null) {
                                listener.onReady();
                            }
                            showAd(currentAd);
                        } else {
                            // With showImmediately, the winner is stored in selectedAd and only
                            // readiness is reported; the caller shows it later.
                            selectedAd = currentAd;
                            if (listener != null) {
                                listener.onReady();
                            }
                        }
                    } else if (currentAdState == 0 && fallbackAdState == 1) {
                        messageHandled = true;
                        adShown = true;
                        sendTrackingUrls(fallbackAd.failTrackUrls);
                        if (!showImmediately) {
                            if (listener != null) {
                                listener.onReady();
                            }
                            showAd(fallbackAd);
                        } else {
                            selectedAd = fallbackAd;
                            if (listener != null) {
                                listener.onReady();
                            }
                        }
                    } else if (currentAdState == 0 && fallbackAdState == 0) {
                        // When both sides have failed, the text carried by this message is
                        // reported as the error.
                        messageHandled = true;
                        if (listener != null) {
                            listener.onError(msgText);
                        }
                    }
                    break;
            }
        }
    };

}
