/*
 * Wraps the ServiceManager lookup of IMineService as a no-argument function; both entry points may
 * return null.
 */
package com.eltator.ivwen.service

import com.eltator.ivwen.component.impl.ServiceManager

object MineServiceProvider : () -> IMineService? {
    override fun invoke(): IMineService? {
        return getMineService()
    }

    fun getMineService(): IMineService? {
        return ServiceManager.get(IMineService::class.java)
    }
}
