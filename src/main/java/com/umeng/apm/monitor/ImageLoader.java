/*
 * Common contract behind the Fresco and Glide loaders. Two calls take a placeholder and a square
 * targetSize; the other two take targetSize and height. Each implementation chooses how much of
 * these arguments it uses and which view types it acts on.
 */
package com.umeng.apm.monitor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ImageLoader {

    void loadImageWithPlaceholder(@NonNull Context context, int targetSize,
                                  @Nullable Drawable placeholder, @NonNull ImageView imageView, @NonNull Uri uri);

    void loadThumbnailWithPlaceholder(@NonNull Context context, int targetSize, @Nullable Drawable placeholder,
                                      @NonNull ImageView imageView, @NonNull Uri uri);

    void loadImage(@NonNull Context context, int targetSize, int height,
                   @NonNull ImageView imageView, @NonNull Uri uri);
    void loadThumbnail(@NonNull Context context, int targetSize, int height,
                       @NonNull ImageView imageView, @NonNull Uri uri);
}
