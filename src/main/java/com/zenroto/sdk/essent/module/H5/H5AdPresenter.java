/*
 * Loads banner, reward, interstitial and native ads from JSON configs sent by a web page, and
 * reports ad events back to that page as a JavaScript call. The banner, reward and interstitial
 * setters parse their string into code, show type and node type fields, then post a message to a
 * main-looper handler that runs the load. setNativeConfig instead restarts a repeating timer. The
 * listener classes read those same fields when they build the payload for evaluateJs. onPause
 * tears down the banner, native loader and timer, each onResume after the first rebuilds them, and
 * destroy releases every ad.
 */
package com.zenroto.sdk.essent.module.H5;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenroto.sdk.clear.view.MtWebView;
import com.zenroto.sdk.client.MtBanner;
import com.zenroto.sdk.client.MtInterstitial;
import com.zenroto.sdk.client.MtNativeInfo;
import com.zenroto.sdk.client.MtNativeLoader;
import com.zenroto.sdk.client.MtReward;
import com.zenroto.sdk.support.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class H5AdPresenter implements H5AdInterface {

    /**
     * Message codes that WeakHandler switches on; each is sent as an empty message.
     */
    public static final int MSG_REWARD = 0x0003;
    public static final int MSG_BANNER = 0x0005;
    public static final int MSG_NATIVE = 0x0006;
    public static final int MSG_INTERSTITIAL = 0x0008;

    Activity activity;

    MtWebView webView;
    MtBanner banner;
    MtReward rewardAd;
    MtInterstitial interstitialAd;
    MtNativeLoader nativeLoader;
    NativeAdAdapter adapter;

    /**
     * Holds the ads from the latest native load. loadNative clears it, NativeLoadCallback appends
     * to it, and the adapter built there is given this same list.
     */
    List<MtNativeInfo> nativeAds = new ArrayList<>();

    IASVP carousel;

    ViewGroup bannerContainer;
    ViewGroup nativeContainer;

    WeakHandler handler;

    /**
     * An empty code disables that kind of ad, because each load method returns early when its code
     * is empty.
     */
    String bannerCode = "";
    String rewardCode = "";
    String interstitialCode = "";
    String nativeCode = "";

    /**
     * These values are echoed back to the page in every event payload for that ad kind. They are 0
     * when the config omits them.
     */
    int bannerShowType = 0;
    int bannerActiveNodeType = 0;

    int rewardShowType = 0;
    int rewardActiveNodeType = 0;

    int nativeShowType = 0;
    int nativeActiveNodeType = 0;

    int interstitialShowType = 0;
    int interstitialActiveNodeType = 0;

    /**
     * nativeAdNum is the number of ads requested per native load. carouselInterval is passed
     * unchanged to the carousel's setInterval. intervalSeconds is the timer period in seconds.
     */
    int nativeAdNum = 3;
    long carouselInterval = 5000L;
    int intervalSeconds = 30;

    /**
     * resumed starts false, so the first onResume does not trigger a reload. The initial loads
     * come from the config setters.
     */
    public H5AdPresenter(Activity activity) {
        this.activity = activity;
        handler = new WeakHandler(this);
        resumed = false;
    }

    /**
     * Builds the argument for the page's callActivity. For example, ("onAdLoaded", 1, "abc", 2)
     * gives an object with adCallBack onAdLoaded, externalAdCode abc, activeNodeType 2, adShowType
     * 1 and deviceInfo. If a put fails, the exception is printed and swallowed, so the result can
     * lack the later keys but is still valid JSON.
     */
    final String buildCallJson(String cb, int showType, String code, int nodeType) {
        JSONObject json = new JSONObject();
        try {
            json.put("adCallBack", cb);
            json.put("externalAdCode", code);
            json.put("activeNodeType", nodeType);
            json.put("adShowType", showType);
            json.put("deviceInfo", DeviceInfo.getInstance(activity).getDeviceInfo(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Each call discards any earlier reward ad and creates a new one with its own RewardCallback,
     * which shows the ad as soon as it loads.
     */
    private void loadRewardAd(Activity activity) {
        if (TextUtils.isEmpty(rewardCode)) {
            return;
        }
        if (rewardAd != null) {
            rewardAd.onDestroy();
        }
        rewardAd = new MtReward(activity, rewardCode, new RewardCallback(this));
        rewardAd.loadAd();
    }

    /**
     * Unlike the other loaders, this one reuses an existing banner and only reloads it. onPause
     * and destroy null the banner, so the next load builds a fresh one in the current container.
     * Both a code and a container are required.
     */
    private void loadBanner() {
        if (TextUtils.isEmpty(bannerCode) || activity == null) {
            return;
        }
        if (bannerContainer == null) {
            return;
        }
        if (banner == null) {
            banner = new MtBanner(activity, bannerCode, 30, bannerContainer, new BannerCallback(this));
        }
        banner.load();
    }

    /**
     * Replaces any earlier interstitial; InterstitialCallback shows the new one when it is
     * received.
     */
    private void loadInterstitial() {
        if (TextUtils.isEmpty(interstitialCode) || activity == null) {
            return;
        }
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
        }
        interstitialAd = new MtInterstitial(activity, interstitialCode, new InterstitialCallback(this));
        interstitialAd.load();
    }

    /**
     * Clears the list before loading, so the addAll in NativeLoadCallback does not mix in ads from
     * an earlier load. The old loader is destroyed before a new one is made.
     */
    private void loadNative() {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(nativeCode)) {
            return;
        }
        nativeAds.clear();
        if (nativeLoader != null) {
            nativeLoader.onDestroy();
            nativeLoader = null;
        }
        nativeLoader = new MtNativeLoader(activity);
        nativeLoader.setDownloadConfirmStatus(1);

        nativeLoader.load(nativeCode, nativeAdNum, new NativeLoadCallback(this));
    }

    /**
     * Cancels and nulls both fields, so the null checks in startTimer always build new objects. A
     * cancelled Timer or TimerTask cannot be scheduled again.
     */
    protected void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void setWebView(View webView) {
        // The view passed in must be an MtWebView, or this cast throws ClassCastException.
        this.webView = (MtWebView) webView;
    }

    @Override
    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    @Override
    public void setCarousel(IASVP carousel) {
        this.carousel = carousel;
    }

    /**
     * Empty or malformed input leaves the earlier banner fields in place, yet MSG_BANNER is still
     * sent, so the banner and native ads reload with the old values. In valid JSON, a missing key
     * resets its field to the default.
     */
    @Override
    public void setBannerConfig(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject jsonObject = new JSONObject(str);
                this.bannerCode = jsonObject.optString("externalAdCode", "");
                this.bannerShowType = jsonObject.optInt("adShowType", 0);
                this.bannerActiveNodeType = jsonObject.optInt("activeNodeType", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null)
            handler.sendEmptyMessage(MSG_BANNER);
    }

    private Timer timer;
    private TimerTask timerTask;

    protected void startTimer() {
        // Always starts from a new Timer and task, and the first run is immediate. The period is
        // intervalSeconds * 1000 ms, so 30 gives 30000. An intervalTime of 0 or less falls back
        // to 30 in setNativeConfig.
        cancelTimer();
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new CarouselTimerTask(this);
        }
        timer.schedule(timerTask, 0, intervalSeconds * 1000);
    }

    @Override
    public void setNativeContainer(ViewGroup vgNative) {
        this.nativeContainer = vgNative;
    }

    /**
     * Parsed like setBannerConfig. Each call with a non-empty code leads to a new interstitial
     * that is shown once received.
     */
    @Override
    public void setInterstitialConfig(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject jsonObject = new JSONObject(str);
                this.interstitialCode = jsonObject.optString("externalAdCode", "");
                this.interstitialShowType = jsonObject.optInt("adShowType", 0);
                this.interstitialActiveNodeType = jsonObject.optInt("activeNodeType", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null)
            handler.sendEmptyMessage(MSG_INTERSTITIAL);
    }

    /**
     * Unlike the other setters, this one posts no message. It restarts the timer, whose first run
     * is immediate. A missing intervalTime gives 30 and a missing adNum gives 3.
     */
    @Override
    public void setNativeConfig(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject jsonObject = new JSONObject(str);
                this.nativeCode = jsonObject.optString("externalAdCode", "");
                this.nativeShowType = jsonObject.optInt("adShowType", 0);
                this.nativeActiveNodeType = jsonObject.optInt("activeNodeType", 0);
                this.intervalSeconds = jsonObject.optInt("intervalTime", 30);
                if (this.intervalSeconds <= 0) {
                    this.intervalSeconds = 30;
                }
                this.nativeAdNum = jsonObject.optInt("adNum", 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startTimer();
    }

    /**
     * Parsed like setBannerConfig; the reward load then runs on the main looper through the
     * handler.
     */
    @Override
    public void setRewardConfig(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject jsonObject = new JSONObject(str);
                this.rewardCode = jsonObject.optString("externalAdCode", "");
                this.rewardShowType = jsonObject.optInt("adShowType", 0);
                this.rewardActiveNodeType = jsonObject.optInt("activeNodeType", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null)
            handler.sendEmptyMessage(MSG_REWARD);
    }

    /**
     * Removing pending handler messages stops a queued load from recreating an ad after release.
     * The carousel and timer are stopped last.
     */
    @Override
    public void destroy() {
        if (banner != null) {
            banner.onDestroy();
            banner = null;
        }
        if (rewardAd != null) {
            rewardAd.onDestroy();
            rewardAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
            interstitialAd = null;
        }

        if (nativeAds != null && !nativeAds.isEmpty()) {
            for (MtNativeInfo ad : nativeAds) {
                ad.destroy();
            }
        }

        if (nativeLoader != null) {
            nativeLoader.onDestroy();
            nativeLoader = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (carousel != null) {
            carousel.stopCarousel();
        }
        cancelTimer();
    }

    /**
     * Wraps the payload as a javascript: call to the page's callActivity. From API 19 on,
     * evaluateJavascript is used and its result is logged by JsResultCallback. Older versions use
     * loadUrl, which returns nothing. With a null web view the event is dropped.
     */
    public void evaluateJs(String json) {
        if (webView == null) {
            return;
        }
        final String callJson = json;
        final String jsAction = "javascript:callActivity(" + callJson + ")";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.evaluateJavascript(jsAction, new JsResultCallback(this));
        } else {
            webView.loadUrl(jsAction);
        }
    }

    /**
     * Tears down the loaded native ads and their loader and hides the native container. The timer
     * is not cancelled.
     */
    @Override
    public void onClick(View view) {
        if (nativeAds != null && !nativeAds.isEmpty()) {
            for (MtNativeInfo ad : nativeAds) {
                ad.destroy();
            }
        }

        if (nativeLoader != null) {
            nativeLoader.onDestroy();
            nativeLoader = null;
        }
        if (nativeContainer != null) {
            nativeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs loads on the main looper and holds the presenter only weakly, so messages handled after
     * the presenter is collected are ignored.
     */
    class WeakHandler extends Handler {

        private WeakReference<H5AdPresenter> outerRef;

        public WeakHandler(H5AdPresenter targetR) {
            super(Looper.getMainLooper());
            outerRef = new WeakReference<H5AdPresenter>(targetR);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            H5AdPresenter target = outerRef.get();
            if (target == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REWARD:
                    if (target.activity != null) {
                        target.loadRewardAd(activity);
                    }
                    break;
                case MSG_BANNER:
                    target.loadBanner();
                    // a banner refresh also reloads the native ads
                case MSG_NATIVE:
                    target.loadNative();
                    break;
                case MSG_INTERSTITIAL:
                    target.loadInterstitial();
                    break;
            }
        }
    }

    private boolean resumed = false;

    /**
     * Stops the carousel, drops any queued banner load, destroys the banner and native loader, and
     * cancels the timer. Reward and interstitial ads and the loaded native ads are kept.
     */
    @Override
    public void onPause() {
        if (carousel != null) {
            carousel.stopCarousel();
        }
        if (handler != null) {
            handler.removeMessages(MSG_BANNER);
        }
        if (banner != null) {
            banner.onDestroy();
            banner = null;
        }
        if (nativeLoader != null) {
            nativeLoader.onDestroy();
            nativeLoader = null;
        }
        cancelTimer();
    }

    /**
     * The first call only resumes the native ads and starts the carousel. Each later call also
     * restarts the timer and sends MSG_BANNER, which rebuilds the banner destroyed in onPause and,
     * through the fall-through, reloads the native ads.
     */
    @Override
    public void onResume() {
        if (resumed) {
            startTimer();
            if (handler != null) {
                handler.sendEmptyMessage(MSG_BANNER);
            }
        }
        if (nativeAds != null && !nativeAds.isEmpty()) {
            for (MtNativeInfo ad : nativeAds) {
                ad.onResume();
            }
        }

        if (carousel != null) {
            carousel.startCarousel();
        }

        resumed = true;
    }
}
