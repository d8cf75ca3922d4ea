package com.zenroto.sdk.essent.module;

import android.content.DialogInterface;

import com.zenroto.sdk.sd.dl.domain.DownloadInfo;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final DownloadDialog owner;
    final DownloadInfo downloadInfo;

    DownloadConfirmListener(DownloadDialog dialog, DownloadInfo downloadInfo) {
        this.owner = dialog;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (downloadInfo == null || owner.context == null) {
            return;
        }

        DownloadUtils.startDownload(owner.context, downloadInfo);

        int status = DownloadInfo.getStatus(owner.context, downloadInfo.getId());
        boolean isDownloading = status == 4 || status == 0 || status == 16;

        if (isDownloading) {
            owner.startProgressTimer();
        }
    }
}
