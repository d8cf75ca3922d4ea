/*
 * Creates and loads a Google Mobile Ads interstitial for one configured slot and reports fill
 * results to the host's tracking URLs. The constructor builds the shared upLogMap of report
 * parameters, wraps the app listener in a MobErrorCallback and installs a GGInterstitialListener.
 * That listener receives every load, open and click event and writes into upLogMap. After
 * construction loadAd starts the request. Full-screen loading is refused with an error, and
 * full-screen showing is passed to the next delegate in the chain.
 */
package com.mob.ad.plugins.twentytwo.inter;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mob.ad.plugins.twentytwo.adx.AdxSdk;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.interstitial.InterstitialAdDelegate;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

public class GGInterstitialDelegate implements DelegateChain, InterstitialAdDelegate, PublicMethodKeeper {
    private DelegateChain next;
    private Activity activity;
    private SdkAdInfo sdkAdInfo;
    private InterstitialAd interstitialAd;
    /**
     * Report parameters shared with GGInterstitialListener: built from the slot info plus the SDK
     * version, updated by AdRequester.putStartTimestamp on each loadAd, and given errcode/errmsg
     * on failure.
     */
    public HashMap<String, Object> upLogMap;
    private GGInterstitialListener adListener;
    private MobErrorCallback adLoadListener;

    public GGInterstitialDelegate(Activity activity, SdkAdInfo sdkAdInfo, InterstitialAdListener listener) {
        this.activity = activity;
        this.sdkAdInfo = sdkAdInfo;
        interstitialAd = new InterstitialAd(activity);

        upLogMap = AdRequester.buildAdParams(sdkAdInfo);
        upLogMap.put("sdk_ver", AdxSdk.getAdxVer());
        // The app listener is wrapped so load errors go out through postError;
        // GGInterstitialListener gets the same wrapper and takes the app listener back out with
        // getTarget.
        adLoadListener =  new MobErrorCallback<>(this, listener);
        adListener = new GGInterstitialListener(this, adLoadListener);
        // The slot id from the server config serves as the ad unit id.
        interstitialAd.setAdUnitId(sdkAdInfo.slotId);
        interstitialAd.setAdListener(adListener);
    }

    @Override
    public void loadAd() {
        // The timestamp is written even when the call returns early below, so a repeated call
        // moves the start time of a load that is already running.
        AdRequester.putStartTimestamp(upLogMap);
        // No second request is made while one is in flight or an ad is ready;
        // GGInterstitialListener shows the ad as soon as it loads.
        if(interstitialAd.isLoading() || interstitialAd.isLoaded()){
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void loadFullScreenAD() {
        // This source cannot load a full-screen interstitial: the fill URL receives error 235, and
        // the app listener gets the same code through postError.
        upLogMap.put("errcode", 235);
        upLogMap.put("errmsg", "平台不支持插屏全屏");
        AdRequester.trackUrl(upLogMap, getSdkAdInfo().fillUrl);
        if (adLoadListener != null) {
            adLoadListener.postError(235, "平台不支持插屏全屏", 1);
        }
    }

    @Override
    public void showFullScreenAD(Activity activity) {
        // With no next delegate the call does nothing.
        if(next != null){
            ((InterstitialAdDelegate)getNext()).showFullScreenAD(activity);
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setNext(DelegateChain next) {
        this.next = next;
    }

    @Override
    public DelegateChain getNext() {
        return next;
    }

    @Override
    public void destroy() {

    }

    @Override
    public SdkAdInfo getSdkAdInfo() {
        return sdkAdInfo;
    }

    public InterstitialAd getInterstitialAD() {
        return interstitialAd;
    }
}
