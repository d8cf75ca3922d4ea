package com.umeng.apm.monitor

/** RxJava's Disposable under the name that its callers import from this package. */
typealias Disposable = io.reactivex.disposables.Disposable
