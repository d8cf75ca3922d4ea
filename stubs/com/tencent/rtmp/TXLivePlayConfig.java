// Stands in for Tencent LiteAV / TRTC (com.tencent.liteav:LiteAVSDK, a closed SDK with native code, not used here): the live player's settings (kept, not used).
package com.tencent.rtmp;

public class TXLivePlayConfig {
    int videoBlockThreshold;

    public void setVideoBlockThreshold(int threshold) {
        this.videoBlockThreshold = threshold;
    }
}
