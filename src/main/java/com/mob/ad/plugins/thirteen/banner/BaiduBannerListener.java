/*
 * Turns Baidu AdView callbacks into tracking requests and BannerAdListener calls for a
 * BaiduBannerDelegate. Each tracked event edits the delegate's shared upLogMap and sends it to one
 * URL from the ad info. Load success and failure go to loadUrl, show goes to showUrl and click
 * goes to clickUrl. onAdReady wraps the delegate's view in a BDBannerAd and keeps it, so later
 * clicks can reach that ad's interaction listener.
 */
package com.mob.ad.plugins.thirteen.banner;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.AdViewUtils;

import org.json.JSONObject;

/**
 * 描述：百度的广告加载监听
 */
public final class BaiduBannerListener implements AdViewListener {
    private BannerAdListener listener;
    private BaiduBannerDelegate delegate;
    private MobErrorCallback listenerHolder;
    private BDBannerAd bannerAd;

    public BaiduBannerListener(BaiduBannerDelegate delegate, MobErrorCallback<BannerAdListener> listenerHolder) {
        this.listenerHolder = listenerHolder;
        this.delegate = delegate;
        this.listener = listenerHolder.getTarget();
    }

    @Override
    public final void onAdClick(JSONObject arg0) {
        // View info is written into the map before tracking, so the click report carries it.
        AdViewUtils.putViewInfo(delegate.getAdView(), delegate.upLogMap);
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().clickUrl);

        // bannerAd is only set in onAdReady when a listener exists. A click before that is tracked
        // but not forwarded.
        if (bannerAd != null) {
            if (bannerAd.getInteractionListener() != null) {
                bannerAd.getInteractionListener().onAdClicked();//广告点击
            }
        }
    }

    @Override
    public final void onAdReady(AdView arg0) {
        // Clears error fields left by an earlier failure, so the success report does not carry
        // them.
        delegate.upLogMap.remove("errcode");
        delegate.upLogMap.remove("errmsg");
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().loadUrl);
        if (listener != null) {
            bannerAd = new BDBannerAd(delegate.getAdView());
            listener.onLoaded(bannerAd);
        }
    }

    @Override
    public final void onAdShow(JSONObject arg0) {
        AdViewUtils.putViewInfo(delegate.getAdView(), delegate.upLogMap);
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().showUrl);
        if (listener != null) {
            listener.onAdExposure();//广告展现
        }
    }

    @Override
    public final void onAdSwitch() {

    }

    @Override
    public final void onAdFailed(String message) {
        //加载失败时销毁代理
        if (delegate != null) {
            delegate.destroy();
        }
        // A failure goes to the same loadUrl as a success. It is marked by errcode -1 and Baidu's
        // message.
        delegate.upLogMap.put("errcode", -1);
        delegate.upLogMap.put("errmsg", message);
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().loadUrl);

        if (listenerHolder != null) {
            // The caller sees code -1 with Baidu's message text.
            listenerHolder.postError(-1, message, 0);
        }
    }

    @Override
    public final void onAdClose(JSONObject arg0) {
        if (listener != null) {
            listener.onAdClosed();//广告关闭
        }
    }
}
