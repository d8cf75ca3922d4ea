/*
 * Binds each MeipianVideo row by constructing a RecycleVideoManager from the view's activity and
 * model plus the row data and injector.
 */
package com.eltator.ivwen.mpmine.sidebar.recycle

import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import net.idik.lib.slimadapter.SlimInjector

class VideoInjector constructor(private val recycleView: MineRecycleView) : SlimInjector<MeipianVideo> {
    override fun onInject(data: MeipianVideo, injector: IViewInjector<*>) {
        RecycleVideoManager(recycleView.activity, recycleView.model, data, injector) {
            // The callback refreshes the whole list via updateData.
            recycleView.updateData()
        }
    }

}
