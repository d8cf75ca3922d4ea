package com.eltator.ivwen.app

import androidx.fragment.app.FragmentActivity

/**
 * The floating live player that keeps playing over other screens (served by the live module at
 * "/live/float").
 */
interface MPStateService {
    val isRunning: Boolean

    var lastState: Any?

    var player: Any?

    fun start(activity: FragmentActivity)

    fun stop()

    fun checkPermission()

    fun setEnabledFloat(enable: Boolean)
}
