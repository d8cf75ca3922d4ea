/*
 * Implements the ImageLoader contract with Fresco. Each method builds an ImageRequest from the Uri
 * and gives the view a new controller that reuses the view's previous one. The two placeholder
 * methods act only on SimpleDraweeView instances and bound decoding to a targetSize square. The
 * other two act only on ZoomableDraweeView instances: they allow touch interception while zoomed,
 * turn off long press and set no resize options. Both thumbnail variants decode the preview frame,
 * and any other ImageView is left as it was.
 */
package com.umeng.apm.monitor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.eltator.mpui.mpimageloader.zoomable.ZoomableDraweeView;

public class FrescoImageLoader implements ImageLoader {


    @Override
    public void loadImageWithPlaceholder(@NonNull Context context, int targetSize, @Nullable Drawable placeholder, @NonNull ImageView imageView, @NonNull Uri uri) {
        // setController exists only on drawee views, so for a plain ImageView this method loads
        // nothing and returns quietly.
        if (imageView instanceof SimpleDraweeView) {
            SimpleDraweeView value = (SimpleDraweeView) imageView;
            // ResizeOptions(targetSize, targetSize) asks Fresco to decode a smaller bitmap bounded
            // by a targetSize square, so a small cell does not hold a full-resolution photo.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(targetSize, targetSize))
                    .build();
            // setOldController lets Fresco reuse the controller already on the view, which matters
            // when the same view is rebound, as in a recycled list cell.
            value.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(value.getController())
                    .build());
        }
    }

    @Override
    public void loadThumbnailWithPlaceholder(@NonNull Context context, int targetSize, @Nullable Drawable placeholder, @NonNull ImageView imageView, @NonNull Uri uri) {
        if (imageView instanceof SimpleDraweeView) {
            SimpleDraweeView value = (SimpleDraweeView) imageView;
            // Same as loadImageWithPlaceholder except for setDecodePreviewFrame(true), which asks
            // the decoder for the preview frame of the source.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(targetSize, targetSize))
                    .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build())
                    .build();
            value.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(value.getController())
                    .build());
        }
    }

    @Override
    public void loadImage(@NonNull Context context, int targetSize, int height, @NonNull ImageView imageView, @NonNull Uri uri) {
        // A zoomable view is needed for the zoom settings below; any other view type gets nothing.
        if(imageView instanceof ZoomableDraweeView) {
            ZoomableDraweeView value = (ZoomableDraweeView) imageView;
            // Prepares the zoom view before loading: touch interception stays allowed while zoomed
            // and long press is disabled, the same as in loadThumbnail.
            value.setAllowTouchInterceptionWhileZoomed(true);
            value.setIsLongpressEnabled(false);
            // No ResizeOptions here, unlike the placeholder methods, so the request carries no
            // targetSize bound.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .build();
            value.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(value.getController())
                    .build());

        }
    }

    @Override
    public void loadThumbnail(@NonNull Context context, int targetSize, int height, @NonNull ImageView imageView, @NonNull Uri uri) {
        if(imageView instanceof ZoomableDraweeView) {
            ZoomableDraweeView value = (ZoomableDraweeView) imageView;
            value.setAllowTouchInterceptionWhileZoomed(true);
            value.setIsLongpressEnabled(false);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build())
                    .build();
            // Only this method turns on setAutoPlayAnimations, so an animated source starts
            // playing once the controller has its image.
            value.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                .setAutoPlayAnimations(true)
                    .setOldController(value.getController())
                    .build());

        }
    }
}
