package com.eltator.ivwen.mpcommon.bean.image;

/**
 * An image of a print work, as the web page sends it and the upload fills it: its id, the file to
 * upload (path) and the original (thumbnail_path), sizes of the original and of the compressed
 * copy, file size in KB, whether it was compressed (has_comp), whether the file is there and, once
 * uploaded, its url.
 */
public class ImageItem3 {
    public String id;
    public String path;
    public String thumbnail_path;
    public String url;
    public int width;
    public int height;
    public int cwidth;
    public int cheight;
    public long size;
    public boolean origin;
    public int hasComp;
    public boolean exist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public int getHasComp() {
        return hasComp;
    }

    public void setHasComp(int hasComp) {
        this.hasComp = hasComp;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
