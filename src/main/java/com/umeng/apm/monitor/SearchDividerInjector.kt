package com.umeng.apm.monitor

import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/** Binds the divider row ([SearchDividerItem]) between search sections: its layout is all it shows. */
class SearchDividerInjector : SlimInjector<SearchDividerItem> {
    override fun onInject(data: SearchDividerItem, injector: IViewInjector<*>) {
    }
}
