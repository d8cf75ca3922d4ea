/*
 * Bridges the bytedance SDK's reward-video load and playback callbacks to a MobAd
 * RewardVideoAdListener, and reports load, show and click events to the tracking URLs of the
 * owning CsjRewardVideoLoader. The load result arrives first, through onError or
 * onRewardVideoAdLoad. On success this instance registers itself as the ad's interaction listener,
 * so the later show, click, close, completion, video-error and reward callbacks come back to the
 * same object. Failures are posted through the MobErrorCallback wrapper, while normal events go to
 * the listener it wraps. All tracking reads and writes the loader's upLogMap.
 */
package com.mob.ad.plugins.five.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mob.ad.plugins.five.common.AdReporter;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.reward.RewardVideoAdListener;

/**
 * 激励视频广告回调
 */
public final class CsjRewardAdListener implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {


    /**
     * 广告实例
     */
    public TTRewardVideoAd ttRewardVideoAd;
    /**
     * 广告加载实例的引用
     */
    private CsjRewardVideoLoader loaderRef;
    /**
     * 回调接口
     */
    private RewardVideoAdListener rewardListener;
    /**
     * 上下文
     */
    private Activity activity;
    /**
     * 加载到的激励视频
     */
    private CsjRewardVideo csjRewardVideo;

    /**
     * Error channel for load and video failures; the listener returned by its getTarget() receives
     * every non-error callback.
     */
    private MobErrorCallback<RewardVideoAdListener> listenerWrapper;

    public CsjRewardAdListener(Activity context, CsjRewardVideoLoader loaderRef, MobErrorCallback<RewardVideoAdListener> wrapper) {
        this.activity = context;
        this.listenerWrapper = wrapper;
        // The wrapper is dereferenced here, so it must be non-null at construction even though
        // later methods null-check it.
        this.rewardListener = listenerWrapper.getTarget();
        this.loaderRef = loaderRef;
    }


    @Override
    public void onError(int i, String s) {
        // errcode and errmsg stay in the shared upLogMap after this report, so later tracks from
        // the same loader carry them until they are overwritten or cleared by a successful load.
        loaderRef.upLogMap.put("errcode", i);
        loaderRef.upLogMap.put("errmsg", s);
        // The load track carrying the error is sent before the error is posted to the app.
        AdRequester.trackUrl(loaderRef.upLogMap, loaderRef.getSdkAdInfo().loadTrackUrl);
        if (listenerWrapper != null) {
            listenerWrapper.postError(i, s, 0);
        }

    }

    /**
     * A null ad is tracked and posted as error 204.
     */
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        //加载成功
        this.ttRewardVideoAd = ttRewardVideoAd;
        // The wrapper is built before the null check, so it exists even for a null ad, but
        // onAdLoad only receives it on success.
        csjRewardVideo = new CsjRewardVideo(ttRewardVideoAd, activity);
        if (ttRewardVideoAd != null) {
            // Clears error keys left by an earlier failure, so the success track is not reported
            // as an error.
            loaderRef.upLogMap.remove("errcode");
            loaderRef.upLogMap.remove("errmsg");
            AdRequester.trackUrl(loaderRef.upLogMap, loaderRef.getSdkAdInfo().loadTrackUrl);
            //设置激励视频的回调
            ttRewardVideoAd.setRewardAdInteractionListener(this);
            rewardListener.onAdLoad(csjRewardVideo);
        } else {
            loaderRef.upLogMap.put("errcode", 204);
            loaderRef.upLogMap.put("errmsg", "没有加载到广告");
            AdRequester.trackUrl(loaderRef.upLogMap, loaderRef.getSdkAdInfo().loadTrackUrl);
            if (listenerWrapper != null) {
                listenerWrapper.postError(204, "没有加载到广告", 0);
            }
        }

    }

    @Override
    public void onRewardVideoCached() {
        rewardListener.onVideoCached();
    }

    @Override
    public void onAdShow() {
        // csjRewardVideo is set here because interaction callbacks only arrive after
        // onRewardVideoAdLoad has assigned it and registered this listener.
        AdRequester.trackUrl(loaderRef.upLogMap, loaderRef.getSdkAdInfo().showTrackUrl);
        rewardListener.onAdShow();
        csjRewardVideo.onAdShow();

        // AdReporter.prepare() is called before each report, matching the splash show path.
        AdReporter.prepare();
        AdReporter.report(ttRewardVideoAd, 6);
    }

    @Override
    public void onAdVideoBarClick() {
        AdRequester.trackUrl(loaderRef.upLogMap, loaderRef.getSdkAdInfo().clickTrackUrl);
        rewardListener.onAdClick();
    }

    @Override
    public void onAdClose() {
        rewardListener.onAdClosed();
    }

    @Override
    public void onVideoComplete() {
        rewardListener.onVideoComplete();
    }

    @Override
    public void onVideoError() {
        //视频播放异常，回调MobAd的自定义错误码
        loaderRef.upLogMap.put("errcode", 214);
        loaderRef.upLogMap.put("errmsg", "视频错误");
        // The 214 failure is always tracked to the load URL, even when it is not posted
        // afterwards.
        AdRequester.trackUrl(loaderRef.upLogMap, loaderRef.getSdkAdInfo().loadTrackUrl);
        if (listenerWrapper != null) {
            // The error reaches the app only if the ad wrapper exists and hasShown() is false;
            // after that, the failure is only tracked.
            if (csjRewardVideo == null || csjRewardVideo.hasShown()) {
                return;
            }
            listenerWrapper.postError(214, "视频错误", 0);
        }
    }

    @Override
    public void onRewardVerify(boolean b, int i, String s) {
        // The verification flag, amount and name pass to the app unchanged.
        rewardListener.onReward(b, i, s);
    }

    /**
     * A skip is neither tracked nor forwarded.
     */
    @Override
    public void onSkippedVideo() {
    }

}
