/*
 * Turns the library's splash callbacks into the SDK's splash events for one GDTSplashDelegate. A
 * successful load builds a GDTSplashAd for the app, exposures and clicks add view info to the
 * delegate's upLogMap and report it, and a failure either moves on to the next delegate through
 * the status listener or reaches the app's onError. loaded lets onADPresent run the load path when
 * onADLoaded has not been called yet. errorMode is set by the delegate before each fetch and
 * chooses between onSplashError and onSplashFetch.
 */
package com.mob.ad.plugins.four.splash;

import com.mob.ad.plugins.four.tracking.AdInfoReporter;
import com.mob.ad.plugins.four.tracking.ClickInfoExtractor;
import com.mob.ad.plugins.four.tracking.ErrorCodeMapper;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.splash.SplashAdDelegate;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashAdLoader;
import com.mob.adsdk.utils.AdViewUtils;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public final class GDTSplashListener implements SplashADListener {

    private SplashAdListener listener;

    private SplashAdLoader.SplashStatusListener statusListener;

    private GDTSplashDelegate delegate;

    private GDTSplashAd gdtSplashAd;

    private boolean loaded ;

    //错误返回模式，默认为true，为false则代表只为预拉取且失败回调
    private boolean errorMode=true;



    public GDTSplashListener(GDTSplashDelegate delegate, SplashAdListener listener,
                             SplashAdLoader.SplashStatusListener statusListener) {
        this.delegate = delegate;
        this.statusListener = statusListener;
        this.listener=listener;
        loaded=false;

    }


    @Override
    public final void onADClicked() {
        if (null!=delegate) {
            // View info from the delegate's container and click data from the SplashAD are added
            // to upLogMap before tracking. Only then is the GDTSplashAd's interaction listener
            // told, and that ad is null until a load has produced one.
            AdViewUtils.putViewInfo(delegate.getView(),delegate.upLogMap);

            ClickInfoExtractor.getInstance().collectClickData(delegate.getSplashAD(),
                    delegate.upLogMap);

            AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().i);

        }
        if (null!=gdtSplashAd&&null!=gdtSplashAd.getInteractionListener()) {
            gdtSplashAd.getInteractionListener().onAdClicked();

        }

    }

    @Override
    public final void onADExposure() {
        if (null!=delegate) {
            if (null!=gdtSplashAd) {
                // View info is added only once a GDTSplashAd exists, that is after onADLoaded; the
                // exposure report is sent either way.
                AdViewUtils.putViewInfo(gdtSplashAd.getAdView(),delegate.upLogMap);
            }

            AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().h);
        }
        if (null!=listener) {
            listener.onAdExposure();
        }
        if (null!=delegate) {
            AdInfoReporter.getInstance().reportAdInfo(delegate.upLogMap, delegate.getSplashAD(),
                    3);
        }

    }

    @Override
    public final void onADLoaded(long remainTime) {
        loaded=true;
        // Errors left by an earlier onNoAD are removed, so this success report to sdkAdInfo.g does
        // not carry them.
        delegate.upLogMap.remove("errcode");
        delegate.upLogMap.remove("errmsg");
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().g);
        if (null != delegate) {

            // With no container, no GDTSplashAd is built and the app's onLoaded is not called,
            // although the success report above has already been sent.
            if (null == delegate.getView())
                return;
            gdtSplashAd=new GDTSplashAd(delegate);

            listener.onLoaded(gdtSplashAd);
        }
    }

    @Override
    public final void onADTick(long remainTime) {
        if (null!=listener) {
            listener.onAdTick(remainTime);
        }
    }

    @Override
    public final void onADDismissed() {
        if (null!=listener) {
            listener.onAdClosed();
        }
    }

    @Override
    public final void onADPresent() {
        if (!loaded) {
            // Presenting without a prior load callback runs the load path with a remaining time of
            // 0.
            onADLoaded(0);
        }
    }

    @Override
    public final void onNoAD(AdError adError) {
        delegate.upLogMap.put("errcode", ErrorCodeMapper.mapErrorCode(adError.getErrorCode(),adError.getErrorMsg()));
        delegate.upLogMap.put("errmsg", adError.getErrorMsg());
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().g);

        //execute error Mode
        if (delegate.getNext()!=null
                && delegate.getNext() instanceof SplashAdDelegate
        ) {
            // The failure goes to the chain only when a next delegate exists, is a
            // SplashAdDelegate and statusListener is set; the return then skips the app's onError.
            if (null!=statusListener) {
                if (errorMode) {
                    statusListener.onSplashError((SplashAdDelegate)
                            delegate.getNext());
                } else {
                    statusListener.onSplashFetch((SplashAdDelegate)
                            delegate.getNext());
                }
                return;
            }
        }

        // Reached when there is no next splash delegate or no status listener; the app gets the
        // library's own code and message, not the mapped errcode.
        if (null!=listener) {
            listener.onError(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    public final void setErrorMode(boolean errorMode) {
        this.errorMode = errorMode;
    }
}
