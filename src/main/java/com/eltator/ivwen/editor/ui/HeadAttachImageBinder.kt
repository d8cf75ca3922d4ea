/*
 * Loads the author's head attachment image into a drawee view.
 */
package com.eltator.ivwen.editor.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.getString

class HeadAttachImageBinder(private val author: JSONObject) : (MPDraweeView) -> Unit {
    override fun invoke(headImg: MPDraweeView) {
        bindHeadAttachImage(headImg)
    }

    fun bindHeadAttachImage(headImg: MPDraweeView) {
        // The URL is read from the author JSON's head_attach_img key.
        headImg.setImageUrl(author.getString("head_attach_img", true))
    }
}
