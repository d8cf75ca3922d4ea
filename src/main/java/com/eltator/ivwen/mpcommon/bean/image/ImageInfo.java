package com.eltator.ivwen.mpcommon.bean.image;

/**
 * A picked image after it was copied or compressed for upload: its file, size in pixels, file size
 * (KB) and the EXIF tags kept from the original (a JSON text).
 */
public class ImageInfo {
    public String path;
    public int width;
    public int height;
    public int size;
    public String exif;
    /** The image's place in the list it is shown in. */
    public int id;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getExif() {
        return exif;
    }

    public void setExif(String exif) {
        this.exif = exif;
    }
}
