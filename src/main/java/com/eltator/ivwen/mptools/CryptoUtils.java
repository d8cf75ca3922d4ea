package com.eltator.ivwen.mptools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * MD5 digests (lower-case hex, 32 characters) and random ids.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    /** A random UUID without dashes. */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String md5(String text) {
        return md5(text, false);
    }

    /**
     * @param upperCase hex digits in upper case
     */
    public static String md5(String text, boolean upperCase) {
        if (text == null) {
            return "";
        }
        String hex = hex(digest().digest(text.getBytes(StandardCharsets.UTF_8)));
        return upperCase ? hex.toUpperCase(Locale.ROOT) : hex;
    }

    /** MD5 of a file's content; "" when it cannot be read. */
    public static String md5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = digest();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (IOException e) {
            return "";
        }
    }

    public static String md5Hex(String text) {
        return md5(text, false);
    }

    /** MD5 of the whole file behind the handle (read from its start); "" on a read error. */
    public static String md5Hex(RandomAccessFile file) {
        if (file == null) {
            return "";
        }
        try {
            MessageDigest md = digest();
            file.seek(0);
            byte[] buf = new byte[8192];
            int n;
            while ((n = file.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (IOException e) {
            return "";
        }
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
