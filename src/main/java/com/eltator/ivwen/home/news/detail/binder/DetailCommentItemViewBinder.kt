/*
 * Binds one top-level comment row of a news detail list from its JSON payload, following the
 * multitype ItemViewBinder contract. onCreateViewHolder inflates the row, and onBindViewHolder
 * then looks up each child view by id and fills it from item.jsonData on every bind. User actions
 * are not handled here; they go to the three constructor callbacks. showCommentTips opens comment
 * and reply popups, praiseComment runs after the like count is changed locally, and
 * showCommentDetail opens the full reply thread. bindReplyData turns each of the first two inline
 * replies into one linked span line and routes taps on its segments either to profile navigation
 * or to the detail callback.
 */
package com.eltator.ivwen.home.news.detail.binder

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.eltator.mpui.mpTextView.MPSpanTextViewEllpisize
import com.eltator.mpui.mpTextView.MPTextViewComment
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString

/**
 * Keeps no per-row state of its own; the listeners set in onBindViewHolder close over the
 * JSONObject of that bind.
 */
class DetailCommentItemViewBinder(
        val activity: Activity,
        val showCommentTips: (popupLevel: String, hint: String, isRootComment: Boolean, json: JSONObject) -> Unit,
        val praiseComment: (jsonData: JSONObject) -> Unit,
        val showCommentDetail: (jsonData: JSONObject) -> Unit
) : ItemViewBinder<DetailCommentItem, DetailCommentItemViewBinder.TextHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TextHolder {
        // attachToRoot is false because RecyclerView attaches the returned holder's view itself.
        val view = inflater.inflate(R.layout.news_works_comment_list_item_comment, parent, false)
        return TextHolder(view)
    }

    /**
     * Every lookup uses a safe call, so a layout without one of these ids simply skips that
     * section. b is the item's own mutable JSONObject, so the like handler's writes into it are
     * read again on a later bind of the same item.
     */
    override fun onBindViewHolder(holder: TextHolder, item: DetailCommentItem) {
        val b = item.jsonData
        val author = b.getJSONObject("author", true)
        // Prefers memo_name and falls back to nickname when memo_name is null or empty.
        val nick = if (TextUtils.isEmpty(author.getString("memo_name"))) {
            author.getString("nickname")
        } else {
            author.getString("memo_name")
        }
        // authorId is captured by the click lambdas below, which build a user column scheme from
        // it when the author has no uri.
        var authorId = b.getJSONObject("author", true).getString("id", true)
        val tvNick = holder.itemView.findViewById<TextView>(R.id.tv_nick)
        tvNick?.let {
            // Hidden when the author object has no keys; when nick is empty the text falls back to
            // a fixed placeholder name.
            it.visibility = if (author.isEmpty()) View.GONE else View.VISIBLE
            it.text = if (TextUtils.isEmpty(nick)) "示例用户" else nick
            it.setOnClickListener {
                val uri = author.getString("uri") ?: ""
                var scheme = uri
                if (TextUtils.isEmpty(scheme)) {
                    scheme = "demoapp://user/column?author_id=" + authorId
                }
                val postcard = RouterWrapper.buildPostcard(scheme)
                postcard?.navigation()
            }
        }

        val llContent = holder.itemView.findViewById<View>(R.id.ll_content)
        llContent?.run {
            // Unlike the other listeners in this bind, this one is wrapped with
            // ClickUtils.disableReclick; it opens the lv1 popup as a root comment with an empty
            // hint.
            setOnClickListener(ClickUtils.disableReclick {
                showCommentTips?.invoke("comment_popup_lv1", "", true, b)
            })
        }

        val vCommentAuthorIcon = holder.itemView.findViewById<ImageView>(R.id.v_comment_author_icon)
        vCommentAuthorIcon?.let {
            // icon_type 2 takes precedence, so a sticky-top comment shows that icon whatever
            // user_icon says. Otherwise user_icon 1, 2 and 3 pick the mine, author and review
            // icons, and any other value hides the view, including a missing key, for which
            // getIntValue yields 0.
            if (b.getIntValue("icon_type") == 2) {
                it.visibility = View.VISIBLE
                it.setImageResource(R.drawable.editor_icon_comment_sticky_top)
            } else {
                when (b.getIntValue("user_icon")) {
                    1 -> {
                        it.visibility = View.VISIBLE
                        it.setImageResource(R.drawable.comment_mine_icon)
                    }
                    2 -> {
                        it.visibility = View.VISIBLE
                        it.setImageResource(R.drawable.comment_author_icon)
                    }
                    3 -> {
                        it.visibility = View.VISIBLE
                        it.setImageResource(R.drawable.comment_review_icon)
                    }
                    else -> it.visibility = View.GONE
                }
            }
        }

        val vCommentReviewIcon = holder.itemView.findViewById<ImageView>(R.id.v_comment_review_icon)
        vCommentReviewIcon?.let {
            // getBooleanValue treats a missing key as false, so the icon is hidden by default.
            it.visibility = if (b.getBooleanValue("comment_icon")) View.VISIBLE else View.GONE
        }

        var vAuthorVip = holder.itemView.findViewById<MPDraweeView>(R.id.iv_author_vip)
        vAuthorVip?.run {
            // The badge is hidden without member_img. For other users it shows only at
            // member_status 2, but for the logged-in user it shows at any status. For example, an
            // own comment with status 1 and an image still shows it.
            val author = b.getJSONObject("author", true)
            val memberStatus = author.getIntValue("member_status") //会员状态
            val flag = authorId == AccountSpUtils.getInstance().userIdOrDefault
            val imgUrl = author.getString("member_img", true)
            if (TextUtils.isEmpty(imgUrl)) {
                visibility = View.GONE
            } else {
                if (!flag) { //作者不是当前登录用户
                    visibility = if (memberStatus == 2) View.VISIBLE else View.GONE
                } else { //作者是当前登录用户
                    visibility = View.VISIBLE
                }

                // The listener is attached only when an image URL exists. It logs a member_icon
                // click whose source is mine or other, using the same id comparison, and then
                // navigates the same way the nickname does.
                setImageUrl(imgUrl)
                setOnClickListener{
                    EventTracker.getInstance().trackViewClickExt1("member_icon", "click", JSONObject().apply {
                        put("author_id",authorId)
                        put("type","interact")
                        put("source",if(authorId == AccountSpUtils.getInstance().userIdOrDefault) "mine" else "other")
                    }.toJSONString())
                    val uri = author.getString("uri") ?: ""
                    var scheme = uri
                    if (TextUtils.isEmpty(scheme)) {
                        scheme = "demoapp://user/column?author_id=" + authorId
                    }
                    val postcard = RouterWrapper.buildPostcard(scheme)
                    postcard?.navigation()
                }
            }
        }
        val headImg = holder.itemView.findViewById<AvatarView>(R.id.head_img)
        headImg?.run {
            // The avatar is drawn at the 36 width size; tapping it follows the same
            // uri-or-author_id routing as the nickname.
            setAvatar(author.getString("head_img_url"), author.getString("badge_img_url", true), AvatarView.Diameter.WIDTH_36)
            setOnClickListener{
                val uri = author.getString("uri") ?: ""
                var scheme = uri
                if (TextUtils.isEmpty(scheme)) {
                    scheme = "demoapp://user/column?author_id=" + authorId
                }
                val postcard = RouterWrapper.buildPostcard(scheme)
                postcard?.navigation()
            }
        }
        val ivPendantView = holder.itemView.findViewById<MPDraweeView>(R.id.pendant_view)
        ivPendantView?.run {
            // There is no visibility toggle here, so what a row without head_attach_img shows
            // depends on how setImageUrl handles that value.
            setImageUrl(author.getString("head_attach_img", true))
        }

        var tvFloorContent = holder.itemView.findViewById<MPTextViewComment>(R.id.tv_floor_content)
        tvFloorContent?.run {
            // Text is cleared and the limit is reset to 3 lines on every bind, so a recycled
            // holder that was expanded starts collapsed again.
            text = ""
            setMyMaxLines(3)
            var content = b.getString("content", true)



            // The content is added as a single segment, so 0 is the only position onItemClick
            // handles for it, and it opens the root lv1 popup. Links in the text get
            // __path__=comment_popup_lv1 appended before they are opened.
            TextLinkBuilder.Builder(activity)
                    .addText(content, R.color.color_s1)
                    .build(activity,object : TextLinkBuilder.TextClickListener{
                        override fun onItemClick(position: Int) {
                            when (position) {
                                0 -> {
                                    showCommentTips?.invoke("comment_popup_lv1", "", true, b)
                                }
                            }
                        }
                        override fun onUrlClick(url: String) {
                            UrlUtils.openUrlActivity(UrlUtils.addParams(url, "__path__=comment_popup_lv1").toString(), activity, 8)
                        }
                    },tvFloorContent)
                    .showSimple()

            setOnClickExpandListener(object : MPTextViewComment.OnClickExpandListener {
                // setNeedClose receives the new expand state, and the limit becomes
                // Integer.MAX_VALUE when expanded or 3 when collapsed. The text is then rebuilt
                // with the same listener, so both forms keep their link spans.
                override fun onExpandClick(isExpand: Boolean) {
                    setNeedClose(isExpand)
                    setMyMaxLines(if (isExpand) Integer.MAX_VALUE else 3)
                    TextLinkBuilder.Builder(activity)
                            .addText(content, R.color.color_s1)
                            .build(activity,object : TextLinkBuilder.TextClickListener{
                                override fun onItemClick(position: Int) {
                                    when (position) {
                                        0 -> {
                                            showCommentTips?.invoke("comment_popup_lv1", "", true, b)
                                        }
                                    }
                                }
                                override fun onUrlClick(url: String) {
                                    UrlUtils.openUrlActivity(UrlUtils.addParams(url, "__path__=comment_popup_lv1").toString(), activity, 8)
                                }
                            },tvFloorContent)
                            .showSimple()
                }
            })
            // A tap on the view itself opens the same root popup as a tap on the content segment.
            setOnClickListener {
                showCommentTips?.invoke("comment_popup_lv1", "", true, b)
            }

        }

        val videoCommentFloorTimeTv =
                holder.itemView.findViewById<TextView>(R.id.tv_floor_time)
        videoCommentFloorTimeTv?.let {
            // The timestamp is read with getLongValue, so a missing created_at is formatted as 0.
            it.text = DateDisplayUtils.formatRelativeTime(b.getLongValue("created_at"))
        }
        val videoCommentFloorReplycountTv =
                holder.itemView.findViewById<TextView>(R.id.video_comment_floor_replycount_tv)
        videoCommentFloorReplycountTv?.run {
            text = "回复"
            setOnClickListener {
                // The hint prefixes the raw nickname, not memo_name, and uses an empty string when
                // it is null. The reply_button level tells this popup apart from taps on the
                // content.
                showCommentTips?.invoke("reply_button", "回复：" + (author.getString("nickname") ?: ""), true, b)
            }
        }
        val videoCommentFloorPariseCountTv =
                holder.itemView.findViewById<LottieToggleAnimateView>(R.id.video_comment_floor_parisecount_tv)
        videoCommentFloorPariseCountTv?.run {
            // The count is shown only when positive; at 0 or below the placeholder label is shown
            // instead.
            setText(if (b.getIntValue("like_count") > 0) b.getString("like_count") else "点赞")
            setToggleDefaultStateNoAnimation(b.getBooleanValue("is_praised"))
            setOnClickListener {
                // The count is changed in b before praiseComment runs: a praised comment with 5
                // likes drops to 4, and the toggle flips to unpraised. This handler writes only
                // like_count; it reads is_praised to pick both the direction and the new toggle
                // state.
                if (b.getBooleanValue("is_praised")) {
                    b.put("like_count", b.getIntValue("like_count") - 1)
                } else {
                    b.put("like_count", b.getIntValue("like_count") + 1)
                }
                setText(if (b.getIntValue("like_count") > 0) b.getString("like_count") else "点赞")
                setToggleState(!b.getBooleanValue("is_praised"))
                praiseComment?.invoke(b)
            }
        }

        val worksCommentFloorReplyListRl =
                holder.itemView.findViewById<LinearLayout>(R.id.rl_comment_container)
        worksCommentFloorReplyListRl?.run {
            // Each child must be an MPSpanTextViewEllpisize, or the cast below throws. Children 0
            // and 1 show the first two replies, and every child at index 2 or higher becomes a
            // summary link when reply_count exceeds 2. For example, reply_count 5 with three array
            // entries shows replies 0 and 1 plus a five-reply summary that opens the detail.
            val replyCount = b.getIntValue("reply_count")
            val replies = b.getJSONArray("replies")
            // Whether the container is visible depends only on the replies array; reply_count
            // alone never shows it.
            visibility = if (replies == null || replies.size == 0) View.GONE else View.VISIBLE

            if (visibility == View.VISIBLE) {
                for (i in 0 until childCount) {
                    val innerEllowReplyTv = getChildAt(i) as MPSpanTextViewEllpisize
                    if (i < 2) {
                        // With a single reply, child 1 is hidden, and the continue skips the
                        // VISIBLE reset at the end of the loop body.
                        if (i >= replies.size) {
                            innerEllowReplyTv.visibility = View.GONE
                            continue
                        }
                        innerEllowReplyTv.setMyMaxLines(2)
                        bindReplyData(innerEllowReplyTv, b, replies.getJSONObject(i))
                    } else if (replyCount <= 2) {
                        innerEllowReplyTv.visibility = View.GONE
                        continue
                    } else {
                        // The summary text, color and listener are reapplied on every bind, and
                        // every child from index 2 up receives the same text.
                        innerEllowReplyTv.text = "共" + replyCount + "条回复 >"
                        innerEllowReplyTv.setTextColor(resources.getColor(R.color.color_s5))
                        innerEllowReplyTv.setOnClickListener { showCommentDetail.invoke(b) }
                    }
                    // Reached only by children that are shown, since both hiding branches continue
                    // first.
                    innerEllowReplyTv.visibility = View.VISIBLE
                }
            }
        }

        holder.itemView.findViewById<View>(R.id.works_comment_bottom_line)?.let {
            it.visibility = if (item.needBottom) View.VISIBLE else View.GONE
        }

        val vBottomMargin = holder.itemView.findViewById<View>(R.id.v_bottom_margin)
        vBottomMargin?.let {
            val replies = b.getJSONArray("replies")
            // The spacer shows only when there are replies and is_reviews_footer_top is false.
            it.visibility = if (replies == null || replies.size == 0 || b.getBooleanValue("is_reviews_footer_top")) View.GONE else View.VISIBLE

        }
    }

    override fun onViewDetachedFromWindow(holder: TextHolder) {
        // Clears any animation set on the row as it leaves the window.
        holder.itemView.clearAnimation()
    }


    /**
     * Builds one reply line from r; f is the parent comment passed to showCommentDetail. Segments
     * are added in this order: nick, optional member badge, user_icon icon, then either the reply
     * marker with the replied-to nick or a colon, then the content. A be_reply_author whose id and
     * wuser_id are both 0 adds neither the reply marker nor the colon.
     */
    private fun bindReplyData(innerEllowReplyTv: TextView, f: JSONObject, r: JSONObject) {
        var author = r.getJSONObject("author", true)
        val nick = if (TextUtils.isEmpty(author.getString("memo_name"))) {
            author.getString("nickname")
        } else {
            author.getString("memo_name")
        }
        var authorId = r.getJSONObject("author", true).getString("id", true)
        val authorNick = if (TextUtils.isEmpty(nick)) "示例用户" else nick

        val intValue = author.getIntValue("member_status") //会员状态
        val flag = authorId == AccountSpUtils.getInstance().userIdOrDefault
        val imgUrl = author.getString("member_img", true)
        // -1 means no badge. Other users get the ok icon only at member_status 2, while the
        // logged-in user gets ok at 2 and the expired icon otherwise. An empty member_img means no
        // badge in either case.
        var vipImgId = -1
        if (!TextUtils.isEmpty(imgUrl)) {
            vipImgId = if (!flag) { //作者不是当前登录用户
                if (intValue == 2) R.drawable.editor_icon_member_ok else -1
            } else { //作者是当前登录用户
                if (intValue == 2) R.drawable.editor_icon_member_ok else R.drawable.editor_icon_member_expired
            }

        }
        var builder = TextLinkBuilder.Builder(activity)
                .addText(authorNick, R.color.color_s5)
        if (vipImgId!= -1)
            // The badge icon is sized at 16dp converted to pixels for this activity.
            builder.addIcon(vipImgId, DensityUtils.dpToPx(16f, activity))

        var resourceId = -1
        // resourceId stays -1 when user_icon is outside 1 to 3, and the addIcon call below runs
        // regardless.
        when (r.getIntValue("user_icon")) {
            1 -> resourceId = R.drawable.comment_mine_icon
            2 -> resourceId = R.drawable.comment_author_icon
            3 -> resourceId = R.drawable.comment_review_icon
        }
        builder.addIcon(resourceId)
        // A missing be_reply_author leads straight to the colon separator.
        val bereplyUser = r.getJSONObject("be_reply_author")
        var flagBeReplyUser = false
        if (bereplyUser != null) {
            // A reply counts as addressed to someone when either id or wuser_id is non-zero; the
            // memo_name then nickname then placeholder fallback matches the one used for the
            // author.
            if (bereplyUser.getIntValue("id") != 0 || bereplyUser.getIntValue("wuser_id") != 0) {
                flagBeReplyUser = true
                val bereplyAuthor = if (TextUtils.isEmpty(bereplyUser.getString("memo_name"))) {
                    bereplyUser.getString("nickname")
                } else {
                    bereplyUser.getString("memo_name")
                }
                val beReplyNick = if (TextUtils.isEmpty(bereplyAuthor)) "示例用户" else bereplyAuthor
                builder.addText(" 回复 ", R.color.color_s1)
                        .addText(beReplyNick + "：", R.color.color_s5)
            }
        } else {
            builder.addText("：", R.color.color_s5)
        }
        builder.addText(r.getString("content", true), R.color.color_s1)
                .build(activity, object : TextLinkBuilder.TextClickListener{
                    // Positions index the segments in the order they were added to the builder, so
                    // adding or reordering segments above shifts these cases. Positions 0 to 2
                    // open the reply author, 3 opens the replied-to author when one was shown, and
                    // anything else opens the detail of the parent comment f. A member badge
                    // shifts the author range to 0 to 3 and the replied-to author to 4.
                    override fun onItemClick(position: Int) {
                        if (vipImgId == -1){
                            when (position) {
                                0, 1, 2 -> {
                                    // Reply taps use only the author's uri, with no author_id
                                    // fallback, so a missing uri passes an empty string to
                                    // buildPostcard.
                                    val uri = author.getString("uri") ?: ""
                                    val postcard = RouterWrapper.buildPostcard(uri)
                                    postcard?.navigation()
                                }
                                3 -> {
                                    if (flagBeReplyUser) {
                                        val uri = bereplyUser?.getString("uri") ?: ""
                                        val postcard = RouterWrapper.buildPostcard(uri)
                                        postcard?.navigation()
                                    } else {
                                        showCommentDetail.invoke(f)
                                    }
                                }
                                else -> showCommentDetail.invoke(f)
                            }
                        }else{
                            when (position) {
                                1 -> {
                                    val uri = author.getString("uri") ?: ""
                                    val postcard = RouterWrapper.buildPostcard(uri)
                                    postcard?.navigation()
                                }
                                0, 2, 3 -> {
                                    val uri = author.getString("uri") ?: ""
                                    val postcard = RouterWrapper.buildPostcard(uri)
                                    postcard?.navigation()
                                }
                                4 -> {
                                    if (flagBeReplyUser) {
                                        val uri = bereplyUser?.getString("uri") ?: ""
                                        val postcard = RouterWrapper.buildPostcard(uri)
                                        postcard?.navigation()
                                    } else {
                                        showCommentDetail.invoke(f)
                                    }
                                }
                                else -> showCommentDetail.invoke(f)
                            }
                        }
                    }
                    override fun onUrlClick(url: String) {
                        // Links inside a reply get the same lv1 __path__ parameter as links in the
                        // root comment.
                        UrlUtils.openUrlActivity(UrlUtils.addParams(url, "__path__=comment_popup_lv1").toString(), activity, 8)
                    }
                },innerEllowReplyTv)
                .show()
    }


    /**
     * A plain holder; views are looked up again on every bind instead of being cached here.
     */
    class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
