/*
 * Handles the result of loading a rewarded ad. On success it wraps the loaded ad and a new
 * GGRewardCallback in a GGRewardVideo and gives it to the app. It then reports the fill with the
 * eCPM, without earlier error fields. On failure it reports the error code and message to the fill
 * URL and through the MobErrorCallback.
 */
package com.mob.ad.plugins.twentytwo.reward;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.mob.ad.plugins.twentytwo.adx.AdxSdk;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.mob.adsdk.request.AdRequester;

public final class GGRewardLoadCallback extends RewardedAdLoadCallback {
    private GGRewardDelegate delegate;
    private MobErrorCallback adLoadListener;
    private RewardVideoAdListener listener;

    public GGRewardLoadCallback(GGRewardDelegate delegate, MobErrorCallback<RewardVideoAdListener> adLoadListener) {
        this.adLoadListener = adLoadListener;
        this.listener =  adLoadListener.getTarget();
        this.delegate = delegate;
    }

    @Override
    public final void onRewardedAdLoaded() {
        GGRewardVideo rewardVideo = new GGRewardVideo(delegate.getActivity(), new GGRewardCallback(delegate,  adLoadListener), delegate.getRewardedAd());
        // The app gets the video before the fill report is sent; the ecpm logged is -1, the value
        // GGRewardVideo.getECPM returns.
        listener.onAdLoad(rewardVideo);
        delegate.upLogMap.put("ecpm", rewardVideo.getECPM());
        delegate.upLogMap.remove("errcode");
        delegate.upLogMap.remove("errmsg");
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().fillUrl);
    }

    @Override
    public final void onRewardedAdFailedToLoad(int errorCode) {
        // These error fields stay in upLogMap until a later successful load removes them.
        delegate.upLogMap.put("errcode", errorCode);
        delegate.upLogMap.put("errmsg", AdxSdk.errMsg(errorCode));
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().fillUrl);
        if (adLoadListener != null) {
            adLoadListener.postError(errorCode, AdxSdk.errMsg(errorCode), 0);
        }
    }
}
