/*
 * Binds a comment's like count and praised state to a Lottie toggle view. A click first goes
 * through OneKeyBindHelper.bindPhone. Only its continues callback flips the toggle, asks the owner
 * model to praise or unpraise the comment, and reports a pldz_click event. The needLogin callback
 * passed to the model puts the toggle back. All reads use the jsonViewData object given to the
 * constructor.
 */
package com.eltator.ivwen.editor.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.EventTracker

internal class LikeButtonBinder(val owner: WorksCommentDetailController, val viewModel: MPView, val jsonViewData: JSONObject) : (LottieToggleAnimateView) -> Unit {
    override operator fun invoke(receiver: LottieToggleAnimateView) {
        with(receiver) {
            // For example, like_count 12 shows "12", while 0, a negative value or a missing key
            // (getIntValue gives 0) shows a fixed label.
            setText(jsonViewData.getIntValue("like_count").let {
                if (it > 0) {
                    // The stored string is shown as is, so the label follows the JSON text rather
                    // than the parsed int.
                    jsonViewData.getString("like_count")
                } else {
                    "\u70b9\u8d5e"
                }
            })
            setToggleDefaultState(jsonViewData.getBooleanValue("is_praised"))
            setOnClickListener {
                // Nothing below runs unless bindPhone calls continues().
                OneKeyBindHelper.bindPhone(viewModel.getActivity(), object : OneKeyBindHelper.ContinueCallback {
                    override fun continues() {
                        // The toggle flips before the model call, based on is_praised as it stands
                        // in jsonViewData at click time.
                        setToggleState(!jsonViewData.getBooleanValue("is_praised"))
                        owner.model.doPraiseComment(jsonViewData, needLogin = {
                                // Restore the state shown before the click
                                setToggleState(jsonViewData.getBooleanValue("is_praised"))
                            }
                        )
                        val params = JSONObject()
                        params.put("path", (viewModel.getActivity() as WorksCommentActivity).getPagePath())
                        params.put("is_self", owner.model.params.getString("author_id") == AccountPrefs.getInstance().userIdOrDefault)
                        params.put("mask_id", owner.model.params.getString("mask_id"))
                        params.put("item_type", owner.model.params.getIntValue("works_type"))
                        // This reads is_praised after doPraiseComment returns, so praise or cancel
                        // depends on whether the model has already updated jsonViewData.
                        params.put("state", if (jsonViewData.getBooleanValue("is_praised")) "praise" else "cancel")
                        EventTracker.getInstance().trackViewClickExt1("comment_popup_lv2", "pldz_click", params.toJSONString())
                    }
                })
            }
        }
    }

}
