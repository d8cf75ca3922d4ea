/*
 * Receives the progress events of one download pipeline and records the task's state in its
 * filePath field. onNext keeps the latest DownloadTask, and onError and onComplete mark it
 * "error", "pause" or "over". On error, it checks VideoPreloadManager's registry to decide between
 * cancelling the transfer and treating it as already stopped.
 */
package com.umeng.apm.monitor;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DownloadObserver implements Observer {

    private Context mContext;
    public DownloadTask task;
    public Disposable disposable;

    public DownloadObserver(Context context) {
        mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    @Override
    public void onNext(Object o) {
        // Every emitted item is a DownloadTask, and the same task is emitted repeatedly as bytes
        // arrive, so each emission resets filePath to "download".
        DownloadTask downloadTask = (DownloadTask) o;
        bindTask(downloadTask);
    }

    public void bindTask(DownloadTask downloadTask) {
        this.task = downloadTask;
        this.task.setFilePath("download");
    }

    @Override
    public void onError(Throwable e) {
        // A failure before the first task is emitted, such as in createTask, leaves task null, and
        // nothing is recorded.
        if (this.task == null) {
            return;
        }
        // While the url is still registered, the transfer failed on its own; pauseDownload cancels
        // any call and unregisters it. If the url is already gone, a pauseDownload call stopped
        // it, so the state becomes "pause".
        if (VideoPreloadManager.getInstance(this.mContext).isDownloading(this.task.getUrl())) {
            VideoPreloadManager.getInstance(this.mContext).pauseDownload(this.task.getUrl());
            this.task.setFilePath("error");
        } else {
            this.task.setFilePath("pause");
        }
    }

    @Override
    public void onComplete() {
        if (this.task != null) {
            this.task.setFilePath("over");
        }
    }
}
