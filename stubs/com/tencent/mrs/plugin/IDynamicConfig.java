// Stands in for Tencent Matrix's IDynamicConfig (com.tencent.matrix:matrix-android-lib, not served by Maven Central):
// the settings Matrix asks the app for, each by its key with a default. No Matrix runs here, so nothing asks.
package com.tencent.mrs.plugin;

public interface IDynamicConfig {
    /** The keys of the settings. */
    enum ExptEnum {
        clicfg_matrix_resource_max_detect_times,
        clicfg_matrix_resource_detect_interval_millis,
        clicfg_matrix_trace_fps_time_slice
    }

    int get(String key, int defInt);

    long get(String key, long defLong);

    float get(String key, float defFloat);

    String get(String key, String defStr);

    boolean get(String key, boolean defBool);
}
