package com.umeng.apm.monitor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.eltator.gallery.internal.entity.MediaCaptureConfig;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The picker's camera: a(activity, code) has the camera app take a photo into a new file (shared
 * through the config's FileProvider); a() and b() are the uri and the path of the last one.
 */
public class PhotoCaptureManager {
    private final Activity activity;
    private MediaCaptureConfig config;
    private Uri currentUri;
    private String currentPath;

    public PhotoCaptureManager(Activity activity) {
        this.activity = activity;
    }

    public void a(MediaCaptureConfig config) {
        this.config = config;
    }

    public void a(Activity context, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        File photo;
        try {
            photo = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        currentPath = photo.getAbsolutePath();
        currentUri = FileProvider.getUriForFile(activity, config.authority, photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, currentUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivityForResult(intent, requestCode);
    }

    private File createImageFile() throws IOException {
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File dir = config.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (config.directory != null && !config.directory.isEmpty()) {
            dir = new File(dir, config.directory);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        return new File(dir, name);
    }

    public Uri a() {
        return currentUri;
    }

    public String b() {
        return currentPath;
    }
}
