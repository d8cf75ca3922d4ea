/*
 * Prepares a Google Mobile Ads rewarded ad for one configured slot and holds the state its
 * callbacks share. The constructor builds upLogMap from the slot info plus an SDK version. It then
 * creates the RewardedAd for the slot id and a GGRewardLoadCallback around a MobErrorCallback for
 * the app listener. loadAd starts the request; the callback then builds the GGRewardVideo and
 * writes load results into upLogMap. The chain link is only stored and returned here.
 */
package com.mob.ad.plugins.twentytwo.reward;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.mob.ad.plugins.four.tracking.GdtSdkHelper;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.reward.RewardOption;
import com.mob.adsdk.reward.RewardVideoAdDelegate;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

public class GGRewardDelegate implements DelegateChain, RewardVideoAdDelegate, PublicMethodKeeper {
    private DelegateChain next;
    private Activity activity;
    private SdkAdInfo sdkAdInfo;
    /**
     * Report parameters read and changed by GGRewardLoadCallback and GGRewardCallback; ecpm and
     * errcode/errmsg are written into it after each load.
     */
    public HashMap<String, Object> upLogMap;
    private RewardedAd rewardedAd;
    private GGRewardLoadCallback loadCallback;

    public GGRewardDelegate(Activity activity, RewardOption rewardOption, SdkAdInfo sdkAdInfo, RewardVideoAdListener listener) {
        this.activity = activity;
        this.sdkAdInfo = sdkAdInfo;
        upLogMap = AdRequester.buildAdParams(sdkAdInfo);
        upLogMap.put("sdk_ver", GdtSdkHelper.getAdxVer());
        // The slot id from the server config is the ad unit id for the rewarded ad.
        rewardedAd = new RewardedAd(activity, sdkAdInfo.slotId);
        loadCallback = new GGRewardLoadCallback(this, new MobErrorCallback<>(this, listener));
    }

    public RewardedAd getRewardedAd() {
        return rewardedAd;
    }

    @Override
    public void loadAd() {
        // Each call resets the report start time and sends a fresh AdRequest; unlike the
        // interstitial delegate, it does not check for a load already in flight.
        AdRequester.putStartTimestamp(upLogMap);
        rewardedAd.loadAd(new AdRequest.Builder().build(), loadCallback);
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
    public SdkAdInfo getSdkAdInfo() {
        return sdkAdInfo;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
