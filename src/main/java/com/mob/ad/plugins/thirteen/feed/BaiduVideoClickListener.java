/*
 * Attached by BDAdDataAdapter to each video view it creates. A click there is logged at debug
 * level and causes no tracking or listener call.
 */
package com.mob.ad.plugins.thirteen.feed;

import com.baidu.mobads.component.XNativeView;
import com.mob.adsdk.utils.MobAdLogger;

/**
 * 描述：视频类型的信息流广告点击监听,只输出日志
 */
public final class BaiduVideoClickListener implements XNativeView.INativeViewClickListener {

    @Override
    public final void onNativeViewClick(XNativeView view) {
        MobAdLogger.d("视频被点击");
    }
}
