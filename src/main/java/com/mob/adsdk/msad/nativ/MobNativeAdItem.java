/*
 * Wraps one loaded native ad so it can be bound to an NADContainer and take part in playback,
 * exposure and click reporting. NativeVideoView fills in the ad's text, image and pattern fields
 * and sets mediaView, and bindView then makes this object the container's status and touch
 * listener. On the first attach to a window it either starts the media at once or polls until the
 * container is visible. Touches and clicks are written into a TouchInfo that the AdSlotInfo
 * shares. Clicks are then handed to mediaView, which passes them on to its NativeAdWrapper.
 */
package com.mob.adsdk.msad.nativ;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mob.adsdk.msad.NativeAd;
import com.mob.adsdk.msad.TouchInfo;
import com.mob.adsdk.nativ.feeds.AdInteractionListener;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.utils.AdViewUtils;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.widget.ViewDispatchTouchListener;

import java.util.ArrayList;
import java.util.List;

public final class MobNativeAdItem implements android.view.View.OnClickListener, NativeAd, com.mob.adsdk.msad.nativ.NADContainer.ViewStatusListener, ViewDispatchTouchListener {

    ArrayList<String> imageUrls;
    private AdInteractionListener interactionListener;
    String iconUrl;
    NativeVideoView mediaView;
    int patternType;
    private Runnable checkRunnable;
    private AdSlotInfo adSlot;
    private NADContainer container;
    private TouchInfo tracker;
    String description;
    String title;
    private boolean attached;

    /**
     * The TouchInfo is stored on the slot as well, so down/up points recorded here reach the
     * slot's report parameters and the impression tracking that reads adSlot.touchInfo.
     */
    public MobNativeAdItem(AdSlotInfo adslotinfo) {
        attached = false;
        // Polls every 200 ms until the container is visible, then starts playback
        checkRunnable = new Runnable() {

            @Override
            public final void run() {
                // Playback starts only when all three visibility checks pass at once; otherwise
                // the runnable re-posts itself on the container.
                if (container != null && AdViewUtils.isShown(container) && AdViewUtils.isInsideParent(container) && AdViewUtils.isOnScreen(container)) {
                    mediaView.startPlayback();
                } else {
                    container.postDelayed(checkRunnable, 200L);
                }
            }

        };
        adSlot = adslotinfo;
        tracker = new TouchInfo();
        adSlot.touchInfo = tracker;
    }

    public final AdInteractionListener getInteractionListener() {
        return interactionListener;
    }

    public final int getPatternType() {
        return patternType;
    }

    /**
     * The container only calls back into this object after these setters run, so attach and touch
     * handling begins here. A null list leaves no view clickable; the container itself is
     * clickable only if it is in the list.
     */
    public final void bindView(NADContainer nadcontainer,
                         List<View> list, AdInteractionListener adinteractionlistener) {
        container = nadcontainer;
        container.setViewStatusListener(this);
        container.setDispatchTouchListener(this);
        interactionListener = adinteractionlistener;
        if (list != null) {
            for (View view : list) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // The size recorded is that of the clicked view, which may be a child rather than the
        // whole container.
        tracker.viewHeight = view.getHeight();
        tracker.viewWidth = view.getWidth();
        tracker.isInsideParent = AdViewUtils.isInsideParent(view);
        // putAll overwrites the same keys on each click, so reportParams holds the values from the
        // latest click only.
        adSlot.reportParams.putAll(tracker.toMap());
        mediaView.reportClick();
    }

    /**
     * The listener is set only when the inner media view exists. The view is added only while it
     * has no parent, so a second call does not add it again, and a view already inside another
     * parent stays there.
     */
    public final void attachMediaView(ViewGroup viewgroup, MediaViewAD.MediaListener medialistener) {
        if (mediaView != null) {
            if (mediaView.getMediaView() != null) {
                mediaView.setMediaListener(medialistener);
            }
            ViewGroup vp = (ViewGroup) (mediaView.getParent());
            if (vp == null) {
                viewgroup.addView(mediaView);
            }
        }
    }

    public final String getTitle() {
        return title;
    }

    public final ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final String getDescription() {
        return description;
    }

    @Override
    public final com.mob.adsdk.service.AdSlotInfo getAdSlot() {
        return adSlot;
    }

    public final FrameLayout getMediaView() {
        return mediaView;
    }

    @Override
    public final View getAdView() {
        return container;
    }

    @Override
    public final int getInteractionType() {
        return adSlot.adData.interactionType;
    }

    @Override
    public final void onAttachToWindow() {
        // The flag is never cleared, even when the view detaches, so playback or polling is
        // triggered only on the first attach.
        if (!attached) {
            attached = true;
            if (patternType == 2) {
                mediaView.startPlayback();
            } else {
                // The first visibility check runs after 500 ms; after that, checkRunnable
                // re-checks every 200 ms.
                container.postDelayed(checkRunnable, 500L);
            }
        }
    }

    @Override
    public final void onDestroyedFromWindow() {
        MobAdLogger.d("NativeAd onDestroyedFromWindow" + container.getId());
        // This stops any pending visibility poll. Because attached stays true, a later attach does
        // not start a new poll.
        container.removeCallbacks(checkRunnable);
    }

    @Override
    public final void onDetachFromWindow() {
    }

    @Override
    public final void onDispatchTouchEvent(MotionEvent motionevent) {
        // Actions 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE.
        switch (motionevent.getAction()) {
            case 0:
                MobAdLogger.d("NativeAd touch down");
                tracker.recordDown(motionevent);
                return;

            // After isMoved is set, the move falls through to the default case and returns.
            case 2:
                tracker.isMoved = true;

            default:
                return;

            case 1:
                MobAdLogger.d("NativeAd touch up");
                tracker.recordUp(motionevent);
                return;
        }
    }

    public final class AdItemHolder {
    }


}
