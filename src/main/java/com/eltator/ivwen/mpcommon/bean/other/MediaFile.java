/*
 * Records a media path with width, height, type and video_length; equality and hashing look at
 * path alone.
 */
package com.eltator.ivwen.mpcommon.bean.other;

public class MediaFile {
    public String path;
    public int width;
    public int height;
    public int type;
    public int video_length = 0;

    /**
     * The four-argument form sets video_length to 0, the same value as its initializer.
     */
    public MediaFile(String path, int width, int height, int type) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.type = type;
        this.video_length = 0;
    }

    public MediaFile(String path, int width, int height, int type, int video_length) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.type = type;
        this.video_length = video_length;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaFile mediaFile = (MediaFile) o;

        // Null-safe comparison: two files with null paths are equal, and dimensions, type and
        // length are ignored, so the same path at different sizes appears only once in a set.
        return path != null ? path.equals(mediaFile.path) : mediaFile.path == null;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
