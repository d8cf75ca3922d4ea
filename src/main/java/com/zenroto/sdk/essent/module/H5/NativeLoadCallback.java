/*
 * Turns a finished native load into page state. On success it adds the ads to the presenter's
 * list, shows the container, builds a NativeAdAdapter over that list and the web view, and
 * installs it in the carousel. Either outcome ends with one payload to the page, onAdLoaded or
 * onAdFailed, built from the native fields.
 */
package com.zenroto.sdk.essent.module.H5;

import android.view.View;
import android.view.ViewGroup;

import com.zenroto.sdk.client.MtError;
import com.zenroto.sdk.client.MtLoadListener;
import com.zenroto.sdk.client.MtNativeInfo;

import java.util.List;

class NativeLoadCallback implements MtLoadListener {
    final H5AdPresenter presenter;

    NativeLoadCallback(H5AdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void adLoaded(List<MtNativeInfo> list) {
        String callback;
        H5AdPresenter target;
        int showType;
        String code;
        int nodeType;
        // A null or empty list counts as a failure, and the container and carousel are left as
        // they were.
        if (list == null || list.size() <= 0) {
            target = this.presenter;
            showType = target.nativeShowType;
            code = target.nativeCode;
            nodeType = target.nativeActiveNodeType;
            callback = "onAdFailed";
        } else {
            // Appends rather than replaces, because loadNative cleared the list before starting
            // this load.
            this.presenter.nativeAds.addAll(list);
            ViewGroup viewGroup = this.presenter.nativeContainer;
            if (viewGroup != null) {
                viewGroup.setVisibility(View.VISIBLE);
            }
            H5AdPresenter adapterTarget = this.presenter;
            adapterTarget.adapter = new NativeAdAdapter(adapterTarget.activity, adapterTarget.nativeAds, adapterTarget.webView, adapterTarget.nativeCode, adapterTarget.nativeShowType, adapterTarget.nativeActiveNodeType);
            H5AdPresenter pagerTarget = this.presenter;
            // setCarousel must have been called before any non-empty load, since carousel is used
            // here without a null check.
            pagerTarget.carousel.setAdapter(pagerTarget.adapter.createPagerAdapter(true));
            H5AdPresenter intervalTarget = this.presenter;
            intervalTarget.carousel.setInterval(intervalTarget.carouselInterval);
            // Automatic rotation starts only when two or more ads are held; with one ad the
            // carousel is stopped.
            if (this.presenter.nativeAds.size() > 1) {
                this.presenter.carousel.startCarousel();
            } else {
                this.presenter.carousel.stopCarousel();
            }
            target = this.presenter;
            showType = target.nativeShowType;
            code = target.nativeCode;
            nodeType = target.nativeActiveNodeType;
            callback = "onAdLoaded";
        }
        target.evaluateJs(target.buildCallJson(callback, showType, code, nodeType));
    }

    @Override
    public void loadFailed(MtError mtError) {
        // The MtError is dropped, and the page gets the same onAdFailed as for an empty list.
        this.presenter.evaluateJs(this.presenter.buildCallJson("onAdFailed", this.presenter.nativeShowType, this.presenter.nativeCode, this.presenter.nativeActiveNodeType));
    }
}
