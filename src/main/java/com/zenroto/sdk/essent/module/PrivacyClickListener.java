package com.zenroto.sdk.essent.module;

import android.text.TextUtils;
import android.view.View;

import com.zenroto.sdk.client.ApkInfo;

class PrivacyClickListener implements View.OnClickListener {
    final DownloadDialog owner;
    final ApkInfo apkInfo;

    PrivacyClickListener(DownloadDialog dialog, ApkInfo apkInfo) {
        this.owner = dialog;
        this.apkInfo = apkInfo;
    }

    @Override
    public void onClick(View v) {
        if (owner.context == null || TextUtils.isEmpty(apkInfo.privacyAgreementUrl)) {
            return;
        }
        AppUtils.openUrl(owner.context, apkInfo.privacyAgreementUrl);
    }
}
