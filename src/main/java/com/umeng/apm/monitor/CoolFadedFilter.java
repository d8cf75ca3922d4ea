package com.umeng.apm.monitor;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** A cool, faded tone filter of the photo editor: lifts the blacks, tints towards blue, mutes colour. */
public class CoolFadedFilter extends GPUImageFilter {

    private static final String SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float grey = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    vec3 t = mix(vec3(grey), c.rgb, 0.8);\n"
            + "    t = t * 0.9 + vec3(0.04, 0.06, 0.1);\n"
            + "    gl_FragColor = vec4(clamp(t, 0.0, 1.0), c.a);\n"
            + "}\n";

    public CoolFadedFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
    }
}
