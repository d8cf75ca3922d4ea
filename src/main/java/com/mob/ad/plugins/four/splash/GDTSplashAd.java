/*
 * Gives the app a SplashAd for a loaded GDTSplashDelegate: view and show calls pass straight to
 * the delegate, while the interaction listener stored here is read back by GDTSplashListener to
 * forward clicks. expireTimestamp is a public field returned by getExpireTimestamp, and nothing in
 * this class changes it from 0.
 */
package com.mob.ad.plugins.four.splash;

import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.splash.SplashAd;
import com.mob.adsdk.splash.SplashInteractionListener;

public class GDTSplashAd implements SplashAd {

    private GDTSplashDelegate delegate;

    private SplashInteractionListener listener;

    public long expireTimestamp=0;

    public GDTSplashAd(GDTSplashDelegate delegate) {
        this.delegate = delegate;
    }


    @Override
    public View getAdView() {
        return delegate.getView();
    }

    @Override
    public void showAd() {
        delegate.showAd();
    }

    @Override
    public void showAd(ViewGroup container) {
        delegate.showAd(container);
    }

    @Override
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    @Override
    public void setInteractionListener(SplashInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public SplashInteractionListener getInteractionListener() {
        return listener;
    }

}
