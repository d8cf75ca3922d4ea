/*
 * Relays banner ad events to the web page. Each listener callback builds a payload from the
 * presenter's current banner code, show type and node type, then passes it to evaluateJs. The
 * fields are read when the event fires, so a later setBannerConfig changes what an already created
 * banner reports.
 */
package com.zenroto.sdk.essent.module.H5;

import com.zenroto.sdk.client.MtBannerListener;
import com.zenroto.sdk.client.MtError;

class BannerCallback implements MtBannerListener {
    final H5AdPresenter presenter;

    BannerCallback(H5AdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAdFailed(MtError mtError) {
        // The MtError is not forwarded; the page receives only the name onAdFailed and the banner
        // fields.
        this.presenter.evaluateJs(this.presenter.buildCallJson("onAdFailed", this.presenter.bannerShowType, this.presenter.bannerCode, this.presenter.bannerActiveNodeType));
    }

    @Override
    public void onAdPresented() {
        this.presenter.evaluateJs(this.presenter.buildCallJson("onAdExposed", this.presenter.bannerShowType, this.presenter.bannerCode, this.presenter.bannerActiveNodeType));
    }

    @Override
    public void onAdReceived() {
        this.presenter.evaluateJs(this.presenter.buildCallJson("onAdLoaded", this.presenter.bannerShowType, this.presenter.bannerCode, this.presenter.bannerActiveNodeType));
    }

    @Override
    public void onClicked() {
        this.presenter.evaluateJs(this.presenter.buildCallJson("onAdClicked", this.presenter.bannerShowType, this.presenter.bannerCode, this.presenter.bannerActiveNodeType));
    }
}
