/*
 * Builds a non-standard ad display on top of a feeds ad load, leaving the concrete view and window
 * handling to subclasses. The constructor wires an NSFeedsLoader to an NSFeedsAdListener that
 * points back at this object, and loadAd starts the request through that loader. Once an ad
 * arrives, the listener calls setupCloseView, bindAdView, getContainer, show and startCountdown,
 * in that order. setupCloseView creates either countdownText or closeIcon, and bindAdView reads
 * those fields to attach the close control. close() cancels the timer and reports the close to the
 * listener.
 */
package com.mob.adsdk.nonstandard.common;

import android.app.Activity;
import com.mob.adsdk.msad.TouchInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nonstandard.NSAdListener;
import com.mob.adsdk.utils.ResourceUtils;
import com.mob.adsdk.widget.ViewDispatchTouchListener;
import com.mob.tools.utils.ResHelper;

public abstract class NSBaseAdLoader {

    /**
     * Does the actual request; also supplies the SdkAdInfo and receives errors from reportError.
     */
    private NSFeedsLoader feedsLoader;
    private NSFeedsAdListener feedsAdListener;

    protected Activity activity;
    protected ImageView closeIcon;
    protected CountDownTimer countdownTimer;
    protected TextView countdownText;
    /**
     * Read only by subclasses at show time, so it must be set before show runs.
     */
    protected boolean closeOnTouchOutside;
    /** A view laid over the ad, for example a label; none unless set. */
    protected View overlayView;
    protected View defaultOverlayView;
    /** The touches on the ad, for the click report. */
    protected final TouchInfo touchInfo = new TouchInfo();

    /**
     * getOffsets is called here, before any subclass constructor body has run, so an override must
     * not depend on subclass fields.
     */
    public NSBaseAdLoader(Activity activity, String posId, NSAdListener adListener) {
        this.activity = activity;
        int width = ResHelper.dipToPx(activity, 40);
        int height = ResHelper.dipToPx(activity, 12);
        // A 40x12 dp box anchored bottom-right, inset by getOffsets (0,0 by default), handed to
        // the feeds loader.
        FrameLayout.LayoutParams positionLp = new FrameLayout.LayoutParams(width, height);
        positionLp.rightMargin = getOffsets()[0];
        positionLp.bottomMargin = getOffsets()[1];
        positionLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        feedsAdListener = new NSFeedsAdListener(activity, this, adListener);
        feedsLoader = new NSFeedsLoader(activity, posId, feedsAdListener, positionLp);
    }

    public void setClosedOnTouchOutside(boolean isClosedOnTouchOutside) {
        closeOnTouchOutside = isClosedOnTouchOutside;
    }

    protected int[] getOffsets() {
        return new int[]{0, 0};
    }

    public void loadAd() {
        feedsLoader.loadAd();
    }

    /**
     * Integer division drops the fraction: 3300 ms shows "3s" and 2300 ms shows "2s".
     */
    protected final void updateCountdown(long millisUntilFinished) {
        if (null != countdownText) {
            countdownText.setText((millisUntilFinished / 1000) + "s");
        }
    }

    protected final void reportError(String e) {
        // Every error reported this way carries code -1.
        feedsLoader.onNSAdError(-1, e);
    }

    protected final SdkAdInfo getSdkAdInfo() {
        return feedsLoader.getSdkAdInfo();
    }

    /**
     * Subclasses override this to remove their view first and then call up to it, so the close
     * event fires only after the view is gone.
     */
    protected void close() {
        if (null != countdownTimer) {
            countdownTimer.cancel();
        }
        feedsAdListener.onAdClosed();
    }

    // Close type 2 shows a countdown label, any other type a close button
    protected final void setupCloseView() {
        // Needs the ad info from the feeds loader, so it can only run after a load has produced
        // it.
        if (getSdkAdInfo().closeType == 2) {
            FrameLayout.LayoutParams countdownParams = new FrameLayout.LayoutParams(toPx(30), toPx(20));
            countdownParams.gravity = Gravity.TOP | Gravity.RIGHT;
            countdownParams.topMargin = toPx(6);
            countdownParams.rightMargin = toPx(6);

            countdownText = new TextView(activity);
            countdownText.setGravity(Gravity.CENTER);
            countdownText.setTextColor(Color.parseColor("#F9F9F9"));
            countdownText.setTextSize(12);
            countdownText.setBackgroundResource(ResourceUtils.getDrawableId(activity, "madsdk_background_circle_40"));
            countdownText.setLayoutParams(countdownParams);
            // Returning here leaves closeIcon null, so bindAdView attaches only the countdown
            // label.
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(toPx(30), toPx(30));
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeIcon = new ImageView(activity);
        int padding = toPx(6);
        closeIcon.setPadding(padding, padding, padding, padding);
        closeIcon.setLayoutParams(layoutParams);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches to the subclass close(), which removes the view before reporting the
                // close.
                close();
            }
        });
        closeIcon.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), ResourceUtils.getDrawableId(activity, "madsdk_close")));
    }

    protected abstract boolean bindAdView(MobNativeAd ad, String path);

    protected abstract ViewGroup getContainer();

    protected abstract void show();

    /** Records the touches on the ad's content into touchInfo. */
    protected final ViewDispatchTouchListener getInteractionHandler() {
        return new ViewDispatchTouchListener() {
            @Override
            public void onDispatchTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchInfo.recordDown(event);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchInfo.recordUp(event);
                }
            }
        };
    }

    protected final int toPx(int dp) {
        return ResHelper.dipToPx(activity, dp);
    }

    /**
     * Runs only for close type 2, because countdownText exists only then; with a close button
     * there is no timer and the ad stays until it is clicked or closed.
     */
    protected final void startCountdown() {
        if (null != countdownText) {
            // A 3300 ms timer ticking every 1000 ms; the first tick shows about "3s", and when it
            // finishes the ad closes itself.
            countdownTimer = new CountDownTimer(3300, 1000) {
                public void onTick(long millisUntilFinished) {
                    updateCountdown(millisUntilFinished);
                }

                public void onFinish() {
                    close();
                }
            };
            countdownTimer.start();
        }
    }

    /**
     * Gives a listener that ignores every touch, in contrast to getInteractionHandler, which
     * records them.
     */
    protected final NoopTouchListener newTouchListener() {
        return new NoopTouchListener();
    }

    public final class NoopTouchListener implements ViewDispatchTouchListener {
        protected NoopTouchListener() {
        }

        @Override
        public void onDispatchTouchEvent(MotionEvent ev) {
        }
    }
}
