/*
 * Timer task that, each time it runs, posts empty message 857 to the owning
 * InterstitialVideoDialog's messageHandler, and does nothing while that handler is null.
 */
package com.zenroto.sdk.clear;

import android.os.Handler;

import java.util.TimerTask;

/**
 * 进度任务
 */

class ProgressTimerTask extends TimerTask {

    final InterstitialVideoDialog owner;

    ProgressTimerTask(InterstitialVideoDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Handler handler = owner.messageHandler;
        if (handler != null)
            handler.sendEmptyMessage(857);
    }
}
