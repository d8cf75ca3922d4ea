// Stand-in for MobTech MobSDK / MobTools (com.mob, com.mob.tools, com.mob.commons): only the members the app calls.
package com.mob.commons;

public class MOBADSDK implements MobProduct {
    public static final int SDK_VERSION_CODE = 20201;

    @Override public String getProductTag() { return "MOBADSDK"; }

    @Override public int getSdkver() { return SDK_VERSION_CODE; }
}
