/*
 * Supplies the API object held by ServiceLocator's singleton, reading it again on each invoke
 * call.
 */
package com.eltator.ivwen.mpmine.friend.search

import com.eltator.ivwen.service.ServiceLocator
import com.umeng.apm.monitor.ayd
import com.umeng.apm.monitor.bpi

object ApiServiceFactory : bpi<ayd> {
    override fun invoke() = getMpApi()

    fun getMpApi() = ServiceLocator.getInstance().api
}
