/*
 * Receives Baidu reward video events and turns them into tracking calls and mob ad SDK listener
 * events for one BDRewardVideoAdDelegate. Tracking uses the delegate's upLogMap together with the
 * ad info's expose, click or load tracking URLs. The errcode and errmsg entries written on failure
 * and removed on success therefore decide what the load report says. Load failures reach the
 * caller through loadCallback; every other event goes straight to the listener that loadCallback
 * wraps.
 */
package com.mob.ad.plugins.thirteen.reward;

import android.os.Message;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.mob.ad.plugins.thirteen.config.AdReporter;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.bridge.MessageDispatcher;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.mob.adsdk.utils.UICallback;

public final class RewardVideoCallback implements RewardVideoAd.RewardVideoAdListener {

    private RewardVideoAdListener listener;
    private MobErrorCallback<RewardVideoAdListener> loadCallback;
    private BDRewardVideoAdDelegate delegate;

    public RewardVideoCallback(BDRewardVideoAdDelegate delegate, MobErrorCallback<RewardVideoAdListener> loadCallback) {
        this.loadCallback = loadCallback;
        // Same listener object that loadCallback wraps, used for every event that is not a load or
        // download failure.
        this.listener = loadCallback.getTarget();
        this.delegate = delegate;
    }

    @Override
    public final void onAdShow() {
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().exposeTracking);
        listener.onAdExpose();
        AdReporter.getInstance().report(delegate.getRewardVideoAd(), 6);
        listener.onAdShow();
    }

    @Override
    public final void onAdClick() {
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().clickTracking);
        listener.onAdClick();
    }

    @Override
    public final void onAdClose(float progress) {
        listener.onAdClosed();
    }

    @Override
    public final void onAdFailed(String msg) {
        delegate.upLogMap.put("errcode", -1);
        delegate.upLogMap.put("errmsg", msg);
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().loadTracking);
        // The error is posted through MessageDispatcher rather than delivered inline, and only
        // after the failure has been tracked.
        MessageDispatcher.getInstance().post(new UICallback() {
            @Override
            public void onDone(Message message) {
                if (loadCallback != null) {
                    loadCallback.postError(-1, msg, 0);
                }
            }
        });
    }

    @Override
    public final void onVideoDownloadSuccess() {
        if (delegate != null && delegate.getRewardVideoAd() != null) {
            listener.onAdLoad(new BDRewardVideo(delegate.getRewardVideoAd()));
            // Clears error entries left by an earlier failure so that the success report does not
            // carry them.
            delegate.upLogMap.remove("errcode");
            delegate.upLogMap.remove("errmsg");
            AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().loadTracking);
            listener.onVideoCached();
        }
    }

    @Override
    public final void onVideoDownloadFailed() {
        // A download failure reaches the caller only through loadCallback and sends no load
        // tracking.
        if (loadCallback != null) {
            loadCallback.postError(-1, "广告素材下载失败", 0);
        }
    }

    @Override
    public final void playCompletion() {
        listener.onVideoComplete();
        // Reward is granted as soon as playback completes, with amount 0 and an empty name.
        listener.onReward(true, 0, "");
    }

}
