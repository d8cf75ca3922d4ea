package com.zenroto.sdk.essent.module;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final DownloadDialog owner;

    CloseClickListener(DownloadDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onClick(View v) {
        if (owner.dialog != null) {
            owner.dismiss();
        }
    }
}
