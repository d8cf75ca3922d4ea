/*
 * Binds a NoMore item's title into the R.id.tvTitle text view. Being a stateless object, one
 * instance serves every such row.
 */
package com.eltator.ivwen.mpcollege

import com.eltator.ivwen.mplive.R
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

object TitleInjector : SlimInjector<NoMore> {
    override fun onInject(data: NoMore, injector: IViewInjector<IViewInjector<*>>) {
        injector.text(R.id.tvTitle, data.title)
    }
}
