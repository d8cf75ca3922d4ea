/*
 * Click handler that tells the reward activity it is closing through onClose and only then calls
 * finish on it.
 */
package com.zenroto.sdk.clear;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
    final MtVeriticalRewardActivity activity;

    CloseButtonListener(MtVeriticalRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClose();
        activity.finish();
    }
}
