package com.zenroto.sdk.clear;

import android.os.Handler;

import java.util.TimerTask;

/** Progress tick of the reward video screen: each run sends message 857 to its handler. */
class RewardCountdownTask extends TimerTask {
    final MtVeriticalRewardActivity owner;

    RewardCountdownTask(MtVeriticalRewardActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Handler handler = owner.mHandler;
        if (handler != null)
            handler.sendEmptyMessage(857);
    }
}
