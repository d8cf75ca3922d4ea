/*
 * Downloads an image url into the images cache folder and returns the saved file's absolute path.
 * A file named by the url's MD5 is returned at once. Otherwise an HTTP GET is made through
 * AppRuntime, and its callback picks a file name, decodes the body with BitmapHelper and
 * re-encodes it to disk as PNG or JPEG. The callback hands the path back through the shared result
 * map. A non-200 reply becomes a Throwable that carries the error body and the status.
 */
package com.mob.adsdk.bridge;

import android.content.Context;
import android.graphics.Bitmap;

import com.mob.adsdk.request.AppRuntime;
import com.mob.tools.network.HttpConnection;
import com.mob.tools.network.HttpResponseCallback;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.ResHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片下载器
 */
public final class BitmapDownloader {

    public static String cacheImage(Context context, final String url) throws Throwable {
        final String cachePath = ResHelper.getCachePath(context, "images");
        String saveName = Data.MD5(url);
        File file = new File(cachePath, saveName);
        // This check matches only the bare MD5 name with no extension, while the callback below
        // may save under a name with an extension.
        if (file.exists()) {
            return file.getAbsolutePath();
        }

        // 执行http请求
        final HashMap<String, String> result = new HashMap<String, String>();
        new AppRuntime().requestGet(url, new HttpResponseCallback() {
            public void onResponse(HttpConnection conn) throws Throwable {
                int resCode = conn.getResponseCode();
                if (resCode == 200) {
                    // 解析文件名
                    String nameInUrl = url;
                    String name = null;
                    Map<String, List<String>> headers = conn.getHeaderFields();
                    if (headers != null) {
                        List<String> dis = headers.get("Content-Disposition");
                        if (dis != null && dis.size() > 0) {
                            // A header such as attachment; filename="a.png" splits into pairs, and
                            // the text after '=' loses its quotes to give a.png. No break follows,
                            // so when several pairs start with filename, the last one wins.
                            String[] pairs = dis.get(0).split(";");
                            for (String pair : pairs) {
                                if (pair.trim().startsWith("filename")) {
                                    name = pair.split("=")[1];
                                    if (name.startsWith("\"") && name.endsWith("\"")) {
                                        name = name.substring(1, name.length() - 1);
                                    }
                                    // baseFileName drops any directory part and gives null for an
                                    // empty, "." or ".." name, which sends control to the MD5
                                    // naming below.
                                    name = baseFileName(name);
                                }
                            }
                        }
                    }
                    // With no usable header name, the file is named by the url's MD5 plus an
                    // extension: "image/jpeg" gives ".jpg" and "image/png" gives ".png".
                    if (name == null) {
                        name = Data.MD5(nameInUrl);
                        if (headers != null) {
                            List<String> cts = headers.get("Content-Type");
                            if (cts != null && cts.size() > 0) {
                                String ct = cts.get(0);
                                ct = ct == null ? "" : ct.trim();
                                if (ct.startsWith("image/")) {
                                    ct = ct.substring("image/".length());
                                    if ("jpeg".equals(ct)) {
                                        ct = "jpg";
                                    }
                                    name = name + "." + ct;
                                } else {
                                    // For other content types, the extension comes from the url's
                                    // last segment if it is under ten chars including the dot:
                                    // ".../pic.webp" gives start 3 and 8 - 3 = 5, so ".webp" is
                                    // appended.
                                    String fileName = null;
                                    int start = nameInUrl.lastIndexOf('/');
                                    if (start > 0) {
                                        fileName = nameInUrl.substring(start + 1);
                                    }
                                    if (fileName != null && fileName.length() > 0) {
                                        start = fileName.lastIndexOf('.');
                                        if (start > 0 && fileName.length() - start < 10) {
                                            name = name + fileName.substring(start);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // 构造文件，检查文件夹
                    File imageFile = new File(cachePath, name);
                    // A file already saved under the chosen name is reused without reading the
                    // response body.
                    if (imageFile.exists()) {
                        result.put("bitmap", imageFile.getAbsolutePath());
                        return;
                    }
                    if (!imageFile.getParentFile().exists()) {
                        imageFile.getParentFile().mkdirs();
                    }

                    // 创建文件，保存数据
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                    Bitmap bmp = null;
                    try {
                        // The wrapper's skip keeps calling the inner stream until byteCount bytes
                        // are skipped or a call skips zero, because one skip call may skip fewer
                        // bytes than asked; it returns the total actually skipped.
                        bmp = BitmapHelper.getBitmap(new FilterInputStream(conn.getInputStream()) {
                            public long skip(long byteCount) throws IOException {
                                long skipped = 0;
                                long s;
                                while (skipped < byteCount) {
                                    s = in.skip(byteCount - skipped);
                                    if (s == 0) {
                                        break;
                                    }
                                    skipped += s;
                                }
                                return skipped;
                            }
                        }, 1);
                    } catch (Throwable t) {
                        // A decode failure removes any file at the target path and rethrows, so
                        // the caller sees the original error.
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                        throw t;
                    }

                    // Nothing is stored when decoding gave no bitmap or a recycled one, and the
                    // method then returns null.
                    if (bmp != null && !bmp.isRecycled()) {
                        FileOutputStream fos = new FileOutputStream(imageFile);
                        boolean saved = false;
                        try {
                            // Names ending in .gif or .png are written as PNG at quality 100 and
                            // all others as JPEG at quality 80; a Bitmap holds a single frame, so
                            // only that frame is saved.
                            if (name.toLowerCase().endsWith(".gif") || name.toLowerCase().endsWith(".png")) {
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            } else {
                                bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            }
                            fos.flush();
                            fos.close();
                            saved = true;
                        } finally {
                            // saved stays false if compress, flush or close threw; the stream is
                            // then closed quietly and the partial file deleted, while the
                            // exception still propagates.
                            if (!saved) {
                                try {
                                    fos.close();
                                } catch (Throwable ignored) {
                                }
                                imageFile.delete();
                            }
                        }
                        result.put("bitmap", imageFile.getAbsolutePath());
                    }
                } else {
                    // A non-200 reply reads the error stream as UTF-8 and joins its lines with
                    // '\n'.
                    StringBuilder response = new StringBuilder();
                    InputStream in = conn.getErrorStream();
                    InputStreamReader isr = new InputStreamReader(in, Charset.forName("utf-8"));
                    BufferedReader br = new BufferedReader(isr);
                    try {
                        String line = br.readLine();
                        while (line != null) {
                            if (response.length() > 0) {
                                response.append('\n');
                            }
                            response.append(line);
                            line = br.readLine();
                        }
                    } finally {
                        br.close();
                    }
                    HashMap<String, Object> exception = new HashMap<String, Object>();
                    exception.put("error", response.toString());
                    exception.put("status", resCode);
                    Hashon hashon = new Hashon();
                    // The Throwable's message is Hashon's rendering of a map whose error key holds
                    // the body text and whose status key holds the response code.
                    throw new Throwable(hashon.fromHashMap(exception));
                }
            }
        });
        // Returns the path the callback stored, or null when it stored none.
        return result.get("bitmap");
    }

    /**
     * Keeps the text after the last '/' or '\', so "dir/x.png" gives "x.png"; a name ending in a
     * separator, or equal to "." or "..", gives null.
     */
    private static String baseFileName(String name) {
        String baseName = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (baseName.length() == 0 || ".".equals(baseName) || "..".equals(baseName)) {
            return null;
        }
        return baseName;
    }

}
