package com.umeng.apm.monitor

/** Posted after a work was shared: a() its mask_id, b() its works_type (0 when unknown). */
class ShareMessage(private val maskId: String, private val worksType: Int) {
    fun a(): String = maskId

    fun b(): Int = worksType

    fun getMaskId(): String = maskId
}
