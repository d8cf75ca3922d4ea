package com.mob.adsdk.draw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** One loaded draw (full-screen vertical video) feed ad. */
public interface DrawFeedAd {
    void setActivityForDownloadApp(Activity activity);

    void setDrawVideoListener(DrawVideoListener listener);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void setPauseIcon(Bitmap bitmap, int size);

    String getButtonText();

    String getTitle();

    String getIconImageUrl();

    Bitmap getAdLogo();

    View getAdView();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    interface DrawVideoListener {
        void onClickRetry();

        void onClick();
    }
}
