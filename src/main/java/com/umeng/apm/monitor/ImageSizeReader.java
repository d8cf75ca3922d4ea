package com.umeng.apm.monitor;

import android.graphics.BitmapFactory;

/** Reads an image file's size without decoding its pixels. */
public class ImageSizeReader {

    /** {width, height} of the image at path; non-positive values when it can't be read. */
    public static int[] a(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
