package com.mob.adsdk;

/** The Mob ad SDK's name, as its logs and collectors know it. */
public final class MobAdSdk {
    public static final String SDK_TAG = "MOBADSDK";

    private MobAdSdk() {
    }
}
