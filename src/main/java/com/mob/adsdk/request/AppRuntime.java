package com.mob.adsdk.request;

import android.content.Context;

import com.mob.tools.network.HttpConnection;
import com.mob.tools.network.HttpResponseCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/** GETs urls: one with a callback on the raw connection, one into a file of the cache folder. */
public class AppRuntime {
    public void requestGet(String url, HttpResponseCallback callback) throws Throwable {
        final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        try {
            callback.onResponse(new HttpConnection() {
                @Override
                public int getResponseCode() throws IOException { return conn.getResponseCode(); }

                @Override
                public InputStream getInputStream() throws IOException { return conn.getInputStream(); }

                @Override
                public InputStream getErrorStream() { return conn.getErrorStream(); }

                @Override
                public Map<String, List<String>> getHeaderFields() { return conn.getHeaderFields(); }
            });
        } finally {
            conn.disconnect();
        }
    }

    /** Saves url under dir (named by its last path segment) and returns the file's path. */
    public String downloadToCache(Context context, String url, String dir) throws Throwable {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        File file = new File(dir, name.isEmpty() ? String.valueOf(url.hashCode()) : name);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        return file.getAbsolutePath();
    }
}
