package com.zenroto.sdk.essent.module;

import android.view.View;

class AuthToggleListener implements View.OnClickListener {
    final DownloadDialog owner;
    final View targetView;

    AuthToggleListener(DownloadDialog dialog, View targetView) {
        this.owner = dialog;
        this.targetView = targetView;
    }

    @Override
    public void onClick(View v) {
        boolean isGone = targetView.getVisibility() == View.GONE;
        targetView.setVisibility(isGone ? View.VISIBLE : View.GONE);
    }
}
