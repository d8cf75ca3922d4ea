package com.eltator.ivwen.video.album

import com.alibaba.fastjson.JSONObject
import com.zaltatro.sdk.player.entity.KGMusicWrapper
import com.zaltatro.sdk.protocol.IMusicInfoProtocolListener
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * Stores the fetched music url in the item data and refreshes the controller on the UI thread.
 */
class MusicInfoListener(
    private val controller: ImagesVideoMusicChooserController,
    private val jsonViewData: JSONObject,
    private val view: MPView
) : IMusicInfoProtocolListener {

    /**
     * A null bean is ignored, so the url and the list stay as they were.
     */
    override fun onFetchDataSuccess(bean: KGMusicWrapper.DataBean?) {
        if (bean != null) {
            jsonViewData["url"] = bean.url
            // Skipped when the view has no activity.
            view.activity?.runOnUiThread(ScrollToItemRunnable(controller))
        }
    }

    /**
     * Errors are dropped, and the item keeps its previous url.
     */
    override fun onFetchDataError(e: Throwable?) {}
}
