package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.R
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/** A section title row of the topic members screen ("主持人", "管理员", "活跃美友", ...). */
class SectionBindingCallback : SlimInjector<String> {
    override fun onInject(data: String, injector: IViewInjector<out IViewInjector<*>>) {
        injector.text(R.id.tvName, data)
    }
}
