package com.eltator.ivwen.mpmine.sidebar.recycle

import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import net.idik.lib.slimadapter.d

/**
 * Hands each video row to a RecycleVideoManager whose callback reloads the recycle view's data.
 */
class VideoInjector<T> constructor(private val recycleView: MineRecycleView) : d<MeipianVideo> {
    override fun a(data: MeipianVideo, injector: bsi<bsi<*>>) {
        RecycleVideoManager(recycleView.activity, recycleView.model, data, injector) {
            recycleView.updateData()
        }
    }

}
