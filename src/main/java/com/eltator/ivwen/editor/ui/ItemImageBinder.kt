package com.eltator.ivwen.editor.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters

/**
 * Shows one template's cover in the preview's theme panel.
 */
class ItemImageBinder(private val item: JSONObject) : (MPDraweeView) -> Unit {
    override fun invoke(cover: MPDraweeView) {
        cover.setImageURI(SafeJsonGetters.a(item, "cover_img", true))
    }
}
