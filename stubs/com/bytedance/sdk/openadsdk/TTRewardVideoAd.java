// Stand-in for Pangle (CSJ) ads SDK, com.bytedance.sdk.openadsdk: only the members the app calls. Loads nothing.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {
    void setRewardAdInteractionListener(RewardAdInteractionListener l);
    void showRewardVideoAd(Activity activity);

    interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        /** SDK 3.2 and older. */
        default void onRewardVerify(boolean verify, int amount, String name) {}

        /** SDK 3.3 and newer: also an error code and message. */
        default void onRewardVerify(boolean verify, int amount, String name, int errorCode, String errorMsg) {}
        void onSkippedVideo();
    }
}
