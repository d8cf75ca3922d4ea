package com.umeng.apm.monitor

import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/** Binds the end row of a search list; its layout already says there is nothing more. */
class NoMoreItemBinder : SlimInjector<Any> {
    override fun onInject(data: Any, injector: IViewInjector<*>) {
    }
}
