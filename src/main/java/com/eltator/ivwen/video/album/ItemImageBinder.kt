/*
 * Sets a template item's cover image from the "tpl_cover" entry of its JSON data.
 */
package com.eltator.ivwen.video.album

import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters

class ItemImageBinder(val jsonViewData: JSONObject) :(com.eltator.mpui.mpimageloader.MPDraweeView)->Unit {
    override fun invoke(cover: MPDraweeView) {
        bindCover(cover)
    }

    private fun bindCover(cover: MPDraweeView) {
        // The value goes to setImageURI unchanged.
        cover.setImageURI(SafeJsonGetters.a(jsonViewData, "tpl_cover", true))
    }

}
