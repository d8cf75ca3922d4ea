package com.eltator.ivwen.video.veltatix.utils;

import com.eltator.ivwen.app.MPApplication;

import java.io.File;

/** Where the default dynamic watermark picture keeps its animation resources: the app's watermark folder. */
public class WatermarkResources {

    public static String getDefaultPicturePath() {
        return new File(MPApplication.Companion.getInstance().getFilesDir(), "watermark").getAbsolutePath();
    }
}
