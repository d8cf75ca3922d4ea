// Stand-in for the Tencent Location SDK's request settings (closed SDK): kept, not used.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
    private int requestLevel;
    private long interval;
    private boolean allowGPS;
    private boolean allowCache;
    private boolean allowDirection;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) { requestLevel = level; return this; }
    public TencentLocationRequest setInterval(long millis) { interval = millis; return this; }
    public TencentLocationRequest setAllowGPS(boolean allow) { allowGPS = allow; return this; }
    public TencentLocationRequest setAllowCache(boolean allow) { allowCache = allow; return this; }
    public TencentLocationRequest setAllowDirection(boolean allow) { allowDirection = allow; return this; }
}
