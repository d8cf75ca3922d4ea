// Stand-in for Meizu push's brand checks (closed SDK): neither a Meizu nor a Huawei device here.
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

public final class MzSystemUtils {
    public static boolean isBrandMeizu(Context context) {
        return false;
    }

    public static boolean isHuaWei() {
        return false;
    }
}
