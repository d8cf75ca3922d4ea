/*
 * Binds a download progress ring to a music entry. The ring is always set GONE, and its progress
 * is taken from the isDownloading key only when the entry contains that key.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.progressview.CircleProgressView

class UpdateProgress(

    private val jsonViewData: JSONObject

) : (CircleProgressView) -> Unit {

    override fun invoke(p1: CircleProgressView) {

        updateProgress(p1)
    }

    fun updateProgress(receiver: CircleProgressView) {

        receiver.visibility = View.GONE
        if (jsonViewData.containsKey("isDownloading")) {

            receiver.progress =
                jsonViewData.getIntValue("isDownloading")
        }
    }
}
