package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentTowResp
import com.umeng.apm.monitor.GrowthEventTracker

/** The reply icon of a reply: the input opens to answer that reply; what is sent starts with "回复 <nick>：". */
class BottomIconClickListener(private val view: CommentTwoView, private val bean: CommentTowResp.CommentsBean) : View.OnClickListener {
    override fun onClick(v: View) {
        view.model.from = bean.id
        val nick = if (bean.nickname.length > 6) bean.nickname.substring(0, 5) else bean.nickname
        view.hint = "回复 $nick："
        view.editComment.hint = view.hint
        view.model.showInputDialog(view.activity, view.hint, true) {
            val kv = JSONObject()
            kv["mask_id"] = view.model.articleId
            kv["source"] = "reply_button"
            kv["level"] = "2"
            GrowthEventTracker.a().a("article", "fb_click", kv.toJSONString())
        }
    }
}
