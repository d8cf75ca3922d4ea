/*
 * Binds one VideoCommentResp.Comment2 into a comment row: avatar, display name with a badge,
 * relative time, background highlight, praise state and content text. Shared state comes from the
 * enclosing ShortContentCommentTwoView through outer.vList (manager flag, article author id,
 * current comment id) and its context. One CommentContentClick is built per bind and reused by the
 * content text, the content layout and the link text, so all three taps act the same way.
 */
package com.eltator.ivwen.editor.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.VideoCommentResp
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/**
 * Keeps only the enclosing view, so every bind reads its vList state and context, and no
 * row-specific data is held in fields.
 */
internal class CommentItemInjector<T>(private val outer: ShortContentCommentTwoView) : SlimInjector<VideoCommentResp.Comment2> {
    override fun onInject(data: VideoCommentResp.Comment2, injector: IViewInjector<IViewInjector<*>>) {
        val floorContent = injector.findViewById<TextView>(R.id.tv_floor_content)
        // replyAction is shared by the content click and the comment button, so both start a reply
        // to the same comment.
        val replyAction = CommentReplyAction(this, data)
        val contentClick = CommentContentClick(this, replyAction, data, floorContent)
        val avatarView = injector.findViewById<View>(R.id.head_img) as AvatarView
        avatarView.setAvatar(data.author?.head_img_url, data.author?.badge_img_url, AvatarView.Diameter.WIDTH_32)
        val reportView = injector.findViewById<TextView>(R.id.tv_report)
        // The commenter and managers may delete; everyone else may only report
        if (TextUtils.equals(data.author?.id.toString(), AccountPrefs.getInstance().userIdOrDefault) || outer.vList.isManager) {
            reportView?.text = "· 删除"
        } else {
            reportView?.text = "· 投诉"
        }
        val nickView = injector.findViewById<TextView>(R.id.tv_nick)
        val commentAuthorIcon = injector.findViewById<ImageView>(R.id.v_comment_author_icon)
        val layout = injector.findViewById<LinearLayout>(R.id.ll_content)
        val user = data.author
        if (null != user) {
            var author = "示例用户"
            // Name priority is memo_name, then nickname, then the fixed fallback; empty strings
            // count as missing, so memo_name "" with nickname "Ann" shows "Ann".
            if (!TextUtils.isEmpty(user.memo_name)) {
                author = user.memo_name
            } else if (!TextUtils.isEmpty(user.nickname)) {
                author = user.nickname
            }
            nickView.text = author
            val currentUser = user.id.toString()
            // The current-user badge is checked first, so an article author viewing their own
            // comment gets the mine icon.
            if (TextUtils.equals(currentUser, AccountPrefs.getInstance().userIdOrDefault)) {
                commentAuthorIcon.visibility = View.VISIBLE
                commentAuthorIcon.setImageResource(R.drawable.comment_mine_icon)
            } else {
                if (TextUtils.equals(user.id.toString(), outer.vList.articleAuthorId)) {
                    commentAuthorIcon.visibility = View.VISIBLE
                    commentAuthorIcon.setImageResource(R.drawable.comment_author_icon)
                } else {
                    commentAuthorIcon.visibility = View.GONE
                }
            }
        }
        // Highlight the current comment
        if (data.id == outer.vList.currentCommentId) {
            layout.setBackgroundColor(outer.context.resources.getColor(R.color.color_comment_bg))
            MPInflaterFactory.addDefaultCardBGForView(layout, outer.context)
        } else {
            // Both branches set a colour because rows are recycled; without this branch a
            // highlighted background could stay on a reused row.
            layout.setBackgroundColor(outer.context.resources.getColor(R.color.activity_bg_white))
            MPInflaterFactory.addDefaultCardBGForView(layout, outer.context)
        }
        // The same praiseView goes to PraiseClick and to updatePraiseViewFor, so the click handler
        // and the initial state act on one view.
        val praiseView: LottieToggleAnimateView = injector.findViewById(R.id.tv_praise)
        injector.f(R.id.tv_nick, R.color.transprent)
            .f(R.id.tv_floor_content, R.color.transprent)
            .text(R.id.tv_time, DateDisplayUtils.formatRelativeTime(data.created_at))
            .longClicked(R.id.tv_floor_content, FloorLongClick(this, data))
            .clicked(R.id.tv_comment, CommentClick(this, replyAction))
            .clicked(R.id.tv_floor_content, FloorContentClick(contentClick))
            .clicked(R.id.ll_content, ContentLayoutClick(contentClick))
            .clicked(R.id.head_img, HeadImgClick(data))
            .clicked(R.id.tv_report, ReportClick(this, reportView, data))
            .clicked(R.id.tv_praise, PraiseClick(this, data, praiseView))
        // Runs after the listeners are attached and sets the praise view from this comment's data.
        outer.updatePraiseViewFor(data, praiseView, false)
        var action = ""
        // A reply gets a prefix naming the replied-to user, chosen by the same priority as above;
        // with nickname "Bo" the text becomes " 回复 Bo:" followed by data.content. Without
        // be_reply_author the prefix stays empty.
        if (null != data.be_reply_author) {
            val replyUser = data.be_reply_author
            var nickname = "示例用户"
            if (!TextUtils.isEmpty(replyUser.memo_name)) {
                nickname = replyUser.memo_name
            } else if (!TextUtils.isEmpty(replyUser.nickname)) {
                nickname = replyUser.nickname
            }
            action = " 回复 $nickname:"
        }
        // The combined string is coloured color_s1 and rendered into floorContent; taps on it go
        // through TextClickAction with the shared contentClick.
        val textLinkBuilder = TextLinkBuilder.Builder(outer.context)
            .addText("$action${data.content}", R.color.color_s1)
            .build(outer.context, TextClickAction(this, contentClick), floorContent)
        textLinkBuilder.show()
    }
}
