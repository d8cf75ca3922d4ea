package com.eltator.ivwen.service

/**
 * The "me" module's service as the app shell sees it.
 */
interface IMineService {
    /** Work the module does once per app start. */
    fun onAppStart()
}
