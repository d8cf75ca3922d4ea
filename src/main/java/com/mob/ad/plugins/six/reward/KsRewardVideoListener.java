/*
 * Turns the ad SDK's reward video callbacks into calls on the mediation RewardVideoAdListener and
 * into report requests. Load results arrive through the IAdRequestManager callbacks. Once an ad
 * loads, this object is also registered as that ad's interaction listener, so click, play, dismiss
 * and reward events return here. Each report sends the delegate's shared upLogMap to one of the
 * SdkAdInfo report URLs.
 */
package com.mob.ad.plugins.six.reward;

import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.mob.adsdk.utils.MobAdLogger;

import java.util.List;

public final class KsRewardVideoListener implements IAdRequestManager.RewardVideoAdListener,
        KsRewardVideoAd.RewardAdInteractionListener {

    private MobErrorCallback              chainListener;
    private RewardVideoAdListener         adListener;
    private KsRewardVideoDelegate delegate;

    public KsRewardVideoListener(
            KsRewardVideoDelegate delegate,
            MobErrorCallback<RewardVideoAdListener> chainListener) {
        this.chainListener = chainListener;
        this.adListener = chainListener.getTarget();
        this.delegate = delegate;
    }

    /**
     * The failure is recorded in the shared map and reported to requestReportUrl before it reaches
     * the chain callback with a trailing 0.
     */
    public final void onError(int err, String error) {
        delegate.upLogMap.put("errcode", err);
        delegate.upLogMap.put("errmsg", error);
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().requestReportUrl);
        if (chainListener != null) {
            chainListener.postError(err, error, 0);
        }
    }

    public final void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
        MobAdLogger.i("KSRewardVideoAdListenerIml onRewardVideoAdLoad " + (list == null ? 0 : list.size()));
        // A null or empty list is handled as error 204, reported the same way as onError.
        if (list == null || list.size() <= 0) {
            delegate.upLogMap.put("errcode", 204);
            delegate.upLogMap.put("errmsg", "没有广告");
            AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().requestReportUrl);
            if (chainListener != null) {
                chainListener.postError(204, "没有广告", 0);
            }
            return ;
        }

        KsRewardVideoAd rewardVideoAd = list.get(0);
        rewardVideoAd.setRewardAdInteractionListener(this);
        KSRewardVideo rewardVideo = new KSRewardVideo(rewardVideoAd, delegate);
        adListener.onAdLoad(rewardVideo);
        // Clears error fields that an earlier failure may have left in the shared map, so the
        // success report carries none.
        delegate.upLogMap.remove("errcode");
        delegate.upLogMap.remove("errmsg");
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().requestReportUrl);
        adListener.onVideoCached();
    }

    @Override
    public void onAdClicked() {
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().clickReportUrl);
        adListener.onAdClick();
    }

    @Override
    public void onPageDismiss() {
        adListener.onAdClosed();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        delegate.upLogMap.put("errcode", code);
        // errmsg holds the int extra here; for example code 5 with extra 2 posts code 5 and the
        // message "extra=2".
        delegate.upLogMap.put("errmsg", extra);
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().requestReportUrl);
        if (chainListener != null) {
            chainListener.postError(code, "extra=" + extra, 0);
        }
    }

    @Override
    public void onVideoPlayEnd() {
        adListener.onVideoComplete();
    }

    @Override
    public void onVideoPlayStart() {
        adListener.onAdShow();
    }

    @Override
    public void onRewardVerify() {
        MobAdLogger.i("KSRewardVideoAdListenerIml onRewardVerify");
        // Exposure is reported and announced on reward verification, not on play start, and is
        // followed by a reward of true, 0 and an empty string.
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().exposeReportUrl);
        adListener.onAdExpose();
        adListener.onReward(true, 0, "");
    }

}
