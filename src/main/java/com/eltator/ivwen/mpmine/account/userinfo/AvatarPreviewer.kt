package com.eltator.ivwen.mpmine.account.userinfo

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.ImagePreviewWrapper

/**
 * Shows a user's avatar full screen in the app's image viewer. [hasHeadAttach] tells whether the
 * user wears an avatar pendant (kept for the uploader, which offers to change the picture).
 */
open class AvatarPreviewer(val hasHeadAttach: Boolean = false) {

    /**
     * Opens the viewer on [url]; [cacheKey] is the key under which the small avatar is already in
     * the image cache, so the viewer shows it at once. An empty url opens nothing.
     */
    open fun show(activity: Activity, url: String?, cacheKey: Any?, onClose: (() -> Unit)?) {
        if (url.isNullOrEmpty() || activity !is FragmentActivity) return
        val image = JSONObject()
        image["img_url"] = url
        if (cacheKey != null) image["cache_key"] = cacheKey.toString()
        val images = JSONArray()
        images.add(image)
        ImagePreviewWrapper(activity).showWithFragment(images = images.toJSONString(), enableDownload = 0, source = "avatar")
    }
}
