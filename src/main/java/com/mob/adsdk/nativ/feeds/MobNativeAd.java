package com.mob.adsdk.nativ.feeds;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.nativ.NativeOption;

import java.util.ArrayList;
import java.util.List;

/** One native ad from any network, bound by the app to its own views. */
public interface MobNativeAd {
    String getTitle();

    String getDesc();

    String getIconUrl();

    ArrayList<String> getImgUrls();

    String getActionText();

    int getAdPatternType();

    int getInteractionType();

    int getECPM();

    void bindAdToView(Activity activity, ViewGroup container, List<View> clickViews, AdInteractionListener listener);

    void bindMediaView(ViewGroup container, AdMediaListener listener);

    void bindMediaView(ViewGroup container, NativeOption option, AdMediaListener listener);

    void setVideoMute(boolean mute);

    void destroy();
}
