package com.mob.adsdk.request;

import com.mob.adsdk.bridge.NamedValue;
import com.mob.adsdk.utils.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/** Plain HTTP GET for tracking urls. */
public final class NetworkHelper {
    /** Connect and read timeouts, in seconds. */
    public static final class Config {
        public final int timeoutSeconds;

        Config(int timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
        }
    }

    public static Config createConfig(int timeoutSeconds) {
        return new Config(timeoutSeconds);
    }

    /** GETs url (params, when given, are appended as a query) and returns status and body. */
    public static HttpResult request(String url, ArrayList<NamedValue<String>> params, ArrayList<NamedValue<String>> headers, Config config) throws Throwable {
        StringBuilder target = new StringBuilder(url);
        if (params != null) {
            for (NamedValue<String> p : params) {
                target.append(target.indexOf("?") < 0 ? '?' : '&').append(p.name).append('=').append(java.net.URLEncoder.encode(p.value, "utf-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target.toString()).openConnection();
        conn.setConnectTimeout(config.timeoutSeconds * 1000);
        conn.setReadTimeout(config.timeoutSeconds * 1000);
        if (headers != null) {
            for (NamedValue<String> h : headers) {
                conn.setRequestProperty(h.name, h.value);
            }
        }
        try {
            HttpResult result = new HttpResult(conn.getResponseCode());
            InputStream in = result.success ? conn.getInputStream() : conn.getErrorStream();
            result.body = in == null ? "" : readAll(in);
            return result;
        } finally {
            conn.disconnect();
        }
    }

    static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("utf-8");
    }
}
