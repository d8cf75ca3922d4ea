/*
 * Dialog button handler that dismisses the dialog and then finishes the MtActivity it was built
 * with, whichever button index is passed.
 */
package com.zenroto.sdk.clear;

import android.content.DialogInterface;

/**
 * 关闭对话框并结束页面
 */
class DismissFinishListener implements DialogInterface.OnClickListener {
    final MtActivity activity;

    DismissFinishListener(MtActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
