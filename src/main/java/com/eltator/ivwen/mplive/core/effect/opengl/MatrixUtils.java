package com.eltator.ivwen.mplive.core.effect.opengl;

import android.opengl.Matrix;

/** Texture matrix steps of the effect renderer: mirror and turn a 4x4 matrix in place. */
public final class MatrixUtils {
    private MatrixUtils() {
    }

    public static void flip(float[] matrix, boolean horizontal, boolean vertical) {
        if (horizontal || vertical) {
            Matrix.scaleM(matrix, 0, horizontal ? -1f : 1f, vertical ? -1f : 1f, 1f);
        }
    }

    /** Turns by the given degrees about the z axis. */
    public static void rotate(float[] matrix, float degrees) {
        if (degrees % 360 != 0) {
            Matrix.rotateM(matrix, 0, degrees, 0f, 0f, 1f);
        }
    }
}
