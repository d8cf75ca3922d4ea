/*
 * Adapts a Baidu RewardVideoAd to the mob ad SDK as one link in a chain of delegates. The
 * constructor wires a RewardVideoCallback, which wraps the caller's listener in a
 * MobErrorCallback, into the Baidu ad. It also builds upLogMap, the tracking parameters that the
 * callback later reads and edits. loadAd stamps a start time into that map and starts the Baidu
 * load. Every outcome then arrives through the callback, which reaches back through
 * getRewardVideoAd, getSdkAdInfo and upLogMap.
 */
package com.mob.ad.plugins.thirteen.reward;

import android.app.Activity;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.mob.ad.plugins.thirteen.config.AdxInfo;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.reward.RewardOption;
import com.mob.adsdk.reward.RewardVideoAdDelegate;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

public class BDRewardVideoAdDelegate implements DelegateChain, RewardVideoAdDelegate, PublicMethodKeeper {

    private DelegateChain next;
    private SdkAdInfo sdkAdInfo;
    private RewardOption option;
    private Activity activity;
    private RewardVideoAd rewardVideoAd;

    private RewardVideoCallback callback;
    /**
     * Shared with RewardVideoCallback, which adds or removes errcode and errmsg here before each
     * tracking call, so this map decides what each report carries.
     */
    public HashMap<String, Object> upLogMap;

    public BDRewardVideoAdDelegate(Activity activity, RewardOption option, SdkAdInfo sdkAdInfo, RewardVideoAdListener listener) {
        this.activity = activity;
        this.sdkAdInfo = sdkAdInfo;
        this.option = option;
        this.callback = new RewardVideoCallback(this, new MobErrorCallback<>(this, listener));
        rewardVideoAd = new RewardVideoAd(activity, sdkAdInfo.adPlaceId, callback, false);
        this.upLogMap = AdRequester.buildAdParams(sdkAdInfo);
        this.upLogMap.put("sdk_ver", AdxInfo.getAdxVer());
    }

    @Override
    public void loadAd() {
        // Stamped before load so that the load tracking sent later from the callback, on success
        // or failure, carries the start time.
        AdRequester.putStartTimestamp(this.upLogMap);
        rewardVideoAd.load();
    }

    public RewardOption getOption() {
        return option;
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

    public RewardVideoAd getRewardVideoAd() {
        return rewardVideoAd;
    }
}
