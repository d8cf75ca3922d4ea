package com.zenroto.sdk.client;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/** One loaded native ad of the Mt SDK. */
public interface MtNativeInfo {
    View getAdView();

    String getTitle();

    String getDesc();

    String getIcon();

    /** 7 and 8 are video ads; the others show their covers. */
    int getPosterType();

    String getMainCover();

    List<String> getCovers();

    View getMediaView(Context context);

    /** Lays the ad out in container (clicks on clickViews open it); null when it can't be shown. */
    View bindAdView(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams params);

    void setNativeActionListener(NativeActionListener listener);

    void setMediaListener(MediaListener listener);

    /** Told when the user clicks the ad. */
    interface NativeActionListener {
        void onAdClick();
    }

    /** Told of the ad video's events. */
    interface MediaListener {
    }

    void onResume();

    void destroy();
}
