/*
 * Shows a template's circular download progress while its JSON has an "isDownloading" key, whose
 * integer value becomes the progress.
 */
package com.eltator.ivwen.video.album

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.progressview.CircleProgressView

class ProgressCircleBinder(val jsonViewData: JSONObject) :(com.eltator.mpui.progressview.CircleProgressView)->Unit {
    override fun invoke(progressView: CircleProgressView) {
        bindProgress(progressView)
    }

    private fun bindProgress(progressView: CircleProgressView) {
        progressView.visibility=if(jsonViewData.containsKey("isDownloading"))View.VISIBLE else View.GONE
        // Progress is set only while shown, so a hidden circle keeps its old value; e.g. a value
        // of 40 gives setProgress(40).
        if(jsonViewData.containsKey("isDownloading")){
            progressView.setProgress(jsonViewData.getIntValue("isDownloading"))
        }
    }

}
