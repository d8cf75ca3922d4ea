/*
 * Wraps one rewarded-video request from the com.qq.e library so it can sit in the SDK's
 * DelegateChain. The constructor builds the RewardVideoAD with a GDTRewardVideoListener that
 * points back to this object, and loadAd stamps the start time and starts the fetch. The listener
 * reads upLogMap, getSdkAdInfo and getNativeExpressAD from this object while reporting. setNext
 * and getNext only store the following delegate.
 */
package com.mob.ad.plugins.four.reward;

import android.app.Activity;

import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.reward.RewardOption;
import com.mob.adsdk.reward.RewardVideoAdDelegate;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.HashMap;

public class GDTRewardAd implements DelegateChain, RewardVideoAdDelegate,
        PublicMethodKeeper {

    private SdkAdInfo sdkAdInfo;
    private Activity activity;
    private DelegateChain next;
    private RewardVideoAD rewardVideoAD;
    public HashMap<String, Object> upLogMap;


    public GDTRewardAd(Activity activity, RewardOption option, SdkAdInfo sdkAdInfo
            , RewardVideoAdListener listener) {
        this.activity = activity;
        this.sdkAdInfo = sdkAdInfo;

        // Which RewardVideoAD overload is used depends on whether GdtSdkHelper reports the library
        // as initialized: if it is, only sdkAdInfo.f is passed; if not, sdkAdInfo.e is passed as
        // well.
        if (com.mob.ad.plugins.four.tracking.GdtSdkHelper.hasInit()) {
            rewardVideoAD = new RewardVideoAD(activity,
                    sdkAdInfo.f, new GDTRewardVideoListener(this, new MobErrorCallback<>(this, listener)));
        } else {
            rewardVideoAD = new RewardVideoAD(activity, sdkAdInfo.e, sdkAdInfo.f,
                    new GDTRewardVideoListener(this, new MobErrorCallback<>(this, listener)));
        }

        // upLogMap is public because GDTRewardVideoListener writes ecpm and error fields into it
        // and sends it with each tracked event.
        upLogMap = AdRequester.buildAdParams(sdkAdInfo);
        upLogMap.put("sdk_ver", com.mob.ad.plugins.four.tracking.GdtSdkHelper.getAdxVer());
    }



    public RewardVideoAD getNativeExpressAD() {
        return rewardVideoAD;
    }

    @Override
    public void loadAd() {
        // The start time goes into upLogMap before loadAD, so every report the listener later
        // sends from this map carries it.
        AdRequester.putStartTimestamp(upLogMap);
        rewardVideoAD.loadAD();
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
