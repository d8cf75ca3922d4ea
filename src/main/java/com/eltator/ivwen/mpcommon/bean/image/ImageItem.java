package com.eltator.ivwen.mpcommon.bean.image;

/**
 * An image imported from the picker for printing: the file used (path; "mp:image_select" + the
 * original path until it is copied), the original (thumbnail_path), sizes of the original and of the
 * copy (cwidth, cheight), file size in KB and whether the original was kept (origin).
 */
public class ImageItem {
    public String path;
    public String thumbnail_path;
    public int width;
    public int height;
    public int cwidth;
    public int cheight;
    public long size;
    public boolean origin;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnail_path() {
        return thumbnail_path;
    }

    public void setThumbnail_path(String thumbnail_path) {
        this.thumbnail_path = thumbnail_path;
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

    public int getCwidth() {
        return cwidth;
    }

    public void setCwidth(int cwidth) {
        this.cwidth = cwidth;
    }

    public int getCheight() {
        return cheight;
    }

    public void setCheight(int cheight) {
        this.cheight = cheight;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isOrigin() {
        return origin;
    }

    public void setOrigin(boolean origin) {
        this.origin = origin;
    }
}
