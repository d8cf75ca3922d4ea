/*
 * Sets an image view's URL from the author JSON's head_attach_img field, read through
 * SafeJsonGetters.a, each time the binder is invoked.
 */
package com.eltator.ivwen.editor.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters

class AttachImageBinder(
    private val author: JSONObject
): Function1<MPDraweeView, Unit>{
    override fun invoke(headAttachImage: MPDraweeView) {
        headAttachImage.setImageUrl(
            SafeJsonGetters.a(author, "head_attach_img", true)
        )
    }
}
