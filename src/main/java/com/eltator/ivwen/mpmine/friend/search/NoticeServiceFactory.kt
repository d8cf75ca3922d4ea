/*
 * Looks up the INoticeService implementation through ServiceManager on every invoke; the result is
 * nullable, so callers must handle an absent service.
 */
package com.eltator.ivwen.mpmine.friend.search

import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.service.INoticeService
import com.umeng.apm.monitor.bpi

object NoticeServiceFactory : bpi<INoticeService?> {

    override fun invoke(): INoticeService? {
        return getNoticeService()
    }

    fun getNoticeService(): INoticeService? {
        return ServiceManager.get(INoticeService::class.java)
    }

}
