package com.eltator.ivwen.mpcommon.bean.image;

/**
 * An image of the print picker's grid: its file, size in pixels, file size and type (its file
 * extension, checked against the types the page allows).
 */
public class PickerImageItem {
    public String path;
    public int width;
    public int height;
    public long size;
    public String type;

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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
