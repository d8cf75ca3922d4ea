package com.eltator.ivwen.mptools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text resource (res/raw or assets) whole, as UTF-8; "" when it cannot be read.
 */
public final class RawResourceReader {

    private RawResourceReader() {
    }

    public static String readRawText(int rawId, Context context) {
        if (context == null) {
            return "";
        }
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            return readAll(in);
        } catch (Exception e) {
            return "";
        }
    }

    public static String read(int rawId, Context context) {
        return readRawText(rawId, context);
    }

    public static String readRaw(int rawId, Context context) {
        return readRawText(rawId, context);
    }

    public static String readRawResource(int rawId, Context context) {
        return readRawText(rawId, context);
    }

    public static String readFromRaw(int rawId, Context context) {
        return readRawText(rawId, context);
    }

    /** A file from the app's assets. */
    public static String readFromFile(String assetName, Context context) {
        if (context == null || assetName == null) {
            return "";
        }
        try (InputStream in = context.getAssets().open(assetName)) {
            return readAll(in);
        } catch (Exception e) {
            return "";
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
