// Stands in for Tencent LiteAV / TRTC (com.tencent.liteav:LiteAVSDK, a closed SDK with native code, not used here): the on-demand player's settings (kept, not used).
package com.tencent.rtmp;

public class TXVodPlayConfig {
    int progressInterval;

    public void setProgressInterval(int intervalMs) {
        this.progressInterval = intervalMs;
    }
}
