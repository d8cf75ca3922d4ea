package com.umeng.apm.monitor;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** A faded film filter of the photo editor: lifts the shadows and takes some colour out. */
public class FadedFilmFilter extends GPUImageFilter {

    private static final String SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float grey = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    vec3 t = mix(vec3(grey), c.rgb, 0.7) * 0.85 + 0.12;\n"
            + "    gl_FragColor = vec4(clamp(t, 0.0, 1.0), c.a);\n"
            + "}\n";

    public FadedFilmFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
    }
}
