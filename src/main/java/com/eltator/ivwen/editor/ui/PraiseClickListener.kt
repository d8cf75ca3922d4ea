/*
 * Handles a tap on a comment's like toggle by flipping the animation first, asking the model to
 * praise or unpraise, and logging a "pldz_click" event.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct

internal class PraiseClickListener(private val outer: CommentLikeBinder, private val view: LottieToggleAnimateView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Flips the view from the current is_praised value before the request, so it reacts at
        // once.
        view.setToggleState(!outer.jsonViewData.getBooleanValue("is_praised"))
        outer.owner.parent.outer.controller.model.doPraiseComment(outer.jsonViewData) {
            // After doPraiseComment the view is reset to whatever is_praised now holds, so the
            // view and the data end up in agreement.
            view.setToggleState(outer.jsonViewData.getBooleanValue("is_praised"))
        }
        GrowthEventTracker.a().a("comment_popup_lv1", "pldz_click", JSONObject().apply {
            put("path", (outer.mpView.getActivity() as WorksCommentActivity).path)
            put("is_self", outer.owner.parent.outer.controller.model.params.getString("author_id") == bct.a().i())
            put("mask_id", outer.owner.parent.outer.controller.model.params.getString("mask_id"))
            put("item_type", outer.owner.parent.outer.controller.model.params.getIntValue("works_type"))
            // The state is read right after doPraiseComment is called, not inside its callback.
            put("state", if(outer.jsonViewData.getBooleanValue("is_praised"))"praise" else "cancel")
        }.toJSONString())
    }
}
