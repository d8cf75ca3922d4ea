/*
 * A Glide application module that sets app-wide image loading defaults. It decodes images into
 * 16-bit RGB_565 without hardware bitmaps, keeps a disk cache in an "image" folder under the app
 * cache directory, and uses a 20 MB in-memory cache.
 */
package com.eltator.mpfoundation.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class GlideCache extends AppGlideModule {


    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(
                new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .disallowHardwareConfig()
        );
        String cacheDir = context.getCacheDir().getAbsolutePath() + "/image";
        // The disk limit is 1,000,000,000 bytes (decimal, about 1 GB), unlike the binary-based
        // memory size below.
        builder.setDiskCache(new DiskLruCacheFactory(cacheDir, 1000 * 1000 * 1000));

        int memoryCacheSizeBytes = 1024 * 1024 * 20; // 20mb
        builder.setMemoryCache(new LruResourceCache(memoryCacheSizeBytes));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }


}
