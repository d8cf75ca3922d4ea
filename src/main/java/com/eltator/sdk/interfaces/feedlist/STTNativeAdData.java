package com.eltator.sdk.interfaces.feedlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/** One loaded STT feed ad, bound by the app to its own views. */
public interface STTNativeAdData {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getImageList();

    void bindActivity(Activity activity);

    /** Binds the ad to view; returns the view to show (the ad's container), or null when it cannot be shown. */
    View bindView(ViewGroup view, List<View> creativeViews, FrameLayout.LayoutParams adLogoParams, List<View> clickViews, STTNativeAdListenerExt listener);

    void showAdView();

    void resume();

    void recycle();
}
