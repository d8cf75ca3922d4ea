/*
 * Click handler that forwards each click, with its view, to the reward activity's onAdClick
 * method.
 */
package com.zenroto.sdk.clear;

import android.view.View;

class RewardClickListener implements View.OnClickListener {
    final MtVeriticalRewardActivity activity;

    RewardClickListener(MtVeriticalRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onAdClick(view);
    }
}
