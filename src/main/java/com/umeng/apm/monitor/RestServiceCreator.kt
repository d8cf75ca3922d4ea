package com.umeng.apm.monitor

/** Creates the app's Retrofit service interfaces: a(SomeService::class.java). */
interface RestServiceCreator {
    fun <T> a(service: Class<T>): T

    fun <T> getService(service: Class<T>): T = a(service)
}
