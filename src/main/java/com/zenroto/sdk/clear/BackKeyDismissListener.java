/*
 * Handles key presses on a dialog tied to an MtActivity. The back key dismisses the dialog,
 * finishes the activity and consumes the event. Any other key returns false and falls through to
 * default handling.
 */
package com.zenroto.sdk.clear;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 按返回键时: 对话框关闭、 关闭activity
 */

class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    final MtActivity activity;

    BackKeyDismissListener(MtActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            activity.finish();
            return true;
        }
        return false;
    }
}
