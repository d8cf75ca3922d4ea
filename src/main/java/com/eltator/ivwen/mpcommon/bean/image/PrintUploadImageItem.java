package com.eltator.ivwen.mpcommon.bean.image;

/**
 * An image of a print work, as the web page sends it and the upload fills it: its id, the file to
 * upload (path) and the original (thumbnail_path), sizes of the original and of the compressed
 * copy, file size in KB, whether it was compressed (has_comp), whether the file is there and, once
 * uploaded, its url.
 */
public class PrintUploadImageItem extends ImageItem {
    public String id;
    public String url;
    public int hasComp;
    public boolean exist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
