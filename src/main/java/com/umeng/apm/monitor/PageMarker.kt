package com.umeng.apm.monitor

/** Marks an Activity as a page of its own for the page statistics. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class PageMarker
