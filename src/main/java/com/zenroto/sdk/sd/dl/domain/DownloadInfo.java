package com.zenroto.sdk.sd.dl.domain;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/** An app download of a download ad. Its status and progress are kept by id. */
public class DownloadInfo implements Serializable {
    /** Status values: 0 not started, 1 downloading, 2 paused, 3 done, 4 failed. */
    private String url;
    private String title;
    private String pkgname;

    public String getId() { return url == null ? "" : String.valueOf(url.hashCode()); }

    public String getUrl() { return url; }

    public String getTitle() { return title; }

    public String getPkgname() { return pkgname; }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("mt_downloads", Context.MODE_PRIVATE);
    }

    public static int getStatus(Context c, String id) { return prefs(c).getInt("status_" + id, 0); }

    public static void setStatus(Context c, String id, int status) { prefs(c).edit().putInt("status_" + id, status).apply(); }

    public static int getProgress(Context c, String id) { return prefs(c).getInt("progress_" + id, 0); }

    public static void setProgress(Context c, String id, int progress) { prefs(c).edit().putInt("progress_" + id, progress).apply(); }

    public static class Builder {
        private final DownloadInfo info = new DownloadInfo();

        public Builder setUrl(String url) { info.url = url; return this; }

        public Builder setTitle(String title) { info.title = title; return this; }

        public Builder setPkgname(String pkgname) { info.pkgname = pkgname; return this; }

        public DownloadInfo build() { return info; }
    }
}
