package com.zenretra.common.codec;

import android.util.Base64;

/** Encodes the SDK's stored settings and its report payloads (Base64 of UTF-8). */
public final class DataEncoder {
    public static String encode(String s) {
        try {
            return Base64.encodeToString(s.getBytes("utf-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String encrypt(String s) {
        return encode(s);
    }

    public static String decode(String s) {
        try {
            return new String(Base64.decode(s, Base64.NO_WRAP), "utf-8");
        } catch (Exception e) {
            return "";
        }
    }
}
