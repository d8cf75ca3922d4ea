package com.eltator.ivwen.foundation.matrix

/** Which traces NetworkPlugin turns on when it starts. */
interface NetworkConfig {
    fun isNetworkTraceEnable(): Boolean

    fun isWebviewTraceEnable(): Boolean
}
