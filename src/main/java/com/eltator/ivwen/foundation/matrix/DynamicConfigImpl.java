/*
 * Supplies Matrix's dynamic configuration: three int and long keys get fixed values, and every
 * other key returns the caller's default, as do all float, String and boolean lookups. Keys are
 * matched by comparing ExptEnum constant names with equals, so a null or unmatched key yields def.
 */
package com.eltator.ivwen.foundation.matrix;

import com.tencent.matrix.util.MatrixLog;
import com.tencent.mrs.plugin.IDynamicConfig;

public class DynamicConfigImpl implements IDynamicConfig {
    private static final String TAG = "Matrix.DynamicConfigImplDemo";

    enum ExptEnumExt {
        clicfg_matrix_network_enable,
        clicfg_matrix_webview_enable,
        clicfg_matrix_activity_watch_enable
    }

    public int get(String key, int def) {
        if(ExptEnum.clicfg_matrix_resource_max_detect_times.name().equals(key)) {
             // 每项资源最大检测次数改成 2
            MatrixLog.i(TAG, "key:" + key + ", before change:" + def + ", after change, value:" + 2);
            return 2;
        } else if(ExptEnum.clicfg_matrix_trace_fps_time_slice.name().equals(key)) {
             // 帧率计算时间片改成 12000
            return 12000;
        } else {
            // Every other int key keeps the caller's default.
            return def;
        }
    }

    public long get(String key, long def) {
        if(ExptEnum.clicfg_matrix_resource_detect_interval_millis.name().equals(key)) {
             // 资源检测循环间隔改成 2000 毫秒
            MatrixLog.i(TAG, key + ", before change:" + def + ", after change, value:" + 2000);
            return 2000;
        } else {
            return def;
        }
    }

    public float get(String key, float def) {
        return def;
    }

    public String get(String key, String def) {
        return def;
    }

    public boolean get(String key, boolean def) {
        return def;
    }
}
