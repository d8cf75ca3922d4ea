/*
 * Binds one notice item view each time a non-empty property change arrives. The sender is the
 * item's JSONObject. Handlers are attached for click, long-click and the shared views, then for
 * the views of the layout that ItemViewFactory chose by the model type. For type 2 the requested
 * comment is flashed once. Every bind also sends a "notice"/"show" event to EventTracker and a
 * UM_Event_MessageShow event to UmengTracker.
 */
package com.eltator.mpnotice.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpnotice.R
import com.umeng.apm.monitor.ColorFlashAnimator
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.getString

class ItemBinder(val outer: ItemSetup): (MPView, Any, String) -> Unit {
    /**
     * This reaches the same NoticeActivityController that bindItem reads its model from, through
     * ItemSetup and ItemViewFactory.
     */
    val controller: NoticeActivityController get() = outer.outer.outer

    override fun invoke(view: MPView, sender: Any, propertyName: String) {
        bindItem(view, sender, propertyName)
    }

    private fun bindItem(view: MPView, sender: Any, propertyName: String) {
        // An empty property name is ignored. For any other name, the sender must be a JSONObject,
        // or the cast throws ClassCastException.
        if (propertyName != "") {
            val jsonViewData = sender as JSONObject
            val model = outer.outer.outer.model
            view.bindClick(ClickUtils.disableReclick(MessageItemClickListener(this, view, jsonViewData)))
            view.bindLongClick(DeleteMenuBinder(this, view, jsonViewData))
            view.bindView(R.id.notice_home_ui_item_face, AvatarBinder(this, jsonViewData))
            view.bindView(R.id.notice_home_ui_item_pendant_view, HeadImageBinder(jsonViewData))
            // Type 12 uses the topic-invite layout, which gets its own title and description
            // binders below, so the generic title and content are skipped.
            if (model.type != 12) {
                view.bindView(R.id.notice_home_ui_item_title, PlainTitleBinder(jsonViewData))
                view.bindView(
                    R.id.notice_home_ui_item_content,
                    DetailTextWithIconBinder(this, view, jsonViewData)
                )
            }
            view.bindView(R.id.notice_home_ui_item_time, TimeTextBinder(jsonViewData))
            if (model.type == 2) {
                view.bindView(R.id.notice_home_ui_item_content_extra, ExtraTextBinder(jsonViewData))
                val commentIdFromIntent = model.commentId
                // Highlight the item of the requested comment once
                if (jsonViewData.getJSONObject("")
                        ?.getLongValue("comment_id") == commentIdFromIntent
                ) {
                    // Clearing commentId makes the flash happen once. For example, with commentId
                    // 42 the first bound item whose comment_id is 42 flashes, and a later rebind
                    // compares against 0 instead.
                    model.commentId = 0L
                    ColorFlashAnimator()
                        .setListener(HighlightAnimatorCallback())
                        .startFlashDetachable(view.rootView)
                }
            }
            // Types 1, 2 and 4 share the default layout's article image, abstract and two buttons.
            // Type 3 binds the follower button, and type 12 binds the invite views. Any other type
            // binds nothing beyond the shared views above.
            when (model.type) {
                1, 2, 4 -> {
                    view.bindView(R.id.notice_home_ui_item_article_img, NoticeImageBinder(this, view, jsonViewData))
                    view.bindView(
                        R.id.notice_home_ui_item_article_txt,
                        NoticeAbstractBinder(this, view, jsonViewData)
                    )
                    view.bindView(R.id.notice_home_ui_item_btn1, DeleteCommentBinder(this, view, jsonViewData))
                    view.bindView(R.id.notice_home_ui_item_btn2, ReplyDataBinder(this, view, jsonViewData))
                }
                3 -> {
                    view.bindView(
                        R.id.notice_home_ui_item_follower_txt,
                        RelationButtonBinder(this, view, jsonViewData)
                    )
                }
                12 -> {
                    view.bindView(R.id.notice_home_ui_item_invite_user_title, SenderNameBinder(jsonViewData))
                    view.bindView(R.id.invite_role, SenderIdentityBinder(jsonViewData))
                    view.bindView(R.id.notice_home_ui_item_desc, DetailTextBinder(jsonViewData))
                    view.bindView(R.id.topic_invite_name_tv, TopicInviteTitleBinder(jsonViewData))
                    view.bindView(R.id.invite_desc_tv, CardDetailBinder(jsonViewData))
                    view.bindView(R.id.notice_topic_invite_layout, UriClickBinder(jsonViewData))
                }
            }
            // The tracking below runs on every non-empty bind, so a view that is rebound reports
            // another show event.
            val tracker = EventTracker.getInstance()
            val json = com.alibaba.fastjson.JSONObject()
            json.put("type", jsonViewData.getString("type"))
            json.put("message_id", jsonViewData.getString(""))
            tracker.trackViewClickExt1(
                "notice",
                "show",
                json.toJSONString()
            )
            val hashMap = hashMapOf<String, String>()
            hashMap["UM_Key_Messagetitle"] = model.title
            hashMap["UM_Key_MessageUrl"] = jsonViewData.getString("uri")
            hashMap["UM_Key_MessageID"] = jsonViewData.getString("")
            hashMap["UM_Key_MessageType"] = jsonViewData.getString("type")
            if (model.type == 12) {
                // The source topic is read from collection_id and is added only for topic-invite
                // items.
                hashMap["UM_Key_SourceTopic"] = jsonViewData.getString("collection_id", true)
            }
            UmengTracker.track("UM_Event_MessageShow", hashMap)
        }
    }
}
