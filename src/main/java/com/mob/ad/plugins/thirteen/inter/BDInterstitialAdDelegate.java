/*
 * Drives one Baidu interstitial slot in the SDK's delegate chain: the constructor builds the
 * report map, the Baidu ad object and a listener that routes Baidu callbacks back here. loadAd
 * starts a 3-second timeout, then either shows an ad that is already ready or requests a load and
 * asks again after one second. The shouldShow flag is shared by the timeout, the second request
 * and showAD, and once it is cleared it stops further shows, second requests and timeout errors.
 * Full-screen loading is reported as unsupported, and full-screen showing is passed to the next
 * delegate in the chain.
 */
package com.mob.ad.plugins.thirteen.inter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Message;

import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.bridge.MessageDispatcher;
import com.mob.adsdk.interstitial.InterstitialAdDelegate;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.mob.adsdk.utils.UICallback;
import com.mob.ad.plugins.thirteen.config.AdxInfo;

import java.util.HashMap;

public class BDInterstitialAdDelegate implements DelegateChain, InterstitialAdDelegate, PublicMethodKeeper {
    /**
     * One Baidu ad object per delegate, bound to this delegate's activity and adPosId. This
     * instance's destroy() clears it.
     */
    private com.baidu.mobads.InterstitialAd baiduAd;

    private BDInterstitialAdListener adListener;
    private DelegateChain next;
    private SdkAdInfo sdkAdInfo;
    private MobErrorCallback callback;
    public HashMap<String, Object> upLogMap;
    private Activity activity;
    /**
     * Starts true and is cleared by the timeout or by showAD, never set back, so this delegate
     * shows at most one ad.
     */
    private boolean shouldShow = true;

    public BDInterstitialAdDelegate(Activity activity, SdkAdInfo sdkAdInfo, InterstitialAdListener listener) {
        this.sdkAdInfo = sdkAdInfo;
        this.activity = activity;
        // Report map shared with the listener class, which removes errcode and errmsg on success
        // so that an error left by a failure is not re-sent.
        upLogMap = AdRequester.buildAdParams(sdkAdInfo);
        upLogMap.put("sdk_ver", AdxInfo.getAdxVer());

        if (baiduAd == null) {
            baiduAd = new com.baidu.mobads.InterstitialAd(activity, sdkAdInfo.adPosId);
        }
        // The error callback wraps the app's listener, and the Baidu listener reads that same
        // listener back from it.
        callback = new MobErrorCallback(this, listener);
        adListener = new BDInterstitialAdListener(this, callback);
        baiduAd.setListener(adListener);
    }

    @Override
    public void loadAd() {
        // The interval equals the total time, so onFinish runs once after 3 s. The timer is not
        // cancelled on success; after showAD or an earlier timeout has cleared shouldShow, it
        // posts nothing.
        CountDownTimer countDownTimer = new CountDownTimer(3 * 1000, 3 * 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (adListener != null && shouldShow) {
                    shouldShow = false;
                    upLogMap.put("errcode", -1);
                    upLogMap.put("errmsg", "广告加载超时");
                    AdRequester.trackUrl(upLogMap, sdkAdInfo.loadTrackUrl);
                    callback.postError(-1, "广告加载超时", 0);
                }
            }
        };
        countDownTimer.start();

        //提报
        AdRequester.putStartTimestamp(upLogMap);
        // This delegate's ad object may already hold a loaded ad. In that case it is shown at once
        // without loading.
        if (baiduAd.isAdReady()) {
            showAD();
        } else {
            baiduAd.loadAd();
            // Second load request after 1000 ms. It is skipped if a show or the timeout has
            // already cleared shouldShow, or if destroy() has nulled the ad.
            MessageDispatcher.getInstance().postDelayed(new UICallback() {

                @Override
                public void onDone(Message message) {
                    if (shouldShow && baiduAd != null) {
                        baiduAd.loadAd();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void destroy() {
        // Destroys and nulls this delegate's Baidu ad.
        if (baiduAd!=null) {
            baiduAd.destroy();
            baiduAd = null;
        }
    }

    @Override
    public void loadFullScreenAD() {
        // Fails on every call with code 235: the load is tracked with that error and posted with a
        // last argument of 1, where the load errors in this package pass 0.
        upLogMap.put("errcode", 235);
        upLogMap.put("errmsg", "平台不支持插屏全屏");
        AdRequester.trackUrl(upLogMap, sdkAdInfo.loadTrackUrl);
        if (callback != null) {
            callback.postError(235, "平台不支持插屏全屏", 1);
        }
    }


    @Override
    public void showFullScreenAD(Activity activity) {
        // Forwards to the next delegate cast to InterstitialAdDelegate, so a next delegate of
        // another type throws ClassCastException; with no next delegate nothing happens.
        if (next != null) {
            DelegateChain delegate = getNext();
            InterstitialAdDelegate iadDelegate = (InterstitialAdDelegate) delegate;
            iadDelegate.showFullScreenAD(activity);
        }
    }

    /**
     * If the ad is not ready, this delegate's ad object is replaced by a fresh one bound to this
     * delegate's activity and listener, and it is reloaded. shouldShow is cleared either way, so a
     * later onAdReady cannot show it through this delegate.
     */
    public synchronized void showAD() {
        if (baiduAd.isAdReady()) {
            if (shouldShow) {
                baiduAd.showAd(activity);
            }
        } else {
            baiduAd = new com.baidu.mobads.InterstitialAd(activity, sdkAdInfo.adPosId);
            baiduAd.setListener(adListener);
            baiduAd.loadAd();
        }
        shouldShow = false;
    }

    @Override
    public void setNext(DelegateChain delegateChain) {
        next = delegateChain;
    }

    @Override
    public DelegateChain getNext() {
        return next;
    }

    @Override
    public SdkAdInfo getSdkAdInfo() {
        return sdkAdInfo;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public int getECPM() {
        return -1;
    }

    /**
     * Read by the listener to wrap and report the current ad object; it is null after destroy().
     */
    public com.baidu.mobads.InterstitialAd getInterstitialAD() {
        return baiduAd;
    }
}
