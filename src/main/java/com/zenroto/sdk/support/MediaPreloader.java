package com.zenroto.sdk.support;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Downloads an ad's video into the cache folder ahead of playing it. */
public final class MediaPreloader {
    private static MediaPreloader instance;
    private final File dir;

    private MediaPreloader(Context context) {
        dir = new File(context.getCacheDir(), "mt_video");
        dir.mkdirs();
    }

    public static synchronized MediaPreloader getInstance(Context context) {
        if (instance == null) instance = new MediaPreloader(context.getApplicationContext());
        return instance;
    }

    public void preload(final String url) {
        if (url == null || url.isEmpty()) return;
        final File target = new File(dir, String.valueOf(url.hashCode()));
        if (target.exists()) return;
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(target)) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            } catch (Throwable t) {
                target.delete();
            }
        }).start();
    }
}
