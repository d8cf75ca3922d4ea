package com.umeng.apm.monitor

/**
 * EventBus event posted after a work was shared: its mask id ([a]) and works type ([b], 0 when
 * unknown), so lists can raise the work's share count.
 */
class WorkSharedMessage @JvmOverloads constructor(private val maskId: String, private val worksType: Int = 0) {
    fun a(): String = maskId
    fun b(): Int = worksType
}
