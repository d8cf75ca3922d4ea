/*
 * Builds one row of the praise list shown with works comments. On each data update, the MPView
 * casts the sender to a JSONObject and binds the avatar, pendant, display name, relative time,
 * bottom divider and member badge from its keys. Tapping the row routes to the record's "uri" and
 * logs an event whose fields are read from owner.model's data, so that data must be loaded before
 * a tap. The tap handler casts the host activity to WorksCommentActivity.
 */
package com.eltator.ivwen.editor.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct

/**
 *
 * 评论点赞列表中的每个item
 */
class CommentItemFactory(private val owner: WorksCommentListController, val receiver: MPView) {
    /**
     * A new MPView is inflated on each call; receiver is used only to obtain the activity.
     */
    fun createView(): MPView {
        return MPView(receiver.getActivity(), R.layout.editor_works_comment_list_item_praise) {
            // Runs on every update; a sender that is not a JSONObject throws ClassCastException
            // here.
            doUpdate { sender: Any, propertyName: String ->
                val jsonViewData = sender as JSONObject
                bindView<AvatarView>(R.id.notice_home_ui_item_face) {
                    setAvatar(
                        jsonViewData.getString("head_img_url"),
                        jsonViewData.getString("badge_img_url")
                    )//头像

                }
                bindView<MPDraweeView>(R.id.pendant_view) {
                    setImageUrl(jsonViewData.getString("head_attach_img"))//头像挂件
                }
                bindView<TextView>(R.id.notice_home_ui_item_title) {
                    // A non-empty memo_name wins over nickname; an empty or missing memo_name
                    // falls back to nickname.
                    text = if (!TextUtils.isEmpty(jsonViewData.getString("memo_name"))) {
                        jsonViewData.getString("memo_name")//用户名
                    } else {
                        jsonViewData.getString("nickname")//用户名
                    }
                }
                bindView<TextView>(R.id.notice_home_ui_item_time) {
                    text = DateDisplayUtils.formatRelativeTime(jsonViewData.getLongValue("created_at"))//时间
                }
                onClick {
                    // A missing uri becomes an empty string, and the safe call skips navigation
                    // when buildPostcard returns null.
                    val uri = jsonViewData.getString("uri") ?: ""
                    RouterWrapper.buildPostcard(uri)?.navigation(this@doUpdate.getActivity())
                    GrowthEventTracker.a().a(
                        "comment_popup_lv1",
                        "head_nickname_click",
                        JSONObject().apply {
                            // Throws ClassCastException if this row is hosted by any other
                            // activity.
                            this["path"] = (this@doUpdate.getActivity() as WorksCommentActivity).getPagePath()
                            this["is_self"] = owner.model.getData().getString("author_id") == bct.a().i()
                            this["mask_id"] = owner.model.getData().getString("mask_id")
                            this["item_type"] = owner.model.getData().getIntValue("works_type")
                            this["page"] = "praise_list"

                        }.toJSONString()
                    )
                }
                bindView<View>(R.id.works_comment_bottom_line) {
                    // getBooleanValue yields false for a missing key, so the divider shows unless
                    // hidden_bottom_line is true.
                    visibility = if (jsonViewData.getBooleanValue("hidden_bottom_line")) View.GONE else View.VISIBLE //底部分割线
                }
                //会员标识
                bindView<MPDraweeView>(R.id.iv_author_vip) {
                    // An empty member_img hides the badge. Otherwise the badge shows when isMine
                    // is true, and for other users only when member_status is 2; for example,
                    // status 1 on another user gives GONE.
                    val member_status = jsonViewData.getIntValue("member_status")
                    val isMine = SafeJsonGetters.a(jsonViewData, "user_id", true) == bct.a().i()
                    var member_img = jsonViewData.getString("member_img") ?: ""
                    if (TextUtils.isEmpty(member_img)) {
                        visibility = View.GONE
                    } else {
                        if (!isMine) {
                            visibility = if (member_status == 2) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        } else {
                            visibility = View.VISIBLE
                        }

                        // The URL is loaded and the listener set even when the badge was just
                        // hidden.
                        setImageUrl(member_img)
                        setOnClickListener {
                            // Taps do nothing without a non-empty uri; the event is sent before
                            // navigating.
                            if (!TextUtils.isEmpty(SafeJsonGetters.a(jsonViewData, "uri", true))) {
                                GrowthEventTracker.a().a(
                                    "member_icon",
                                    "click",
                                    JSONObject().apply {
                                        this["author_id"] = SafeJsonGetters.a(owner.model.getData(), "author_id", true)
                                        this["type"] = "interact"
                                        // source is "mine" when the works author_id equals
                                        // bct.a().i(), otherwise "other".
                                        this["source"] = if (SafeJsonGetters.a(owner.model.getData(), "author_id", true) == bct.a().i()) "mine" else "other"
                                    }.toJSONString()
                                )
                                RouterWrapper.buildPostcard(SafeJsonGetters.a(jsonViewData, "uri", true))?.navigation(this@doUpdate.getActivity())
                            }
                        }

                    }
                }

            }
        }
    }
}
