/*
 * Click handler that passes the clicked view straight to the reward activity's onAdClick.
 */
package com.zenroto.sdk.clear;

import android.view.View;

class RewardClickButtonListener implements View.OnClickListener {
    final MtVeriticalRewardActivity activity;

    RewardClickButtonListener(MtVeriticalRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onAdClick(view);
    }
}
