package com.eltator.ivwen.mptools;

import android.content.Context;

/** Resource text. */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String readRawText(int rawId, Context context) {
        return RawResourceReader.readRawText(rawId, context);
    }
}
