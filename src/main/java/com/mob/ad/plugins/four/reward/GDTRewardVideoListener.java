/*
 * Receives the library's rewarded-video callbacks and forwards each one to the app's
 * RewardVideoAdListener. The load, error, exposure and click callbacks also report through
 * AdRequester.trackUrl, using the shared upLogMap of the GDTRewardAd. The listener is taken from
 * the MobErrorCallback at construction, and errors go back through that callback instead of
 * straight to the listener.
 */
package com.mob.ad.plugins.four.reward;

import com.mob.ad.plugins.four.tracking.ErrorCodeMapper;
import com.mob.ad.plugins.four.tracking.AdInfoReporter;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public final class GDTRewardVideoListener implements RewardVideoADListener {

    private RewardVideoAdListener listener;

    private MobErrorCallback<RewardVideoAdListener> adHolder;
    private GDTRewardAd delegate;
    public GDTRewardVideoListener(GDTRewardAd rewardAd, MobErrorCallback<RewardVideoAdListener> adHolder) {
        this.adHolder = adHolder;
        this.listener= adHolder.getTarget();
        this.delegate = rewardAd;
    }

    @Override
    public final void onADLoad() {
        // Each load callback builds a new GDTRewardVideo around the same RewardVideoAD and hands
        // it to the app before anything is tracked.
        GDTRewardVideo video = new GDTRewardVideo(this.delegate.getNativeExpressAD());
        listener.onAdLoad(video);

        // Any errcode and errmsg left by an earlier onError are removed, so this success report to
        // sdkAdInfo.g does not carry them; onError reports to the same g.
        delegate.upLogMap.put("ecpm", video.getECPM());
        delegate.upLogMap.remove("errcode");
        delegate.upLogMap.remove("errmsg");
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().g);
    }

    @Override
    public final void onVideoCached() {
        listener.onVideoCached();
    }

    @Override
    public final void onADShow() {
        listener.onAdShow();
    }

    @Override
    public final void onADExpose() {
        //曝光成功
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().h);
        listener.onAdExpose();
        if (null!=delegate) {
            AdInfoReporter.getInstance().reportAdInfo(delegate.upLogMap, delegate.getNativeExpressAD(),
                    6);

        }
    }

    @Override
    public final void onADClick() {
        //点击成功请求
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().i);
        listener.onAdClick();
    }

    @Override
    public final void onVideoComplete() {
        listener.onVideoComplete();
    }

    @Override
    public final void onADClose() {
        listener.onAdClosed();
    }

    @Override
    public final void onError(AdError adError) {
        // The tracked errcode is ErrorCodeMapper's result for the library's code and message,
        // while postError below receives the raw library code.
        delegate.upLogMap.put("errcode", ErrorCodeMapper.mapErrorCode(adError.getErrorCode(), adError.getErrorMsg()));
        delegate.upLogMap.put("errmsg", adError.getErrorMsg());
        //noAd log
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().g);
        // The failure reaches the app only through adHolder.postError; listener.onError is not
        // called here.
        if (adHolder != null) {
            adHolder.postError(adError.getErrorCode(), adError.getErrorMsg(), 0);
        }
    }

    @Override
    public final void onReward(Map<String, Object> map) {
        // The map from the library is ignored, and the app always receives true, 0 and an empty
        // string.
        listener.onReward(true,0,"");
    }
}
