/*
 * Applies the effect chain to one camera frame on the GL thread. The input is first drawn upright
 * into a 2D texture. The render manager then processes it into a texture owned by the shared
 * TextureBuffer. Finally that result is drawn back at the input's own size and orientation, and
 * its id is returned.
 */
package com.umeng.apm.monitor;

import android.content.Context;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

public class BeautyRenderer extends EffectRenderer {

  public BeautyRenderer(Context context) {
    super(context);
    textureBuffer = new TextureBuffer();
  }

  public int process(int texture, BytedEffectConstants.TextureFormat textureFormat,
                     int src_width, int src_height,
                     int src_rotation, boolean flipHorizontal,
                     BytedEffectConstants.Rotation rotation, long timeStamp) {

    int dst_width;
    int dst_height;
    // Only a quarter turn swaps the axes, so 1280x720 at 90 or 270 becomes 720x1280. Java keeps
    // the sign, so -90 % 180 is -90 and does not swap.
    if (src_rotation % 180 == 90) {
      dst_height = src_width;
      dst_width = src_height;
    } else {
      dst_width = src_width;
      dst_height = src_height;
    }
    System.currentTimeMillis();
    int rotateTexture = textureBuffer.renderTexture(texture,
            textureFormat,
            dst_width,
            dst_height,
            -src_rotation,
            flipHorizontal,
            true);
    width = dst_width;
    height = dst_height;
    int frame = textureBuffer.getTexture(dst_width, dst_height);
    effectUtils.start("effectProcess");
    // When effects are turned off or processing reports failure, the upright frame is copied over
    // unchanged, so the returned texture still carries the input image.
    if (!renderEnabled || !renderManager.processTexture(rotateTexture, frame, dst_width, dst_height, rotation, timeStamp)) {
      textureBuffer.copyTexture(rotateTexture, frame, width, height);
    }
    effectUtils.stop("effectProcess");


    // The output uses the source size, and the angle is negated when the frame is flipped.
    return textureBuffer.renderTexture(frame,
            BytedEffectConstants.TextureFormat.Texure2D,
            src_width,
            src_height,
            flipHorizontal ? -src_rotation : src_rotation,
            flipHorizontal,
            true);
  }

}
