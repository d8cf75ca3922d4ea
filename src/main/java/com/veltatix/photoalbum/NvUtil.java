package com.veltatix.photoalbum;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/** Reads a template's text files, from the app's assets or from storage; null when unreadable. */
public final class NvUtil {
    public static String loadFromAssetsFile(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return read(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static String loadFromSDFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return read(in);
        } catch (Exception e) {
            return null;
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toString("utf-8");
    }
}
