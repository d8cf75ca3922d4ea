package com.zenroto.sdk.essent.module;

import android.text.TextUtils;
import android.view.View;

import com.zenroto.sdk.sd.dl.domain.DownloadInfo;
import com.zenroto.sdk.support.DeviceInfoUtils;

class DownloadClickListener implements View.OnClickListener {
    final DownloadDialog owner;
    final DownloadInfo downloadInfo;
    final int requestCode;

    DownloadClickListener(DownloadDialog dialog, DownloadInfo downloadInfo, int requestCode) {
        this.owner = dialog;
        this.downloadInfo = downloadInfo;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        if (downloadInfo == null || owner.context == null) {
            return;
        }

        String packageName = downloadInfo.getPkgname();
        if (!TextUtils.isEmpty(packageName) && AppUtils.isInstalled(owner.context, packageName)) {
            AppUtils.launchApp(owner.context, packageName);
            return;
        }

        if (requestCode != 0 && !DeviceInfoUtils.isWifiEnabled(owner.context)) {
            owner.showWifiWarning(downloadInfo);
            return;
        }

        DownloadUtils.startDownload(owner.context, downloadInfo);

        int status = DownloadInfo.getStatus(owner.context, owner.downloadInfo.getId());
        boolean isDownloading = status == 4 || status == 0 || status == 16;

        if (isDownloading) {
            owner.startProgressTimer();
        }

    }
}
