/*
 * Receives the result of a GDT native load request made by GDTNativeAdLoader. On success it wraps
 * the first returned ad in a GDTNativeAdDataAdapter, hands the listener a list, clears stale error
 * keys and tracks the load URL. On failure it records a mapped error in upLogMap, tracks the same
 * URL and posts the error through the MobErrorCallback.
 */
package com.mob.ad.plugins.four.feed;

import com.mob.ad.plugins.four.tracking.ErrorCodeMapper;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.request.AdRequester;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public final class GDTNativeAdLoadListener implements NativeADUnifiedListener {
    private GDTNativeAdLoader wrapper;
    private NativeAdListener listener;
    private MobErrorCallback callback;

    public GDTNativeAdLoadListener(GDTNativeAdLoader wrapper, MobErrorCallback<NativeAdListener> callback) {
        this.wrapper = wrapper;
        this.callback = callback;
        this.listener = callback.getTarget();
    }

    @Override
    public final void onADLoaded(List<NativeUnifiedADData> nativeUnifiedADData) {
        if (this.listener != null) {
            List<MobNativeAd> gdtAd = new ArrayList<>();
            // only the first returned ad is used
            if (nativeUnifiedADData != null && nativeUnifiedADData.size() > 0) {
                NativeUnifiedADData ad = nativeUnifiedADData.get(0);
                gdtAd.add(new GDTNativeAdDataAdapter(wrapper, ad, this.listener));

                // The ad's ECPM is put in upLogMap before the load track URL fires below.
                wrapper.upLogMap.put("ecpm", ad.getECPM());
            }
            this.listener.onAdLoaded(gdtAd);
        }
        // The error keys are cleared and the load is tracked even when listener is null.
        this.wrapper.upLogMap.remove("errcode");
        this.wrapper.upLogMap.remove("errmsg");
        AdRequester.trackUrl(this.wrapper.upLogMap, this.wrapper.getSdkAdInfo().loadTrackUrl);
    }

    @Override
    public final void onNoAD(AdError adError) {
        wrapper.upLogMap.put("errcode", ErrorCodeMapper.mapError(adError.getErrorCode(), adError.getErrorMsg()));
        wrapper.upLogMap.put("errmsg", adError.getErrorMsg());
        AdRequester.trackUrl(this.wrapper.upLogMap, this.wrapper.getSdkAdInfo().loadTrackUrl);

        if (this.callback != null) {
            this.callback.postError(adError.getErrorCode(), adError.getErrorMsg(), 0);
        }

    }
}
