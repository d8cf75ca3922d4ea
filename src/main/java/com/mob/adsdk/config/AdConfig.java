/*
 * Keeps one lazily created shared instance, built by getInstance on first call, that exposes a
 * config string through getConfig.
 */
package com.mob.adsdk.config;

/**
 * 策略配置
 */
public final class AdConfig {

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public final String getConfig() {
        return config;
    }

    private static AdConfig instance;
    private String config;
}
