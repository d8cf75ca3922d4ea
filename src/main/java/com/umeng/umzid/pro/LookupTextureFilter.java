package com.umeng.umzid.pro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * A photo filter whose fragment shader reads lookup images besides the photo: the images added
 * with a(resId), in order, are the shader's inputImageTexture2, inputImageTexture3 ... (at most
 * five). They are loaded into GL textures when the filter is set up.
 */
public class LookupTextureFilter extends GPUImageFilter {

    private static final int MAX_LOOKUPS = 5;

    private final Context context;
    private final List<Integer> lookupResIds = new ArrayList<>();
    private final int[] textureIds = new int[MAX_LOOKUPS];
    private final int[] uniforms = new int[MAX_LOOKUPS];

    public LookupTextureFilter(Context context, String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        this.context = context;
        for (int i = 0; i < MAX_LOOKUPS; i++) textureIds[i] = OpenGlUtils.NO_TEXTURE;
    }

    /** Adds the next lookup image (a drawable resource). */
    protected void a(int drawableResId) {
        if (lookupResIds.size() < MAX_LOOKUPS) lookupResIds.add(drawableResId);
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < MAX_LOOKUPS; i++) {
            uniforms[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        runOnDraw(() -> {
            for (int i = 0; i < lookupResIds.size(); i++) {
                if (textureIds[i] != OpenGlUtils.NO_TEXTURE) continue;
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), lookupResIds.get(i));
                if (bitmap != null) {
                    textureIds[i] = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, true);
                }
            }
        });
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        for (int i = 0; i < lookupResIds.size(); i++) {
            if (textureIds[i] == OpenGlUtils.NO_TEXTURE) continue;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glUniform1i(uniforms[i], 3 + i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(MAX_LOOKUPS, textureIds, 0);
        for (int i = 0; i < MAX_LOOKUPS; i++) textureIds[i] = OpenGlUtils.NO_TEXTURE;
    }
}
