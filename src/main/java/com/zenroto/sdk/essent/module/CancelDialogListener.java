package com.zenroto.sdk.essent.module;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final DownloadDialog owner;

    CancelDialogListener(DownloadDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
