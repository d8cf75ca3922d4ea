/*
 * Binds the author header of a feed card: rank badge, avatar, member icon, pendant, tags, live
 * marker, name, action line, subtitle, follow button and the more button. Its inputs are the
 * card's JSON (jsonViewData) and page parameters (paramJSONObject), where fragment_type picks
 * page-specific rules. One author object is taken from the card, "user" for a liked activity
 * (interact_type 1) and "author" otherwise, and every block reads from it. Clicks either open a
 * URI through RouterWrapper or report back through FeedCardListener. Blocks run in a fixed order,
 * and later blocks override the more button's image and visibility set by earlier ones.
 */
package com.eltator.ivwen.home.collection.home.shortContent.view

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.generic.RoundingParams
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DateTimeUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.attachUserTagsView
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.ViewUtils
import com.umeng.apm.monitor.getBooleanOrDefault
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getIntValueOrDefault
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString
import com.umeng.apm.monitor.getStringOrDefault
import java.util.Date

class CommonAuthorViewHelper {
    companion object {
        fun configAuthorView(
            activity: Activity,
            jsonViewData: JSONObject,
            paramJSONObject: JSONObject,
            rootView: View,
            feedCardListener: FeedCardListener
        ) {
            // Only one of these three flags can be true, since each compares the same
            // fragment_type value; any other or missing value leaves all three false.
            val isPageRecommendation = paramJSONObject.getString("fragment_type") == "recommended"
            val isShortContent = paramJSONObject.getString("fragment_type") == "shortContent"
            val isPageFollow = paramJSONObject.getString("fragment_type") == "follow"
            // A card without works_type is treated as type 0, so it never matches the
            // recommendation rule for type 1 or the follow-event rule for type 25.
            val worksType = if (jsonViewData.containsKey("works_type")) jsonViewData.getIntValue("works_type") else 0
            // rank is null when vote_info is missing; the -1 default keeps the rank badge hidden
            // when vote_info has no rank.
            val rank = jsonViewData.getJSONObject("vote_info")?.getIntValueOrDefault("rank", true, -1)
            // The badge shows only when should_show_rank is true and rank is 0 or more. For
            // example, rank 0 gives an empty label on ic_vote_rank_0, rank 2 gives "2" on
            // ic_vote_rank_2, and rank 7 gives "7" on ic_vote_rank_99.
            if (jsonViewData.getJSONObject("vote_info")?.getBooleanValue("should_show_rank") == true
                && rank != null && rank >= 0) {
                rootView.findViewById<TextView>(R.id.tvVoteRank)?.let {
                    it.visibility = View.VISIBLE
                    it.text = if (rank == 0) "" else rank.toString()
                    it.setBackgroundResource(
                        when (rank) {
                            0 -> R.drawable.ic_vote_rank_0
                            1 -> R.drawable.ic_vote_rank_1
                            2 -> R.drawable.ic_vote_rank_2
                            3 -> R.drawable.ic_vote_rank_3
                            else -> R.drawable.ic_vote_rank_99
                        }
                    )
                }
                // The avatar is moved right (45 dp start margin) to leave room for the rank badge.
                // It goes back to 15 dp below when there is no badge.
                rootView.findViewById<View>(R.id.home_feed_card_item_author_face)?.let {
                    val params = it.layoutParams as? ViewGroup.MarginLayoutParams
                    params?.marginStart = DensityUtils.dpToPx(45f, activity)
                }
            } else {
                // Both branches set the margin, so a view that showed a badge for one card does
                // not keep the 45 dp offset for the next.
                rootView.findViewById<View>(R.id.tvVoteRank)?.visibility = View.GONE
                rootView.findViewById<View>(R.id.home_feed_card_item_author_face)?.let {
                    val params = it.layoutParams as? ViewGroup.MarginLayoutParams
                    params?.marginStart = DensityUtils.dpToPx(15f, activity)
                }
            }
            // A follow-event card is a card on the follow page with works_type 25 and event_type
            // 2. It sends avatar clicks to onFollowEventClick and replaces the action text with
            // the follow-event wording.
            val followEventCard = isPageFollow && worksType == 25 && jsonViewData.getIntValueOrDefault("event_type", true, 0) == 2

            val activityType = jsonViewData.getJSONObject("activity", true).getIntValue("interact_type", true)
            // With interact_type 1 the header shows the user who liked the content, not its
            // author. If the chosen object is missing, the method returns here and no view in the
            // header is updated.
            val jsonObject = (if (activityType == 1) jsonViewData.getJSONObject("user") else jsonViewData.getJSONObject("author")) ?: return

            // Kept as a lambda and only run near the end (invoke below), so follow_hidden and the
            // click handler are applied after its visibility rules.
            val configFollowButton: () -> View = {
                val followLayout = rootView.findViewById<View>(R.id.home_feed_card_item_following)
                val followImage = rootView.findViewById<ImageView>(R.id.home_feed_card_item_following_img)
                followImage.visibility = when (jsonObject.getIntValue("relation_type")) {
                    // The plus image is hidden for relation_type 1 and 2, the two types labelled
                    // as already followed, and shown for 3 and any other value.
                    1, 2 -> View.GONE
                    else -> View.VISIBLE
                }

                val followText = rootView.findViewById<TextView>(R.id.home_feed_card_item_following_txt)
                followText.text = when (jsonObject.getIntValue("relation_type")) {
                    1 -> {
                        followText.setTextColor(Color.parseColor("#C6C6C6"))
                        "互相关注"
                    }
                    2 -> {
                        followText.setTextColor(Color.parseColor("#C6C6C6"))
                        "已关注"
                    }
                    // relation_type 3 offers a follow-back label in the blue colour, and every
                    // unknown value falls to the plain follow label.
                    3 -> {
                        followText.setTextColor(Color.parseColor("#ff2f92ff"))
                        "回关"
                    }
                    else -> {
                        followText.setTextColor(Color.parseColor("#ff2f92ff"))
                        "关注"
                    }
                }

                followLayout.visibility =
                    if (jsonObject.getString("id") == AccountSpUtils.getInstance().getUserIdOrDefault()
                        || isPageRecommendation && 1 == worksType) {
                        // The user's own card never shows a follow button, and neither does an
                        // article card (works_type 1) on the recommended page, whatever
                        // relation_type says.
                        View.GONE
                    }
                    else when (jsonObject.getIntValue("relation_type")) {
                        0 -> View.VISIBLE
                        // An already-followed author keeps the button only when the author object
                        // carries a "tag" key. For example, relation_type 2 without "tag" hides
                        // it, while relation_type 4 hides it always.
                        1, 2 -> if (jsonObject.containsKey("tag")) View.VISIBLE else View.GONE
                        3 -> View.VISIBLE
                        else -> View.GONE
                    }

                followLayout
            }

            // The avatar click does up to three things in order: track a head click for liked
            // activities, notify a follow-event card, then open either the live room or the
            // profile.
            rootView.findViewById<AvatarView>(R.id.home_feed_card_item_author_face)?.let { avatar ->
                avatar.setOnClickListener {
                    // The tracking event is sent only when both mask_id and the user id are
                    // non-empty, so a partial card logs nothing but still navigates.
                    if (jsonViewData.getJSONObject("activity", true).getIntValue("interact_type", true) == 1) {
                        val feedId = jsonViewData.getString("mask_id", true)
                        val aid = jsonViewData.getJSONObject("user", true).getString("id", true)
                        if (!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(aid)) {
                            UmengTracker.track("UM_Event_HeadClick", mapOf(
                                    "UM_Key_ContentID" to feedId,
                                    "UM_Key_ContentType" to "点赞动态",
                                    "UM_Key_AuthorID" to aid
                            ))
                        }
                    }

                    // onFollowEventClick does not stop the navigation that follows, so a
                    // follow-event card both notifies the listener and opens a page.
                    if (followEventCard) {
                        feedCardListener.onFollowEventClick(jsonViewData)
                    }

                    // A live author opens the live room, except on the shortContent page when the
                    // card has first_content; there the avatar behaves as for an author who is not
                    // live.
                    if (jsonObject.getBooleanValue("onlive")
                        && !(jsonViewData.containsKey("first_content") && isShortContent)) {
                        // Without live_room_uri, a room URL is built from the author id. __path__
                        // is the topic-detail label when the author's uri has one of the two
                        // topic_detail markers, and the default label otherwise.
                        if (TextUtils.isEmpty(jsonObject.getString("live_room_uri"))) {
                            var topicUri = jsonObject.getString("uri", true)
                            // Navigating this built URL passes no activity, unlike the
                            // live_room_uri and profile routes.
                            val url = "exampleapp://live/room?role=audience&anchor_id=${jsonObject.getString("id")}&__path__=" +
                                    (if (topicUri.contains("__path__=topic_detail_newest") || topicUri.contains("__path__=topic_detail_remc")) {
                                        "话题详情"
                                    } else {
                                        "默认"
                                    })
                            RouterWrapper.buildPostcard(url)?.navigation()
                        } else {
                            RouterWrapper.buildPostcard(jsonObject.getString("live_room_uri") ?: "")?.navigation(activity)
                        }
                    } else {
                        // Only the profile route calls onAuthorClick; opening a live room does
                        // not.
                        RouterWrapper.buildPostcard(jsonObject.getString("uri") ?: "")?.navigation(activity)
                        feedCardListener.onAuthorClick(jsonViewData)
                    }
                }
                // Uses the same live condition as the click handler. A live avatar gets no badge
                // image and a thicker 5f border in #F07B38, while the normal avatar keeps its
                // badge_img_url and a 1f #1A000000 border.
                if (jsonObject.getBooleanValue("onlive")
                    && !(jsonViewData.containsKey("first_content") && isShortContent)) {
                    avatar.setAvatar(jsonObject.getString("head_img_url") ?: "", "", AvatarView.Diameter.WIDTH_36)
                    avatar.setAvatarRoundingParams(RoundingParams.asCircle().also {
                        it.setBorder(Color.parseColor("#F07B38"), 5f)
                    })
                } else {
                    avatar.setAvatar(jsonObject.getString("head_img_url") ?: "", jsonObject.getString("badge_img_url") ?: "", AvatarView.Diameter.WIDTH_36)
                    avatar.setAvatarRoundingParams(RoundingParams.asCircle().also {
                        it.setBorder(Color.parseColor("#1A000000"), 1f)
                    })
                }
            }
            // Member (VIP) icon. isAnother defaults to true when the page does not pass it. The
            // two branches differ only in that isAnother shows the icon on the user's own card
            // whatever member_status is, and in whether tracking runs before or after navigation.
            rootView.findViewById<MPDraweeView>(R.id.iv_author_vip)?.let {
                val isAnother = paramJSONObject.getBooleanOrDefault("isAnother", true, true)
                val memberSource = paramJSONObject.getStringOrDefault("member_source", true, "") ?: ""
                var jumpSchema = jsonObject.getString("uri", true)
                val memberStatus = jsonObject.getIntValue("member_status")
                val isMyArticle = jsonObject.getString("id", true) == AccountSpUtils.getInstance().getUserIdOrDefault()
                val memberImg = jsonObject.getString("member_img") ?: ""
                // Without member_img the icon is always hidden. Otherwise another user's icon
                // shows only for member_status 2.
                if (isAnother) {
                    if (TextUtils.isEmpty(memberImg)) {
                        it.visibility = View.GONE
                    } else {
                        if (!isMyArticle) {
                            //显示图标
                            it.visibility = if (memberStatus == 2) View.VISIBLE else View.GONE
                        } else {
                            //自己的作品始终显示
                            it.visibility = View.VISIBLE
                        }
                        it.setImageUrl(memberImg)
                        // Clearing first means that, when jumpSchema is empty, a listener set by
                        // an earlier call on this view does not stay active.
                        it.setOnClickListener(null)
                        if (!TextUtils.isEmpty(jumpSchema)) {
                            it.setOnClickListener {
                                val json = JSONObject()
                                json.put("author_id", jsonObject.getString("id", true))
                                json.put("type", memberSource)
                                // source is "mine" when the author id equals the current account
                                // id, and "other" otherwise.
                                json.put("source", if (jsonObject.getString("id", true) == AccountSpUtils.getInstance().getUserIdOrDefault()) "mine" else "other")
                                EventTracker.getInstance().trackViewClickExt1("member_icon", "click", json.toJSONString())
                                RouterWrapper.buildPostcard(jumpSchema)?.navigation(activity)
                            }
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(memberImg)) {
                        it.visibility = View.GONE
                    } else {
                        //显示图标
                        it.visibility = if (memberStatus == 2) View.VISIBLE else View.GONE
                        it.setImageUrl(memberImg)
                        it.setOnClickListener(null)
                        if (!TextUtils.isEmpty(jumpSchema)) {
                            it.setOnClickListener {
                                RouterWrapper.buildPostcard(jumpSchema)?.navigation(activity)
                                val json = JSONObject()
                                json.put("author_id", jsonObject.getString("id", true))
                                json.put("type", memberSource)
                                json.put("source", if (jsonObject.getString("id", true) == AccountSpUtils.getInstance().getUserIdOrDefault()) "mine" else "other")
                                EventTracker.getInstance().trackViewClickExt1("member_icon", "click", json.toJSONString())
                            }
                        }
                    }
                }
            }
            // The pendant image over the avatar shows only when head_attach_img is set and the
            // author is not live, since the live avatar uses its own border instead.
            rootView.findViewById<MPDraweeView>(R.id.mine_pendant_mv)?.let {
                val headAttachImgUrl = jsonObject.getString("head_attach_img") ?: ""
                if (!TextUtils.isEmpty(headAttachImgUrl) && !jsonObject.getBooleanValue("onlive")) {
                    it.visibility = View.VISIBLE
                    it.setImageUrl(headAttachImgUrl)
                } else {
                    it.visibility = View.GONE
                }
            }

            // Badge tags are shown only when the badge array has items. removeAllViews runs first
            // so tag views added by an earlier call are not kept alongside the new ones.
            rootView.findViewById<LinearLayout>(R.id.home_feed_card_item_author_tags).let { layout ->
                val jsonArray = jsonObject.getJSONArray("badge")
                if (jsonArray?.size ?: 0 == 0) {
                    layout.visibility = View.GONE
                } else {
                    layout.visibility = View.VISIBLE
                    layout.removeAllViews()
                    jsonArray?.attachUserTagsView(layout, R.layout.mine_tags_icon_ui)
                }
            }

            // The small live tag is always hidden here. Live state is shown through the separate
            // onlive view below.
            rootView.findViewById<View>(R.id.home_feed_card_item_author_onlive_tag).visibility = View.GONE
            rootView.findViewById<View>(R.id.home_feed_card_item_author_onlive).let {
                // The click goes to the same live-room route as the avatar, but without the
                // first_content exception, and unsetting the listener when not live stops the room
                // from opening.
                if (jsonObject.getBooleanValue("onlive")) {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener {
                        if (TextUtils.isEmpty(jsonObject.getString("live_room_uri"))) {
                            var topicUri = jsonObject.getString("uri", true)
                            val url = "exampleapp://live/room?role=audience&anchor_id=${jsonObject.getString("id")}&__path__=" +
                                    (if (topicUri.contains("__path__=topic_detail_newest") || topicUri.contains("__path__=topic_detail_remc")) {
                                        "话题详情"
                                    } else {
                                        "默认"
                                    })
                            RouterWrapper.buildPostcard(url)?.navigation()
                        } else {
                            RouterWrapper.buildPostcard(jsonObject.getString("live_room_uri") ?: "")?.navigation(activity)
                        }
                    }
                } else {
                    it.visibility = View.GONE
                    it.setOnClickListener(null)
                }
            }

            // memo_name is used when non-empty, else nickname, else an empty string. A tap always
            // opens the author uri, even when the author is live.
            rootView.findViewById<TextView>(R.id.home_feed_card_item_author_name)?.let {
                it.text = if (TextUtils.isEmpty(jsonObject.getString("memo_name"))) {
                    jsonObject.getString("nickname") ?: ""
                } else {
                    jsonObject.getString("memo_name") ?: ""
                }
                it.setOnClickListener {
                    RouterWrapper.buildPostcard(jsonObject.getString("uri") ?: "")?.navigation(activity)
                }
            }

            rootView.findViewById<TextView>(R.id.home_feed_card_item_activity_timestamp)?.let { tdt ->
                val additionText = jsonViewData.getString("addition")
                // The action line appears only for activity cards with no addition text. When
                // addition is set, the subtitle shows it instead.
                val constraint = jsonViewData.containsKey("activity") && (additionText == null || additionText.isBlank())
                tdt.visibility = if (constraint) {
                    // This return exits configAuthorView, not just this block, so when activity is
                    // null the subtitle, follow and more-button steps below are skipped.
                    val jsonActivity = jsonViewData.getJSONObject("activity") ?: return
                    // The long timestamp is turned into a string and parsed back, then shown as
                    // relative time. The text is only used when the timestamp key is present;
                    // otherwise the line is hidden.
                    val timestamp = DateTimeUtils.parseTimestamp(jsonActivity.getLongValue("timestamp").toString())
                    val diff = DateTimeUtils.formatRelativeTime(Date(timestamp))

                    if (jsonActivity.containsKey("timestamp")) {
                        if (followEventCard) {
                            tdt.text = "$diff 关注了美友"
                        }
                        else {
                            // The text is the relative time, a space, then a verb chosen by
                            // interact_type. For example, interact_type 2 with content_type 6
                            // gives "<relative time> 评论了小视频". An unknown type leaves the time
                            // followed by a space.
                            tdt.text = diff + ' ' + when (jsonActivity.getIntValue("interact_type")) {
                                0 -> {
                                    // interact_type 0 (publish) takes works_type from the activity
                                    // object. works_type 20 is a share, described through the
                                    // card's content_type, and 25 is a community or topic event
                                    // described by event_type.
                                    when (jsonActivity.getIntValue("works_type")) {
                                        1 -> "发布了文章"
                                        6, 10 -> "发布了小视频"
                                        15 -> "发布了说说"
                                        20 -> {
                                            when (jsonViewData.getIntValue("content_type")) {
                                                1 -> "分享了文章"
                                                6, 10 -> "分享了小视频"
                                                15 -> "分享了说说"
                                                else -> ""
                                            }
                                        }
                                        25 -> {
                                            when (jsonViewData.getIntValue("event_type")) {
                                                0 -> "加入了示例社区"
                                                1 -> "订阅了话题"
                                                else -> {
                                                    ""
                                                }
                                            }
                                        }
                                        else -> ""
                                    }
                                }
                                1 -> {
                                    // Likes read works_type from the card, not from the activity,
                                    // while comment, reply, comment-like and share types read the
                                    // card's content_type.
                                    when (jsonViewData.getIntValue("works_type")) {
                                        1 -> "点赞了文章"
                                        6, 10 -> "点赞了小视频"
                                        15 -> {
                                            "点赞了说说"
                                        }
                                        else -> {
                                            ""
                                        }
                                    }
                                }
                                2 -> {
                                    when (jsonViewData.getIntValue("content_type")) {
                                        1 -> "评论了文章"
                                        6, 10 -> "评论了小视频"
                                        15 -> "评论了说说"
                                        else -> ""
                                    }
                                }
                                3 -> {
                                    when (jsonViewData.getIntValue("content_type")) {
                                        1 -> "评论回复了文章"
                                        6, 10 -> "评论回复了小视频"
                                        15 -> "评论回复了说说"
                                        else -> ""
                                    }
                                }
                                4 -> {
                                    when (jsonViewData.getIntValue("content_type")) {
                                        1 -> "评论点赞了文章"
                                        6, 10 -> "评论点赞了小视频"
                                        15 -> "评论点赞了说说"
                                        else -> ""
                                    }
                                }
                                5 -> {
                                    when (jsonViewData.getIntValue("content_type")) {
                                        1 -> "分享了文章"
                                        6, 10 -> "分享了小视频"
                                        15 -> "分享了说说"
                                        else -> ""
                                    }
                                }
                                else -> {
                                    ""
                                }
                            }
                        }
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                } else {
                    View.GONE
                }
            }

            // The subtitle line shows either the addition text or the author signature, with three
            // branches below.
            rootView.findViewById<TextView>(R.id.home_feed_card_item_activity_subtitle_txt)?.let { tvc ->
                val condition1 = jsonViewData.containsKey("addition") && !TextUtils.isEmpty(jsonViewData.getString("addition", true))
                val hasActivity = jsonViewData.containsKey("activity")
                tvc.visibility = if (condition1) {
                    // On the recommended and shortContent pages only the in-progress addition
                    // "发布中..." is shown, in grey. Any other addition hides the line there.
                    if (isPageRecommendation || isShortContent) {
                        if ("发布中..." == jsonViewData.getString("addition", true)) {
                            tvc.text = jsonViewData.getString("addition", true)
                            tvc.setTextColor(Color.parseColor("#9B9B9B"))
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    } else {
                        // Elsewhere any addition is shown in #FF6C18, and the in-progress text is
                        // switched back to grey.
                        tvc.text = jsonViewData.getString("addition", true)
                        tvc.setTextColor(Color.parseColor("#FF6C18"))
                        if ("发布中..." == tvc.text) {
                            tvc.setTextColor(Color.parseColor("#9B9B9B"))
                        }
                        View.VISIBLE
                    }
                } else if (jsonViewData.getIntValue("style_type") == 1 || !jsonViewData.containsKey("addition")) {
                    // This branch covers an empty addition with style_type 1, or no addition key
                    // at all. The signature is shown only on non-activity cards, and a blank or
                    // null signature hides the line.
                    if (!jsonViewData.containsKey("activity")) {
                        // 签名
                        val signature = jsonObject.getString("signature", true)
                        tvc.text = signature
                        tvc.setTextColor(Color.parseColor("#9B9B9B")) // 变成签名固定颜色
                        if (signature.isNullOrBlank()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    } else {
                        View.GONE
                    }
                } else {
                    // Reached when addition exists but is empty and style_type is not 1. The
                    // result matches the branch above, since the text and colour set first are
                    // replaced by the signature before the line is shown.
                    if (!hasActivity) {
                        tvc.text = ""
                        tvc.setTextColor(Color.parseColor("#FF6C18"))
                        // 签名
                        val signature = jsonObject.getString("signature", true)
                        tvc.text = signature
                        tvc.setTextColor(Color.parseColor("#9B9B9B")) // 变成签名固定颜色
                        if (signature.isNullOrBlank()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    } else {
                        View.GONE
                    }
                }
            }

            // Run here rather than where it is defined, so the follow_hidden check and listener
            // below act on the visibility it has just computed.
            val followLayout = configFollowButton.invoke()
            followLayout?.let {
                // follow_hidden can only hide the button; otherwise the visibility from the
                // relation rules is kept.
                it.visibility = if (jsonViewData.getBooleanValue("follow_hidden")) {
                    View.GONE
                } else {
                    it.visibility
                }
                // disableReclick wraps the listener so that onFollowClick is reached through it
                // rather than directly; the listener itself only passes on the card data.
                it.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
                    feedCardListener.onFollowClick(jsonViewData)
                }))
            }
            rootView.findViewById<ImageView>(R.id.home_feed_card_item_more)?.let {
                // more_resid supplies a custom image resource id for the more button. Without it,
                // the image is set in the next block.
                if (jsonViewData.containsKey("more_resid")) {
                    it.setImageResource(jsonViewData.getIntValue("more_resid"))
                }
                it.visibility = if (jsonViewData.getBooleanValue("more_hidden")
                    || jsonViewData.getJSONObject("activity", true).getIntValue("interact_type", true) == 1) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                it.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {

                    // For a short-content card, a tap does nothing unless mask_id is present.
                    if (jsonViewData.getIntValue("works_type") == WorksType.ShortContent.value()) {
                        val feedId = jsonViewData.getString("mask_id", true)
                        if (TextUtils.isEmpty(feedId)) {
                            return@OnClickListener
                        }
                    }
                    // For a liked activity the card's author is replaced by the user object, so
                    // onMoreClick receives the user as author. The change stays in jsonViewData
                    // after the call.
                    if (jsonViewData.getJSONObject("activity", true).getIntValue("interact_type", true) == 1) {
                        jsonViewData.remove("author")
                        jsonViewData.put("author", jsonViewData.get("user"))
                    }
                    feedCardListener.onMoreClick(jsonViewData)
                }))
            }

            // This runs after the block above: the delete icon stands unless the card gives a
            // more_resid image, and this padding applies to every card.
            rootView.findViewById<ImageView>(R.id.home_feed_card_item_more)?.let {
                if (!jsonViewData.containsKey("more_resid")) it.setImageResource(R.drawable.ic_feed_top_right_delete)
                it.setPadding(ViewUtils.dpToPx(14), ViewUtils.dpToPx(16), ViewUtils.dpToPx(15), ViewUtils.dpToPx(16))
            }

            // author_style_switch is read from card_test.short_content and is 0 when either object
            // is missing. A value of 1 hides the more button in the final visibility step.
            val cardTest = jsonViewData.getJSONObject("card_test")
            val shortContentCardTest = cardTest?.getJSONObject("short_content")
            val authorStyleSwitch = if (cardTest != null && shortContentCardTest != null) {
                shortContentCardTest?.getIntValue("author_style_switch", true) ?: 0
            } else {
                0
            }
            // This runs after the more-button block above, so it decides the final visibility.
            // more_hidden and a liked activity (interact_type 1) still hide the button, as does
            // author_style_switch 1.
            if (authorStyleSwitch == 1 || jsonViewData.getBooleanValue("more_hidden")
                || jsonViewData.getJSONObject("activity", true).getIntValue("interact_type", true) == 1) {
                rootView.findViewById<ImageView>(R.id.home_feed_card_item_more)?.visibility = View.GONE
            }
            else {
                rootView.findViewById<ImageView>(R.id.home_feed_card_item_more)?.visibility = View.VISIBLE
            }
        }
    }
}
