package com.umeng.apm.monitor

import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/** Binds the divider row ([avk]) between search sections: its layout is all it shows. */
class avl : SlimInjector<avk> {
    override fun onInject(data: avk, injector: IViewInjector<*>) {
    }
}
