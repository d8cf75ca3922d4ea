// Stands in for SVGAPlayer-Android (com.opensource.svgaplayer, not served by Maven Central): loads .svga files. There is no decoder here: every load answers onError, on the parser's executor.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final SVGAParser shared = new SVGAParser();
    private static Executor threadPoolExecutor = Executors.newSingleThreadExecutor();
    private Context context;

    public static SVGAParser shareParser() {
        return shared;
    }

    public static void setThreadPoolExecutor(Executor executor) {
        threadPoolExecutor = executor;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        fail(callback);
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        decodeFromInputStream(inputStream, cacheKey, callback, false);
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        if (closeInputStream) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        fail(callback);
    }

    private void fail(final ParseCompletion callback) {
        if (callback == null) return;
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError();
            }
        });
    }
}
