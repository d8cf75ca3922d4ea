package com.umeng.apm.monitor

/**
 * Identity check (real-name authorization) required before going live: a(token, callback).
 */
interface LiveIdentityAuthorizer {
    /** a() passed, a(code) failed with the check's code. */
    interface a_2 {
        fun a()
        fun a(code: Int)
    }

    fun a(token: String, callback: a_2)
}
