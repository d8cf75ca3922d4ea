package com.zenretra.hads.config;

public final class HadsConfig {
    /** Version of the hads protocol the SDK speaks. */
    public static final String version = "1.0";
}
