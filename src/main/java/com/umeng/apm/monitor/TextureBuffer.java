/*
 * Manages GL textures for the effect path. It lazily allocates an RGBA texture, bound to its own
 * framebuffer, sized to the frame, and reallocates only when the size changes. It draws textures
 * through a format-specific program with a flip-and-rotate matrix. It copies one texture into
 * another through a temporary framebuffer. Every call issues GLES20 commands, so it must run on a
 * thread with a current GL context.
 */
package com.umeng.apm.monitor;

import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.eltator.ivwen.mplive.core.effect.opengl.MatrixUtils;
import com.eltator.ivwen.mplive.core.effect.opengl.ProgramManager;

public class TextureBuffer {
  /**
   * Length of the texture and framebuffer arrays. getTexture always hands out index 0.
   */
  protected int textureCount = 1;

  protected int[] frameBuffers;
  protected int[] textures;
  protected Point size;

  /**
   * Reused by every renderTexture call and reset to identity each time, so transforms do not carry
   * over between calls.
   */
  private volatile float[] matrix = new float[16];
  private ProgramManager glProcessor;

  public int getTexture(int width, int height) {
    ensureSize(width, height);
    return textures[0];
  }

  private void ensureSize(int width, int height) {
    // For example, 720x1280 followed by 720x1280 keeps the same texture id. Switching to 1280x720
    // deletes and regenerates it, so callers must not keep an id across size changes.
    boolean sizeChanged = size == null || size.x != width || size.y != height;
    if (sizeChanged || frameBuffers == null || textures == null) {
      releaseBuffers();

      // generate frame buffer and texture
      frameBuffers = new int[textureCount];
      textures = new int[textureCount];
      GLES20.glGenFramebuffers(textureCount, frameBuffers, 0);
      GLES20.glGenTextures(textureCount, textures, 0);
      for (int i = 0; i < textureCount; i++) {
        setupTexture(textures[i], frameBuffers[i], width, height);
      }
      size = new Point(width, height);
    }
  }

  /**
   * Nulls the arrays after deleting them, so a second call does nothing and ensureSize knows to
   * regenerate.
   */
  private void releaseBuffers() {
    if (textures != null) {
      GLES20.glDeleteTextures(textureCount, textures, 0);
      textures = null;
    }
    if (frameBuffers != null) {
      GLES20.glDeleteFramebuffers(textureCount, frameBuffers, 0);
      frameBuffers = null;
    }
  }

  private void setupTexture(int texture, int frameBuffer, int width, int height) {
    int glTextureTarget = GLES20.GL_TEXTURE_2D;
    int glTextureParameterLinear = GLES20.GL_LINEAR;
    int glTextureParameterWrap = GLES20.GL_CLAMP_TO_EDGE;


    GLES20.glBindTexture(glTextureTarget, texture);
    // Null data only reserves width x height RGBA storage. The pixels stay undefined until
    // something is drawn or copied in.
    GLES20.glTexImage2D(
            glTextureTarget,
            0,
            GLES20.GL_RGBA,
            width,
            height,
            0,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            null);

    GLES20.glTexParameterf(glTextureTarget, GLES20.GL_TEXTURE_MAG_FILTER, glTextureParameterLinear);
    GLES20.glTexParameterf(glTextureTarget, GLES20.GL_TEXTURE_MIN_FILTER, glTextureParameterLinear);
    GLES20.glTexParameterf(glTextureTarget, GLES20.GL_TEXTURE_WRAP_S, glTextureParameterWrap);
    GLES20.glTexParameterf(glTextureTarget, GLES20.GL_TEXTURE_WRAP_T, glTextureParameterWrap);


    // Attaching the texture as color attachment 0 makes anything drawn into this framebuffer land
    // in the texture.
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
    GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            glTextureTarget,
            texture,
            0
    );

    // reset status
    GLES20.glBindTexture(glTextureTarget, 0);
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

  }

  public int renderTexture(int texture, BytedEffectConstants.TextureFormat format, int width, int height,
                           int orientation, boolean flipHorizontal, boolean flipVertical) {

    if (glProcessor == null) {
      glProcessor = new ProgramManager();
    }

    Matrix.setIdentityM(matrix, 0);
    MatrixUtils.flip(matrix, flipHorizontal, flipVertical);
    MatrixUtils.rotate(matrix, orientation);

    // The program is chosen by the input format, and the id it returns from render is the output
    // texture.
    return glProcessor.getProgram(format)
            .render(texture, width, height, matrix);
  }

  public void release() {
    releaseBuffers();
    if (glProcessor != null) {
      glProcessor.release();
    }
  }

  /**
   * Returns false without touching GL when either id is -1 or the area is zero, such as 0x1280.
   */
  public boolean copyTexture(int srcTexId, int dstTexId, int width, int height) {
    if (srcTexId == -1 || dstTexId == -1) {
      return false;
    }
    if (width * height == 0) {
      return false;
    }
    int[] framebuffer = new int[1];
    GLES20.glGenFramebuffers(1, framebuffer, 0);
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
    // The source becomes the color attachment of a throwaway framebuffer, because glCopyTexImage2D
    // reads from the bound framebuffer, not from a texture.
    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, srcTexId, 0);

    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, dstTexId);
    // Redefines the destination's level 0 as width x height RGBA, copied from the framebuffer's
    // lower-left corner.
    GLES20.glCopyTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 0, 0, width, height, 0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    GLES20.glDeleteFramebuffers(1, framebuffer, 0);

    // glGetError also reports any earlier unchecked error, so false may come from a GL call made
    // before this copy.
    int err = GLES20.glGetError();
    if (err != GLES20.GL_NO_ERROR) {
      String errString = "copyTexture glError 0x" + Integer.toHexString(err);
      return false;
    }
    return true;
  }

}
