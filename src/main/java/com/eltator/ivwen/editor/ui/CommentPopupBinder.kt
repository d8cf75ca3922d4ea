/*
 * Makes a comment view open the level-one comment menu on tap.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.utils.ClickUtils
import com.umeng.apm.monitor.OneArgFunction

/**
 * 弹出评论menu
 */
internal class CommentPopupBinder(
    private val mpView: MPView,
    private val jsonViewData: JSONObject
)
    : OneArgFunction<View, Unit> {
    override fun invoke(p1: View) {
        bindPopupClick(p1)
    }

    fun bindPopupClick(target: View) {
        // disableReclick wraps the listener. The menu opens only when the hosting activity is a
        // WorksCommentActivity; otherwise the tap does nothing. The comment id is read as a long,
        // 0 if missing, and is passed with the whole JSON and the tapped view as anchor.
        target.setOnClickListener(ClickUtils.disableReclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (mpView.getActivity() as? WorksCommentActivity)?.showCommentPopup("comment_popup_lv1", target, true, jsonViewData.getLongValue("id"), jsonViewData)
            }
        }))
    }
}
