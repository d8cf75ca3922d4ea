/*
 * Reacts to the load outcome of an image view owned by an InterstitialVideoDialog. A completed
 * load triggers the owner's show report and then its exposure report. A failed load is logged and
 * reported to the owner's listener as an error.
 */
package com.zenroto.sdk.clear;

import com.zenroto.sdk.sd.ps.img.CompactImageView;
import com.zenroto.sdk.support.AdErrorInfo;
import com.zenroto.sdk.support.AdEventBuilder;
import com.zenroto.sdk.support.Logger;

/**
 * 图片素材加载的监听
 */

class ImageLoadListener implements CompactImageView.OnLoadListener {

    final InterstitialVideoDialog owner;

    ImageLoadListener(InterstitialVideoDialog owner) {
        this.owner = owner;
    }

    // 素材加载完成
    @Override
    public void onLoadComplete() {
        // 广告展示
        owner.reportShow();
        // 广告曝光
        owner.reportExposure();
    }

    // 素材加载错误
    @Override
    public void onLoadFailed() {
        Logger.log("平台9 插屏广告 错误---->");
        // The error event has type 71 and carries the owner's ad data with error code 1005. If the
        // owner has no listener, the failure is only logged.
        if(owner.adListener != null){
            owner.adListener.onAdEvent(new AdEventBuilder().setType(71)
                            .setAd(owner.adData)
            .setError(new AdErrorInfo(1005, "加载错误: 素材请求失败"))
            );
        }
    }
}
