package com.mob.adsdk.msad;

/** Where the Mob ad request goes. */
public final class MobAdConfig {
    public static String requestUrl;
}
