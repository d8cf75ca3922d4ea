package com.umeng.apm.monitor

/**
 * Puts a Retrofit call's work on one of the app's executors (CallAdapterFactories reads it):
 * subscribeTo 3 the primary one, 4 the secondary one, anything else the default one; observeOn 3 or
 * 4 the same executors, anything else the UI thread. Equal values keep the subscribing thread.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RxSubscribe(val subscribeTo: Int = 0, val observeOn: Int = 1)
