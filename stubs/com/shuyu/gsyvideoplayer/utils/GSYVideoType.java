// Stands in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by Maven Central): how videos are scaled and rendered (kept, read by the views).
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_16_9 = 1;
    public static final int SCREEN_TYPE_4_3 = 2;
    public static final int SCREEN_TYPE_FULL = 4;
    public static final int SCREEN_MATCH_FULL = -4;
    public static final int SCREEN_TYPE_18_9 = 6;
    public static final int SCREEN_TYPE_CUSTOM = -5;
    public static final int TEXTURE = 0;
    public static final int SUFRACE = 1;
    public static final int GLSURFACE = 2;

    private static int showType = SCREEN_TYPE_DEFAULT;
    private static int renderType = TEXTURE;
    private static float screenScaleRatio;
    private static boolean mediaCodecTexture;

    public static int getShowType() {
        return showType;
    }

    public static void setShowType(int type) {
        showType = type;
    }

    public static int getRenderType() {
        return renderType;
    }

    public static void setRenderType(int type) {
        renderType = type;
    }

    public static float getScreenScaleRatio() {
        return screenScaleRatio;
    }

    public static void setScreenScaleRatio(float ratio) {
        screenScaleRatio = ratio;
    }

    public static boolean isMediaCodecTexture() {
        return mediaCodecTexture;
    }

    public static void enableMediaCodecTexture() {
        mediaCodecTexture = true;
    }
}
