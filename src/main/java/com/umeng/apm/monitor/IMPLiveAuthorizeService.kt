package com.umeng.apm.monitor

/** Runs the real-name check needed before going live, with the token from the server. */
interface IMPLiveAuthorizeService {
    fun authorize(token: String, callback: IMPLiveAuthorizeServiceCallback)

    /** a() passed, a(code) failed or refused with the check's code. */
    interface IMPLiveAuthorizeServiceCallback {
        fun a()
        fun a(code: Int)
    }
}
