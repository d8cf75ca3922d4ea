/*
 * Preloads the start of video files into the cache directory with a shared OkHttp client.
 * preloadVideo creates or checks the cache file and calls startDownload. startDownload runs an Rx
 * chain on the io scheduler: it reserves the url, measures its length with one request, then
 * streams a byte range to the file with a second request. DownloadObserver receives progress on
 * the main thread. The downloadingCalls map, guarded by synchronizing on itself, is the shared
 * registry of active urls; pauseDownload uses it to cancel a running Call. When that Call is
 * cancelled, the stream fails and the observer's onError runs.
 */
package com.umeng.apm.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation;
import com.eltator.ivwen.mptools.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoPreloadManager {

    /**
     * A url is present from the moment it is reserved. Its value stays null until
     * DownloadOnSubscribe registers the real Call, so pauseDownload in that gap only removes the
     * entry.
     */
    private HashMap<String, Call> downloadingCalls;
    private Context context;
    private OkHttpClient httpClient;

    private static final AtomicReference<VideoPreloadManager> instance = new AtomicReference<>();


    /**
     * Lock-free lazy singleton: when two threads race, compareAndSet lets one instance win and the
     * loser's new object is discarded. The context passed by the first winning caller is the one
     * kept.
     */
    public static VideoPreloadManager getInstance(Context context) {
        for (; ; ) {
            VideoPreloadManager instance = VideoPreloadManager.instance.get();
            if (instance != null)
                return instance;

            instance = new VideoPreloadManager(context);
            if (VideoPreloadManager.instance.compareAndSet(null, instance))
                return instance;
        }
    }

    private VideoPreloadManager(Context context) {
        this.context = context;
        downloadingCalls = new HashMap<>();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (builder instanceof OkHttpClient.Builder) {
            // The client is built through OkHttp3Instrumentation rather than builder.build()
            // directly.
            httpClient = OkHttp3Instrumentation.build((OkHttpClient.Builder) builder);
        } else {
            httpClient = builder.build();
        }
    }

    /**
     * Also true while a url is only reserved and its Call has not been created yet.
     */
    public boolean isDownloading(String url) {
        synchronized (this.downloadingCalls) {
            return this.downloadingCalls.containsKey(url);
        }
    }

    public void startDownload(final String url) {
        AppLogger.logDebug2("tag", "download and url is: " + url);
        if (TextUtils.isEmpty(url))
            return;
        // Within this filter, the check and insert happen under one lock, so a second
        // startDownload for a url already present is dropped, and only one download runs per url.
        Observable.just(url).filter(new RxPredicate() {
            @Override
            public boolean test(Object o) throws Exception {
                String url = (String) o;
                return isNotDownloading(url);
            }

            public boolean isNotDownloading(String url) {
                synchronized (downloadingCalls) {
                    if (downloadingCalls.containsKey(url))
                        return false;
                    downloadingCalls.put(url, null);
                    return true;
                }
            }
        })
    .map(new FlatMapFunction() {
        @Override
        public Object apply(Object o) throws Exception {
            String url = (String) o;
            return toDownloadTask(url);
        }

        public DownloadTask toDownloadTask(String url) {
            return createTask(url);
        }
    })
    .flatMap(new FlatMapFunction(){

        @Override
        public Object apply(Object o) throws Exception {
            DownloadTask task = (DownloadTask) o;
            return toObservable(task);
        }

        public ObservableSource<DownloadTask> toObservable(DownloadTask task) {
            // Each task gets its own DownloadOnSubscribe, whose emissions are merged into this
            // stream.
            return Observable.create(new DownloadOnSubscribe(task));
        }
    })
    .observeOn(AndroidSchedulers.mainThread())
    .subscribeOn(Schedulers.io())
    .subscribe(new DownloadObserver(this.context));
    }

    public void pauseDownload(String url) {
        AppLogger.logDebug2("tag", "pauseDownload and url is: " + url);
        synchronized (this.downloadingCalls) {
            Call call = this.downloadingCalls.get(url);
            // Cancelling makes the blocked execute or read in DownloadOnSubscribe throw. By then
            // the entry is gone, so the observer records "pause".
            if (call != null)
                call.cancel();
            this.downloadingCalls.remove(url);
        }
    }

    private DownloadTask createTask(String url) {
        DownloadTask task = new DownloadTask(url);
        task.setContentLength(fetchContentLength(url));
        // The name is the cache name plus ".download", matching the file preloadVideo creates.
        String filename = FileNameUtils.buildCacheFileName(url) + ".download";
        task.setFileName(filename);
        return task;
    }

    private long fetchContentLength(String url) {
        // Issues a full GET only to read the length header, then closes the response without
        // reading the body.
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = this.httpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                // OkHttp reports -1 for an unknown length, and 0 is mapped to -1 as well, so the
                // caller sees -1 both for an unknown length and for an empty body.
                return (contentLength != 0L) ? contentLength : -1L;
            }
            if (response != null)
                response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1L;
    }

    public void preloadVideo(String url) {
        AppLogger.logDebug2("tag", "preVideoLoad and url is: " + url);
        String filename = FileNameUtils.buildCacheFileName(url);
        try {
            // Same name as createTask builds: the MD5-based cache name plus ".download".
            String filePath = FileUtils.getCacheDirPath(this.context) + filename + ".download";
            File file = new File(filePath);
            if (file.exists()) {
                // An existing empty file is deleted and recreated, still empty; a non-empty file
                // is kept.
                if (file.length() <= 0L) {
                    file.delete();
                    file.createNewFile();
                }
            } else {
                file.createNewFile();
            }
            // Only an empty file starts a download, so a url whose cache file already has bytes is
            // not fetched again. Any exception along the way is swallowed.
            if (file.length() <= 0L) {
                getInstance(this.context).startDownload(url);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Runs one ranged GET for a task, appends the body to the cache file and emits the task after
     * each chunk.
     */
    private class DownloadOnSubscribe implements ObservableOnSubscribe<DownloadTask> {
        private DownloadTask task;

        public DownloadOnSubscribe(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void subscribe(ObservableEmitter<DownloadTask> oe) throws Exception {
            String url = this.task.getUrl();
            long downloadedSize = this.task.getDownloadedSize();
            long contentLength = this.task.getContentLength();

            long seekLength = downloadedSize;

            // Emitted before the request so DownloadObserver binds the task first; if the request
            // then fails, onError can find it.
            oe.onNext(this.task);
            // 只请求到总长度的十分之一处
            Request request = new Request.Builder().addHeader("RANGE", "bytes=" + seekLength + "-" + (contentLength / 10)).url(url).build();
            Call call = VideoPreloadManager.this.httpClient.newCall(request);
            synchronized (VideoPreloadManager.this.downloadingCalls) {
                // Replaces the null placeholder with the live Call so pauseDownload can cancel it.
                VideoPreloadManager.this.downloadingCalls.put(url, call);
            }
            Response response = call.execute();
            if (!response.isSuccessful()) {
                response.close();
                // A non-success status is raised as an IOException, which reaches
                // DownloadObserver.onError while the url is still registered.
                throw new IOException("Unexpected response code " + response.code());
            }
            long bytesReadTotal = downloadedSize;
            File downloadFile = new File(FileUtils.getCacheDirPath(VideoPreloadManager.this.context), this.task.getFileName());
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                is = response.body().byteStream();
                // Opens in append mode, so bytes add onto whatever the file already holds instead
                // of overwriting it.
                fos = new FileOutputStream(downloadFile, true);
                byte[] buff = new byte[2048];
                while (true) {

                    int bytesRead = is.read(buff);
                    if (bytesRead != -1) {
                        fos.write(buff, 0, bytesRead);

                        // The total starts at the task's earlier downloadedSize, so the reported
                        // progress covers the whole file, not only this response.
                        bytesReadTotal += bytesRead;

                        this.task.setDownloadedSize(bytesReadTotal);

                        oe.onNext(this.task);
                        continue;
                    }
                    break;
                }
                  fos.flush();
                  synchronized (VideoPreloadManager.this.downloadingCalls) {
                      // The url is unregistered only after a full read. If the read throws, the
                      // entry stays until the observer's onError calls pauseDownload.
                      VideoPreloadManager.this.downloadingCalls.remove(url);
                  }
            }  finally {
                // Closes both streams whether the copy finished or threw.
                StreamUtils.closeQuietly(is,fos);
            }

                oe.onComplete();

        }
    }
}
