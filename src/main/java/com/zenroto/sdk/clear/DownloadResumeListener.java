/*
 * Dialog button handler that resumes all downloads through DownloadService, using the context it
 * was built with, and then finishes the MtActivity. The button index is ignored.
 */
package com.zenroto.sdk.clear;

import android.content.Context;
import android.content.DialogInterface;

import com.zenroto.sdk.sd.dl.DownloadService;

/**
 * 下载恢复监听器
 */
class DownloadResumeListener implements DialogInterface.OnClickListener {
    final MtActivity activity;
    final Context context;

    DownloadResumeListener(MtActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadService.resumeAll(context);
        activity.finish();
    }
}
