// Stand-in for Google Mobile Ads SDK (play-services-ads, pre-20 API): only the members the app calls. Loads nothing.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context) { super(context); }

    public void setHeadlineView(View v) {}
    public void setBodyView(View v) {}
    public void setCallToActionView(View v) {}
    public void setIconView(View v) {}
    public void setPriceView(View v) {}
    public void setStoreView(View v) {}
    public void setAdvertiserView(View v) {}
    public void setStarRatingView(View v) {}
    public void setMediaView(MediaView v) {}
    public void setNativeAd(UnifiedNativeAd ad) {}
}
