// Stands in for the Qiniu upload SDK (com.qiniu:qiniu-android-sdk, not served by Maven Central): the upload region.
package com.qiniu.android.common;

/** An upload region of the image host. */
public final class FixedZone {
    public static final FixedZone zone0 = new FixedZone("z0");
    public static final FixedZone zone1 = new FixedZone("z1");
    public static final FixedZone zone2 = new FixedZone("z2");

    private final String name;

    private FixedZone(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
