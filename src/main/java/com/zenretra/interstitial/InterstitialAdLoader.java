/*
 * Loads an interstitial ad through one of four network branches chosen by an AdConfig's dspType,
 * and turns each network's callbacks into InterstitialAdCallback events. AdLoadTask.run branches
 * on dspType: qa_gdt builds a UnifiedInterstitialAD through createGdtAd, qa_bd and qa_hads create
 * their own loaders, and qa_tt requests an express interstitial. With most events, the matching
 * URL list of the config (load, receive, render, exposure or click) is sent through reportUrls
 * after time macros are filled in. Listeners outside the qa_tt branch read the shared adConfig
 * field, and caught failures become callback errors with fixed codes.
 */
package com.zenretra.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zenretra.ad.config.AdConfig;
import com.zenretra.ad.config.AdGroup;
import com.zenretra.ad.download.DownloadConfirmHelper;
import com.zenretra.ad.core.AdSdkInitializer;
import com.zenretra.common.net.HttpClient;
import com.zenretra.common.codec.DataEncoder;
import com.zenretra.common.util.ScreenAndVersionUtil;
import com.zenretra.hads.ad.interstitial.HadsAdListener;
import com.zenretra.hads.ad.interstitial.HadsAdLoader;
import com.zenretra.hads.net.request.DefaultHttpParams;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public final class InterstitialAdLoader {

    /**
     * Ad slot id. reportError sends it as adId and skips reporting when it is empty.
     */
    public String slotId;
    public InterstitialAdCallback callback;
    /**
     * Weak so the loader does not keep the Context alive; each SDK call reads get() at that
     * moment, which may be null.
     */
    public WeakReference<Context> contextRef;
    public HashMap<String, AdGroup> slotMap;
    /**
     * Config of the network being loaded. createGdtAd and its listener, and the qa_gdt, qa_bd and
     * qa_hads branches of AdLoadTask, read ids and URL lists from here rather than from the task's
     * own config. It must therefore describe the same network before a task runs.
     */
    public AdConfig adConfig;
    /**
     * Express ad kept from the last qa_tt load; it is destroyed when a newer list arrives.
     */
    public TTNativeExpressAd toutiaoAd;
    /**
     * Current qa_gdt ad. createGdtAd closes and destroys any previous one before building the
     * next.
     */
    public UnifiedInterstitialAD gdtAd;
    /**
     * Set true after the first qa_bd loadAd call returns. While it is false, run also schedules a
     * repeat of the load one second later.
     */
    public boolean baiduLoaded = false;
    /**
     * Created once and reused by later qa_bd loads, so its listener is attached only when it is
     * first created.
     */
    public InterstitialAd baiduAd;
    /**
     * Replaced on each qa_hads load after the old loader is destroyed.
     */
    public HadsAdLoader hadsAd;


    /**
     * Bound to the main looper, so its messages are handled on the UI thread; handleMessage only
     * reads msg.what.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int time = msg.what;
        }
    };

    /**
     * Receives qa_gdt video events through mediaListener. While it is null, those events are
     * dropped.
     */
    public VideoAdListener videoListener;

    /**
     * Only stores its arguments; nothing is requested until an AdLoadTask runs.
     */
    public InterstitialAdLoader(Context context, String slotId, InterstitialAdCallback listener) {
        contextRef = new WeakReference<Context>(context);
        callback = listener;
        this.slotId = slotId;
    }

    /**
     * Builds a fresh UnifiedInterstitialAD for adConfig.placementId, wiring its listener to the
     * callback and to URL reporting. On failure it reports 7012 and returns whatever the field
     * then holds.
     */
    private UnifiedInterstitialAD createGdtAd() {
        try {
            if (gdtAd != null) {
                // The old ad is closed and destroyed before the new one is built, so the previous
                // instance is released before the field is reused.
                gdtAd.close();
                gdtAd.destroy();
                gdtAd = null;
            }

            UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {

                // A click goes to the callback and to the click URLs, and then the interstitial is
                // closed.
                @Override
                public void onADClicked() {
                    if (callback != null) {
                        callback.onAdClick();
                    }
                    // Every listener in this method reads its URL lists from adConfig, so that
                    // field must stay set while the ad lives.
                    reportUrls(adConfig.clickUrls);
                    if (gdtAd != null) {
                        gdtAd.close();
                    }
                }

                @Override
                public void onADClosed() {
                    if (callback != null) {
                        callback.onAdClosed();
                    }
                }

                @Override
                public void onADExposure() {
                    if (callback != null) {
                        callback.onAdExposed();
                    }
                    reportUrls(adConfig.exposureUrls);
                }

                @Override
                public void onADLeftApplication() {
                    if (callback != null) {
                        callback.onAdLeftApp();
                    }
                }

                @Override
                public void onADOpened() {
                    if (callback != null) {
                        callback.onAdOpened();
                    }
                }

                @Override
                public void onADReceive() {
                    if (callback != null) {
                        callback.onAdReceived();
                    }
                    // Receive and render URLs are both sent on receipt; onRenderSuccess below does
                    // nothing.
                    reportUrls(adConfig.receiveUrls);
                    reportUrls(adConfig.renderUrls);
                    try {
                        int confirmType = adConfig.downloadConfirmType;
                        // A confirm type of 1 routes downloads through DownloadConfirmHelper's
                        // shared listener. Any other value, or a failure reading it, leaves no
                        // confirm listener set by this code.
                        if (confirmType == 1) {
                            gdtAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                        }
                    } catch (Throwable e) {
                    }

                    // pattern type 2 is a video ad
                    if (gdtAd.getAdPatternType() == 2) {
                        // Attaching mediaListener routes this video ad's playback events on to
                        // videoListener.
                        if (mediaListener != null) {
                            gdtAd.setMediaListener(mediaListener);
                        }
                    }
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onNoAD(AdError error) {
                    if (callback != null) {
                        // Message and code are joined with no separator, so message "x" and code
                        // 12 give "x12".
                        callback.onError(error.getErrorMsg() + error.getErrorCode());
                    }
                }

                public void onRenderSuccess() {
                }

                public void onRenderFail() {
                }

            };

            // The ad is built by reflection from the first constructor getConstructors returns,
            // called with context, placement id and listener. If that constructor takes other
            // parameters, newInstance throws and 7012 is reported.
            Class tc = Class.forName("com.qq.e.ads.interstitial2.UnifiedInterstitialAD");
            Constructor[] tcs = tc.getConstructors();
            Constructor tcs1 = tcs[0];

            // The context comes straight from the weak reference and may be null if it was
            // cleared.
            gdtAd = (UnifiedInterstitialAD) tcs1.newInstance(contextRef.get(), adConfig.placementId, adListener);

        } catch (Throwable e) {
            if (callback != null) {
                callback.onError("Request error 7012");
            }
        }

        return gdtAd;
    }


    /**
     * Runnable that performs one load for its config on whichever thread runs it. The branch is
     * picked by config.dspType, and a null config reports error 7007.
     */
    public final class AdLoadTask implements Runnable {
        private Context context;
        private AdConfig config;

        public AdLoadTask(Context context, AdConfig config) {
            this.context = context;
            this.config = config;
        }

        @Override
        public void run() {
            if (config != null) {
                // qa_gdt initialises the SDK only when the integration version parses to at least
                // 1080, then builds, configures and loads the ad.
                if (config.dspType.equals("qa_gdt")) {
                    try {
                        if (ScreenAndVersionUtil.parseVersion(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                            GDTADManager.getInstance().initWith(contextRef.get(), config.appId);
                        }
                    } catch (Throwable e) {
                        // An init failure is sent to the server through reportError, but loading
                        // still continues.
                        reportError("7100 catch", e.toString());
                    }
                    try {
                        gdtAd = createGdtAd();

                        // Video options are applied only when an ad was built. A failure here
                        // reports 7011, but the load below still runs.
                        try {
                            VideoOption vo = new VideoOption.Builder()
                                .build();
                            if (gdtAd != null) {
                                gdtAd.setVideoOption(vo);
                                gdtAd.setVideoPlayPolicy(1);
                            }
                        } catch (Throwable e) {
                            if (callback != null) {
                                callback.onError("gdt setVideoOption error 7011");
                            }
                        }

                        // If createGdtAd returned null, this call throws and the outer catch
                        // reports 7013. loadUrls are sent only after loadAD returns.
                        gdtAd.loadAD();
                        reportUrls(adConfig.loadUrls);
                    } catch (Throwable e) {
                        if (callback != null) {
                            callback.onError("gdt load error 7013");
                        }
                    }
                } else if (config.dspType.equals("qa_bd")) {
                    // The first qa_bd load runs now and again one second later; once baiduLoaded
                    // is true, later loads run once.
                    if (!baiduLoaded) {
                        try {
                            AdView.setAppSid(contextRef.get(), adConfig.appId);
                            // The InterstitialAd and its listener are created only when none
                            // exists yet and are reused afterwards.
                            if (baiduAd == null) {
                                baiduAd = new InterstitialAd(contextRef.get(), adConfig.placementId);
                                baiduAd.setListener(new InterstitialAdListener() {
                                    @Override
                                    public void onAdReady() {
                                        if (callback != null) {
                                            callback.onAdReceived();
                                        }
                                        // Receive and render URLs are sent together when the ad is
                                        // ready.
                                        reportUrls(adConfig.receiveUrls);
                                        reportUrls(adConfig.renderUrls);
                                    }

                                    @Override
                                    public void onAdPresent() {
                                        if (callback != null) {
                                            callback.onAdOpened();
                                            // Presenting counts as both opened and exposed, and
                                            // the exposure URLs are sent.
                                            callback.onAdExposed();
                                        }
                                        reportUrls(adConfig.exposureUrls);
                                    }

                                    @Override
                                    public void onAdClick(InterstitialAd arg0) {
                                        if (callback != null) {
                                            callback.onAdClick();
                                        }
                                        reportUrls(adConfig.clickUrls);
                                    }

                                    @Override
                                    public void onAdDismissed() {
                                        if (callback != null) {
                                            callback.onAdClosed();
                                        }
                                    }

                                    @Override
                                    public void onAdFailed(String arg0) {
                                        if (callback != null) {
                                            callback.onError(arg0);
                                        }
                                    }
                                });
                            }
                            baiduAd.loadAd();
                            // Set only when loadAd returns normally. After a throw the flag stays
                            // false, so the next run takes this path again.
                            baiduLoaded = true;
                            reportUrls(adConfig.loadUrls);
                        } catch (Throwable e) {
                            // A failure goes to the server as "7014 catch" and to the callback as
                            // 1014.
                            reportError("7014 catch", e.toString());

                            if (callback != null) {
                                callback.onError("bd load error 1014");
                            }
                        }
                        // new Handler() uses the looper of the thread running this task. After
                        // 1000 ms the same steps repeat; if the first attempt created baiduAd,
                        // only setAppSid, loadAd and the load report run again, otherwise creation
                        // is tried again.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    AdView.setAppSid(contextRef.get(), adConfig.appId);
                                    if (baiduAd == null) {
                                        baiduAd = new InterstitialAd(contextRef.get(), adConfig.placementId);
                                        baiduAd.setListener(new InterstitialAdListener() {
                                            @Override
                                            public void onAdReady() {
                                                if (callback != null) {
                                                    callback.onAdReceived();
                                                }
                                                reportUrls(adConfig.receiveUrls);
                                                reportUrls(adConfig.renderUrls);
                                            }

                                            @Override
                                            public void onAdPresent() {
                                                if (callback != null) {
                                                    callback.onAdOpened();
                                                    callback.onAdExposed();
                                                }
                                                reportUrls(adConfig.exposureUrls);
                                            }

                                            @Override
                                            public void onAdClick(InterstitialAd arg0) {
                                                if (callback != null) {
                                                    callback.onAdClick();
                                                }
                                                reportUrls(adConfig.clickUrls);
                                            }

                                            @Override
                                            public void onAdDismissed() {
                                                if (callback != null) {
                                                    callback.onAdClosed();
                                                }
                                            }

                                            @Override
                                            public void onAdFailed(String arg0) {
                                                if (callback != null) {
                                                    callback.onError(arg0);
                                                }
                                            }
                                        });
                                    }
                                    baiduAd.loadAd();
                                    baiduLoaded = true;
                                    reportUrls(adConfig.loadUrls);
                                } catch (Throwable e) {
                                    reportError("7014 catch", e.toString());

                                    if (callback != null) {
                                        callback.onError("bd load error 1014");
                                    }
                                }
                            }
                        }, 1000);
                    } else {
                        // Later qa_bd loads reuse the existing baiduAd and its listener and load
                        // again once.
                        try {
                            AdView.setAppSid(contextRef.get(), adConfig.appId);
                            if (baiduAd == null) {
                                baiduAd = new InterstitialAd(contextRef.get(), adConfig.placementId);
                                baiduAd.setListener(new InterstitialAdListener() {
                                    @Override
                                    public void onAdReady() {
                                        if (callback != null) {
                                            callback.onAdReceived();
                                        }
                                        reportUrls(adConfig.receiveUrls);
                                        reportUrls(adConfig.renderUrls);
                                    }

                                    @Override
                                    public void onAdPresent() {
                                        if (callback != null) {
                                            callback.onAdOpened();
                                            callback.onAdExposed();
                                        }
                                        reportUrls(adConfig.exposureUrls);
                                    }

                                    @Override
                                    public void onAdClick(InterstitialAd arg0) {
                                        if (callback != null) {
                                            callback.onAdClick();
                                        }
                                        reportUrls(adConfig.clickUrls);
                                    }

                                    @Override
                                    public void onAdDismissed() {
                                        if (callback != null) {
                                            callback.onAdClosed();
                                        }
                                    }

                                    @Override
                                    public void onAdFailed(String arg0) {
                                        if (callback != null) {
                                            callback.onError(arg0);
                                        }
                                    }
                                });
                            }
                            baiduAd.loadAd();
                            baiduLoaded = true;
                            reportUrls(adConfig.loadUrls);
                        } catch (Throwable e) {
                            reportError("7014 catch", e.toString());

                            if (callback != null) {
                                callback.onError("bd load error 1014");
                            }
                        }
                    }
                } else if (config.dspType.equals("qa_hads")) {
                    try {
                        // For qa_hads, any previous loader is destroyed first, so each load starts
                        // from a new HadsAdLoader built from adConfig.
                        if (hadsAd != null) {
                            hadsAd.destroy();
                            hadsAd = null;
                        }
                        // onShown counts as opened and exposed, onLoaded sends receive and render
                        // URLs, and errors pass through unchanged.
                        hadsAd = new HadsAdLoader(contextRef.get(), adConfig, new HadsAdListener() {
                            @Override
                            public void onLoaded() {
                                if (callback != null) {
                                    callback.onAdReceived();
                                }
                                reportUrls(adConfig.receiveUrls);
                                reportUrls(adConfig.renderUrls);
                            }

                            @Override
                            public void onShown() {
                                if (callback != null) {
                                    callback.onAdOpened();
                                    callback.onAdExposed();
                                }
                                reportUrls(adConfig.exposureUrls);
                            }

                            @Override
                            public void onClicked() {
                                if (callback != null) {
                                    callback.onAdClick();
                                }
                                reportUrls(adConfig.clickUrls);
                            }

                            @Override
                            public void onError(String s) {
                                if (callback != null) {
                                    callback.onError(s);
                                }
                            }

                            @Override
                            public void onClosed() {
                                if (callback != null) {
                                    callback.onAdClosed();
                                }
                            }
                        });
                        hadsAd.load();
                        reportUrls(adConfig.loadUrls);
                    } catch (Throwable e) {
                        if (callback != null) {
                            callback.onError("ht load error 7008");
                        }
                    }
                } else if (config.dspType.equals("qa_tt")) {
                    try {
                        // TTAdSdk.init runs only while the static ttInitialized is false, and its
                        // callback records the outcome in AdSdkInitializer.ttReady. The ad request
                        // below is built right after init returns.
                        if (!ttInitialized) {
                            TTAdSdk.init(contextRef.get(), new TTAdConfig.Builder()
                                .appId(config.appId)
                                .useTextureView(false)
                                .allowShowNotify(true)
                                .supportMultiProcess(false)
                                .build(), new TTAdSdk.InitCallback() {
                                @Override
                                public void success() {
                                    AdSdkInitializer.ttReady = true;
                                }

                                @Override
                                public void fail(int code, String msg) {
                                    AdSdkInitializer.ttReady = false;
                                }
                            });
                        }
                        try {
                            // Requests one ad with an accepted express size of 300 by 300.
                            AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(config.placementId)
                                .setAdCount(1)
                                .setExpressViewAcceptedSize(300f, 300f)
                                .build();
                            TTAdManager ttmanager = TTAdSdk.getAdManager();
                            // The context must be an Activity; any other type throws
                            // ClassCastException here, which is reported as 7016.
                            TTAdNative ttAdNative = ttmanager.createAdNative((Activity) contextRef.get());

                            ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                                @Override
                                public void onError(int code, String msg) {
                                    if (callback != null) {
                                        callback.onError("noAd, error code:" + code + " errorMsg:" + msg);
                                    }
                                }

                                @Override
                                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                    // A null or empty list is reported as 7017 and nothing else
                                    // happens.
                                    if (ads == null || ads.size() == 0) {
                                        if (callback != null) {
                                            callback.onError("Request error 7017");
                                        }
                                        return;
                                    }
                                    // The previous express ad is destroyed before the field is
                                    // replaced, and only the first ad in the list is used.
                                    if (toutiaoAd != null) {
                                        toutiaoAd.destroy();
                                    }
                                    toutiaoAd = ads.get(0);
                                    // onAdReceived and the receive and render reports wait for
                                    // onRenderSuccess, while a render failure arrives as an error.
                                    toutiaoAd.render();
                                    toutiaoAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                                        @Override
                                        public void onAdDismiss() {
                                            if (callback != null) {
                                                callback.onAdClosed();
                                            }
                                        }

                                        @Override
                                        public void onAdClicked(View view, int type) {
                                            if (callback != null) {
                                                callback.onAdClick();
                                            }
                                            // This listener reads URL lists from the task's own
                                            // config, not from adConfig.
                                            reportUrls(config.clickUrls);
                                        }

                                        // Showing counts as both opened and exposed, and the
                                        // exposure URLs are sent.
                                        @Override
                                        public void onAdShow(View view, int type) {
                                            if (callback != null) {
                                                callback.onAdOpened();
                                                callback.onAdExposed();
                                            }
                                            reportUrls(config.exposureUrls);
                                        }

                                        @Override
                                        public void onRenderFail(View view, String msg, int code) {
                                            if (callback != null) {
                                                callback.onError("noAd, error code:" + code + " errorMsg:" + msg);
                                            }
                                        }

                                        @Override
                                        public void onRenderSuccess(View view, float width, float height) {
                                            if (callback != null) {
                                                callback.onAdReceived();
                                            }
                                            reportUrls(config.receiveUrls);
                                            reportUrls(config.renderUrls);
                                        }
                                    });
                                }
                            });
                            // Load URLs are sent right after the request call returns, whatever
                            // its later outcome.
                            reportUrls(config.loadUrls);
                        } catch (Throwable e) {
                            if (callback != null) {
                                callback.onError("tt load error 7016");
                            }
                        }
                    } catch (Throwable e) {
                        // Failures outside the inner try, such as a throw from TTAdSdk.init, are
                        // reported as 7015.
                        if (callback != null) {
                            callback.onError("tt load error 7015");
                        }
                    }
                } else {
                    // Any unrecognised dspType value ends with error 7006.
                    if (callback != null) {
                        callback.onError("Request error 7006");
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError("Request error 7007");
                }
            }
        }
    }

    /**
     * Static, so one value is shared by every loader; it is checked before TTAdSdk.init.
     */
    public static boolean ttInitialized;

    /**
     * Sends a JSON error report holding adId, dspType, errorCode and errorMsg, encrypted by
     * DataEncoder, URL-encoded and appended as data= to adConfig.reportUrl. It does nothing unless
     * adConfig and errorMsg are non-null and reportUrl and slotId are non-empty, and any failure
     * while building or sending is swallowed.
     */
    private void reportError(String errorCode, String errorMsg) {
        if (adConfig != null && !TextUtils.isEmpty(adConfig.reportUrl) && !TextUtils.isEmpty(slotId) && errorMsg != null) {

            try {
                JSONObject json = new JSONObject();
                json.put("adId", slotId);
                json.put("dspType", adConfig.dspType);
                json.put("errorCode", errorCode);
                json.put("errorMsg", errorMsg);

                String data = json.toString();
                String content = URLEncoder.encode(DataEncoder.encrypt(data));
                List<String> resultList = new ArrayList<>();
                resultList.add(adConfig.reportUrl + "?data=" + content);
                // Going through reportUrls means the time macros are also filled in on the report
                // URL.
                reportUrls(resultList);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Relays each qa_gdt video event to videoListener when one is set; createGdtAd attaches it
     * only to ads of pattern type 2.
     */
    UnifiedInterstitialMediaListener mediaListener = new UnifiedInterstitialMediaListener() {
        @Override
        public void onVideoInit() {
            if (videoListener != null) {
                videoListener.onVideoInit();
            }
        }

        @Override
        public void onVideoLoading() {
            if (videoListener != null) {
                videoListener.onVideoLoading();
            }
        }

        @Override
        public void onVideoReady(long l) {
            if (videoListener != null) {
                videoListener.onVideoReady(l);
            }
        }

        @Override
        public void onVideoStart() {
            if (videoListener != null) {
                videoListener.onVideoStart();
            }
        }

        @Override
        public void onVideoPause() {
            if (videoListener != null) {
                videoListener.onVideoPause();
            }
        }

        @Override
        public void onVideoComplete() {
            if (videoListener != null) {
                videoListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoError(AdError adError) {
            // Code and message are joined with "&&", so code 12 and message "x" give "12&&x".
            int errorCode = adError.getErrorCode();
            String errorMsg = adError.getErrorMsg();
            if (videoListener != null) {
                videoListener.onVideoError(errorCode + "&&" + errorMsg);
            }
        }

        @Override
        public void onVideoPageOpen() {
            if (videoListener != null) {
                videoListener.onVideoPageOpen();
            }
        }

        @Override
        public void onVideoPageClose() {
            if (videoListener != null) {
                videoListener.onVideoPageClose();
            }
        }
    };

    /**
     * Sends each URL once through HttpClient after replacing time macros, passing 261 as given. A
     * null list or any failure stops the loop silently, so URLs after a failing one are not sent.
     */
    static void reportUrls(List<String> urls) {
        try {
            for (String urlStr : urls) {
                urlStr = replaceTimeMacros(urlStr);
                HttpClient.send(urlStr, 261, new DefaultHttpParams(), null);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Replaces __EVENT_TIME_START__ with the current time in milliseconds and __EVENT_TIME_END__
     * with a later time. A null url makes contains throw, which is caught, so null is returned.
     */
    private static String replaceTimeMacros(String url) {
        long startTime = System.currentTimeMillis();
        try {

            if (url.contains("__EVENT_TIME_START__")) {
                url = url.replace("__EVENT_TIME_START__", String.valueOf(startTime));
            }
            if (url.contains("__EVENT_TIME_END__")) {
                // nextInt(60) gives 0 to 59, so the end time is start plus 5 to 64 ms; a start of
                // 1000000 gives an end between 1000005 and 1000064, drawn anew on each call.
                int duration = (new Random()).nextInt(60) + 5;
                long endTime = startTime + duration;
                url = url.replace("__EVENT_TIME_END__", String.valueOf(endTime));
            }
        } catch (Throwable e) {
        }
        return url;
    }
}
