// Stand-in for MobTech MobSDK / MobTools (com.mob, com.mob.tools, com.mob.commons): only the members the app calls.
package com.mob.tools.utils;

import java.net.URLEncoder;
import java.security.MessageDigest;

public class Data {
    public static String urlEncode(String s, String charset) throws Throwable {
        return URLEncoder.encode(s, charset);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes, or null. */
    public static String MD5(String s) {
        if (s == null) return null;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("utf-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Throwable t) {
            return null;
        }
    }
}
