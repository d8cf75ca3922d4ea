/*
 * Fills a comment's header row in one of two layouts, chosen by whether the comment data carries a
 * be_reply_author object. A plain comment shows a single nickname, a VIP badge and a role icon,
 * and the whole header opens the author through CommentAuthorClickListener. A reply hides those
 * views and shows a two-line nickname text that the controller fills, and a tap on that text goes
 * to HeadNicknameClickListener. The controller, host view, comment JSON, author JSON and name are
 * kept as public fields so the listeners can read them back.
 */
package com.eltator.ivwen.editor.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpTextView.MPTextViewEllpisize
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString
import kotlin.jvm.internal.Ref

class CommentAuthorBinder(val outer: WorksCommentDetailController,
                          val mpView: MPView,
                          val jsonViewData: JSONObject,
                          val author: JSONObject,
                          val authorName: String) : (ConstraintLayout) -> Unit {
    override fun invoke(headView: ConstraintLayout) {
        bindCommentAuthor(headView)
    }

    fun bindCommentAuthor(headView: ConstraintLayout) {
        val tvReplyTo = jsonViewData.getJSONObject("be_reply_author")
        // With no replied-to author, the comment is a plain comment, so the reply-style nickname
        // view is hidden.
        if (tvReplyTo == null) {
            headView.findViewById<TextView?>(R.id.tv_nick)?.let {
                it.visibility = View.GONE
            }
            // The id is kept in a holder object that is also handed to the click listener below,
            // which reads the value set here.
            val userId: Ref.ObjectRef<String?> = Ref.ObjectRef()
            userId.element = jsonViewData.getJSONObject("author", true).getString("id", true)
            headView.findViewById<TextView?>(R.id.tv_nick_single)?.let { tvNickName ->
                tvNickName.visibility = View.VISIBLE
                // The nickname is hidden when the author JSON has no entries, even though
                // authorName is still set as its text.
                tvNickName.visibility = if (author.isEmpty()) View.GONE else View.VISIBLE
                tvNickName.text = authorName
            }
            headView.findViewById<MPDraweeView?>(R.id.iv_author_vip)?.let { mpDraweeView ->
                mpDraweeView.visibility = View.VISIBLE
                val objectAuthor = jsonViewData.getJSONObject("author", true)
                val memberStatus = objectAuthor.getIntValue("member_status")
                // The badge may show for the signed-in user's own comment or for an author with
                // member_status 2. For example, another user with member_status 1 gets GONE.
                val targetView = if (userId.element == AccountPrefs.getInstance().userIdOrDefault) {
                    View.VISIBLE
                } else if (memberStatus == 2) {
                    View.VISIBLE
                } else View.GONE
                val memberImg = objectAuthor.getString("member_img", true)
                // An empty member_img hides the badge whatever the membership check gave;
                // otherwise the visibility chosen above is applied and the image is loaded.
                if (TextUtils.isEmpty(memberImg)){
                    mpDraweeView.visibility = View.GONE
                }else {
                    mpDraweeView.visibility = targetView
                    mpDraweeView?.setImageUrl(memberImg)
                }
            }
            headView.findViewById<ImageView?>(R.id.v_comment_author_icon)?.let {
                it.visibility = View.VISIBLE
                val user_icon = jsonViewData.getIntValue("user_icon")
                // Values 1, 2 and 3 pick a role icon and any other value hides it. For example, 2
                // with works_type 30 or 40 shows the teacher icon, while 2 with works_type 10
                // shows the author icon.
                when (user_icon) {
                    1 -> {
                        it.visibility = View.VISIBLE
                        it.setImageResource(R.drawable.ic_comment_self_des)
                    }
                    2 -> {
                        it.visibility = View.VISIBLE
                        if (outer.model.getData().getIntValue("works_type") == 40 || outer.model.getData().getIntValue("works_type") == 30) {
                            it.setImageResource(R.mipmap.ic_comment_teacher)
                        } else {
                            it.setImageResource(R.drawable.ic_comment_author_des)
                        }
                    }
                    3 -> {
                        it.visibility = View.VISIBLE
                        it.setImageResource(R.drawable.ic_comment_commenter_des)
                    }
                    else -> {
                        it.visibility = View.GONE
                    }
                }
            }
            headView.setOnClickListener(CommentAuthorClickListener(this, userId))
        } else {
            headView.findViewById<TextView?>(R.id.tv_nick_single)?.let {
                it.visibility = View.GONE
            }
            headView.findViewById<MPDraweeView?>(R.id.iv_author_vip)?.let {
                it.visibility = View.GONE
            }
            headView.findViewById<ImageView?>(R.id.v_comment_author_icon)?.let {
                it.visibility = View.GONE
            }
            headView.findViewById<MPTextViewEllpisize?>(R.id.tv_nick)?.let {
                it.visibility = View.VISIBLE
                it.setMyMaxLines(2)
                // The controller writes the reply names into this view from the comment JSON. The
                // click listener is attached to this text only, not to the whole header.
                outer.bindReplyData(it, jsonViewData)
                it.setOnClickListener(HeadNicknameClickListener(this))
            }
        }
    }

}
