package com.zenroto.sdk.sd.ps.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** An ImageView that loads its image from a url (or a file path), optionally with round corners. */
public class CompactImageView extends ImageView {
    public interface OnLoadListener {
        void onLoadComplete();

        void onLoadFailed();
    }

    private OnLoadListener loadListener;
    private ImageOptions.Shape shape = ImageOptions.Shape.NORMAL;
    private int loadGeneration;

    public CompactImageView(Context context) {
        super(context);
    }

    public CompactImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    public void setImageUrl(String url) {
        load(url, ImageOptions.Shape.NORMAL, true);
    }

    public void loadImage(String url, ImageOptions.SourceType source, ImageOptions.Shape shape) {
        load(url, shape, source != ImageOptions.SourceType.LOCAL);
    }

    public void loadImage(String url, ImageOptions.Source source, ImageOptions.Shape shape) {
        load(url, shape, source != ImageOptions.Source.LOCAL);
    }

    private void load(final String url, ImageOptions.Shape shape, final boolean net) {
        this.shape = shape == null ? ImageOptions.Shape.NORMAL : shape;
        final int generation = ++loadGeneration;
        final Handler main = new Handler(Looper.getMainLooper());
        if (url == null || url.isEmpty()) {
            if (loadListener != null) main.post(loadListener::onLoadFailed);
            return;
        }
        new Thread(() -> {
            Bitmap bmp = null;
            try {
                if (net) {
                    try (InputStream in = new URL(url).openStream()) {
                        bmp = BitmapFactory.decodeStream(in);
                    }
                } else {
                    bmp = BitmapFactory.decodeFile(url);
                }
            } catch (Throwable ignored) {
            }
            final Bitmap result = bmp;
            main.post(() -> {
                if (generation != loadGeneration) return;
                if (result != null) {
                    setImageBitmap(result);
                    if (loadListener != null) loadListener.onLoadComplete();
                } else if (loadListener != null) {
                    loadListener.onLoadFailed();
                }
            });
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shape != ImageOptions.Shape.NORMAL) {
            float r = shape == ImageOptions.Shape.CIRCLE ? Math.min(getWidth(), getHeight()) / 2f
                    : 8 * getResources().getDisplayMetrics().density;
            Path clip = new Path();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
