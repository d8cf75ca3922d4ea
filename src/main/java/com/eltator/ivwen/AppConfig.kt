package com.eltator.ivwen

/**
 * Start-up switches of the app.
 */
class AppConfig private constructor() {

    /**
     * Bugly reports crashes off the device, so at start it is set up only when the user has
     * already agreed to the privacy policy (in an earlier run); on the first run it is set up by
     * BUGLY_AFTER_PRIVACY_TASK once the user agrees.
     */
    fun isBuglyEnabled(): Boolean = ActivityHolder.isInitAllowed()

    companion object {
        @JvmField
        val instance = AppConfig()
    }
}
