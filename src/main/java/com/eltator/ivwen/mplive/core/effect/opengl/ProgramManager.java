package com.eltator.ivwen.mplive.core.effect.opengl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.EnumMap;
import java.util.Map;

/**
 * The GL programs of the effect renderer, one per texture format (2D or external OES): each draws
 * its input texture, through a texture matrix, into a texture of its own and returns that texture.
 * Every call must run on a thread with a current GL context.
 */
public class ProgramManager {
    private final Map<BytedEffectConstants.TextureFormat, Program> programs =
            new EnumMap<>(BytedEffectConstants.TextureFormat.class);

    public Program getProgram(BytedEffectConstants.TextureFormat format) {
        Program program = programs.get(format);
        if (program == null) {
            program = new Program(format == BytedEffectConstants.TextureFormat.Texture_Oes);
            programs.put(format, program);
        }
        return program;
    }

    public void release() {
        for (Program program : programs.values()) {
            program.release();
        }
        programs.clear();
    }

    public static class Program {
        private static final String VERTEX = "uniform mat4 uMatrix;\n"
                + "attribute vec4 aPosition;\n"
                + "attribute vec4 aTexCoord;\n"
                + "varying vec2 vTexCoord;\n"
                + "void main() {\n"
                + "  gl_Position = aPosition;\n"
                + "  vTexCoord = (uMatrix * (aTexCoord - vec4(0.5, 0.5, 0.0, 0.0)) + vec4(0.5, 0.5, 0.0, 0.0)).xy;\n"
                + "}\n";
        private static final String FRAGMENT_2D = "precision mediump float;\n"
                + "varying vec2 vTexCoord;\n"
                + "uniform sampler2D uTexture;\n"
                + "void main() { gl_FragColor = texture2D(uTexture, vTexCoord); }\n";
        private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vTexCoord;\n"
                + "uniform samplerExternalOES uTexture;\n"
                + "void main() { gl_FragColor = texture2D(uTexture, vTexCoord); }\n";
        private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

        private final boolean oes;
        private int program;
        private final int[] frameBuffer = new int[1];
        private final int[] texture = new int[1];
        private int width;
        private int height;

        Program(boolean oes) {
            this.oes = oes;
        }

        /** Draws the texture at the given size through the matrix; returns the texture drawn into. */
        public int render(int input, int width, int height, float[] matrix) {
            if (program == 0) {
                program = link(VERTEX, oes ? FRAGMENT_OES : FRAGMENT_2D);
            }
            ensureTarget(width, height);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            GLES20.glViewport(0, 0, width, height);
            GLES20.glUseProgram(program);
            int position = GLES20.glGetAttribLocation(program, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, buffer(POSITIONS));
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, buffer(TEX_COORDS));
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, matrix, 0);
            int target = oes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(target, input);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(position);
            GLES20.glDisableVertexAttribArray(texCoord);
            GLES20.glBindTexture(target, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            return texture[0];
        }

        private void ensureTarget(int width, int height) {
            if (texture[0] != 0 && this.width == width && this.height == height) {
                return;
            }
            releaseTarget();
            this.width = width;
            this.height = height;
            GLES20.glGenTextures(1, texture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glGenFramebuffers(1, frameBuffer, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, texture[0], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        private void releaseTarget() {
            if (texture[0] != 0) {
                GLES20.glDeleteTextures(1, texture, 0);
                texture[0] = 0;
            }
            if (frameBuffer[0] != 0) {
                GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
                frameBuffer[0] = 0;
            }
        }

        public void release() {
            releaseTarget();
            if (program != 0) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }

        private static FloatBuffer buffer(float[] values) {
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(values).position(0);
            return buffer;
        }

        private static int link(String vertex, String fragment) {
            int program = GLES20.glCreateProgram();
            int vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertex);
            int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragment);
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return program;
        }

        private static int compile(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }
    }
}
