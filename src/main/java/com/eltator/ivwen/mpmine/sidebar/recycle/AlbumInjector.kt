/*
 * Binds each VideoAlbum row of the MineRecycleView's list by constructing a RecyclePage for it.
 */
package com.eltator.ivwen.mpmine.sidebar.recycle

import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import net.idik.lib.slimadapter.SlimInjector

class AlbumInjector constructor(private val recycleView: MineRecycleView) : SlimInjector<VideoAlbum> {
    override fun onInject(data: VideoAlbum, injector: IViewInjector<*>) {
        RecyclePage(recycleView.activity, recycleView.model, data, injector) {
            // The callback reloads the whole list through the shared view, not just this row.
            recycleView.updateData()
        }
    }
}
