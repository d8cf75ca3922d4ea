package com.zenretra.ad.listener;

import android.view.View;

/** A click on a Baidu (legacy SDK) feed ad's view goes to the ad. */
final class BaiduFeedClickListener implements View.OnClickListener {
    private final MultiNetworkNativeAdLoader loader;

    BaiduFeedClickListener(MultiNetworkNativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        if (loader.baiduCurrentAd != null) loader.baiduCurrentAd.handleClick(v);
    }
}
