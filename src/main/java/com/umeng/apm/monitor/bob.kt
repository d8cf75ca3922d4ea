package com.umeng.apm.monitor

/** Short name of RxJava's Predicate, as the feature code filters with it. */
typealias bob<T> = io.reactivex.functions.Predicate<T>
