package com.eltator.mpnotice.fans;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The GIF library's native decoder does not load on the JVM (the pull-to-refresh header shows its frames through
 * GifImageView): "not a GIF" makes the view draw the resource as a plain image, as the library does for a non-GIF.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
