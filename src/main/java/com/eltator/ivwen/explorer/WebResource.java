package com.eltator.ivwen.explorer;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.InputStream;

/**
 * A resource that a plugin serves in place of the network.
 */
public class WebResource {
    public static final class ResourceResponse {
        public final Uri uri;
        public final InputStream inputStream;
        public final String mimeType;
        public final long length;
        public final AssetFileDescriptor assetFd;

        public ResourceResponse(Uri uri, InputStream inputStream, String mimeType, long length, AssetFileDescriptor assetFd) {
            this.uri = uri;
            this.inputStream = inputStream;
            this.mimeType = mimeType;
            this.length = length;
            this.assetFd = assetFd;
        }
    }
}
