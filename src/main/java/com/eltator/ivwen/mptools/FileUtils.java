package com.eltator.ivwen.mptools;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's work folders (editor, subtitles, video, live) and file reading and writing. Folder paths end in a
 * separator; the shared names come from {@link FileUtils2}.
 */
public final class FileUtils {

    private FileUtils() {
    }

    // folders

    public static String getPicturesDirPath(Context context) {
        return FileUtils2.getPicturesDirPath(context);
    }

    public static String getCacheDirPath(Context context) {
        return FileUtils2.getCacheDirPath(context);
    }

    public static String getCameraDirPath(String sub, Context context) {
        return FileUtils2.getCameraDirPath(sub, context);
    }

    public static String getEditorDirPath(Context context) {
        return FileUtils2.getEditorDirPath(context);
    }

    public static String getEditorTitleDirPath(Context context) {
        return FileUtils2.getAppDirPath("editor_title", context);
    }

    public static String getDiskCacheDir(Context context) {
        return FileUtils2.getCacheDirPath(context);
    }

    public static String getDiskSubtitleDir(Context context) {
        return FileUtils2.getAppDirPath("subtitle", context);
    }

    public static String getDiskVideoDir(Context context) {
        return FileUtils2.getAppDirPath("video_env", context);
    }

    public static String getDiskHomeDir(Context context) {
        return FileUtils2.getAppDirPath("video_home", context);
    }

    public static String getLiveCacheDir(Context context) {
        return FileUtils2.getAppDirPath("live_cache", context);
    }

    // names

    public static String getFileNameFromUrl(String url) {
        return FileUtils2.getFileNameFromUrl(url);
    }

    public static String getFilenameFromPath(String path) {
        return FileUtils2.getFileNameFromUrl(path);
    }

    public static String getFilenameFromPathNoExt(String path) {
        return FileUtils2.getFileNameWithoutExtension(path);
    }

    public static String getFileNameWithoutExtension(String path) {
        return FileUtils2.getFileNameWithoutExtension(path);
    }

    public static String getMimeType(String path) {
        return FileUtils2.getMimeType(path);
    }

    // reading and writing

    public static boolean deleteRecursively(File file) {
        return FileUtils2.deleteRecursively(file);
    }

    /** Writes the stream to the path (replacing the file) and closes it. */
    public static boolean writeStreamToFile(InputStream in, String path) {
        if (in == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves the bitmap as a JPEG (quality 100). */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Text of a file in the app's private files; null when there is none. */
    public static String readInternalFile(String fileName, Context context) {
        if (context == null || fileName == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), fileName);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = context.openFileInput(fileName)) {
            return RawResourceReader.readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean saveTextToInternalFile(String fileName, Context context, String text) {
        if (context == null || fileName == null || text == null) {
            return false;
        }
        try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
