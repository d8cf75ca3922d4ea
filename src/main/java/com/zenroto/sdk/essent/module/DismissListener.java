package com.zenroto.sdk.essent.module;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final DownloadDialog dialog;

    DismissListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.dialog.dismiss();
    }
}
