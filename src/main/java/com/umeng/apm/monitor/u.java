package com.umeng.apm.monitor;

/**
 * The request handler of the music SDK's media proxy: names the cache file of a song url (the
 * url's own file name, query left out).
 */
public class u {
    public String a(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }
}
