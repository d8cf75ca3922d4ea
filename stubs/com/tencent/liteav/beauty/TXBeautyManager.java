// Stands in for Tencent LiteAV / TRTC (com.tencent.liteav:LiteAVSDK, a closed SDK with native code, not used here): the SDK's own beauty filter (kept, not applied).
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    float beautyLevel;
    float whitenessLevel;
    boolean sharpness;

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public void setWhitenessLevel(float level) {
        whitenessLevel = level;
    }

    public void enableSharpnessEnhancement(boolean enable) {
        sharpness = enable;
    }
}
