package com.zenroto.sdk.sd.dl;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.zenroto.sdk.sd.dl.domain.DownloadInfo;

/** Downloads ad apps with the system download manager and records their status. */
public final class DownloadService {
    public static void download(Context context, DownloadInfo info) {
        if (info == null || info.getUrl() == null) return;
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) return;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.getUrl()));
        request.setTitle(info.getTitle());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        dm.enqueue(request);
        DownloadInfo.setStatus(context, info.getId(), 1);
    }

    /** The system download manager resumes its downloads itself. */
    public static void resumeAll(Context context) {
    }
}
