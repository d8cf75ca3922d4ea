package com.umeng.apm.monitor

/** RxJava's Action under the name the feature code subscribes with. */
typealias DisposeAction = io.reactivex.functions.Action
