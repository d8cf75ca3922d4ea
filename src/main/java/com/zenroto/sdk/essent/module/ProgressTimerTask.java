package com.zenroto.sdk.essent.module;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final DownloadDialog owner;

    ProgressTimerTask(DownloadDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void run() {
        if (owner.handler != null) {
            // 67: progress update message handled by DownloadDialog.DownloadHandler
            owner.handler.sendEmptyMessage(67);
        }
    }
}
