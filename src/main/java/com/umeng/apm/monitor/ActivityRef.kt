package com.umeng.apm.monitor

/**
 * The view injector handed to a list row binder (another name of [IViewInjector]).
 */
typealias ActivityRef<T> = IViewInjector<T>
