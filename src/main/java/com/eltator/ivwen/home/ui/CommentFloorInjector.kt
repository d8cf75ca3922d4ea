/*
 * Binds one reply row of the video comment list. It sets the row background (flashing it when the
 * row is the located comment), fills the avatar and pendant, picks a delete or report label, and
 * builds the nickname line and the content as rich text. It then wires click, long-click and
 * praise handlers. Each handler gets this injector and the row's data, and the host
 * VideoCommentView supplies the activity, the video model and the praise-state update. The only
 * state changed on the data is needLocation, which is cleared when the flash ends.
 */
package com.eltator.ivwen.home.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.ColorFlashAnimator
import com.umeng.apm.monitor.CommentListResult
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

internal class CommentFloorInjector(private val host: VideoCommentView) :
    SlimInjector<CommentListResult.Comment2> {
    override fun onInject(data: CommentListResult.Comment2, injector: IViewInjector<*>) {
        val content = injector.findViewById<TextView>(R.id.tv_floor_content)
        val llContent = injector.findViewById<LinearLayout>(R.id.ll_content)
        // A located comment gets the highlight colour and a flash. Clearing needLocation in onEnd
        // means a later rebind of the same item falls into the else branch and shows the normal
        // background instead of flashing again.
        if (data.needLocation != null && data.needLocation!!) {
            llContent.setBackgroundColor(host.activity.resources.getColor(R.color.color_comment_bg))
            MPInflaterFactory.addCardBGForView(llContent, host.activity)
            //定位到的评论闪烁提示
            ColorFlashAnimator()
                .setListener(object : ColorFlashAnimator.Callback {
                    override fun onStart() {}
                    override fun onEnd() {
                        data.needLocation = false
                    }
                })
                .startFlashDetachable(llContent)
        } else {
            // Rows are reused by the adapter, so the white background is set again here. Without
            // it, a row that once showed the highlight colour would keep it for other comments.
            llContent?.setBackgroundColor(host.activity.resources.getColor(R.color.activity_bg_white))
            llContent?.let { MPInflaterFactory.addCardBGForView(it, host.activity) }
        }

        // The same replyClick object is used by the content click handler and by the reply button
        // bound below, so both entry points start a reply to this data.
        val replyClick = ReplyClick(this, data)
        val clickHandler = ContentClickHandler(this, data, replyClick)
        val headImg = injector.findViewById<View>(R.id.head_img) as AvatarView
        headImg.setAvatar(data.author?.head_img_url, data.author?.badge_img_url, AvatarView.Diameter.WIDTH_36)

        val mPendantView = injector.findViewById<MPDraweeView>(R.id.pendant_view)
        mPendantView.setImageURI(data.author?.head_attach_img)

        val mTvReport = injector.findViewById<TextView>(R.id.tv_report)
        // A null author never matches the current user. The comment's own author,
        // or the owner of the video, gets "删除"; everyone else gets "投诉".
        if (data.author?.let { TextUtils.equals(it.id.toString(), AccountPrefs.getInstance().userId) } == true || host.model.video.isMine) {
            mTvReport?.text = "· 删除"
        } else {
            mTvReport?.text = "· 投诉"
        }

        val mTvPrise = injector.findViewById<LottieToggleAnimateView>(R.id.tv_praise)
        val mTvNick = injector.findViewById<TextView>(R.id.tv_nick)
        val mVReplyNick = injector.findViewById<TextView>(R.id.v_reply_nick)
        val authorIcon = injector.findViewById<ImageView>(R.id.v_comment_author_icon)
        val mllContent = injector.findViewById<LinearLayout>(R.id.ll_content)
        val mAuthorVip = injector.findViewById<MPDraweeView>(R.id.iv_author_vip)

        // All nickname-line work below runs only when the comment has an author.
        data.author?.apply {
            // The display name is chosen in order memo_name, then nickname, then the default. For
            // example, memo_name "A" with nickname "B" gives "A", and both empty gives "美篇用户".
            val name = when {
                !TextUtils.isEmpty(memo_name) -> memo_name
                !TextUtils.isEmpty(nickname) -> nickname
                else -> "美篇用户"
            }

            //是否是自己是作者
            if (TextUtils.equals(
                    id.toString(),
                    AccountPrefs.getInstance().userId
                )) {
                authorIcon.visibility = View.VISIBLE
                authorIcon.setImageResource(R.drawable.ic_comment_self_des)
            } else if (TextUtils.equals(
                    id.toString(),
                    host.model.video.author.user_id
                )) {
                authorIcon.visibility = View.VISIBLE
                authorIcon.setImageResource(R.drawable.ic_comment_author_des)
            } else {
                authorIcon.visibility = View.GONE
            }

            // 他人的会员标志只在 member_status 为 2 时显示，自己的始终显示
            val memberStatus = member_status
            val identity = id.toString() == AccountPrefs.getInstance().userId
            if (TextUtils.isEmpty(member_img)) {
                mAuthorVip.visibility = View.GONE
            } else {
                if (!identity) {
                    when (memberStatus) {
                        2 -> mAuthorVip.visibility = View.VISIBLE
                        else -> mAuthorVip.visibility = View.GONE
                    }
                } else {
                    mAuthorVip.visibility = View.VISIBLE
                }
                mAuthorVip.setImageUrl(member_img)
                //跳转
                if (!TextUtils.isEmpty(uri)) {
                    // The VIP badge gets a click listener only when the author has a non-empty
                    // uri.
                    mAuthorVip.setOnClickListener(VipClick(uri, this@CommentFloorInjector, data, mTvNick, authorIcon, mAuthorVip, mVReplyNick))
                }
            }

            // The separate nick, VIP and author-icon views are hidden. The whole nickname line is
            // drawn as one rich text into mVReplyNick.
            mTvNick.visibility = View.GONE
            mAuthorVip.visibility = View.GONE
            authorIcon.visibility = View.GONE
            mVReplyNick.visibility = View.VISIBLE
            val builder = TextLinkBuilder.Builder(host.activity)
                .addText(name, R.color.color_s5)

            // The value -1 means no member icon is added. With member_img set and member_status 2,
            // anyone gets editor_icon_member_ok. With status 3, the current user gets the expired
            // icon, while another user gets -1 and no icon.
            var iconType = -1
            if (!TextUtils.isEmpty(member_img)) {
                iconType = if (!identity) {
                    if (member_status == 2) R.drawable.editor_icon_member_ok else -1
                } else {
                    if (member_status == 2) R.drawable.editor_icon_member_ok else R.drawable.editor_icon_member_expired
                }
            }
            if (iconType != -1) {
                builder.addIcon(iconType, DensityUtils.dpToPx(16f, host.activity))
            }

            //显示作者回复标示
            var hasMark = false
            if (TextUtils.equals(
                    id.toString(),
                    AccountPrefs.getInstance().userId
                )) {
                builder.addIcon(R.drawable.ic_comment_self_des)
                hasMark = true
            } else if (TextUtils.equals(
                    id.toString(),
                    host.model.video.author.user_id
                )) {
                builder.addIcon(R.drawable.ic_comment_author_des)
                hasMark = true
            }

            // When the comment answers someone, their name is chosen with the same priority and
            // appended. For example, "A" replying to "B" yields "A 回复 B ".
            data.be_reply_author?.let {
                val name2 = when {
                    !TextUtils.isEmpty(it.memo_name) -> it.memo_name
                    !TextUtils.isEmpty(it.nickname) -> it.nickname
                    else -> "美篇用户"
                }
                builder.addText(" 回复 ", R.color.color_s1).addText("$name2 ", R.color.color_s5)
            }
            // The builder renders into mVReplyNick, and NickClickCallback receives every view and
            // flag gathered above.
            builder.addText("")
                .build(
                    host.activity,
                    NickClickCallback(iconType, this, hasMark, this@CommentFloorInjector, data, mTvNick, authorIcon, mAuthorVip, mVReplyNick),
                    mVReplyNick
                )
                .show()
        }

        // The content text and the ll_content row share clickHandler, so tapping either one
        // behaves the same. A long press on the content goes to LongClickHandler instead.
        injector.f(R.id.tv_nick, R.color.transprent)
            .f(R.id.tv_floor_content, R.color.transprent)
            .text(R.id.tv_time, DateDisplayUtils.formatDateTime(data.created_at))
            .longClicked(R.id.tv_floor_content, LongClickHandler(this@CommentFloorInjector, data))
            //回复
            .clicked(R.id.tv_comment, ReplyOnClick(this@CommentFloorInjector, replyClick))
            .clicked(R.id.tv_floor_content, clickHandler)
            .clicked(R.id.ll_content, clickHandler)
            .clicked(R.id.head_img, HeadImgClick(data))
            .clicked(R.id.tv_report, ReportClick(this@CommentFloorInjector, mTvReport, data))
            //点赞
            .clicked(R.id.tv_praise, PraiseClick(this@CommentFloorInjector, data, mTvPrise))
        // The praise view is updated from data through the host after its click handler is bound,
        // with false passed as the third argument.
        host.updateCommentPraiseState(data, mTvPrise, false)
        // The comment body is rendered as rich text into tv_floor_content. TextClickCallback is
        // given the same clickHandler that the row clicks use.
        TextLinkBuilder.Builder(host.activity)
            .addText(data.content, R.color.color_s1)
            .build(host.activity, TextClickCallback(this@CommentFloorInjector, clickHandler), content)
            .show()
    }
}
