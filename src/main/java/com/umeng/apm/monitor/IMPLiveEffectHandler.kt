package com.umeng.apm.monitor

/**
 * Applies a beauty or sticker effect (a JSON description) to the live video frames.
 */
interface IMPLiveEffectHandler {
    fun handleEffect(effect: Any)
}
