package com.eltator.ivwen.mpmine.sidebar.recycle

import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import net.idik.lib.slimadapter.d

/**
 * Hands each album row to a RecyclePage whose callback reloads the recycle view's data.
 */
class AlbumInjector<T> constructor(private val recycleView: MineRecycleView) : d<VideoAlbum> {
    override fun a(data: VideoAlbum, injector: bsi<bsi<*>>) {
        RecyclePage(recycleView.activity, recycleView.model, data, injector) {
            recycleView.updateData()
        }
    }
}
