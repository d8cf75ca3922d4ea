/*
 * Requests reward videos from the bytedance SDK and acts as one link in a DelegateChain of ad
 * sources. The constructor builds the tracking parameter map and a CsjRewardAdListener. That
 * listener receives the load result and reads this loader's upLogMap and SdkAdInfo when it
 * reports. loadAd stamps the start time into the map, builds an AdSlot and hands it to the SDK,
 * which answers asynchronously on that same listener.
 */
package com.mob.ad.plugins.five.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mob.ad.plugins.five.common.AdxInfo;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.reward.RewardOption;
import com.mob.adsdk.reward.RewardVideoAdDelegate;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

/**
 * JRTT激励视频广告加载器
 */
public class CsjRewardVideoLoader implements DelegateChain, RewardVideoAdDelegate, PublicMethodKeeper {


    /**
     * The following source in the chain; this class only stores it and returns it.
     */
    private DelegateChain nextChain;

    /**
     * 广告信息
     */
    private SdkAdInfo sdkAdInfo;

    /**
     * 广告Activity
     */
    private Activity activity;


    /**
     * Shared tracking parameters that CsjRewardAdListener changes with error keys before each
     * track.
     */
    public HashMap<String, Object> upLogMap;
    private CsjRewardAdListener listenerAdapter;
    /**
     * 广告加载器
     */
    private TTAdNative adNative;


    private RewardOption rewardOption;

    public CsjRewardVideoLoader(Activity context, RewardOption rewardOption, SdkAdInfo sdkAdInfo, RewardVideoAdListener listener) {
        this.activity = context;
        this.sdkAdInfo = sdkAdInfo;
        // The adapter is created before upLogMap is assigned, but it only reads the map inside SDK
        // callbacks, which happen after loadAd.
        this.listenerAdapter = new CsjRewardAdListener(context, this, new MobErrorCallback<>(this, listener));
        this.rewardOption = rewardOption;
        adNative = TTAdSdk.getAdManager().createAdNative(context);
        upLogMap = AdRequester.buildAdParams(sdkAdInfo);
        // sdk_ver is added once here, so every later track from this loader carries it.
        upLogMap.put("sdk_ver", AdxInfo.getAdxVer());
    }

    @Override
    public void loadAd() {
        // The start time goes into the shared map before the request, so every load track sent
        // later by the listener includes it.
        AdRequester.putStartTimestamp(upLogMap);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(sdkAdInfo.codeId)
                .setSupportDeepLink(true)
                .setUserID("")
                .setImageAcceptedSize(1080, 1920)
                .build();
        //如果开发者使用使用了RewardOption则使用开发者选项对广告的参数进行强制赋值
        if (rewardOption != null) {
            // When a RewardOption is given, the default slot is replaced entirely: the user id
            // comes from the option instead of "", and ad count, orientation and the reward fields
            // are set only on this path.
            adSlot = new AdSlot.Builder()
                    .setCodeId(sdkAdInfo.codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(rewardOption.getAdCount())
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(rewardOption.getOrientation())
                    .setUserID(rewardOption.getUserId())//用户id
                    .setRewardAmount(rewardOption.getRewardAmount())  //奖励数量
                    .setRewardName(rewardOption.getRewardName())//奖励名称
                    .setMediaExtra(rewardOption.getMediaExtra()) //附加参数
                    .build();
        }
        // Each call reuses the same listener and map, so a second load overwrites the timestamp
        // and the stored ad.
        adNative.loadRewardVideoAd(adSlot, listenerAdapter);
    }

    @Override
    public void setNext(DelegateChain next) {
        this.nextChain = next;
    }

    @Override
    public DelegateChain getNext() {
        return nextChain;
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
