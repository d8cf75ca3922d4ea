/*
 * Implements ImageLoader with Glide: each method starts one request chain bound to the given
 * context and writes the result into the ImageView. The placeholder variants load a still bitmap
 * cropped to a targetSize square and show the caller's placeholder. loadImage fits the whole image
 * into the view, with a fixed default background for loading and errors. loadThumbnail loads the
 * Uri as a GIF, with transparent placeholder and error images.
 */
package com.umeng.apm.monitor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.eltator.matisse.R;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void loadImageWithPlaceholder(@NonNull Context context, int targetSize, @Nullable Drawable placeholder, @NonNull ImageView imageView, @NonNull Uri uri) {
        // asBitmap gives a still bitmap even for animated sources; override plus centerCrop fills
        // a targetSize square by cutting off the overflow of the longer side.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions().override(targetSize, targetSize)
                        .placeholder(placeholder)
                        .centerCrop()).into(imageView);
    }

    @Override
    public void loadThumbnailWithPlaceholder(@NonNull Context context, int targetSize, @Nullable Drawable placeholder, @NonNull ImageView imageView, @NonNull Uri uri) {
        // Differs from loadImageWithPlaceholder by a transparent error drawable and
        // DiskCacheStrategy.ALL, which keeps both the source data and the transformed result in
        // Glide's disk cache.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions().override(targetSize, targetSize)
                        .placeholder(placeholder)
                        .error(R.drawable.transparent)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, int targetSize, int height, @NonNull ImageView imageView, @NonNull Uri uri) {
        // fitCenter scales the whole image to fit inside the view without cropping, and
        // dontAnimate drops Glide's default transition when the image arrives.
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.default_bg)
                        .error(R.drawable.default_bg)
                        .fitCenter()
                        .dontAnimate())
                .into(imageView);
    }

    @Override
    public void loadThumbnail(@NonNull Context context, int targetSize, int height, @NonNull ImageView imageView, @NonNull Uri uri) {
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.transparent)
                        .error(R.drawable.transparent)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }
}
