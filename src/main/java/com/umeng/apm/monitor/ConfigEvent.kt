package com.umeng.apm.monitor

/** Posted when the app configuration changed; type says how (e.g. [CONFIG_UPDATED]). */
class ConfigEvent(val type: Int) {
    companion object {
        /** The server's configuration items were fetched and stored. */
        const val CONFIG_UPDATED = 1
    }
}
