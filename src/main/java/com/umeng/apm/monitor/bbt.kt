package com.umeng.apm.monitor

/**
 * Result of a WeChat payment: a() paid, b() failed, c() cancelled by the user.
 */
interface bbt {
    fun a()
    fun b()
    fun c()
}
