package com.zenretra.ad.download;

import android.app.Activity;
import android.app.AlertDialog;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/** Asks the user before a GDT download ad starts downloading; both names are the same listener. */
public final class DownloadConfirmHelper {
    public static final DownloadConfirmListener confirmListener = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, final DownloadConfirmCallBack callBack) {
            if (activity == null || activity.isFinishing()) {
                if (callBack != null) callBack.onCancel();
                return;
            }
            new AlertDialog.Builder(activity)
                    .setMessage("是否下载该应用？")
                    .setPositiveButton("下载", (d, w) -> { if (callBack != null) callBack.onConfirm(); })
                    .setNegativeButton("取消", (d, w) -> { if (callBack != null) callBack.onCancel(); })
                    .setOnCancelListener(d -> { if (callBack != null) callBack.onCancel(); })
                    .show();
        }
    };

    public static final DownloadConfirmListener downloadConfirmListener = confirmListener;

    private DownloadConfirmHelper() {
    }
}
