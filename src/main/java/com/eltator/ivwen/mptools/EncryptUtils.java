package com.eltator.ivwen.mptools;

import java.security.SecureRandom;

/**
 * Random values for request signatures and names.
 */
public final class EncryptUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    private EncryptUtils() {
    }

    /** A string of the given number of random decimal digits. */
    public static String genRandomNumbers(int length) {
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }

    public static String generateUuid() {
        return CryptoUtils.generateUuid();
    }
}
