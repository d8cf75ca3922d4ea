package com.umeng.apm.monitor

/**
 * The view injector handed to a list row binder (another name of [IViewInjector]).
 */
typealias ActivityRef<T> = net.idik.lib.slimadapter.viewinjector.IViewInjector<T>
