package com.zenretra.common.net;

import android.os.Handler;
import android.os.Looper;

import com.zenretra.common.net.callback.RequestCallback;
import com.zenretra.common.net.callback.ResponseCallback;
import com.zenretra.hads.ad.nativead.HadsAdLoader;
import com.zenretra.hads.net.request.DefaultHttpParams;
import com.zenretra.hads.net.request.HadsResponseListener;

import org.apache.http.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's HTTP client: requests run on its pool, answers come back on the main thread. */
public final class HttpClient {
    private static ExecutorService pool = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private interface Answer {
        void ok(HttpResponse r);

        void fail(Throwable t);
    }

    private static synchronized void run(final String url, final int code, final String method, final byte[] body, final DefaultHttpParams params, final Answer answer) {
        pool.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(params == null ? 10000 : params.timeoutMillis);
                conn.setReadTimeout(params == null ? 10000 : params.timeoutMillis);
                conn.setRequestMethod(method);
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
                final int status;
                InputStream in = null;
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try {
                    status = conn.getResponseCode();
                    in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    if (in != null) {
                        byte[] b = new byte[4096];
                        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                    }
                } finally {
                    if (in != null) in.close();
                    conn.disconnect();
                }
                final HttpResponse r = new HttpResponse(code, buf.toString("utf-8"));
                if (answer != null) MAIN.post(() -> {
                    if (status < 400) answer.ok(r); else answer.fail(new java.io.IOException("HTTP " + status));
                });
            } catch (final Throwable t) {
                if (answer != null) MAIN.post(() -> answer.fail(t));
            }
        });
    }

    private static Answer of(final Object callback) {
        if (callback instanceof RequestCallback) {
            final RequestCallback c = (RequestCallback) callback;
            return new Answer() {
                public void ok(HttpResponse r) { c.onSuccess(r); }

                public void fail(Throwable t) { c.onFailure(t); }
            };
        }
        if (callback instanceof ResponseCallback) {
            final ResponseCallback c = (ResponseCallback) callback;
            return new Answer() {
                public void ok(HttpResponse r) { c.onSuccess(r); }

                public void fail(Throwable t) { c.onFailure(t); }
            };
        }
        if (callback instanceof HttpResponse.ResponseCallback) {
            final HttpResponse.ResponseCallback c = (HttpResponse.ResponseCallback) callback;
            return new Answer() {
                public void ok(HttpResponse r) { c.onResponse(r); }

                public void fail(Throwable t) { c.onFailure(t); }
            };
        }
        return null;
    }

    public static void get(String url, int code, DefaultHttpParams params, HttpResponse.ResponseCallback callback) {
        run(url, code, "GET", null, params, of(callback));
    }

    /** GET with any of the SDK's callback types (or none). */
    public static void request(String url, int code, DefaultHttpParams params, Object callback) {
        run(url, code, "GET", null, params, of(callback));
    }

    /** A tracking GET whose answer nobody waits for. */
    public static void send(String url, int code, DefaultHttpParams params, Object callback) {
        request(url, code, params, callback);
    }

    public static void post(String url, String body, DefaultHttpParams params, HttpResponse.ResponseCallback callback) {
        byte[] bytes;
        try {
            bytes = body == null ? new byte[0] : body.getBytes("utf-8");
        } catch (Exception e) {
            bytes = new byte[0];
        }
        run(url, 0, "POST", bytes, params, of(callback));
    }

    /** The hads ad request: its answer goes to the response listener, which fills the loader. */
    public static void post(String url, StringEntity entity, final HadsResponseListener listener, final HadsAdLoader loader) {
        byte[] bytes;
        try {
            bytes = org.apache.http.util.EntityUtils.toByteArray(entity);
        } catch (Exception e) {
            bytes = new byte[0];
        }
        run(url, 0, "POST", bytes, null, new Answer() {
            public void ok(HttpResponse r) { listener.onResponse(r.body, loader); }

            public void fail(Throwable t) { listener.onFailure(t, loader); }
        });
    }

    /** Drops the requests not yet started. */
    public static synchronized void close() {
        pool.shutdownNow();
        pool = Executors.newFixedThreadPool(3);
    }
}
