/*
 * Exposes the ServiceManager lookup of INoticeService as a no-argument function; the result may be
 * null.
 */
package com.eltator.ivwen.service

import com.eltator.ivwen.component.impl.ServiceManager

object NoticeServiceProvider : () -> INoticeService? {
    override fun invoke(): INoticeService? {
        return getNoticeService()
    }

    fun getNoticeService(): INoticeService? {
        return ServiceManager.get(INoticeService::class.java)
    }
}
