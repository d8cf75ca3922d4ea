/*
 * Opens a cover picker seeded with the cover URL stored in the model's live_settings and with the
 * drawee's current cache key. The URL the picker returns is handed to AccountSpUtils under the key
 * i() plus "_live_cover" and written back into live_settings. The drawee is then redrawn from that
 * stored value, and a non-empty URL is also shown blurred in the live view image.
 */
package com.eltator.ivwen.mplive.ui

import android.text.TextUtils
import android.view.View
import com.eltator.ivwen.mplive.MPLiveCoverViewWrapper
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountSpUtils

class CoverClickListener(
        private val model: MPLiveModel,
        private val receiver: MPView,
        private val drawee: MPDraweeView
) : View.OnClickListener {
    override fun onClick(v: View) {
        val liveCoverViewWrapper = MPLiveCoverViewWrapper()
        liveCoverViewWrapper.show(receiver.D(), model.data.getJSONObject("live_settings").getString("cover"), drawee.getCurrentCacheKey()) { url ->
            AccountSpUtils.getInstance().b("${AccountSpUtils.getInstance().i()}_live_cover", url)
            model.data.getJSONObject("live_settings")["cover"] = url
            // The drawee reads the cover back from live_settings rather than from url, so it shows
            // exactly what was stored, even an empty string.
            drawee.setImageUrl(model.data.getJSONObject("live_settings").getString("cover"))
            if (!TextUtils.isEmpty(url)) {
                val imageView = receiver.D().findViewById<MPDraweeView>(R.id.live_view_img)
                // Blur radius 25 is applied before the URL is set, so the image loads already
                // blurred.
                imageView.enableBlurPostProcessor(true, 25, false)
                imageView.setImageUrl(url)
            }
        }
    }

}
