/*
 * Shows the download icon only when the item is neither downloading nor already saved in file.
 */
package com.eltator.ivwen.video.album

import android.view.View
import com.alibaba.fastjson.JSONObject
import java.io.File

class DownloadIconClickHandler(val jsonViewData: JSONObject,val file:File) :(View)->Unit {
    override fun invoke(icon: View) {
        updateVisibility(icon)
    }

    private fun updateVisibility(icon: View) {
        // Either condition alone hides the icon; the file is checked again on each call.
        icon.visibility= if (jsonViewData.containsKey("isDownloading") || file.exists()) View.GONE else View.VISIBLE
    }

}
