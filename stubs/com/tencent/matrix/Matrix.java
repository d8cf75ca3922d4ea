// Stands in for Tencent Matrix (com.tencent.matrix:matrix-android-lib, not served by Maven Central): Matrix is
// not started here, so no plugin is installed.
package com.tencent.matrix;

import com.tencent.matrix.plugin.Plugin;

public final class Matrix {
    private static final Matrix INSTANCE = new Matrix();

    public static Matrix with() {
        return INSTANCE;
    }

    public <T extends Plugin> T getPluginByClass(Class<T> pluginClass) {
        return null;
    }
}
