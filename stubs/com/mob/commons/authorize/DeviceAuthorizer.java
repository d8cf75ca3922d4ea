// Stand-in for MobTech MobSDK / MobTools (com.mob, com.mob.tools, com.mob.commons): only the members the app calls.
package com.mob.commons.authorize;

import com.mob.commons.MobProduct;

public class DeviceAuthorizer {
    /** The MobTech device id; none without MobTech's servers. */
    public static String authorize(MobProduct product) { return null; }
}
