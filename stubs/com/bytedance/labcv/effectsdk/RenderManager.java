// Stands in for ByteDance's effect SDK (com.bytedance.labcv.effectsdk, a vendor download that no registry serves):
// its render manager. There is no SDK and no licence here, so init fails, nothing is set and no frame is processed;
// the callers then show the frame as it came.
package com.bytedance.labcv.effectsdk;

import android.content.Context;

public class RenderManager {

    /** The SDK's general failure code. */
    public static final int BEF_RESULT_FAIL = -1;

    public int init(Context context, String modelDir, String licensePath) {
        return BEF_RESULT_FAIL;
    }

    public void setPipeline(boolean enabled) {
    }

    public void release() {
    }

    public boolean setFilter(String path) {
        return false;
    }

    public int setComposerNodes(String[] paths) {
        return BEF_RESULT_FAIL;
    }

    public int updateComposerNodes(String key, String path, float intensity) {
        return BEF_RESULT_FAIL;
    }

    public boolean setSticker(String path) {
        return false;
    }

    public boolean updateIntensity(int intensityType, float value) {
        return false;
    }

    /** Nothing is drawn into dstTexture: false tells the caller to use the input frame. */
    public boolean processTexture(int srcTexture, int dstTexture, int width, int height,
                                  BytedEffectConstants.Rotation rotation, long timeStamp) {
        return false;
    }
}
