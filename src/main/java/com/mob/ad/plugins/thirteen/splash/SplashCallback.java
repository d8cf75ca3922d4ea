/*
 * Receives Baidu splash events for one BDSplashAdDelegate and turns them into tracking calls and
 * mob ad SDK listener events. It builds one BDSplashAd up front and hands it to the caller through
 * onLoaded only once, whichever of the load and present events the SDK sends first. Exposures and
 * clicks are reported against the delegate's container view and tracked with its upLogMap.
 * Failures are tracked and then passed either to the next delegate in the chain or to the
 * listener.
 */
package com.mob.ad.plugins.thirteen.splash;

import com.baidu.mobads.SplashLpCloseListener;
import com.mob.ad.plugins.thirteen.config.AdReporter;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.splash.SplashAdDelegate;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashAdLoader;
import com.mob.adsdk.utils.AdViewUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SplashCallback implements SplashLpCloseListener {

    private BDSplashAdDelegate delegate;
    private SplashAdListener listener;
    private SplashAdLoader.SplashStatusListener statusListener;

    private BDSplashAd ad;
    /**
     * Guards the load notification, because both onADLoaded and onAdPresent call notifyLoadedOnce.
     */
    private AtomicBoolean shown = new AtomicBoolean(false);

    public SplashCallback(BDSplashAdDelegate delegate, SplashAdListener listener, SplashAdLoader.SplashStatusListener statusListener) {
        this.delegate = delegate;
        this.listener = listener;
        this.statusListener = statusListener;
        ad = new BDSplashAd(delegate, delegate.getSplashAd(), listener);
    }

    @Override
    public void onAdPresent() {
        // Runs before exposure is reported, so a present event that arrives without a prior load
        // event still produces load tracking and onLoaded first.
        notifyLoadedOnce();
        AdReporter.getInstance().report(this.delegate.getSplashAd(), 3);
        listener.onAdExposure();
        AdViewUtils.reportView(this.delegate.getView(), this.delegate.upLogMap);
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().exposeTracking);
    }

    @Override
    public void onAdDismissed() {
        listener.onAdClosed();
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onADLoaded() {
        notifyLoadedOnce();
    }

    private void notifyLoadedOnce() {
        // getAndSet returns false only to the first caller, so a second load or present event
        // skips this block.
        if (!shown.getAndSet(true)) {
            AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().loadTracking);
            listener.onLoaded(ad);
        }
    }

    @Override
    public void onAdFailed(String msg) {
        this.delegate.upLogMap.put("errcode", -1);
        this.delegate.upLogMap.put("errmsg", msg);
        AdRequester.trackUrl(this.delegate.upLogMap, this.delegate.getSdkAdInfo().loadTracking);

        // 有下一个代理时交给状态监听处理，否则直接回调错误
        if (this.delegate.getNext() != null && this.delegate.getNext() instanceof SplashAdDelegate && statusListener != null) {
            this.statusListener.onSplashError((com.mob.adsdk.splash.SplashAdDelegate) this.delegate.getNext());
        } else if (this.listener != null) {
            String failMessage = msg;
            listener.onError(-1, failMessage);
        }
    }

    @Override
    public void onAdClick() {
        // A click reaches the interaction listener only if the caller set one on the ad; tracking
        // below runs either way.
        if (ad.getInteractionListener() != null) {
            ad.getInteractionListener().onAdClicked();
        }
        AdViewUtils.reportView(this.delegate.getView(), this.delegate.upLogMap);
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().clickTracking);
    }

}
