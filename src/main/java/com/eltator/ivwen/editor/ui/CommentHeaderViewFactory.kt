/*
 * Supplies, as a () -> MPView factory, the header view of a comment detail page. Each doUpdate
 * treats the model as a comment JSONObject, derives the display name, and binds every header
 * subview to its own binder with the same model and author. The same update also rewires shared
 * state on the controller: the reply hint, both bottom-bar click listeners and the title's reply
 * count. So the bottom bar and title always follow the most recently bound header.
 */
package com.eltator.ivwen.editor.ui

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.a

internal class CommentHeaderViewFactory(private val outer: WorksCommentDetailController,
                                        private val display: MPLayout) : () -> MPView {
    override fun invoke(): MPView {
        return createView()
    }

    private fun createView(): MPView {
        return MPView(display.activity, R.layout.editor_works_comment_detail_item_header) {
            doUpdate { model, _ ->
                model as JSONObject
                val author = model.a("author", true, null as JSONObject?)
                var nickname: String? = null
                // A non-empty memo_name takes precedence over nickname; TextUtils.isEmpty treats
                // null as empty, so a missing author falls through to a null nickname.
                nickname = if (TextUtils.isEmpty(author?.getString("memo_name"))) {
                    author?.getString("nickname")
                } else {
                    author?.getString("memo_name")
                }
                val user_id = model.a("author", true, null as JSONObject?).a("id", true)

                // When both names are empty a fixed default label is shown; the !! cannot throw
                // because isEmpty returned false, so nickname is non-null there.
                val author_name = if (TextUtils.isEmpty(nickname)) {
                    "美篇用户"
                } else {
                    nickname!!
                }

                bind(R.id.tv_nick, AuthorNameBinder(outer, this@doUpdate, author_name, author))
                bind(R.id.v_content_container, ClickListenerBinder(outer, this@doUpdate, model))
                bind(R.id.v_comment_author_icon, UserIconBinder(outer, model))
                bind(R.id.v_comment_review_icon, CommentIconBinder(model))
                bind(R.id.iv_author_vip, CommentMemberIconBinder(author, user_id))
                bind(R.id.head_img, AvatarBinder(outer, this@doUpdate, author))
                bind(R.id.pendant_view, AttachImageBinder(author))
                bind(R.id.tv_time, CreatedTimeBinder(outer, model))
                bind(R.id.tv_floor_content_detail_comment_header, CommentBinder(outer, this@doUpdate, model))
                bind(R.id.video_comment_floor_replycount_tv, ReplyButtonBinder(outer, this@doUpdate, model, author))
                bind(R.id.video_comment_floor_parisecount_tv, LikeButtonBinder(outer, this@doUpdate, model))
                bind(R.id.tv_article_view, OriginalButtonBinder(outer, this@doUpdate))
                bind(R.id.iv_reply_tag, ReplyVisibilityBinder(model))

                // The hint uses the raw nickname, not author_name, so memo names and the default
                // label never appear in it; with no nickname only the prefix remains.
                outer.commentHint = "回复：" + (author?.getString("nickname") ?: "")
                outer.setupCommentHint()

                // setOnClickListener replaces any earlier listener, so after each update the text
                // and emoji controls act on this model and author only.
                val clickListener = CommentInputClickListener(outer,
                        this@doUpdate,
                        author,
                        model)
                outer.bottomBarText.setOnClickListener(clickListener)
                outer.bottomBarEmoji.setOnClickListener(CommentEmojiClickListener(outer,
                        this@doUpdate,
                        author,
                        model))

                // getIntValue yields 0 for a missing reply_count, so the title then shows "0"
                // before the suffix; a count of 5 shows "5".
                outer.title.text = "${model.getIntValue("reply_count")}条回复"
            }
        }
    }
}
