/*
 * Wraps the ServiceManager lookup of IHomeService as a no-argument function; both entry points may
 * return null.
 */
package com.eltator.ivwen.service

import com.eltator.ivwen.component.impl.ServiceManager

object HomeServiceProvider : () -> IHomeService? {
    override fun invoke(): IHomeService? {
        return getHomeService()
    }

    fun getHomeService(): IHomeService? {
        return ServiceManager.get(IHomeService::class.java)
    }
}
