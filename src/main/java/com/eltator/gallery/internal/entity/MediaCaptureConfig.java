package com.eltator.gallery.internal.entity;

import java.io.Serializable;

/**
 * Where the picker's camera puts a photo: in public storage or the app's own, shared through the
 * FileProvider of this authority, in this sub-directory ("" for the default one).
 */
public class MediaCaptureConfig implements Serializable {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public MediaCaptureConfig(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
