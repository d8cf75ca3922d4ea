package com.umeng.apm.monitor

/** RxJava's Consumer under the name the feature code subscribes with. */
typealias ActionConsumer<T> = io.reactivex.functions.Consumer<T>
