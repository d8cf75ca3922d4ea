package com.zenroto.sdk.essent.module;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenroto.sdk.clear.MtActivity;
import com.zenroto.sdk.clear.MtDownloadReceiver;
import com.zenroto.sdk.sd.dl.DownloadService;
import com.zenroto.sdk.sd.dl.domain.DownloadInfo;
import com.zenroto.sdk.sd.dl.extral.EventReporter;
import com.zenroto.sdk.support.DownloadAdHandler;

public class DownloadUtils {

    public static MtDownloadReceiver registerCallbackReceiver(Context context, DownloadAdHandler downloadAdHandler) {
        if (context == null || downloadAdHandler == null) {
            return null;
        }
        MtDownloadReceiver mtDownloadReceiver = null;
        try {
            mtDownloadReceiver = new MtDownloadReceiver(context, downloadAdHandler);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zenroto.sdk.sd.dl.CALLBACK");
            context.registerReceiver(mtDownloadReceiver, intentFilter);
            return mtDownloadReceiver;
        } catch (Exception e) {
            return null;
        } catch (Error e) {
            return null;
        }
    }

    public static void startDownload(Context context, DownloadInfo downloadInfo) {
        try {
            DownloadService.download(context, downloadInfo);
            EventReporter.report("startdownload", context, downloadInfo);
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    public static void openDownloadActivity(Context context, DownloadInfo downloadInfo, String json) {
        try {
            if (!TextUtils.isEmpty(downloadInfo.getPkgname()) && !AppUtils.isInstalled(context, downloadInfo.getPkgname())) {
                // 应用未安装时重置下载状态
                DownloadInfo.setStatus(context, downloadInfo.getId(), 0);
            }
            Intent intent = new Intent(context, MtActivity.class);
            intent.setPackage(context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", downloadInfo);
            intent.putExtras(bundle);
            intent.putExtra("json", json);
            intent.putExtra("type", "download");
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void downloadUrl(Context context, String downloadUrl) {
        try {
            DownloadService.download(context,
                    new DownloadInfo.Builder().setUrl(downloadUrl).setTitle("").build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
