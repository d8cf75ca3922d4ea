package com.eltator.mpfoundation.utils

import com.umeng.apm.monitor.ForegroundState

/** The app's start: it ends once the main screen has started. */
class StartupHelper {
    companion object {
        @JvmStatic
        fun onMainStart() {
            ForegroundState.setLaunching(false)
        }
    }
}
