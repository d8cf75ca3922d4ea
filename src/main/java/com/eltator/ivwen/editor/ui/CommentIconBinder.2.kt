package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.bpj

/**
 * 精选角标
 */
internal class CommentIconBinder(private val jsonViewData: JSONObject) : bpj<ImageView, Unit> {
    override fun invoke(p1: ImageView) {
        bindCommentIcon(p1)
    }

    fun bindCommentIcon(target: ImageView) {
        // A missing or false comment_icon hides the badge.
        target.visibility = if (jsonViewData.getBooleanValue("comment_icon")) View.VISIBLE else View.GONE
    }
}
