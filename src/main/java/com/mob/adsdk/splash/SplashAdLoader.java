/*
 * Loads a splash ad into a caller-supplied container, either showing its own ad material or
 * handing off to a plugin delegate that is built by reflection from the response, while a
 * countdown timer limits how long loading may take. The state field is shared by every path.
 * loadAd, preLoad and fetchOnly set loadMode and start loadMobAd. The result arrives through
 * onMobResponse, which prefetches material and then shows it, or through onSdkResponse, which
 * tells the delegate chain to preload, load or fetch. Timeouts and failures go through
 * handleLoadFailure, which tries a cached ad before onMobError reports the error. Plugin delegates
 * hand control back through SplashStatusListener.
 */
package com.mob.adsdk.splash;

import android.app.Activity;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.adinfo.NativeAdData;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.AbstractAdLoader;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.bridge.AdCache;
import com.mob.adsdk.msad.splash.SplashAdDispatcher;
import com.mob.adsdk.msad.splash.SplashLayout;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.utils.AdViewUtils;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.adsdk.utils.MobAdLogger;

/**
 * Implements SplashAdDelegate itself so it can be appended to a delegate chain and receive control
 * back from plugin delegates.
 */
public class SplashAdLoader extends AbstractAdLoader implements SplashAdDelegate, ClassKeeper {

    private CountDownTimer timer;
    /**
     * Used whenever the requested timeout falls outside the accepted range checked in the
     * constructor.
     */
    private int defaultTimeout = 3000;
    private SplashLayout splashLayout;
    /**
     * The container must reach this fraction of the screen height in both laid-out and visible
     * height; on a 2000px-tall screen that is 1500px.
     */
    double minHeightRatio = 0.75;
    //广告后续操作的监听
    private SplashAdListener listener;
    private View skipView;
    private int timeout;//广告加载超时时间(毫秒)
    ViewGroup container;//广告展示容器
    private int materialType = 1;//平台返回的素材类型
    private int loadMode = 1;// 0 预加载，1 加载并展示，2 仅拉取
    private int state = -1;// 请求状态：-1 初始，0 请求中，1 已处理，2 已超时
    private SplashAdDelegate delegate;
    /**
     * Rebuilt each time a cached ad is shown.
     */
    private AdSlotInfo adSession;
    /**
     * Passed to every plugin delegate so it can report fetch, error and show outcomes back to this
     * loader.
     */
    private SplashStatusListener statusListener;

    public SplashAdLoader(Activity activity, ViewGroup container, View skipView, String posId, SplashAdListener adListener, int timeoutMs) {
        super(activity, posId);
        this.container = container;
        this.listener = adListener;
        this.timeout = timeoutMs;
        // Only values above 3000 and up to 5000 are kept. For example, 4000 stays 4000, while
        // 3000, 2500 and 6000 all become 3000.
        if (timeoutMs > defaultTimeout && timeoutMs <= 5000) {
            this.timeout = timeoutMs;
        } else {
            this.timeout = defaultTimeout;
        }
        this.skipView = skipView;
        this.statusListener =new SplashStatusListener() {
            @Override
            public void onSplashFetch(SplashAdDelegate delegate) {
                // A null delegate means nothing was fetched in advance, so error 232 is reported.
                if(delegate==null){
                    onMobError(232, "未预先拉取到开屏广告");
                    return;
                }
                // If another delegate is next in the chain, it is asked to fetch. Once the chain
                // has come back to this loader, it falls back to its own request.
                if(delegate != SplashAdLoader.this){
                    delegate.fetchOnly();
                }else{
                    state = 0;
                    loadMobAd();
                }
            }

            @Override
            public void onSplashError(SplashAdDelegate delegate) {
                // A failing delegate passes the load on to the next one; when that is this loader,
                // its own ad request runs with state reset to pending.
                if(delegate != SplashAdLoader.this){
                    delegate.loadAd();
                }else{
                    state = 0;
                    loadMobAd();
                }
            }

            @Override
            public void onSplashShow(int errorCode, String errorMsg) {
                // State is set to 0 first because onMobError ignores calls while state is 1.
                state = 0;
                onMobError(errorCode, errorMsg);
            }
        };
    }


    @Override
    public void loadAd() {
        super.loadAd();
        // A call made while a request is already pending is ignored.
        if(state ==0){
            MobAdLogger.d(state+"正在请求广告");
            return;
        }
        // Resetting a finished request lets the visibility error below reach the listener, because
        // onMobError drops calls while state is 1.
        if(state ==1){
            state = 0;
        }
        if(container==null || !AdViewUtils.isVisible(container) || !AdViewUtils.isOnScreen(container)){
            onMobError(224, "广告(容器)不可见");
            return;
        }
        if(container!=null){
            // Posted so the size is measured after layout. This check runs later and does not stop
            // the load started below, but error 223 sets state to 1, so a later material or
            // delegate response is not shown.
            container.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            int height = container.getHeight();
                            MobAdLogger.d("开屏广告容器高度 "+height);
                            Rect bound = new Rect();
                            boolean visibleRect = container.getGlobalVisibleRect(bound);
                            MobAdLogger.d("开屏广告容器可见性 "+visibleRect);
                            MobAdLogger.d("开屏广告容器可见高度 "+bound.height());
                            // Example: with heightPixels 2000, minHeight is (int)(2000*0.75) =
                            // 1500.
                            int minHeight = (int) (activity.getResources().getDisplayMetrics().heightPixels*minHeightRatio);
                            if(!visibleRect || height< minHeight || bound.height()<minHeight){
                                MobAdLogger.d("开屏广告容器的高度必须 >= 手机高度 * 0.75 ("+minHeight+")，"+"当前为"+bound.height());
                                onMobError(223, "广告容器大小不合规");
                            }
                        }
                    });
        }
        loadMode = 1;
        state = 0;
        loadMobAd();
    }

    @Override
    public void preLoad() {
        // Mode 0 makes the download callback skip showing and makes onSdkResponse call preLoad on
        // the delegate.
        loadMode = 0;
        loadMobAd();
    }

    @Override
    public void fetchOnly() {
        super.loadAd();
        if(state ==0){
            MobAdLogger.d(state+"正在请求广告");
            return;
        }
        if(state ==1){
            state = 0;
        }
        // Mode 2 later passes false as the last argument of splashLayout.loadAd in showCachedAd.
        loadMode = 2;
        state = 0;
        loadMobAd();
    }

    @Override
    protected void onMobError(int code, String msg) {
        // Once a result has been handled, further errors are dropped. Cancelling the timer keeps a
        // timeout from firing afterwards.
        if(state == 1) return;
        state = 1;
        if (timer != null) {
            timer.cancel();
        }
        if (listener != null) {
            listener.onError(code, msg);
        }
        mobErrorMonitor(code, msg, sdkAdInfo.loadErrUrl);
    }

    @Override
    protected void loadMobAd() {
        super.loadMobAd();
        // The timer is created once and restarted on every load. After timeout milliseconds it
        // routes error 210 through the cache fallback; ticks do nothing.
        if (timer == null) {
            timer = new CountDownTimer(timeout, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    handleLoadFailure(210,"广告加载超时");
                }
            };
        }
        timer.start();
    }


    @Override
    protected void onMobResponse(NativeAdData adData) {
        // A fresh layout per response; handleLoadFailure only tries cached ads once this is
        // non-null.
        splashLayout = new SplashLayout(activity);
        materialType = adData.creativeType;
        // Creative type 2 requires the first source URL to end with ".mp4"; otherwise error 220
        // goes through the cache fallback.
        if(materialType == 2){
            if(!adData.srcUrls.get(0).endsWith(".mp4")){
                handleLoadFailure(220,"素材类型不一致");
                return;
            }
        }
        splashLayout.prefetchMaterial(adData, new SplashLayout.DownloadCallback() {
            @Override
            public void done() {
                // Shows only when the mode is not preload and the request is still pending, so
                // material that arrives after a timeout (state 2) is dropped.
                if (timer != null) {
                    timer.cancel();
                }
                if(loadMode!=0 && state ==0) {
                    state = 1;
                    showCachedAd(materialType);
                }
            }
            @Override
            public void onError(String s) {
                handleLoadFailure(211,"内容加载出错:" + s);
            }
        });
    }

    @Override
    protected void onSdkResponse(DelegateChain chain ) {
        // A non-empty fallback appends this loader to the end of the chain, so the status
        // callbacks can return control here.
        if(!TextUtils.isEmpty(sdkAdInfo.fallback)) {
            chain.setNext(this);
        }
        if(timer!=null){
            timer.cancel();
        }
        // Responses that arrive after a timeout or after a result was handled are ignored.
        if(state == 2 || state == 1){
            return;
        }
        state = 1;
        // The cast relies on plugin classes having been resolved against SplashAdDelegate in
        // createDelegate.
        delegate = (SplashAdDelegate)chain;
        // The delegate is driven in the same mode as this loader's own request.
        if(loadMode == 0){
            delegate.preLoad();
        }else if(loadMode == 1){
            delegate.loadAd();
        }else if(loadMode == 2){
            delegate.fetchOnly();
        }
    }

    /**
     * Only stops the timeout; nothing else is released.
     */
    public void destroy() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected DelegateChain createDelegate(SdkAdInfo sdkadinfo) {
        DelegateChain impl = null;
        String platImplClz = sdkadinfo.pluginClassName;
        // Only these three plugin class names are instantiated; any other name returns null.
        if ("com.mob.ad.plugins.four.PlatImpl".equalsIgnoreCase(platImplClz)
                || "com.mob.ad.plugins.five.PlatImpl".equalsIgnoreCase(platImplClz)
                || "com.mob.ad.plugins.thirteen.PlatImpl".equalsIgnoreCase(platImplClz)) {
            try {
                Class clz = getChain(platImplClz, SplashAdDelegate.class);
                if (clz != null) {
                    // The constructor signature must match exactly, with the timeout as a
                    // primitive int. Any reflection failure is logged and null is returned.
                    impl = (DelegateChain) clz.getConstructor(Activity.class, ViewGroup.class, View.class, SdkAdInfo.class, SplashAdListener.class, Integer.TYPE, SplashStatusListener.class)
                            .newInstance(activity, container, skipView, sdkadinfo, listener, timeout, statusListener);
                }
            } catch (Throwable t) {
                MobAdLogger.eNoPrint(t);
            }
        }
        return impl;
    }

    private void handleLoadFailure(int errorCode, String errorMsg){
        // Acts only while a request is pending, so a second failure or a timeout after success
        // does nothing.
        if(state != 0){
            return;
        }
        // Prefers a still-valid cached ad over reporting the error.
        if(splashLayout!=null){
            int level = pickCacheLevel();
            if (level > 0) {
                state = 1;
                showCachedAd(level);
                return;
            }
        }
        // Nothing is reported without a listener. For a timeout, state is then overwritten from 1
        // to 2 so that late SDK responses are dropped.
        if(listener!=null) {
            onMobError(errorCode, errorMsg);
            if(errorCode==210){
                state = 2;//标识为超时
            }
        }
    }

    /**
     * Level 2 is preferred over level 1; 0 means no usable cache.
     */
    private static int pickCacheLevel() {
        if (isCacheValid(2)) {
            return 2;
        } else if (isCacheValid(1)) {
            return 1;
        }
        return 0;
    }

    private static boolean isCacheValid(int cacheLevel) {
        // A level is usable when it holds an ad and its expiry time, in epoch milliseconds, is
        // still in the future.
        return !AdCache.isEmpty(cacheLevel) && AdCache.getExpireTime(cacheLevel) > System.currentTimeMillis();
    }

    private void showCachedAd(int cacheLevel) {
        // Builds a session from the cached ad with this request's log map, container and cached
        // extras. Error reports from display go to the listener and loadErrUrl.
        NativeAdData adData = new NativeAdData(AdCache.getCachedAd(cacheLevel));
        adSession = new AdSlotInfo();
        adSession.sdkExtra = sdkAdInfo.sdkExtra;
        adSession.bind(adData, upLogMap);
        adSession.container = container;
        adSession.cachedExtra = AdCache.getCachedExtra(cacheLevel);
        SplashAdDispatcher dispatcher = new SplashAdDispatcher(upLogMap,listener,sdkAdInfo.loadErrUrl);
        dispatcher.putSlotParams(adSession.slotKey,adSession.adData.slotId);
        splashLayout.loadAd(adSession, dispatcher, skipView,loadMode!=2);
        // Read only after splashLayout.loadAd has run.
        adSession.touchRecord = splashLayout.touchRecord;
    }


    /**
     * Callbacks that plugin delegates use to pass control back to the loader.
     */
    public interface SplashStatusListener {
        void onSplashFetch(SplashAdDelegate delegate);
        void onSplashError(SplashAdDelegate delegate);
        void onSplashShow(int errorCode, String errorMsg);
    }

}
