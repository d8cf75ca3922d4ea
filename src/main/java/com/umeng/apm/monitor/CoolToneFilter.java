package com.umeng.apm.monitor;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** A cool tone filter of the photo editor: lifts blue, lowers red and softens the contrast a little. */
public class CoolToneFilter extends GPUImageFilter {

    private static final String SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 t = vec3(c.r * 0.90, c.g * 1.00, c.b * 1.10 + 0.03);\n"
            + "    t = (t - 0.5) * 0.95 + 0.5;\n"
            + "    gl_FragColor = vec4(clamp(t, 0.0, 1.0), c.a);\n"
            + "}\n";

    public CoolToneFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
    }
}
