package com.eltator.ivwen.service

/**
 * The notice module's service as the app shell sees it.
 */
interface INoticeService {
    /** Fetches the unread notice counts from the server. */
    fun getNoticeSummary()
}
