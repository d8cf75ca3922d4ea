package com.zenroto.sdk.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** POSTs a JSON body to a url (following redirects) off the main thread and answers on it. */
public class UrlRedirectResolver {
    public void request(Context context, final String url, final String body, final HttpCallback<String> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setInstanceFollowRedirects(true);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body == null ? new byte[0] : body.getBytes("utf-8"));
                }
                final int code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                if (in != null) {
                    try {
                        byte[] b = new byte[4096];
                        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                    } finally {
                        in.close();
                    }
                }
                final String text = buf.toString("utf-8");
                main.post(() -> {
                    if (code < 400) callback.onSuccess(text);
                    else callback.onFailure(null, code, text);
                });
            } catch (final Throwable t) {
                main.post(() -> callback.onFailure(t, -1, String.valueOf(t.getMessage())));
            } finally {
                if (conn != null) conn.disconnect();
            }
        }).start();
    }
}
