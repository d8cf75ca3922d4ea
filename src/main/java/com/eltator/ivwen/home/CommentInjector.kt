/*
 * Binds one top-level comment row of a list adapter: author badge, avatar, nickname, time, like
 * toggle, reply count, the comment text as a tappable span with expand and collapse, up to three
 * inline replies, and a reply summary row. Most reply, thread and like handlers first pass
 * activity.model.checkLogin() and then call back into the activity, while author links open
 * through RouterWrapper. The bound data object is changed as well. Empty contents become "",
 * insert_pos is set before each reply or thread call, and needLocation is cleared once the row has
 * been highlighted.
 */
package com.eltator.ivwen.home

import android.animation.Animator
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.eltator.mpui.mpTextView.MPSpanTextViewEllpisize
import com.eltator.mpui.mpTextView.MPTextViewComment
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.CommentBeans
import com.umeng.apm.monitor.bct
import com.umeng.umzid.pro.BackgroundBlinker
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import net.idik.lib.slimadapter.SlimInjector
import com.eltator.ivwen.tools.UrlUtils
import kotlin.jvm.internal.Ref

/**
 * Keeps the activity so handlers can reach its model, its reply and thread methods and its
 * replyViewIds; helper listeners receive this injector itself.
 */
class CommentInjector(val activity: VideoInfoActivity) : SlimInjector<CommentBeans.b_2> {

    override fun onInject(data: CommentBeans.b_2, injector: bsi<bsi<*>>) {
        val tvContent = injector.findViewById(R.id.tv_floor_content) as MPTextViewComment
        // Nullable here: the highlight branch at the end needs it non-null, while the plain branch
        // tolerates its absence.
        val llContent = injector.findViewById(R.id.ll_content) as LinearLayout?
        val replyToComment = {
            if (activity.model.checkLogin()) {
                // insert_pos is reset to -1 before each reply call, and this comment is passed as
                // both arguments.
                data.insert_pos = -1
                activity.performReplyFloorClick(data, data)
            }
        }
        val ivDraweeView = injector.findViewById(R.id.iv_author_vip) as MPDraweeView
        val member_status = data.author?.member_status
        // A null author or id becomes the string "null" before the comparison with bct.a().i().
        val commentSelfId = data.author?.id.toString()
                .equals(bct.a().i())
        val memberIcon = data.author?.member_img ?: ""
        // An empty or null member_img hides the badge whatever member_status is.
        if (TextUtils.isEmpty(memberIcon)) {
            ivDraweeView.visibility = View.GONE
        } else {
            // For other authors the badge shows only at member_status 2; when the id matches, it
            // shows at any status.
            if(!commentSelfId){
                ivDraweeView.visibility = if (member_status == 2) View.VISIBLE else View.GONE
            }else{
                ivDraweeView.visibility=View.VISIBLE
            }
            ivDraweeView.setImageUrl(memberIcon)
            val memberUri = data.author?.uri ?: ""
            // The click handler is attached only when the author has a non-empty uri.
            if (!TextUtils.isEmpty(memberUri)) {
                ivDraweeView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        RouterWrapper.buildPostcard(memberUri)?.navigation()
                    }
                })
            }
        }


        // isEmpty is also true for null, so a null content is stored back as "" before the span is
        // built.
        if (TextUtils.isEmpty(data.getContent())) {
            data.setContent("")
        }
        // Both branches build the same span and differ only in the line limit. Collapsed rows stop
        // at 3 lines. A tap on the span opens the comment's menu.
        val menu = CommentMenuSheet(this, data)
        if (data.isExpand()) {
            tvContent.setNeedClose(true)
            tvContent.setMyMaxLines(Integer.MAX_VALUE)

            val commentSpan = TextLinkBuilder.Builder(activity)
                    .addText(data.getContent(), R.color.color_s1)
                    .build(activity, CommentMenuSpanListener(this, menu), tvContent)

            commentSpan.show()
        } else {
            tvContent.setNeedClose(false)
            tvContent.setMyMaxLines(3)

            val commentSpan = TextLinkBuilder.Builder(activity)
                    .addText(data.getContent(), R.color.color_s1)
                    .build(activity, CommentMenuSpanListener(this, menu), tvContent)

            commentSpan.show()
        }
        // The text view is boxed in a Ref.ObjectRef for ExpandToggleListener, which also gets this
        // row's data and the same menu.
        tvContent.setOnClickExpandListener(ExpandToggleListener(this, Ref.ObjectRef<MPTextViewComment>().apply { element = tvContent }, data, menu))

        // A tap on the text or on the row container starts the same login-gated reply.
        tvContent.setOnClickListener {
            replyToComment()
        }


        injector.clicked(R.id.ll_content, View.OnClickListener {
            replyToComment()
        })

        val ivHead = injector.findViewById(R.id.head_img) as AvatarView
        ivHead.setAvatar(data.author?.head_img_url, data.author?.badge_img_url,AvatarView.Diameter.WIDTH_36)
        val mDvPendant = injector.findViewById(R.id.pendant_view) as MPDraweeView
        mDvPendant.setImageURI(data.author?.head_attach_img)

        val countAnimationView: View = injector.findViewById(R.id.video_comment_floor_parisecount_tv)
        // The activity draws this comment's like state onto the toggle view.
        activity.updateLikeStatus(data, countAnimationView as LottieToggleAnimateView, false)
        val selfAuthor = injector.findViewById(R.id.v_comment_author_icon) as ImageView
        // Needs a non-null author. The bct.a().i() match is checked first, so it gets the self
        // icon even if it also equals authorBean.user_id.
        if (TextUtils.equals(data.author!!.id.toString(), bct.a().i())) {
            selfAuthor.visibility = View.VISIBLE
            selfAuthor.setImageResource(R.drawable.ic_comment_self_des)
        } else if (TextUtils.equals(data.author!!.id.toString(), activity.model.authorBean.user_id)) {
            selfAuthor.visibility = View.VISIBLE
            selfAuthor.setImageResource(R.drawable.ic_comment_author_des)
        } else {
            selfAuthor.visibility = View.GONE
        }
        // Memo name wins over nickname. With reply_count 0 the reply button shows the fixed label,
        // and with 5 it shows reply_count_str.
        injector.visibility(R.id.v_hot, if (data.is_hot == 1) View.VISIBLE else View.GONE)
                .text(R.id.tv_nick,
                        if (!TextUtils.isEmpty(data.author?.memo_name)) data.author?.memo_name else data.author?.nickname)
                .text(R.id.tv_floor_time, DateDisplayUtils.getTimeStamp(data.created_at))
                .text(R.id.video_comment_floor_replycount_tv, if (data.reply_count > 0) data.reply_count_str else "回复")
                .clicked(R.id.head_img, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val uri = data.author?.uri
                        if (!TextUtils.isEmpty(uri)) {
                            // Avatar and nickname share this handler and do nothing for an empty
                            // uri.
                            RouterWrapper.buildPostcard(uri!!)?.navigation()
                        }
                    }
                })
                .clicked(R.id.v_nick, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val uri = data.author?.uri
                        if (!TextUtils.isEmpty(uri)) {
                            RouterWrapper.buildPostcard(uri!!)?.navigation()
                        }
                    }
                })
                .clicked(R.id.video_comment_floor_replycount_tv, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The reply button repeats replyToComment: login check, insert_pos -1,
                        // then the reply call.
                        if (activity.model.checkLogin()) {
                            data.insert_pos = -1
                            activity.performReplyFloorClick(data, data)
                        }
                    }
                })
                .clicked(R.id.video_comment_floor_parisecount_tv, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (activity.model.checkLogin()) {
                            // A tap on the like toggle is handed to CommentLikeClickListener with
                            // this injector and the row's view injector, and only after the login
                            // check passes.
                            CommentLikeClickListener(this@CommentInjector, injector, data).onClick(v)
                        }
                    }
                })
                .visibility(R.id.rl_comment_container, if (data.replies != null && !data.replies.isEmpty()) View.VISIBLE else View.GONE)
        // A null list skips the inline replies and the summary row below; the highlight and the
        // background reset still run.
        if (data.replies != null) {

        // Fills at most three reply views. With 5 replies, indices 0 to 2 are used, so
        // replyViewIds needs at least three entries.
        val length = Math.min(data.replies.size, 3)

        for (i in 0 until length) {
            val sub = data.replies[i]
            // Name fallback order is memo name, nickname, then a fixed placeholder.
            val sumRelpyText = if (!TextUtils.isEmpty(sub.author?.memo_name)) {
                sub.author!!.memo_name
            } else {
                if (!TextUtils.isEmpty(sub.author?.nickname)) {
                    sub.author!!.nickname
                } else {
                    "美篇用户"
                }
            }

            val replyView: View? = injector.findViewById(activity.replyViewIds[i])

            val commentContent = replyView as MPSpanTextViewEllpisize
            commentContent.setMyMaxLines(3)
            // The container is forced visible for every reply drawn, whatever the chain above set.
            injector.visibility(R.id.rl_comment_container, View.VISIBLE)
            commentContent.visibility = View.VISIBLE
            if (TextUtils.isEmpty(sub.content)) {
                sub.content = ""
            }

            val commonReplyText = TextLinkBuilder.Builder(activity)
                    .addText(sumRelpyText, R.color.color_s5)
            // A resId of -1 means no member icon. With a member_img present, status 2 gives the ok
            // icon for anyone. The matching id with status 1 gets the expired icon, and any other
            // author with status 1 gets none.
            var resId = -1
            val member_status = sub.author?.member_status
            val isSelf = (sub.author?.id?.toString() ?: "").equals(bct.a().i())
            val memberSRC=sub.author?.member_img
            if (!TextUtils.isEmpty(memberSRC)) {
                resId = if(!isSelf){
                    if (member_status == 2) R.drawable.member_ok_icon else -1
                }else{
                    if (member_status == 2) R.drawable.member_ok_icon else R.drawable.member_expired_icon

                }
            }
            if (resId != -1) {
                commonReplyText.addIcon(resId,
                        DensityUtils.dip2px(16f, activity))
            }

            var bcre = false
            // A missing id compares as the text "null", so it matches neither bct.a().i() nor the
            // article author's id.
            val userId = sub.author?.id?.toString() ?: "null"
            if (TextUtils.equals(userId, bct.a().i())) {
                val authorDevice = R.drawable.ic_comment_self_des
                commonReplyText.addIcon(authorDevice)
            } else {
                val userIdOfArticle = (sub.author?.id?.toString() ?: "null")
                if (TextUtils.equals(userIdOfArticle, activity.model.authorBean.user_id)) {
                    val authorDevice = R.drawable.ic_comment_author_des
                    commonReplyText.addIcon(authorDevice)
                } else {
                    val authorDevice = -1
                    commonReplyText.addIcon(authorDevice)
                }
            }

            // Without a replied-to user the name is followed by a colon. With one, the span reads
            // name, the fixed reply word, the target's name and a colon, and bcre is set.
            if (sub.be_reply_author == null) {
                commonReplyText.addText("：", R.color.color_s5)
            }
            if (sub.be_reply_author != null) {
                val relpyToText = if (!TextUtils.isEmpty(sub.be_reply_author.memo_name)) {
                    sub.be_reply_author.memo_name
                } else {
                    if (!TextUtils.isEmpty(sub.be_reply_author.nickname)) {
                        sub.be_reply_author.nickname
                    } else {
                        "美篇用户"
                    }
                }
                commonReplyText.addText(" 回复 ", R.color.color_s1)
                        .addText(relpyToText + "：", R.color.color_s5)
                bcre = true
            }
            commonReplyText
                    .addText(sub.content, R.color.color_s1)

            val commentSpan = commonReplyText.build(
                    activity,
                    onLinkedClick {
                        // Before the activity is called, the reply's insert_pos is set to -1. A
                        // reply aimed at another user opens the floor reply with (sub, data);
                        // otherwise the thread opens with mode 1.
                        if (activity.model.checkLogin()) {
                            sub.insert_pos = -1
                            if (bcre) {
                                activity.performReplyFloorClick(sub, data)
                            } else {
                                activity.activityPerformClick(sub, data, 1)
                            }
                        }
                    },
                    commentContent
            )
            commentSpan.show()

            commentContent.setOnClickListener {
                // A tap outside the span opens the thread at the last reply index without a login
                // check. With 3 replies, insert_pos becomes 2.
                data.insert_pos = data.replies.count() - 1
                activity.activityPerformClick(data, data, 1)
            }
        }

        // With at most two replies the remaining reply views are hidden. With 1 reply and 4 ids,
        // indices 1 to 3 are hidden.
        if (data.replies.size <= 2) {
            var j = data.replies.size
            val j2 = activity.replyViewIds.size
            while (j < j2) {
                val replyView: View? = injector.findViewById(activity.replyViewIds[j])
                (replyView as MPSpanTextViewEllpisize).visibility = View.GONE
                j++
            }
        }
        AppLog.d("tag", "comment and null != data ")
        // The container's final state follows reply_count, not the list size. With 3 or more, the
        // summary row shows the total, for 7 the text built from 7, and opens the thread with mode
        // 0. A count of 0 hides the container, and counts of 1 or 2 hide only the summary view.
        if (data.reply_count >= 3) {
            AppLog.d("tag", "comment and null != data data.reply_total > 3")
            injector.visibility(R.id.rl_comment_container, View.VISIBLE)
            val textView: View? = injector.findViewById(R.id.tv_comment_03)
            val txvComment1 = textView as MPSpanTextViewEllpisize
            txvComment1.setText("共" + data.reply_count + "条回复 >")
            txvComment1.setTextColor(activity.getResources().getColor(R.color.color_s5))
            txvComment1.setVisibility(View.VISIBLE)
            txvComment1.setOnClickListener(View.OnClickListener {
                data.insert_pos = -1
                activity.activityPerformClick(data, data, 0)
            })
        } else if (data.reply_count == 0) {
            AppLog.d("tag", "comment and null != data data.reply_total =0 ")
            injector.visibility(R.id.rl_comment_container, View.GONE)
        } else {
            val textView: View? = injector.findViewById(R.id.tv_comment_03)
            (textView as MPSpanTextViewEllpisize).setVisibility(View.GONE)
        }
        }
        // The flag is cleared before the blink and again when it ends, so the highlight runs once
        // per request. llContent must be present on this path.
        if (data.needLocation != null && data.needLocation) {
            data.needLocation = false
            llContent!!.setBackgroundColor(activity.getResources().getColor(R.color.color_comment_bg))
            MPInflaterFactory.addCardBGForView(llContent, activity)
            val animator = BackgroundBlinker()
            animator.a(object : android.animation.AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            data.needLocation = false
                        }
                    })
                    .b(llContent)

        } else {
            // On this path the row is reset to the plain white card background, so a recycled row
            // does not keep a highlight it showed for another item.
            llContent?.setBackgroundColor(activity.getResources().getColor(R.color.activity_bg_white))
            if (llContent != null) {
                MPInflaterFactory.addCardBGForView(llContent, activity)
            }
        }
    }

    /** A tap on a comment's text runs [onLink]; a web link in it opens in the app's browser, marked as from the video's comments. */
    private fun onLinkedClick(onLink: () -> Unit) = object : TextLinkBuilder.TextClickListener {
        // The tapped position is ignored; every text tap runs the same action.
        override fun onItemClick(position: Int) = onLink()

        // The url gets a __path__=video_comment parameter before opening with request code 8.
        override fun onUrlClick(url: String) = UrlUtils.openUrlActivity(UrlUtils.addParams(url, "__path__=video_comment").toString(), activity, 8)
    }
}
