package com.eltator.ivwen.mptools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The app's folders, its work folders (editor, subtitles, video, live), file-name helpers and file reading and
 * writing. Every *DirPath method, and each work-folder method, creates its folder and returns its path ending in
 * a separator, so callers append a file name. The folders live under the app's external files folder (its
 * internal files folder when there is no external storage); pictures the user keeps go to the shared DCIM folder.
 */
public final class FileUtils {

    private FileUtils() {
    }

    private static String ensure(File dir) {
        if (dir == null) {
            return "";
        }
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        String path = dir.getAbsolutePath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    private static File appRoot(Context context) {
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }

    // folders

    public static String getPicturesDirPath(Context context) {
        return getAppDirPath("pictures", context);
    }

    public static String getCacheDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        return ensure(dir != null ? dir : context.getCacheDir());
    }

    /** A folder under the shared DCIM folder (e.g. "Camera"), for pictures and videos the user keeps. */
    public static String getCameraDirPath(String sub, Context context) {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dcim == null) {
            return getAppDirPath(sub, context);
        }
        return ensure(TextUtils.isEmpty(sub) ? dcim : new File(dcim, sub));
    }

    public static String getEditorDirPath(Context context) {
        return getAppDirPath("editor", context);
    }

    public static String getEditorTitleDirPath(Context context) {
        return getAppDirPath("editor_title", context);
    }

    public static String getDiskCacheDir(Context context) {
        return getCacheDirPath(context);
    }

    public static String getDiskSubtitleDir(Context context) {
        return getAppDirPath("subtitle", context);
    }

    public static String getDiskVideoDir(Context context) {
        return getAppDirPath("video_env", context);
    }

    public static String getDiskHomeDir(Context context) {
        return getAppDirPath("video_home", context);
    }

    public static String getLiveCacheDir(Context context) {
        return getAppDirPath("live_cache", context);
    }

    public static String getAppDirPath(String sub, Context context) {
        File root = appRoot(context);
        return ensure(TextUtils.isEmpty(sub) ? root : new File(root, sub));
    }

    public static String getDirPath(String sub, Context context) {
        return getAppDirPath(sub, context);
    }

    public static String getFilesDirPath(String type, Context context) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = TextUtils.isEmpty(type) ? context.getFilesDir() : new File(context.getFilesDir(), type);
        }
        return ensure(dir);
    }

    public static String getVideoCacheDir(Context context) {
        return ensure(new File(getCacheDirPath(context), "video"));
    }

    public static String getMsPicsDirPath(Context context) {
        return getAppDirPath("mspics", context);
    }

    public static String getMsLicDirPath(Context context) {
        return getAppDirPath("mslic", context);
    }

    public static String getVideoDirPath(Context context) {
        return getAppDirPath("video", context);
    }

    public static String getVideoTrimDirPath(Context context) {
        return getAppDirPath("video_trim", context);
    }

    public static String getDownloadVideoDirPath(Context context) {
        return getAppDirPath("download_video", context);
    }

    public static String getApkDirPath(Context context) {
        return getAppDirPath("apk", context);
    }

    public static String getMpxLogDirPath(Context context) {
        return getAppDirPath("mpxlog", context);
    }

    public static String getXlogDirPath(Context context) {
        return getAppDirPath("xlog", context);
    }

    public static String getFontFilePath(Context context, String fileName) {
        return getAppDirPath("fonts", context) + (fileName == null ? "" : fileName);
    }

    public static String getFilePathPrefix(String sub, Context context) {
        return getCameraDirPath(sub, context);
    }

    public static String getExternalStorageRoot() {
        File root = Environment.getExternalStorageDirectory();
        return root == null ? "" : root.getAbsolutePath();
    }

    /** True for a local file outside the app's own folders (a picture or video picked from the device). */
    public static boolean isExternalPath(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return false;
        }
        String root = getExternalStorageRoot();
        return !TextUtils.isEmpty(root) && path.startsWith(root) && !path.contains("/Android/data/");
    }

    // names

    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String s = url;
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        int h = s.indexOf('#');
        if (h >= 0) {
            s = s.substring(0, h);
        }
        int slash = s.lastIndexOf('/');
        return slash >= 0 ? s.substring(slash + 1) : s;
    }

    public static String getFilenameFromPath(String path) {
        return getFileNameFromUrl(path);
    }

    /** Extension without the dot, lower case; "" when there is none. */
    public static String getFileExtension(String url) {
        String name = getFileNameFromUrl(url);
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    public static String getFilenameFromPathNoExt(String path) {
        return getFileNameWithoutExtension(path);
    }

    public static String getFileNameWithoutExtension(String url) {
        String name = getFileNameFromUrl(url);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getMimeType(String path) {
        String ext = getFileExtension(path);
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) {
            switch (ext) {
                case "jpg":
                case "jpeg":
                    return "image/jpeg";
                case "png":
                    return "image/png";
                case "gif":
                    return "image/gif";
                case "mp4":
                    return "video/mp4";
                case "mp3":
                    return "audio/mpeg";
                case "aac":
                    return "audio/aac";
                case "m4a":
                    return "audio/mp4";
                default:
                    return null;
            }
        }
        return type;
    }

    // sizes

    /** Size in kilobytes. */
    public static double scaleSizeToUnit(long bytes) {
        return bytes / 1024.0;
    }

    /** "512B", "1.5KB", "2.3MB", "1.1GB". */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.ROOT, "%.1fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.ROOT, "%.1fMB", mb);
        }
        return String.format(Locale.ROOT, "%.1fGB", mb / 1024.0);
    }

    // reading and writing

    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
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

    // operations

    public static boolean copyFile(String from, String to) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return false;
        }
        File src = new File(from);
        if (!src.isFile()) {
            return false;
        }
        File dst = new File(to);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies a music file from the device into the app's cache, so the editor works on its own copy.
     * Returns the copy's path, the path itself when it is already in the cache or a remote address, or ""
     * when the copy fails.
     */
    public static String copyMusicFile(Context context, String path) {
        if (TextUtils.isEmpty(path) || context == null) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String dir = ensure(new File(getCacheDirPath(context), "music"));
        if (path.startsWith(dir)) {
            return path;
        }
        String target = dir + new File(path).getName();
        return copyFile(path, target) ? target : "";
    }

    /** Deletes the downloaded installers. */
    public static void clearApkFiles(Context context) {
        File dir = new File(getApkDirPath(context));
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                //noinspection ResultOfMethodCallIgnored
                f.delete();
            }
        }
    }

    /** Clears old installers and makes sure the download folder exists. */
    public static void prepareDownload(Context context) {
        clearApkFiles(context);
        getApkDirPath(context);
    }
}
