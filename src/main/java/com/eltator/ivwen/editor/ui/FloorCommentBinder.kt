/*
 * Fills one top-level comment row of a comment list from its JSON object. The class acts as a
 * function taking the row view, the comment and a property name, and invoke forwards to
 * bindComment. That extension works out the author's display name and id and hands several
 * sub-views to their own binders. It sets up the avatar, pendant, content text, time and row
 * background itself. Taps on the avatar open the author page and log an event built from the list
 * controller's data. Taps on the content open the hosting activity's comment popup. A comment
 * flagged need_location clears that flag on every list item and is highlighted once.
 */
package com.eltator.ivwen.editor.ui

import android.text.TextUtils
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpTextView.MPTextViewExpandAll
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct

/**
 * parent is the route to the list controller's model (parent.outer.controller.model), which the
 * avatar click and the highlight step read and change.
 */
internal class FloorCommentBinder(
    internal val parent: CommentListClickHandler
) : (MPView, Any, String) -> Unit {
    override fun invoke(view: MPView, sender: Any, propertyName: String) {
        view.bindComment(sender, propertyName)
    }

    private fun MPView.bindComment(sender: Any, propertyName: String) {
        // The sender must be the comment JSONObject; any other type makes this cast throw
        // ClassCastException.
        val comment = sender as JSONObject
        val built = SafeJsonGetters.a(comment, "author", true, null as JSONObject?)
        // Uses memo_name when it is present and non-empty, otherwise nickname; with no author
        // object both lookups give null.
        val memoName = if (TextUtils.isEmpty(built?.getString("memo_name"))) built?.getString("nickname") else built?.getString(
            "memo_name"
        )
        val authorId = SafeJsonGetters.a(SafeJsonGetters.a(comment, "author", true, null as JSONObject?), "id", true)
        // An empty or null name is replaced by a fixed placeholder, so the name binder never
        // receives an empty value.
        bind(R.id.tv_nick, CommentAuthorNameBinder(this@FloorCommentBinder, this, built, kotlin.jvm.internal.Ref.ObjectRef<String?>().apply { element = if (TextUtils.isEmpty(memoName)) "示例用户" else memoName!! }, kotlin.jvm.internal.Ref.ObjectRef<String?>().apply { element = authorId }))
        bind(R.id.ll_content, CommentPopupBinder(this, comment))
        bind(R.id.v_comment_author_icon, CommentUserIconBinder(comment))
        bind(R.id.v_comment_review_icon, CommentIconBinder(comment))
        bind(R.id.iv_author_vip, CommentMemberIconBinder(comment, authorId))
        withView<AvatarView>(R.id.head_img) {
            it.setAvatar(built?.getString("head_img_url"), built?.let { author -> SafeJsonGetters.a(author, "badge_img_url", true) }, AvatarView.Diameter.WIDTH_36)
            it.setOnClickListener {
                // A uri from the author wins; if it is missing or empty, a user-column link is
                // built from authorId, for example id 42 gives ...author_id=42.
                var uri: String = built?.getString("uri") ?: "";
                if (TextUtils.isEmpty(uri)) {
                    uri = "sampleapp://user/column?author_id=" + authorId
                }
                // buildPostcard may return null; then navigation is skipped, but the event below
                // is still logged.
                RouterWrapper.buildPostcard(uri)?.navigation();
                var params: JSONObject? = JSONObject();
                // The page path comes from the host activity, which this cast requires to be a
                // WorksCommentActivity.
                params?.put("path", (activity as WorksCommentActivity).getPagePath());
                // is_self is true only when the work's author_id string equals bct.a().i().
                params?.put("is_self", parent.outer.controller.model.getData().getString("author_id") == bct.a().i());
                params?.put("mask_id", parent.outer.controller.model.getData().getString("mask_id"));
                params?.put("item_type", parent.outer.controller.model.getData().getIntValue("works_type"));
                params?.put("page", "comment_list");
                GrowthEventTracker.a().a("comment_popup_lv1", "head_nickname_click", params?.toJSONString());
            }
        }
        withView<MPDraweeView>(R.id.pendant_view) { it.setImageUrl(built?.let { author -> SafeJsonGetters.a(author, "head_attach_img", true) }) }
        withView<MPTextViewExpandAll>(R.id.tv_floor_content_list_comment) { textView ->
            textView.text = ""
            var commentContent = SafeJsonGetters.a(comment, "content", true)
            var isHot = SafeJsonGetters.c(comment, "is_hot", true) == 1
            var iconType = SafeJsonGetters.c(comment, "icon_type", true)  //2为置顶
            // typeIndex counts the icons placed before the text, from 0 to 2. A hot, pinned
            // comment has two icons, so item indexes 0 to 2 open the popup.
            var typeIndex = 0
            val builder = TextLinkBuilder.Builder(activity)
            // The hot icon is always added before the pinned icon, so their order in the text is
            // fixed.
            if (isHot) {
                typeIndex++
                builder.addIcon(R.drawable.ic_comment_hot_des_light)
            }
            if (iconType == 2){
                typeIndex++
                builder.addIcon(R.drawable.ic_comment_top_des)
            }
            // The measure width is the screen width reduced by ViewMetrics.a(76), so the
            // three-line limit is measured against the narrower text area.
            textView.setTextMeasureWidth(DensityUtils.getScreenWidth(activity) - ViewMetrics.a(76))
            // Every bind starts in the collapsed state (false); only the expand listener passes a
            // real isExpand.
            textView.setMPTextLines(false, 3, 3)
            builder.addText(commentContent, R.color.color_s1)
                .build(activity,object : TextLinkBuilder.TextClickListener {
                    override fun onItemClick(index: Int) {
                        (activity as? WorksCommentActivity)?.let {
                            if (index <= typeIndex){
                                it.showPopup(
                                    "comment_popup_lv1", textView, true, comment.getLongValue("id"), comment
                                )
                            }
                        }

                    }

                    // Tapped links get __path__=comment_popup_lv1 appended before they open, so
                    // the opened page receives this path parameter.
                    override fun onUrlClick(url: String) {
                        UrlUtils.openUrlActivity(
                            UrlUtils.addParams(url, "__path__=comment_popup_lv1")
                                .toString(),
                            activity, 8
                        )
                    }
                }, textView).showSimple()
            // Toggling expansion rebuilds the icons and text. commentContent is the value taken at
            // bind time, while is_hot and icon_type are read again at click time. The icon count
            // goes into ret before the new line state is applied.
            textView.setOnClickExpandListener(object : MPTextViewExpandAll.OnClickExpandListener { override fun onClick2(isExpand: Boolean) {
                var ret = 0
                var isHot = SafeJsonGetters.c(comment, "is_hot", true) == 1
                var iconType = SafeJsonGetters.c(comment, "icon_type", true)  //2为置顶
                val builder = TextLinkBuilder.Builder(activity)
                if (isHot) {
                    ret++
                    builder.addIcon(R.drawable.ic_comment_hot_des_light)
                }
                if (iconType == 2){
                    ret++
                    builder.addIcon(R.drawable.ic_comment_top_des)
                }
                builder.addText(commentContent, R.color.color_s1)
                    .build(activity,object : TextLinkBuilder.TextClickListener {
                        override fun onItemClick(index: Int) {
                            (activity as? WorksCommentActivity)?.let {
                                if (index <= ret){
                                    it.showPopup(
                                        "comment_popup_lv1", textView, true, comment.getLongValue("id"), comment) {}
                                }
                            }
                        }

                        override fun onUrlClick(url: String) {
                            UrlUtils.openUrlActivity(
                                UrlUtils.addParams(url, "__path__=comment_popup_lv1")
                                    .toString(),
                                activity, 8
                            )
                        }
                    }, textView).showSimple()
                textView.setMPTextLines(isExpand, 3, 3)
            } })
            // A tap on the text view itself opens the same popup, with no check on icon count.
            textView.setOnClickListener {
                (activity as? WorksCommentActivity)?.let {
                    it.showPopup(
                        "comment_popup_lv1",
                        textView,
                        true,
                        comment.getLongValue("id"),
                        comment
                    ) {
                    }
                }
            }
        }
        withView<TextView>(R.id.tv_floor_time) {
            // A missing created_at reads as 0 through getLongValue and is formatted from that
            // value.
            it.setText(DateDisplayUtils.formatRelativeTime(comment.getLongValue("created_at")))
        }
        // Reply count, like count, reply list, bottom line and footer margin are each handled by
        // their own binder, given the same comment.
        bind(
            R.id.video_comment_floor_replycount_tv,
            CommentReplyButtonBinder(this@FloorCommentBinder, this, built, comment)
        )
        bind(
            R.id.video_comment_floor_parisecount_tv,
            CommentLikeBinder(this@FloorCommentBinder, this, comment)
        )
        bind(
            R.id.rl_comment_container,
            CommentRepliesBinder(this@FloorCommentBinder, comment)
        )
        bind(R.id.works_comment_bottom_line, CommentBottomLineBinder(comment))
        bind(R.id.v_bottom_margin, CommentFooterBinder(comment))

        // getBooleanValue treats a missing key as false, so only rows flagged explicitly take the
        // highlight branch.
        if (comment.getBooleanValue("need_location")) {
            // The flag is cleared on every JSONObject item first, so later binds of this or any
            // row take the normal branch.
            parent.outer.controller.model.getCommentListAdapterModel().items.forEach {
                if (it is JSONObject) it["need_location"] = false
            }
            rootView?.setBackgroundColor(activity.resources.getColor(R.color.color_comment_bg))
            // Posted so the highlight runs after this bind returns, on top of the highlight
            // background set just above.
            rootView?.post(
                ViewHighlightRunnable(
                    this
                )
            )
        } else {
            // Resetting to white and the card background keeps a once-highlighted view from
            // keeping that color when it is bound again.
            rootView?.setBackgroundColor(activity.resources.getColor(R.color.activity_bg_white))
            rootView?.let { MPInflaterFactory.addCardBGForView(it, activity) }
        }
    }

}
