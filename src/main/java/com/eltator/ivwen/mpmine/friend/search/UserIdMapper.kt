package com.eltator.ivwen.mpmine.friend.search

import com.umeng.apm.monitor.azk
import com.umeng.apm.monitor.bns

object UserIdMapper : bns<azk, Int?> {
    override fun apply(it: azk) = getUserId(it)

    /**
     * The result is nullable, so an entry without user_id maps to null.
     */
    fun getUserId(it: azk) = it.user_id
}
