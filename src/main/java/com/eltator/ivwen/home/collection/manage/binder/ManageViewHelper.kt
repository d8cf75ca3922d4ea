/*
 * Builds the spans and view states for one card in a collection-management list from a fastjson
 * JSONObject. combineArticleTitle and configShortContent return SpannableStringBuilders that the
 * caller sets on a TextView. configImages, configAuthorView and configBottomState write straight
 * into views found inside the card's layout. None of them keeps state between calls. Every view
 * the helpers touch is set on each call, both shown and hidden, so a recycled card does not keep
 * values from an earlier item, except where a method returns early.
 */
package com.eltator.ivwen.home.collection.manage.binder

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.drawee.generic.RoundingParams
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.TagBitmapHelper
import com.eltator.ivwen.home.ui.feedcard.BaseDisplay
import com.eltator.ivwen.home.ui.feedcard.multiple.MultipleItem
import com.eltator.ivwen.home.ui.feedcard.multiple.MultipleItemBinder
import com.eltator.ivwen.mptools.DateTimeUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.BitmapSpan
import com.eltator.mpui.attachUserTagsView
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpTextView.MPTextView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.b
import com.umeng.apm.monitor.c
import java.util.Date

/**
 * Only the companion object holds code, so callers use ManageViewHelper.method(...) without
 * creating an instance.
 */
class ManageViewHelper {
    companion object {

        /**
         * Builds the title line from leading tag images followed by the bold title. The order is:
         * paid tag, then at most one recommendation or mark icon, then the reviewed icon, then the
         * title. A card with every flag set shows all four before the text.
         */
        fun combineArticleTitle(activity: Activity, jsonViewData: JSONObject
        ): SpannableStringBuilder {
            val isTitleEmpty = TextUtils.isEmpty(jsonViewData.getString("title"))
            val stringBuilder = SpannableStringBuilder()

            // The paid tag appears only when the value read through c("privacy", true) equals
            // Privacy.PAID.value(). A missing or different privacy value adds nothing.
            val isPaid = jsonViewData.c("privacy", true) == Privacy.PAID.value()
            if (isPaid) {
                // The string is three characters long, and the span below covers only indexes
                // 0..2. The bitmap therefore replaces the two tag characters, and the trailing
                // space stays as a gap before the next element.
                val priceStr = "付费 "
                val spanString = SpannableString(priceStr)
                val paidTag = TagBitmapHelper.createTagBitmap(activity, "付费", R.drawable.bg_tag_red_stroke, Color.parseColor("#FF6C18"))
                spanString.setSpan(BitmapSpan(activity, paidTag), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                stringBuilder.append(spanString)
            }

            // The branches are exclusive, so a recommended item never also gets a mark icon.
            // getIntValue returns 0 for a missing mark, so only marks 1 and 2 add an icon here.
            if (jsonViewData.getBooleanValue("is_rcmd") || jsonViewData.getBooleanValue("rcmd_meipian")) {
                // "img " is a placeholder. The BitmapImageSpan over 0..3 draws the drawable in
                // place of "img", and the fourth character stays as a space.
                val spanString = SpannableString("img ")
                spanString.setSpan(BitmapImageSpan(activity, R.drawable.following_rcmd), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                stringBuilder.append(spanString)
            } else if (jsonViewData.getIntValue("mark") == 2) {
                val spanString = SpannableString("img ")
                spanString.setSpan(BitmapImageSpan(activity, R.drawable.meipian_user_recognition), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                stringBuilder.append(spanString)
            } else if (jsonViewData.getIntValue("mark") == 1) {
                val spanString = SpannableString("img ")
                spanString.setSpan(BitmapImageSpan(activity, R.drawable.new_masterpiece), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                stringBuilder.append(spanString)
            }

            // getIntValue yields 0 when is_reviewed is missing, so the reviewed icon is added only
            // for a positive value.
            val isReviewed = jsonViewData.getIntValue("is_reviewed")
            if (isReviewed > 0) {
                val spanString = SpannableString("img ")
                spanString.setSpan(BitmapImageSpan(activity, R.drawable.following_reviewed), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                stringBuilder.append(spanString)
            }

            if (!isTitleEmpty) {
                val title = jsonViewData.getString("title")
                // The title is trimmed, so leading or trailing whitespace never widens the gap
                // after the icons. The spans cover the trimmed length.
                val titleSpan = SpannableString(title.trim())
                titleSpan.setSpan(BaseDisplay.BoldStyleSpan(), 0, titleSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // A RelativeSizeSpan of 1.0f keeps the title at the TextView's own text size.
                titleSpan.setSpan(RelativeSizeSpan(1.0f), 0, titleSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                stringBuilder.append(titleSpan)
            }
            return stringBuilder
        }

        /**
         * Builds short-content text as icons, then an optional clickable collection tag, then the
         * trimmed content. collectionClick runs after the navigation whenever the tag is tapped.
         * With no icons, no collection and no content, the result is an empty builder.
         */
        fun configShortContent(activity: Activity, data: JSONObject, collectionClick: () -> Unit): SpannableStringBuilder {
            val stringBuilder = SpannableStringBuilder()
            // These are the same recommendation, mark and reviewed rules as combineArticleTitle.
            // There is no paid tag and no title here.
            if (data.getBooleanValue("is_rcmd") || data.getBooleanValue("rcmd_meipian")) {
                val spanString = SpannableString("img ")
                spanString.setSpan(BitmapImageSpan(activity, R.drawable.following_rcmd), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                stringBuilder.append(spanString)
            } else if (data.getIntValue("mark") == 2) {
                val spanString = SpannableString("img ")
                spanString.setSpan(BitmapImageSpan(activity, R.drawable.meipian_user_recognition), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                stringBuilder.append(spanString)
            } else if (data.getIntValue("mark") == 1) {
                val spanString = SpannableString("img ")
                spanString.setSpan(BitmapImageSpan(activity, R.drawable.new_masterpiece), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                stringBuilder.append(spanString)
            }

            val isReviewed = data.getIntValue("is_reviewed")
            if (isReviewed > 0) {
                val spanString = SpannableString("img ")
                spanString.setSpan(BitmapImageSpan(activity, R.drawable.following_reviewed), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                stringBuilder.append(spanString)
            }
            // The tag is skipped when collection_hidden is true or the key is absent. It is also
            // skipped when the collection object is null, when its name is empty, or when its
            // style flag is true.
            if (!data.getBooleanValue("collection_hidden") && data.containsKey("collection")) {
                val collection = data.getJSONObject("collection")
                if (collection != null
                        && !TextUtils.isEmpty(collection.getString("name"))
                        && !collection.getBooleanValue("style")) {
                    // For a name "Travel", the text is "#Travel". The image span over 0..1
                    // replaces only the "#" with the well-symbol drawable, so the name stays as
                    // plain characters.
                    val collectionStr = "#" + collection.getString("name")
                    val tagSpan = BitmapImageSpan(activity, R.drawable.ic_topic_well_symbol)
                    val spannable = SpannableString(collectionStr)
                    spannable.setSpan(tagSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val clickableSpan = object : ClickableSpan() {
                        // super is not called, so the paint's default link colour and underline
                        // are never applied. The visible colour comes only from the
                        // ForegroundColorSpan set below.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                        }

                        override fun onClick(widget: View) {
                            // A missing uri becomes an empty string. The safe call skips
                            // navigation if buildPostcard returns null, but collectionClick still
                            // runs.
                            RouterWrapper.buildPostcard(collection.getString("uri") ?: "")?.navigation(activity)
                            collectionClick.invoke()
                        }
                    }
                    // The clickable span covers the whole tag, icon included. On Android, its
                    // onClick fires only when the TextView has a movement method such as
                    // LinkMovementMethod.
                    spannable.setSpan(clickableSpan, 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#2F92FF")), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    stringBuilder.append(spannable)
                    // Two spaces separate the tag from the content that follows.
                    stringBuilder.append("  ")
                }
            }
            stringBuilder.append(data.getString("content")?.trim() ?: "")
            return stringBuilder
        }

        /**
         * Fills a horizontal RecyclerView with up to three image thumbnails and sizes its height.
         * The RecyclerView's layoutParams must be ConstraintLayout.LayoutParams, or the cast
         * throws. A new MultiTypeAdapter is created on every call and replaces any earlier one.
         */
        fun configImages(activity: Activity, data: JSONObject, recycleView: RecyclerView, itemClickOut: (() -> Unit)?) {
            val media = data.a("media", true, null as JSONArray?)
            // maxIndex is only 0 or 1, so it works as a switch. With no media, the height computed
            // below becomes 0 and the list takes no space.
            val maxIndex = if (media.isNotEmpty()) 1 else 0
            val imgViewWidth = DensityUtils.screenWidth(activity) / 3
            // For example, on a 1080 px screen imgViewWidth is 360. If dp2px(8.5f) returns 26, the
            // height is 334, and it is 0 when media is empty.
            val imgViewHeight = maxIndex * (imgViewWidth - DensityUtils.dp2px(8.5f, activity))
            val pictureAdapter = MultiTypeAdapter()
            // The clicked item is ignored. Every thumbnail click just forwards to itemClickOut, if
            // one was given.
            val itemClick: (MultipleItem) -> Unit = { _ ->
                itemClickOut?.invoke()
            }
            pictureAdapter.register(MultipleItem::class.java, MultipleItemBinder(activity, itemClick))
            val items = mutableListOf<MultipleItem>()
            for (any in media) {
                // Entries that are not JSONObjects are skipped and do not count toward the
                // three-image limit.
                if (any !is JSONObject) {
                    continue
                }
                // 最多取三张图
                if (items.size > 2) {
                    break
                }
                val url = any.getString("url")
                items.add(MultipleItem(url))
            }

            // media.size counts every entry, not only the image objects. With 7 entries and 3
            // collected items, the third item shows a "more" marker with the text "4".
            if (media.size > 3 && items.size > 2) {
                items[2].showMore = true
                items[2].moreText = (media.size - 3).toString()
            }

            val layoutParams = (recycleView.layoutParams as ConstraintLayout.LayoutParams)
            layoutParams.height = imgViewHeight
            recycleView.layoutParams = layoutParams
            // A span count of 1 in horizontal orientation lays the thumbnails out in a single row.
            recycleView.layoutManager = GridLayoutManager(activity, 1, RecyclerView.HORIZONTAL, false)
            pictureAdapter.items = items
            recycleView.adapter = pictureAdapter
            pictureAdapter.notifyDataSetChanged()
        }

        /**
         * Fills the author header: vote rank badge, wait time, avatar, VIP icon, pendant, tag
         * icons, name and activity line. Rank and wait time are set before the author check. When
         * author is missing, the method returns early and the author views are left as they were.
         * tvWaitTime is used without a null check, so the layout must contain vtv_wait_time.
         */
        fun configAuthorView(activity: Activity, data: JSONObject, view: ConstraintLayout) {
            // 排行信息
            val voteInfo = data.getJSONObject("vote_info")
            // rank is null when vote_info is absent, which hides the badge in the check below.
            val rank = voteInfo?.b("rank", true, -1)
            val shouldShowRank = voteInfo?.getBooleanValue("should_show_rank") ?: false

            val iv_author_face = view.findViewById<AvatarView>(R.id.home_feed_card_item_author_face)
            val tvVoteRank = view.findViewById<TextView>(R.id.tvVoteRank)

            val tvWaitTime = view.findViewById<TextView>(R.id.vtv_wait_time)
            // The text is cleared first, so a recycled card shows nothing unless this item
            // qualifies.
            tvWaitTime.text = ""
            if (data.containsKey("wait_time")) {
                val waitTime = data.getLongValue("wait_time")
                // Wait time is shown only when wait_time is non-zero and the value read for "pos"
                // is 0.
                if (0L != waitTime && data.c("pos", true) == 0) {
                    tvWaitTime.text = "已等待 ${DateTimeUtils.formatHourMinute(waitTime)}";
                }
            }

            // 排名不小于0且需要展示排名
            if (shouldShowRank && rank != null && rank >= 0) {
                // Rank 0 shows the rank-0 background with no number. Ranks 1 to 3 get their own
                // backgrounds with the number, and any rank of 4 or more shares the rank_99
                // background with its number as text.
                tvVoteRank?.apply {
                    visibility = View.VISIBLE
                    text = if(rank == 0) "" else rank.toString()
                    when(rank) {
                        0 ->
                            setBackgroundResource(R.drawable.ic_vote_rank_0)
                        1 ->
                            setBackgroundResource(R.drawable.ic_vote_rank_1)
                        2 ->
                            setBackgroundResource(R.drawable.ic_vote_rank_2)
                        3 ->
                            setBackgroundResource(R.drawable.ic_vote_rank_3)
                        else ->
                            setBackgroundResource(R.drawable.ic_vote_rank_99)
                    }
                }
                (iv_author_face?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    // The avatar moves to 45 dp from the start to leave room for the badge. It
                    // goes back to 15 dp in the else branch.
                    marginStart = DensityUtils.dp2px(45f, activity)
                }
            } else {
                tvVoteRank?.apply {
                    visibility = View.GONE
                }
                (iv_author_face?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    marginStart = DensityUtils.dp2px(15f, activity)
                }
            }

            // Every step below needs the author object, so none of them runs without it.
            val author = data.getJSONObject("author") ?: return


            iv_author_face?.apply {
                // The tap navigates to the author's uri first, then builds the tracking payload.
                // The payload holds mask_id, works_type, the __path__ query value from getPath,
                // and author id. It is passed as a JSON string together with the "delivery_card"
                // and "head_icon" names.
                setOnClickListener {
                    RouterWrapper.buildPostcard(author.getString("uri") ?: "")?.navigation(activity)

                    val eventTracker = GrowthEventTracker.a()
                    val extData = JSONObject()
                    extData["mask_id"] = data.getString("mask_id")
                    extData["works_type"] = data.getIntValue("works_type")
                    extData["path"] = getPath(data)
                    extData["author_id"] = data.getJSONObject("author")?.getString("id")
                    val schemeJson = extData.toJSONString()
                    eventTracker.a("delivery_card", "head_icon", schemeJson)
                }

                val headUrl = author.getString("head_img_url") ?: ""
                val badgeImgUrl = author.getString("badge_img_url") ?: ""
                // Both URLs fall back to empty strings, so setAvatar never receives null.
                setAvatar(headUrl, badgeImgUrl, AvatarView.Diameter.WIDTH_36)
                setAvatarRoundingParams(RoundingParams.asCircle().apply {
                    // The avatar is drawn as a circle with a 1 px border in a translucent black.
                    setBorder(Color.parseColor("#1A000000"), 1f)
                })
            }


            val iv_author_vip = view.findViewById<MPDraweeView>(R.id.iv_author_vip)
            iv_author_vip?.apply {
                // The value read for isAnother defaults to true, so the first branch is the one
                // taken unless the author data gives another value.
                val isAnother = author.a("isAnother", true, true)
                val vipSource = author.a("member_source", true, "") ?: ""
                val vipUrl = author.a("uri", true)
                val memberStatus = author.getIntValue("member_status")
                // isPreview is true when the author's id equals the value read from
                // AccountSpUtils.
                val isPreview = author.a("id", true) == AccountSpUtils.getInstance().i()
                val imgUrl = author.getString("member_img") ?: ""
                // The old listener is cleared first, so a recycled card stays unclickable when
                // this author has no vipUrl or no image.
                setOnClickListener(null)
                // Both branches hide the icon when member_img is empty. In the first branch, the
                // viewer's own card always shows the icon. Other authors show it only when
                // member_status is 2. The second branch always requires status 2.
                if (isAnother) {
                    if (imgUrl.isEmpty()) {
                        visibility = View.GONE
                    } else {
                        if (!isPreview) {
                            // 会员状态为 2 时才显示
                            visibility = if (memberStatus == 2) View.VISIBLE else View.GONE
                        } else {
                            visibility = View.VISIBLE
                        }
                        setImageUrl(imgUrl)
                        if (!vipUrl.isNullOrEmpty()) {
                            // This listener records the event before navigating. The one in the
                            // else branch navigates first. The payload sets source to "mine" when
                            // the author id matches the stored value, else "other".
                            setOnClickListener {
                                val extData = JSONObject()
                                extData["author_id"] = author.a("id", true)
                                extData["type"] = vipSource
                                extData["source"] = if (author.a("id", true) == AccountSpUtils.getInstance().i()) "mine" else "other"
                                GrowthEventTracker.a().a("member_icon", "click", extData.toJSONString())
                                RouterWrapper.buildPostcard(vipUrl)?.navigation(activity)
                            }
                        }
                    }
                } else {
                    if (imgUrl.isEmpty()) {
                        visibility = View.GONE
                    } else {
                        // 会员状态为 2 时才显示
                        visibility = if (memberStatus == 2) View.VISIBLE else View.GONE
                        setImageUrl(imgUrl)

                        if (!vipUrl.isNullOrEmpty()) {
                            setOnClickListener {
                                RouterWrapper.buildPostcard(vipUrl)?.navigation(activity)
                                val extData = JSONObject()
                                extData["author_id"] = author.a("id", true)
                                extData["type"] = vipSource
                                extData["source"] = if (author.a("id", true) == AccountSpUtils.getInstance().i()) "mine" else "other"
                                GrowthEventTracker.a().a("member_icon", "click", extData.toJSONString())
                            }
                        }
                    }
                }
            }

            val headPendantUrl = author.getString("head_attach_img") ?: ""
            val mine_pendant_mv = view.findViewById<MPDraweeView>(R.id.mine_pendant_mv)
            mine_pendant_mv?.apply {
                // The pendant shows only when head_attach_img is non-empty and the author's onlive
                // flag is false. A missing flag counts as false.
                if (headPendantUrl.isNotEmpty() && !author.getBooleanValue("onlive")) {
                    visibility = View.VISIBLE
                    setImageUrl(headPendantUrl)
                } else {
                    visibility = View.GONE
                }
            }


            val tags_flow_view = view.findViewById<LinearLayout>(R.id.home_feed_card_item_author_tags)
            tags_flow_view?.apply {
                val badge = author.getJSONArray("badge")

                if (badge == null || badge.size == 0) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    // Old tag views are removed before new ones are attached, so rebinding does
                    // not stack duplicates.
                    removeAllViews()
                    badge.attachUserTagsView(this, R.layout.mine_tags_icon_ui)
                }
            }

            val tv_author_name = view.findViewById<TextView>(R.id.home_feed_card_item_author_name)
            tv_author_name?.apply {
                // A non-empty memo_name takes priority over nickname, and when both are missing
                // the name is empty.
                val nickname = if (TextUtils.isEmpty(author.getString("memo_name"))) {
                    author.getString("nickname") ?: ""
                } else {
                    author.getString("memo_name") ?: ""
                }
                text = nickname
                setOnClickListener {
                    RouterWrapper.buildPostcard(author.getString("uri") ?: "")?.navigation(activity)
                }
            }

            val tv_activity_timestamp = view.findViewById<TextView>(R.id.home_feed_card_item_activity_timestamp)
            tv_activity_timestamp?.apply {
                // The activity line is shown only when an "activity" key exists and addition is
                // null or blank. When activity is present but getJSONObject returns null, the view
                // keeps its previous visibility.
                if (!data.containsKey("activity")) {
                    visibility = View.GONE
                } else {
                    val addition = data.getString("addition")
                    val additionEmpty = addition == null || addition.isBlank()
                    if (!additionEmpty) {
                        visibility = View.GONE
                    } else {
                        val activityJson = data.getJSONObject("activity") ?: return@apply
                        // getLongValue gives 0 when timestamp is missing. The formatted value is
                        // only used after the key check below succeeds.
                        val rawTS = activityJson.getLongValue("timestamp").toString()
                        val time = DateTimeUtils.formatTime(rawTS)
                        val timestamp = DateTimeUtils.formatRelativeTime(Date(time))
                        if (!activityJson.containsKey("timestamp")) {
                            visibility = View.GONE
                        } else {
                            // The text is the relative time, a space, then an action phrase. A
                            // combination that no branch matches leaves only the time and the
                            // space.
                            text = StringBuilder().apply {
                                append(timestamp)
                                append(" ")

                                // interact_type comes from the activity object, while content_type
                                // and event_type come from the outer data. A missing interact_type
                                // reads as 0.
                                val interactType = activityJson.getIntValue("interact_type")
                                val contentType = data.getIntValue("content_type")
                                val eventType = data.getIntValue("event_type")
                                when(interactType) {
                                    0 -> {
                                        // For interact_type 0, the phrase depends on the
                                        // activity's works_type. Type 20 defers to content_type,
                                        // and type 25 defers to event_type.
                                        val worksType = activityJson.getIntValue("works_type")
                                        when (worksType) {
                                            1 -> {
                                                append("发布了文章")
                                            }
                                            6, 10 -> {
                                                append("发布了小视频")
                                            }
                                            15 -> {
                                                append("发布了说说")
                                            }
                                            20 -> {
                                                when (contentType) {
                                                    1 -> {
                                                        append("分享了文章")
                                                    }
                                                    6, 10 -> {
                                                        append("分享了小视频")
                                                    }
                                                    15 -> {
                                                        append("分享了说说")
                                                    }
                                                }
                                            }
                                            25 -> {
                                                when (eventType) {
                                                    1 -> {
                                                        append("订阅了话题")
                                                    }
                                                    0 -> {
                                                        append("加入了示例社区")
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // For interact_type 1 to 5, the phrase is picked only by
                                    // content_type. For example, interact_type 2 with content_type
                                    // 6 appends 评论了小视频.
                                    1 -> {
                                        when (contentType) {
                                            6, 10 -> {
                                                append("点赞了小视频")
                                            }
                                            1 -> {
                                                append("点赞了文章")
                                            }
                                            15 -> {
                                                append("点赞了说说")
                                            }
                                        }
                                    }
                                    2 -> {
                                        when (contentType) {
                                            6, 10 -> {
                                                append("评论了小视频")
                                            }
                                            1 -> {
                                                append("评论了文章")
                                            }
                                            15 -> {
                                                append("评论了说说")
                                            }
                                        }
                                    }
                                    3 -> {
                                        when (contentType) {
                                            6, 10 -> {
                                                append("评论回复了小视频")
                                            }
                                            1 -> {
                                                append("评论回复了文章")
                                            }
                                            15 -> {
                                                append("评论回复了说说")
                                            }
                                        }
                                    }
                                    4 -> {
                                        when (contentType) {
                                            6, 10 -> {
                                                append("评论点赞了小视频")
                                            }
                                            1 -> {
                                                append("评论点赞了文章")
                                            }
                                            15 -> {
                                                append("评论点赞了说说")
                                            }
                                        }
                                    }
                                    5 -> {
                                        when (contentType) {
                                            6, 10 -> {
                                                append("分享了小视频")
                                            }
                                            1 -> {
                                                append("分享了文章")
                                            }
                                            15 -> {
                                                append("分享了说说")
                                            }
                                        }
                                    }
                                }
                            }.toString()
                            visibility = View.VISIBLE
                        }
                    }
                }
            }
        }


        /**
         * Fills the bottom status area: contribution time, deal-state label and colour, update
         * time and operator name. vtvContributionsTime is used without a null check, so the layout
         * must contain vtv_contributions_time.
         */
        fun configBottomState(activity: Activity, data: JSONObject, rootView: ConstraintLayout) {
            val state = data.c("state", true)
            val dealState = data.a("deal_state_name", true)
            val tv_manager_state_desc = rootView.findViewById<MPTextView>(R.id.vtv_manager_state_desc)
            val tv_manager_deal_name = rootView.findViewById<TextView>(R.id.vtv_manager_deal_name)
            val tv_manager_state_time = rootView.findViewById<TextView>(R.id.vtv_manager_state_time)
            val vtvContributionsTime = rootView.findViewById<TextView>(R.id.vtv_contributions_time)

            val workType = data.c("works_type", true)

            // Article works hide the contribution time. All other works types format
            // contributed_at with the full date pattern.
            if (workType == WorksType.Article.value()) { // 文章不显示投稿时间
                vtvContributionsTime.visibility = View.GONE
            } else {
                vtvContributionsTime.visibility = View.VISIBLE
                // A missing contributed_at reads as 0 through getLongValue before it is formatted.
                val rawTs = data.getLongValue("contributed_at").toString()
                val time = DateTimeUtils.formatTime(rawTs)
                val timestamp = DateTimeUtils.formatMillis("yyyy-MM-dd HH:mm:ss", time)
                vtvContributionsTime.text = "投稿时间：$timestamp"
            }

            tv_manager_state_desc?.apply {
                // The label is hidden when deal_state_name is empty. Otherwise its solid colour is
                // grey when the value read for "state" is 1, and blue for any other state.
                if (dealState.isEmpty()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    setNormalSolidColor(if (1 == state) Color.parseColor("#9B9B9B") else Color.parseColor("#2F92FF"))
                    text = dealState
                    refresh()
                }
            }

            tv_manager_state_time?.apply {
                // updated_at uses a shorter month-day pattern than the contribution time and is
                // always shown. A missing value reads as 0.
                val rawTs = data.getLongValue("updated_at").toString()
                val time = DateTimeUtils.formatTime(rawTs)
                val timestamp = DateTimeUtils.formatMillis("MM-dd HH:mm:ss", time)
                text = timestamp
            }

            tv_manager_deal_name?.apply {
                text = "审核人：${data.a("operator_name", true)}"
            }
        }

        /**
         * 获取来源路径
         */
        fun getPath(jsonViewData: JSONObject): String? {
            // path starts as an empty string and is returned unchanged if parsing throws. It is
            // null when the URI has no __path__ parameter.
            var path: String? = ""
            try {
                // When detail_uri is missing, Uri.parse receives null and throws. The empty catch
                // turns that, and any other parsing error, into the empty-string result.
                var uri = Uri.parse(jsonViewData.getString("detail_uri"))
                path = uri.getQueryParameter("__path__")
            } catch (e: Exception) {

            }
            // A caller may therefore get an empty string, a null, or the decoded __path__ value.
            return path
        }

    }
}
