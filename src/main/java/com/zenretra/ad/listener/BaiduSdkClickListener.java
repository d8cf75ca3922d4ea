package com.zenretra.ad.listener;

import android.view.View;

/** A click on a Baidu (new SDK) feed ad's view goes to the ad. */
final class BaiduSdkClickListener implements View.OnClickListener {
    private final MultiNetworkNativeAdLoader loader;

    BaiduSdkClickListener(MultiNetworkNativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        if (loader.baiduSdkCurrentAd != null) loader.baiduSdkCurrentAd.handleClick(v);
    }
}
