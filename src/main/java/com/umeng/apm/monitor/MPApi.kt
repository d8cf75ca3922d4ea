package com.umeng.apm.monitor

/** The app's HTTP API: one client that creates every Retrofit service interface. */
interface MPApi : RestServiceCreator {
    fun <T> createService(service: Class<T>): T

    override fun <T> a(service: Class<T>): T = createService(service)
}
