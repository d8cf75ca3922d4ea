/*
 * Binds the empty follow-list item for a SlimAdapter list; onInject reads neither the data nor the
 * injector, so the row shows as laid out.
 */
package com.eltator.ivwen.mpmine.friend.attention

import com.eltator.ivwen.mpcommon.bean.other.AttentionEmptyBean
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

class AttentionEmptyInjector : SlimInjector<AttentionEmptyBean> {
    override fun onInject(data: AttentionEmptyBean?, injector: IViewInjector<out IViewInjector<*>>?) {
        // The empty state has nothing to bind.
    }
}
