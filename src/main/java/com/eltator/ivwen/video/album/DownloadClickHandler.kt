/*
 * Shows the download container while the item's JSON has an "isDownloading" key, and hides it
 * otherwise.
 */
package com.eltator.ivwen.video.album

import android.view.View
import android.widget.FrameLayout
import com.alibaba.fastjson.JSONObject

class DownloadClickHandler(val jsonViewData: JSONObject) :(FrameLayout)->Unit {
    override fun invoke(container: FrameLayout) {
        bindDownloadContainer(container)
    }

    private fun bindDownloadContainer(container: FrameLayout) {
        // Only the key's presence counts; its value isn't read.
        container.visibility= if (jsonViewData.containsKey("isDownloading")) View.VISIBLE else View.GONE
    }

}
