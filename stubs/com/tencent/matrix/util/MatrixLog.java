// Stands in for Tencent Matrix's MatrixLog (com.tencent.matrix:matrix-android-lib, not served by Maven Central):
// Matrix's log, written to the platform log.
package com.tencent.matrix.util;

import android.util.Log;

public class MatrixLog {
    public static void i(String tag, String format, Object... params) {
        Log.i(tag, params.length == 0 ? format : String.format(format, params));
    }
}
