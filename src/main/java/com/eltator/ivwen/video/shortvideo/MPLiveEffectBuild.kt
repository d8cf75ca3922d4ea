package com.eltator.ivwen.video.shortvideo

/**
 * What the handling of a video picked from the gallery asks of the shooting screen.
 */
interface MPLiveEffectBuild {
    fun reportEvent(event: String)

    fun dismissProgress()

    fun getAnalyticsMainPage(): String

    /** Where the shoot was started from ("credit" for a credit task). */
    fun getSourceType(): String
}
