/*
 * Binds FooterData rows by writing a fixed string into R.id.v_text; none of the data object's
 * fields are read.
 */
package com.eltator.ivwen.mpmine.friend.search

import com.eltator.ivwen.mpmine.R
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import net.idik.lib.slimadapter.SlimInjector

object FooterDataInjector : SlimInjector<FooterData> {

    override fun onInject(data: FooterData, injector: bsi<bsi<*>>) {
        injector.text(R.id.v_text, "没有更多推荐了")
    }

}
