/*
 * Reacts to DownloadManager broadcasts. When a download completes, it looks up the downloaded
 * file's content URI and opens it with the Android package-archive MIME type. It then sends a
 * custom "meipian.app.install" broadcast through the application context. A notification click
 * reads the clicked download ids but leads to no further action.
 */
package com.eltator.ivwen.home.pop;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eltator.ivwen.app.MPApplication;

public class MeipianAPPDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // Only the two DownloadManager actions below are handled, and any other action passes
        // through without effect.
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // If the intent carries no download id, the default 0L is used as the lookup key.
            Uri uri = downloadManager.getUriForDownloadedFile(intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
            // DownloadManager gives no URI when the id is unknown or the download did not succeed,
            // so in that case no installer is launched and no broadcast is sent.
            if (uri == null) {
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            // A receiver's context has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is
            // needed for startActivity to work from here.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
            // This broadcast is sent only after the installer activity has been started, so
            // listeners for this action hear of it once per completed, resolvable download.
            Intent receiver = new Intent("meipian.app.install");
            MPApplication.getContext().sendBroadcast(receiver);
        } else if (intent.getAction().equals(
                DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            intent.getLongArrayExtra(
                    DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
        }
    }
}
