package com.umeng.apm.monitor;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** A warm tone filter of the photo editor: lifts red, lowers blue and adds a little contrast. */
public class WarmToneFilter extends GPUImageFilter {

    private static final String SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 t = vec3(c.r * 1.08 + 0.03, c.g * 1.02, c.b * 0.88);\n"
            + "    t = (t - 0.5) * 1.08 + 0.5;\n"
            + "    gl_FragColor = vec4(clamp(t, 0.0, 1.0), c.a);\n"
            + "}\n";

    public WarmToneFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
    }
}
