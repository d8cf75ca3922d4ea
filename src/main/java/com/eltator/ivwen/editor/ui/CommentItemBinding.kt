/*
 * Binds one reply row of a comment detail list from its JSONObject each time the view updates,
 * giving each child view id its own binder or inline setup. The author's display name falls back
 * from memo_name to nickname to a fixed default. A like tap first goes through the phone-binding
 * check, flips the toggle at once, asks the model to praise, and logs a tracking event. A row
 * flagged for location gets a highlight and ripple and then returns early, so the plain white card
 * background is set only on other rows.
 */
package com.eltator.ivwen.editor.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.eltator.mpui.mpTextView.MPTextViewExpandAll
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.getSafeJSONObject
import com.umeng.apm.monitor.getSafeString

/**
 * The class is itself a function of MPView, so it can be passed wherever a view initializer is
 * expected; every binder it creates shares the same controller.
 */
class CommentItemBinding(private val controller: WorksCommentDetailController) : (MPView) -> Unit {
    override fun invoke(view: MPView) {
        view.doUpdate { sender: Any, propertyName: String ->
            val jsonViewData = sender as JSONObject
            val author = getSafeJSONObject(jsonViewData, "author", true)
            // A non-empty memo_name wins over nickname; for example, memo_name "" and nickname
            // "Li" gives "Li".
            var nickName = if (TextUtils.isEmpty(author?.getString("memo_name"))) author?.getString("nickname") else author?.getString("memo_name")
            // The fallback also covers a missing author, which guarantees that the !! on nickName
            // below cannot throw.
            if (TextUtils.isEmpty(nickName)) {
                nickName = "云帆用户"
            }
            bind(R.id.ll_content, CommentItemBinder(controller, this, jsonViewData))
            bind(R.id.vcl_nick, CommentAuthorBinder(controller, this, jsonViewData, author, nickName!!))
            bind(R.id.head_img, DoUpdateAvatarBinder(controller, this, author))
            bind(R.id.pendant_view, AttachImageBinder(author))
            bind(R.id.tv_time, DoUpdateCreatedTimeBinder(controller, jsonViewData))
            bind<MPTextViewExpandAll>(R.id.tv_floor_content_detail_item_content) {
                text = ""
                val content = getSafeString(jsonViewData, "content", true)
                setMPTextLines(false, 3, 3)
                // The measure width is the screen width minus 76dp, so a 1080px screen at density
                // 3 gives 1080 − 228 = 852px for the three-line truncation.
                setTextMeasureWidth(ScreenUtils.getScreenWidth(this@doUpdate.getActivity()) - DensityUtils.dp2px(76, this@doUpdate.getActivity()))
                TextLinkBuilder.Builder(this@doUpdate.getActivity())
                        .addText(content, R.color.color_s1)
                        .build(this@doUpdate.getActivity(), ContentClickListener(ContentBinder(controller, this@doUpdate, jsonViewData), this), this)
                        .showSimple()
                // The expand listener gets the full content string so the collapsed text can be
                // shown in full.
                setOnClickExpandListener(ExpandClickListener(ContentBinder(controller, this@doUpdate, jsonViewData), this, content, this))
                // Tapping the body opens the level-2 popup for this reply under the detail's
                // commentId; nothing happens if the activity is another type.
                setOnClickListener {
                    (this@doUpdate.getActivity() as? WorksCommentActivity)?.showCommentPopup("comment_popup_lv2", this, true,
                            controller.model.getCommentDetailAdapterModel().commentId, jsonViewData) { }
                }
            }
            bind<TextView>(R.id.video_comment_floor_replycount_tv) {
                // With fastjson, a missing reply_count reads as 0, so the "回复" label is shown
                // instead of a number.
                text = if (jsonViewData.getIntValue("reply_count") > 0) jsonViewData.getString("reply_count") else "回复"
                // The reply prefix uses the raw nickname, not the memo name, and is empty when
                // there is no author.
                setOnClickListener { controller.showCommentInput("reply_button", "回复：" + (author?.getString("nickname") ?: ""), true, jsonViewData) }
            }
            bind<LottieToggleAnimateView>(R.id.video_comment_floor_parisecount_tv) {
                setText(if (jsonViewData.getIntValue("like_count") > 0) jsonViewData.getString("like_count") else "点赞")
                setToggleDefaultState(jsonViewData.getBooleanValue("is_praised"))
                setOnClickListener {
                    // The praise action runs only through the callback, once the bind helper lets
                    // it continue.
                    OneKeyBindHelper.bindPhone(this@doUpdate.getActivity(), object : OneKeyBindHelper.ContinueCallback {
                        override fun continues() {
                            // The toggle is flipped before the model call so the tap shows at
                            // once.
                            this@bind.setToggleState(!jsonViewData.getBooleanValue("is_praised"))
                            // Restores the toggle from the comment's praise state
                            controller.model.doPraiseComment(jsonViewData) {
                                this@bind.setToggleState(jsonViewData.getBooleanValue("is_praised"))
                            }
                            // The tracked state reads is_praised after doPraiseComment has been
                            // called, so it depends on whether the model has already changed that
                            // field.
                            EventTracker.getInstance().trackViewClickExt1("comment_popup_lv2", "pldz_click", JSONObject().apply {
                                put("path", (this@doUpdate.getActivity() as WorksCommentActivity).path)
                                // is_self is true when the work's author_id equals the current
                                // user's id.
                                put("is_self", controller.model.getData().getString("author_id") == AccountPrefs.getInstance().userIdOrDefault)
                                put("mask_id", controller.model.getData().getString("mask_id"))
                                put("item_type", controller.model.getData().getIntValue("works_type"))
                                put("state", if (jsonViewData.getBooleanValue("is_praised")) "praise" else "cancel")
                            }.toJSONString())
                        }
                    })
                }
            }
            // A missing hidden_bottom_line reads as false, so the divider is visible by default.
            bind<View>(R.id.works_comment_bottom_line) { visibility = if (jsonViewData.getBooleanValue("hidden_bottom_line")) View.GONE else View.VISIBLE }
            // Highlight the located comment once and clear the flag on every item
            if (jsonViewData.getBooleanValue("need_location")) {
                // The flag is cleared on every item so that later rebinds do not highlight again.
                controller.model.getCommentDetailAdapterModel().items.forEach { it ->
                    if (it is JSONObject) {
                        it["need_location"] = false
                    }
                }
                rootView?.setBackgroundColor(getActivity().getResources().getColor(R.color.color_comment_bg))
                // The ripple is posted to run after the current layout pass, and the return keeps
                // the highlight colour from being overwritten below.
                rootView?.post(ShowRippleRunnable(this))
                return@doUpdate
            }
            // Rows that are not being located get the white background plus the card background.
            rootView?.setBackgroundColor(getActivity().getResources().getColor(R.color.activity_bg_white))
            rootView?.let { MPInflaterFactory.addCardBGForView(it, getActivity()) }
        }
    }

}
