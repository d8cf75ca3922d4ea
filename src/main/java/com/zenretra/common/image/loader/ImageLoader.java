package com.zenretra.common.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Loads an image url into an ImageView off the main thread. */
public final class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(final String url, final ImageView view) {
        if (url == null || url.isEmpty() || view == null) return;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bmp = BitmapFactory.decodeStream(in);
                if (bmp != null) main.post(() -> view.setImageBitmap(bmp));
            } catch (Throwable ignored) {
            }
        }).start();
    }
}
