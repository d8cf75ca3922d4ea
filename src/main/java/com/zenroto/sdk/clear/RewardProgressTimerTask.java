/*
 * Timer task that posts empty message 0x359 to the activity's handler on each run, skipping the
 * post while that handler is null.
 */
package com.zenroto.sdk.clear;

import android.os.Handler;

import java.util.TimerTask;

class RewardProgressTimerTask extends TimerTask {
    final MtVeriticalRewardActivity activity;

    RewardProgressTimerTask(MtVeriticalRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Handler mHandler = activity.mHandler;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(0x359);
        }
    }
}
