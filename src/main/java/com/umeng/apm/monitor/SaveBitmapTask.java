/*
 * Writes a bitmap as a quality-100 JPEG named fileName in the app directory on a background-run
 * task. On success it reports the absolute path to the callback.
 */
package com.umeng.apm.monitor;

import android.graphics.Bitmap;

import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mptools.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

final class SaveBitmapTask implements Runnable {
    /**
     * The caller must set bitmap, fileName and callback before run executes.
     */
    Bitmap bitmap;
    String fileName;
    PickedImageCompressor.SaveCallback callback;

    @Override
    public void run() {
        String imgPath = FileUtils.getAppDirPath("", MPApplication.Companion.getContext()) + fileName + ".jpg";
        try {
            File file = new File(imgPath);
            if (!file.exists()) {
                file.mkdirs();
                file.createNewFile();
            }

            // Any existing entry at the path is removed first. If that removal fails, the task
            // ends without writing or calling back.
            if (file.exists()) {
                if (!file.delete()) {
                    return;
                }
            }

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            // The callback runs only after the stream has been flushed and closed. Exceptions are
            // swallowed without a callback.
            callback.onSaved(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
