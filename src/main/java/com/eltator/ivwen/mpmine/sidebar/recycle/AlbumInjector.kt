package com.eltator.ivwen.mpmine.sidebar.recycle

import com.eltator.ivwen.mpcommon.bean.db.MPAlbum
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import net.idik.lib.slimadapter.d

/**
 * Hands each album row to a RecyclePage whose callback reloads the recycle view's data.
 */
class AlbumInjector<T> constructor(private val recycleView: MineRecycleView) : d<MPAlbum> {
    override fun a(data: MPAlbum, injector: bsi<bsi<*>>) {
        RecyclePage(recycleView.activity, recycleView.model, data, injector) {
            recycleView.updateData()
        }
    }
}
