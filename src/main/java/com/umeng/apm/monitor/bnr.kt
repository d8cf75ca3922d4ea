package com.umeng.apm.monitor

/** Short name of RxJava's Consumer, as the feature code subscribes with it. */
typealias bnr<T> = io.reactivex.functions.Consumer<T>
