package com.eltator.ivwen.mpcommon.bean.other;

/** A local file to upload, with its size and kind (1 picture, 3 audio ...). */
public class QiniuUploadPath {
    public String path;
    public int width;
    public int height;
    public int type;

    public QiniuUploadPath(String path, int width, int height, int type) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.type = type;
    }
}
