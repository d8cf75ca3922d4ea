// Stand-in for MobTech MobSDK / MobTools (com.mob, com.mob.tools, com.mob.commons): only the members the app calls.
package com.mob.commons;

public interface MobProduct {
    String getProductTag();
    int getSdkver();
}
