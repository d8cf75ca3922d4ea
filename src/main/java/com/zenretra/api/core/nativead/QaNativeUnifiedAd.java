package com.zenretra.api.core.nativead;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/** One native ad of the aggregated SDK, from whichever network filled it. */
public interface QaNativeUnifiedAd {
    String getAdTitle();

    String getAdInfo();

    String getIocImg();

    String getMainImg();

    List<String> getImgs();

    /** 1 video, 2 and 3 images. */
    int getAdPatternType();

    void setVideoSoundEnable(boolean enable);

    void setADEventListener(AdInteractionListener listener);

    void setADMediaListener(NativeMediaListener listener);

    void bindView(QaNativeAdBaseView container, FrameLayout mediaContainer, List<View> clickViews, List<View> creativeViews);

    /** The host page came back to the front, or is gone: the ad's video goes on, or lets go of what it holds. */
    void adResume();

    void adDestroy();

    interface AdInteractionListener {
        void onADExposed();

        void onADClicked();

        void onADError(String msg);

        void onADStatusChanged(boolean visible, int status, int percent);
    }

    /** Video events; each has an empty default. */
    interface NativeMediaListener {
        default void onVideoLoaded(int duration) {}

        default void onVideoStart() {}

        default void onVideoPause() {}

        default void onVideoCompleted() {}

        default void onVideoError(String msg) {}
    }
}
