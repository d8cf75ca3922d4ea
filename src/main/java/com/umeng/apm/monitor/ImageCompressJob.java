package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Compresses pictures before upload (through {@link ImageCompressor}):
 * {@code ImageCompressJob.a(files, outDir).b(maxWidth).c(maxHeight).a(mode).a(withExif).b(downgrade).a(tag)},
 * then a(listener) starts it. Each result is a JSON object (org_path, path, width, height, size,
 * exif); c() stops a running job.
 */
public class ImageCompressJob {

    /** What a job reports: start, one result per picture, an error, the end. */
    interface Events {
        void start();

        void next(JSONObject result);

        void error(Throwable error);

        void finish();
    }

    final List<File> files;
    final CompressConfig config;
    boolean withExif;
    boolean downgrade;
    private Disposable running;

    ImageCompressJob(List<File> files, File outDir) {
        this.files = files;
        this.config = new CompressConfig(outDir);
    }

    public static ImageCompressJob a(File file, File outDir) {
        return new ImageCompressJob(Collections.singletonList(file), outDir);
    }

    public static ImageCompressJob a(List<String> paths, File outDir) {
        return new ImageCompressJob(toFiles(paths), outDir);
    }

    static List<File> toFiles(List<String> paths) {
        List<File> files = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                files.add(new File(path));
            }
        }
        return files;
    }

    /** Largest width of a result, in pixels. */
    public ImageCompressJob b(int maxWidth) {
        config.maxWidth = maxWidth;
        return this;
    }

    /** Largest height of a result, in pixels. */
    public ImageCompressJob c(int maxHeight) {
        config.maxHeight = maxHeight;
        return this;
    }

    /** The compression mode (gear); 3 by default. */
    public ImageCompressJob a(int mode) {
        config.retryCount = mode;
        return this;
    }

    /** Whether each result carries the picture's EXIF data. */
    public ImageCompressJob a(boolean withExif) {
        this.withExif = withExif;
        return this;
    }

    /** Whether the results point at the downgraded (smaller) copy. */
    public ImageCompressJob b(boolean downgrade) {
        this.downgrade = downgrade;
        return this;
    }

    /** Prefix of the output file names (the kind of upload, e.g. "origin"). */
    public ImageCompressJob a(String tag) {
        config.tag = tag == null ? "" : tag;
        return this;
    }

    /** Compresses the first picture. */
    public ImageCompressJob a(final SingleCompressListener listener) {
        run(false, false, new Events() {
            public void start() { listener.a(); }
            public void next(JSONObject result) { listener.a(result); }
            public void error(Throwable error) { listener.a(error); }
            public void finish() { }
        }, true);
        return this;
    }

    /** Compresses every picture, reusing cached results. */
    public ImageCompressJob a(final BatchCompressListener listener) {
        run(false, false, events(listener), false);
        return this;
    }

    /** Like a(listener), but each picture is checked before it is compressed. */
    public ImageCompressJob b(final BatchCompressListener listener) {
        run(true, false, events(listener), false);
        return this;
    }

    private static Events events(final BatchCompressListener listener) {
        return new Events() {
            public void start() { listener.a(); }
            public void next(JSONObject result) { listener.a(result); }
            public void error(Throwable error) { listener.a(error); }
            public void finish() { listener.b(); }
        };
    }

    /** The first picture's compressed copy, as its path (the work starts when subscribed). */
    public Observable<String> toObservable() {
        if (files.isEmpty()) {
            return Observable.empty();
        }
        return new ImageCompressor(config).compressFiles(files.subList(0, 1), withExif, downgrade).get(0)
                .map(result -> result.getString("path"));
    }

    /** Stops the running job; no more results are reported. */
    public void c() {
        if (running != null) {
            running.dispose();
            running = null;
        }
    }

    void run(boolean checked, boolean noCache, final Events events, boolean firstOnly) {
        c();
        ImageCompressor compressor = new ImageCompressor(config);
        List<File> targets = firstOnly && !files.isEmpty() ? files.subList(0, 1) : files;
        List<Observable<JSONObject>> jobs = noCache ? compressor.compressFilesPlain(targets, withExif, downgrade)
                : checked ? compressor.compressFilesSafe(targets, withExif, downgrade)
                : compressor.compressFiles(targets, withExif, downgrade);
        Observable.concat(jobs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        running = d;
                        events.start();
                    }

                    @Override
                    public void onNext(JSONObject result) {
                        events.next(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        events.error(e);
                    }

                    @Override
                    public void onComplete() {
                        events.finish();
                    }
                });
    }
}
