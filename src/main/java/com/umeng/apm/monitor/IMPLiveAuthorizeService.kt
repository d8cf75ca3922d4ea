package com.umeng.apm.monitor

/** Runs the real-name check needed before going live, with the token from the server; [LiveIdentityAuthorizer] is its short name. */
interface IMPLiveAuthorizeService : LiveIdentityAuthorizer {
    fun authorize(token: String, callback: IMPLiveAuthorizeServiceCallback)

    override fun a(token: String, callback: LiveIdentityAuthorizer.a_2) = authorize(token, object : IMPLiveAuthorizeServiceCallback {
        override fun a() = callback.a()
        override fun a(code: Int) = callback.a(code)
    })

    /** a() passed, a(code) failed or refused with the check's code. */
    interface IMPLiveAuthorizeServiceCallback {
        fun a()
        fun a(code: Int)
    }
}
