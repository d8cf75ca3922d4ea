/*
 * Click handler that runs the reward activity's onClose before finish, so the close step always
 * happens before the activity ends.
 */
package com.zenroto.sdk.clear;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final MtVeriticalRewardActivity activity;

    CloseClickListener(MtVeriticalRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClose();
        activity.finish();
    }
}
