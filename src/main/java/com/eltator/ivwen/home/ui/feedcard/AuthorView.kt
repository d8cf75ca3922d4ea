/*
 * Renders the author header of a feed card from the JSON item passed to doUpdate as sender. It
 * first decides whether the header is shown at all: the content area is hidden when the item has
 * no author block, or when a like-type activity (interact_type 1) appears in the dynamic feed.
 * Otherwise it fills each child view in turn: avatar, member badge, pendant, tags, live button,
 * name, activity line, subtitle, follow button and more button. Clicks either open a RouterWrapper
 * postcard or post a "FeedCardController:..." key with data through host.model.notifyChangedWith,
 * so a listener on the host model handles them. The more button's visibility is set several times,
 * and the last rule wins; moreViewDisplay runs at the very end.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.generic.RoundingParams
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.eltator.ivwen.home.ui.FeedCardControllerNew
import com.eltator.ivwen.mptools.DateTimeUtils
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.attachUserTagsView
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.getBooleanOrDefault
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getIntValueOrDefault
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString
import com.umeng.apm.monitor.getStringOrDefault
import java.util.Date

/**
 * paramJSONObject goes to BaseDisplay together with the author layout, and doUpdate also reads
 * page-level options from it: isAnother, member_source and fragment_tracker_page. moreViewDisplay
 * receives the more button once all visibility rules have run.
 */
class AuthorView(
        activity: FragmentActivity,
        private val host: StatefulViewController<*>,
        paramJSONObject: JSONObject,
        private val init: (AuthorView.() -> Unit)? = null,
        private val moreViewDisplay: (AuthorView.(View) -> Unit)? = null
) : BaseDisplay(activity, host, R.layout.home_feed_card_item_author, paramJSONObject) {
    /**
     * Looked up again on every doUpdate after super.doUpdate. It is null until the first update
     * that gets past the early returns.
     */
    var moreView: ImageView? = null
    /**
     * sender is expected to be the card's JSONObject. The safe cast below tolerates other types,
     * but the hard cast further down does not.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        var interactType: Int? = null

        // 动态
        try {
            // The safe cast gives a null interactType for a non-JSON sender, and the empty catch
            // swallows any failure while reading activity, so this probe never aborts the update.
            val activity = (sender as? JSONObject)?.getJSONObject("activity")
            interactType = activity?.getIntValue("interact_type", true)
        } catch (e: Exception) {
        }

        //用户动态UI
        if (interactType == 1 && isDynamic) {
            // Returning here, before super.doUpdate, means no child view is refreshed, moreView is
            // not looked up and moreViewDisplay is not called for this item.
            setContentHidden(true)
            return
        }
        // The parent update runs before moreView is looked up and before the optional getDoUpdate
        // hook is invoked with the same sender and propertyName.
        super.doUpdate(sender, propertyName)
        // The cast to ImageView? throws if the child with this id is some other kind of view.
        moreView = getChildView<View>(R.id.home_feed_card_item_more) as ImageView?

        getDoUpdate()?.invoke(this, sender, propertyName)//刷新视图

        // Unlike the probe above, this hard cast throws ClassCastException when sender is not a
        // JSONObject.
        val jsonViewData = sender as JSONObject
        if (!jsonViewData.containsKey("author")) {
            //内容区域隐藏
            setContentHidden(true)
            return
        }
        // The content is shown again because an earlier update may have hidden it.
        setContentHidden(false)
        val rank = jsonViewData.getJSONObject("vote_info")?.getIntValueOrDefault("rank", true, -1)
        val shouldShowRank = jsonViewData.getJSONObject("vote_info")?.getBooleanValue("should_show_rank")
        // True only when the inherited isFollow flag is set, worksType is 25 and event_type is 2.
        // It makes avatar and name clicks post focusOn:behavior, and it replaces the activity
        // description text.
        val isFocusBehavior = isFollow && worksType == 25 && jsonViewData.getIntValueOrDefault("event_type", true, 0) == 2
        // Reaching this line with interactType 1 means isDynamic was false. Only then is "user"
        // rendered in place of "author".
        val author = (if (interactType != null && interactType == 1) jsonViewData.getJSONObject("user") //用户动态UI
        else jsonViewData.getJSONObject("author")) ?: return
        // For type 30 items without head_img_url, the value of head_img is copied into the author
        // object itself. This mutates the shared JSON so that the avatar code below reads a single
        // key.
        if (jsonViewData.getIntValue("type") == 30 && !author.containsKey("head_img_url")) {
            author["head_img_url"] = author["head_img"]
        }

        //作者头像
        applyToChildView<AvatarView>(R.id.home_feed_card_item_author_face) {
            // Everything in this handler is read from the JSON at click time, not at bind time.
            setOnClickListener {
                //头像点击统计
                val activity = jsonViewData.getJSONObject("activity", true)
                // The head-click event is tracked only for interact_type 1, and only when both
                // mask_id and the user id are non-empty.
                if (activity.getIntValue("interact_type", true) == 1) {
                    val isFlip = jsonViewData.getString("mask_id", true)
                    val userId = jsonViewData.getJSONObject("user", true).getString("id", true)
                    if (!TextUtils.isEmpty(isFlip) && !TextUtils.isEmpty(userId)) {
                        UmengTracker.track(
                            "UM_Event_HeadClick",
                            mapOf(
                                "UM_Key_ContentID" to isFlip,
                                "UM_Key_ContentType" to "点赞动态",
                                "UM_Key_AuthorID" to userId
                            )
                        )
                    }
                }

                //头像行为
                if (isFocusBehavior) {
                    // This event is posted in addition to the navigation below, not instead of it.
                    host.model.notifyChangedWith("FeedCardController:focusOn:behavior", sender)
                } //点击直播跳转到直播间
                // Live navigation applies when the author is live and either the item has no
                // first_content key or the card is not short content. The same condition picks the
                // ring style further down.
                if (author.getBooleanValue("onlive") && (!(sender as JSONObject).containsKey("first_content") || !isShortContent)) {
                    // With no live_room_uri, a room URI is built from the author id. Its path
                    // label depends on the author uri: an author uri containing either
                    // topic-detail path gets the first label, and any other uri gets the second.
                    if (TextUtils.isEmpty(author.getString("live_room_uri"))) {
                        val uri = author.getString("uri", true)
                        RouterWrapper.buildPostcard(
                            "meipian://live/room?role=audience&anchor_id=" +
                                    "${author.getString("id")}&__path__=" +
                                    if (uri.contains("__path__=topic_detail_newest") ||
                                        uri.contains("__path__=topic_detail_remc")
                                    ) "话题详情"
                                    else "默认"
                        )?.navigation()
                    } else {
                        // A live_room_uri, when present, is used as-is and navigated with this
                        // view's context, whereas the built URI above is navigated without a
                        // context.
                        RouterWrapper.buildPostcard(author.getString("live_room_uri") ?: "")?.navigation(this@AuthorView.context)
                    }
                } else {
                    // Only the non-live path posts author:head, and it does so after opening the
                    // author's uri.
                    RouterWrapper.buildPostcard(author.getString("uri") ?: "")?.navigation(this@AuthorView.context)
                    host.model.notifyChangedWith("FeedCardController:author:head", jsonViewData)
                }
            }

            //点击直播跳转到直播间
            if (author.getBooleanValue("onlive") && (!(sender as JSONObject).containsKey("first_content") || !isShortContent)) {
                // A live author gets no badge and a 5f ring in the live colour. Otherwise
                // badge_img_url is shown with a faint 1f ring. For example, onlive=true with no
                // first_content gives the thick ring even when badge_img_url is set.
                setAvatar(author.getString("head_img_url") ?: "", "", AvatarView.Diameter.WIDTH_36)
                val headImgViewRp = RoundingParams.asCircle()
                headImgViewRp.setBorder(Color.parseColor("#F07B38"), 5f)//背景 描边
                setAvatarRoundingParams(headImgViewRp)
            } else {
                setAvatar(
                    author.getString("head_img_url") ?: "",
                    author.getString("badge_img_url") ?: "",
                    AvatarView.Diameter.WIDTH_36
                )
                val headImgViewRp = RoundingParams.asCircle()
                headImgViewRp.setBorder(Color.parseColor("#1A000000"), 1f)//背景 描边
                setAvatarRoundingParams(headImgViewRp)
            }
        }

        //作者VIP
        applyToChildView<MPDraweeView>(R.id.iv_author_vip) {
            // Defaults to true when paramJSONObject is null or lacks isAnother.
            val usermeipianf = paramJSONObject?.getBooleanOrDefault("isAnother", true, true) ?: true
            val fromDesc = paramJSONObject?.getStringOrDefault("member_source", true, "") ?: ""
            val link = author.getString("uri", true)
            val status = author.getIntValue("member_status")
            // Compared as strings against the stored user id.
            val isMine = author.getString("id", true) == AccountSpUtils.getInstance().userIdOrDefault
            val memberImgUrl = author.getString("member_img") ?: ""
            // The two branches differ in two ways. The first also shows the badge on the user's
            // own card whatever member_status is, and it tracks before navigating; the second
            // shows it only for status 2 and navigates first. Example: own card, status 0,
            // member_img set → visible in the first branch, GONE in the second.
            if (usermeipianf) {
                //点击区域判断
                val ifHas = TextUtils.isEmpty(memberImgUrl)
                if (ifHas)
                    visibility = View.GONE
                else {
                    //vip内容区域判断
                    visibility = when {
                        isMine -> View.VISIBLE
                        status == 2 -> View.VISIBLE
                        else -> View.GONE
                    }
                    // The image URL is set even when the when above chose GONE.
                    setImageUrl(memberImgUrl)

                    //埋点并跳转
                    if (!TextUtils.isEmpty(link)) {
                        // A click listener is attached only when the author has a non-empty uri.
                        setOnClickListener {
                            //埋点
                            GrowthEventTracker.a()
                                .a("member_icon", "click", JSONObject().also {
                                    it["author_id"] = author.getString("id", true)
                                    it["type"] = fromDesc
                                    // Re-evaluated at click time, so it reflects the user signed
                                    // in at that moment rather than the isMine value computed at
                                    // bind time.
                                    it["source"] =
                                        if (author.getString("id", true) == AccountSpUtils.getInstance().userIdOrDefault) "mine"
                                        else "other"
                                }.toJSONString())
                            //跳转
                            RouterWrapper.buildPostcard(link)?.navigation(this@AuthorView.context)
                        }
                    }
                }
            } else {
                //点击区域判断
                val ifHas = TextUtils.isEmpty(memberImgUrl)
                if (ifHas)
                    visibility = View.GONE
                else {
                    //vip内容区域判断
                    visibility = when {
                        status == 2 -> View.VISIBLE
                        else -> View.GONE
                    }
                    setImageUrl(memberImgUrl)

                    //跳转并埋点
                    if (!TextUtils.isEmpty(link)) {
                        setOnClickListener {
                            //跳转
                            RouterWrapper.buildPostcard(link)?.navigation(this@AuthorView.context)
                            //埋点
                            GrowthEventTracker.a()
                                .a("member_icon", "click", JSONObject().also {
                                    it["author_id"] = author.getString("id", true)
                                    it["type"] = fromDesc
                                    it["source"] =
                                        if (author.getString("id", true) == AccountSpUtils.getInstance().userIdOrDefault) "mine"
                                        else "other"
                                }.toJSONString())
                        }
                    }
                }
            }
        }

        //作者挂件
        applyToChildView<MPDraweeView>(R.id.mine_pendant_mv) {
            // A missing head_attach_img becomes an empty string, which hides the pendant.
            val headAttachImg = author.getString("head_attach_img") ?: ""
            // The pendant is hidden when its image is empty or the author is live.
            val ifHas = TextUtils.isEmpty(headAttachImg) || author.getBooleanValue("onlive")
            if (ifHas)
                visibility = View.GONE
            else {
                visibility = View.VISIBLE
                setImageUrl(headAttachImg)
            }
        }

        //作者标签
        applyToChildView<LinearLayout>(R.id.home_feed_card_item_author_tags) {
            val tags = author.getJSONArray("badge")
            if (tags == null || tags.size == 0) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                // Old tag views are cleared first so repeated updates do not stack tags.
                removeAllViews()
                tags.attachUserTagsView(this, R.layout.mine_tags_icon_ui)
            }
        }

        //直播标记
        applyToChildView<View>(R.id.home_feed_card_item_author_onlive_tag) {
            // This live tag is always hidden; liveness is shown by the avatar ring and the live
            // button instead.
            visibility = View.GONE
        }

        //直播按钮
        applyToChildView<View>(R.id.home_feed_card_item_author_onlive) {
            // Unlike the avatar, this button ignores first_content and short content and depends
            // only on onlive.
            if (author.getBooleanValue("onlive")) {
                visibility = View.VISIBLE
                setOnClickListener { _ ->
                    if (TextUtils.isEmpty(author.getString("live_room_uri"))) {
                        val uri = author.getString("uri", true)
                        RouterWrapper.buildPostcard(
                            "meipian://live/room?role=audience&anchor_id=" +
                                    "${author.getString("id")}&__path__=" +
                                    if (uri.contains("__path__=topic_detail_newest") ||
                                        uri.contains("__path__=topic_detail_remc")
                                    ) "话题详情"
                                    else "默认"
                        )?.navigation()
                    } else {
                        RouterWrapper.buildPostcard(author.getString("live_room_uri") ?: "")?.navigation(this@AuthorView.context)
                    }
                }
            } else {
                visibility = View.GONE
                // The listener is cleared so a hidden button keeps no handler from an earlier
                // update.
                setOnClickListener(null)
            }
        }

        //作者名称
        applyToChildView<TextView>(R.id.home_feed_card_item_author_name) {
            // memo_name takes priority, and nickname is used when memo_name is empty or missing.
            text = if (TextUtils.isEmpty(author.getString("memo_name")))//备注名
                author.getString("nickname") ?: ""
            else
                author.getString("memo_name") ?: ""
            // The name always opens the author uri, even for live authors, and it does not post
            // author:head.
            setOnClickListener {
                if (isFocusBehavior) {
                    host.model.notifyChangedWith("FeedCardController:focusOn:behavior", sender)
                }
                RouterWrapper.buildPostcard(author.getString("uri") ?: "")?.navigation(this@AuthorView.context)
            }
        }

        //活动
        applyToChildView<TextView>(R.id.home_feed_card_item_activity_timestamp) {
            // The line becomes visible only when activity exists, addition is blank and activity
            // has a timestamp key; every other path ends as GONE.
            var timestampVisibility = View.GONE
            if (jsonViewData.containsKey("activity")) {
                if (jsonViewData.getString("addition").isNullOrBlank()) {
                    // Returning from the block here skips the final visibility assignment, so the
                    // view keeps whatever visibility it had before.
                    val activity = jsonViewData.getJSONObject("activity") ?: return@applyToChildView
                    // The time is formatted before the key check. The result is used only when
                    // activity contains timestamp.
                    val timestamp = DateTimeUtils.formatRelativeTime(
                        Date(
                            DateTimeUtils.parseTimestamp(
                                activity.getLongValue("timestamp").toString()
                            )
                        )
                    )
                    if (activity.containsKey("timestamp")) {
                        // Under the focus behaviour the text is fixed. Otherwise interact_type
                        // picks the verb and a nested type picks the object. Case 0 reads
                        // works_type from activity, while case 1 reads works_type from the item,
                        // and cases 2–5 and the 20 sub-case read content_type from the item.
                        // Example: interact_type 0, activity works_type 20, content_type 40 → the
                        // share-course text.
                        val records = if (isFocusBehavior) {
                            "关注了美友"
                        } else {
                            when (activity.getIntValue("interact_type")) {
                                // 发布
                                0 -> when (activity.getIntValue("works_type")) {
                                    1 -> "发布了文章"
                                    6, 10 -> "发布了小视频"
                                    15 -> "发布了说说"
                                    // 分享
                                    20 -> when (jsonViewData.getIntValue("content_type")) {
                                        1 -> "分享了文章"
                                        40 -> "分享了课程"
                                        6, 10 -> "分享了小视频"
                                        15 -> "分享了说说"
                                        60 -> "分享了证书"
                                        else -> ""
                                    }
                                    25 -> when (jsonViewData.getIntValue("event_type")) {
                                        0 -> "加入了美篇"
                                        1 -> "订阅了话题"
                                        else -> ""
                                    }
                                    else -> ""
                                }
                                // 赞
                                1 -> when (jsonViewData.getIntValue("works_type")) {
                                    1 -> "点赞了文章"
                                    6, 10 -> "点赞了小视频"
                                    15 -> "点赞了说说"
                                    else -> ""
                                }
                                // 评论
                                2 -> when (jsonViewData.getIntValue("content_type")) {
                                    1 -> "评论了文章"
                                    6, 10 -> "评论了小视频"
                                    15 -> "评论了说说"
                                    else -> ""
                                }
                                // 回复
                                3 -> when (jsonViewData.getIntValue("content_type")) {
                                    1 -> "评论回复了文章"
                                    6, 10 -> "评论回复了小视频"
                                    15 -> "评论回复了说说"
                                    else -> ""
                                }
                                // 评论点赞
                                4 -> when (jsonViewData.getIntValue("content_type")) {
                                    1 -> "评论点赞了文章"
                                    6, 10 -> "评论点赞了小视频"
                                    15 -> "评论点赞了说说"
                                    else -> ""
                                }
                                // 分享
                                5 -> when (jsonViewData.getIntValue("content_type")) {
                                    1 -> "分享了文章"
                                    6, 10 -> "分享了小视频"
                                    15 -> "分享了说说"
                                    else -> ""
                                }
                                else -> ""
                            }
                        }

                        // Unmatched combinations give an empty records string, so only the time
                        // and a trailing space are shown.
                        text = "$timestamp $records"
                        timestampVisibility = View.VISIBLE
                    }
                }
            }
            // Applies GONE unless the full path above set VISIBLE.
            visibility = timestampVisibility
        }
        //时间和描述
        applyToChildView<TextView>(R.id.home_feed_card_item_activity_subtitle_txt) {

            // There are three cases: addition is non-blank; addition is present but blank and
            // style_type is not 1; or anything else. The last two behave alike: hidden when
            // activity exists, and otherwise the signature is shown in grey.
            if (jsonViewData.containsKey("addition") && !TextUtils.isEmpty(jsonViewData.getString("addition", true))) {
                // On recommended or short-content cards, only the in-progress placeholder text is
                // shown, in grey; any other addition is hidden.
                if (isRecommended || isShortContent) {
                    if ("发布中..." == jsonViewData.getString("addition", true)) {
                        text = jsonViewData.getString("addition", true)
                        setTextColor(Color.parseColor("#9B9B9B"))
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                } else {
                    // Elsewhere, any non-blank addition is shown in orange, and the placeholder
                    // text switches it back to grey.
                    text = jsonViewData.getString("addition", true)
                    setTextColor(Color.parseColor("#FF6C18"))
                    visibility = View.VISIBLE
                    if ("发布中..." == text) {
                        setTextColor(Color.parseColor("#9B9B9B"))
                    }
                }
            } else if (jsonViewData.getIntValue("style_type") != 1 && jsonViewData.containsKey("addition")) {
                if (jsonViewData.containsKey("activity")) {
                    visibility = View.GONE
                } else {
                    text = ""
                    setTextColor(Color.parseColor("#FF6C18"))
                    // The text and colour end up as the signature in grey, overriding the two
                    // lines above.
                    val signature = (author.getString("signature", true))

                    text = signature
                    setTextColor(Color.parseColor("#9B9B9B"))
                    when {
                        signature.isNullOrBlank() -> {
                            visibility = View.GONE
                        }
                        else -> {
                            visibility = View.VISIBLE
                        }
                    }
                }

            } else {
                if (jsonViewData.containsKey("activity")) {
                    visibility = View.GONE
                } else {
                    // A blank or missing signature hides the subtitle.
                    val signature = (author.getString("signature", true))
                    text = signature
                    setTextColor(Color.parseColor("#9B9B9B"))
                    when {
                        signature.isNullOrBlank() -> {
                            visibility = View.GONE
                        }
                        else -> {
                            visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        //关注按钮
        applyToChildView<View>(R.id.home_feed_card_item_following) {
            // The follow icon is hidden for relation types 1 and 2 and shown for every other
            // value.
            applyToChildView<ImageView>(R.id.home_feed_card_item_following_img) {
                val relationType = author.getIntValue("relation_type")
                visibility = when (relationType) {
                    1, 2 -> View.GONE
                    else -> View.VISIBLE
                }
            }
            applyToChildView<TextView>(R.id.home_feed_card_item_following_txt) {
                val relationType = author.getIntValue("relation_type")
                // Relation types 1 and 2 get grey text; 3 and every other value, including 0, get
                // blue text with their own labels.
                when (relationType) {
                    // 0 未关注 1 已相互关注 2 已关注 3 未互相回关
                    1 -> {
                        setTextColor(Color.parseColor("#ffc6c6c6"))
                        text = "互相关注"
                    }
                    2 -> {
                        setTextColor(Color.parseColor("#ffc6c6c6"))
                        text = "已关注"
                    }
                    3 -> {
                        setTextColor(Color.parseColor("#ff2f92ff"))
                        text = "回关"
                    }
                    else -> {
                        setTextColor(Color.parseColor("#ff2f92ff"))
                        text = "关注"
                    }
                }
            }

            //展示
            val fromId = author.getString("id")
            val mineId = AccountSpUtils.getInstance().userIdOrDefault
            // The button is never shown on the user's own card, nor on recommended cards with
            // worksType 1. Otherwise, relation 0 or 3 shows it, and 1 or 2 shows it only when the
            // author has a tag key. Example: relation 2 without tag → GONE.
            if (fromId != mineId && !(isRecommended && 1 == worksType)) {
                val relationType = author.getIntValue("relation_type")
                if (relationType == 0 || when (relationType) {         //0	陌生人，1	互相关注，2：我关注TA，3：TA关注我	int
                        2 -> author.containsKey("tag")
                        1 -> author.containsKey("tag")
                        else -> relationType == 3
                    }
                ) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            } else {
                visibility = View.GONE
            }
        }

        //关注按钮点击
        applyToChildView<View>(R.id.home_feed_card_item_following) {
            // The same container is visited again: follow_hidden forces GONE, and otherwise the
            // visibility just computed is kept.
            visibility = if (jsonViewData.getBooleanValue("follow_hidden")) View.GONE else visibility
            setOnClickListener(ClickUtils.disableReclick(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The whole item is posted; the follow request itself is handled by the host
                    // model's listener.
                    host.model.notifyChangedWith("FeedCardController:following", jsonViewData)
                }
            }))
        }

        //更多按钮
        moreView?.let { it ->
            //子项图片
            if (jsonViewData.containsKey("more_resid")) {
                // The value of more_resid is used directly as a drawable resource id.
                it.setImageResource(jsonViewData.getIntValue("more_resid"))
            }

            //区域可见
            val moreHidden = jsonViewData.getBooleanValue("more_hidden")
            // Provisional: the rules at the end of doUpdate overwrite this visibility.
            it.visibility = if (moreHidden || (isDynamic && jsonViewData.getJSONObject("activity", true).getIntValue("interact_type", true) == 1)) View.GONE else View.VISIBLE

            //事件处理
            it.setOnClickListener(ClickUtils.disableReclick(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Clicks on short content without a mask_id are ignored.
                    if (jsonViewData.getIntValue("works_type") == WorksType.ShortContent.value()
                        && TextUtils.isEmpty(jsonViewData.getString("mask_id", true))) return
                    // For like-type activity, the author entry is replaced by the user object
                    // inside the shared item itself before posting. Later reads of author on this
                    // item therefore see the user data.
                    if (jsonViewData.getJSONObject("activity", true).getIntValue("interact_type", true) == 1) {
                        jsonViewData.remove("author")
                        jsonViewData.put("author", jsonViewData.get("user"))
                    }
                    host.model.notifyChangedWith("FeedCardController:more", FeedCardControllerNew.FeedCardControllerItem(view, jsonViewData))
                }
            }))
            //我的收藏修改为取消收藏操作
            if (collectShowSpecialState) {
                // In the special collect state, the more button is forced visible and its click
                // handler is replaced by collect:cancel.
                it.visibility = View.VISIBLE
                it.setOnClickListener(ClickUtils.disableReclick(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        host.model.notifyChangedWith("FeedCardController:collect:cancel", jsonViewData)
                    }
                }))
            }
        }

        //处理专题的样式
        if (isCollectionManager) {
            // The default icon applies only when the item gives no more_resid; the padding differs
            // between collection-manager and ordinary cards.
            if (!jsonViewData.containsKey("more_resid")) moreView?.setImageResource(R.mipmap.icon_feed_more)
            moreView?.setPadding(ViewMetrics.a(10), ViewMetrics.a(11), ViewMetrics.a(15), ViewMetrics.a(11))
        } else {
            if (!jsonViewData.containsKey("more_resid")) moreView?.setImageResource(R.drawable.ic_feed_top_right_delete)
            moreView?.setPadding(ViewMetrics.a(14), ViewMetrics.a(16), ViewMetrics.a(15), ViewMetrics.a(16))
        }


        //状态显示排行
        val currentState = CollectionVoteState.from(
            jsonViewData.getJSONObject("vote_info")?.getIntValue(
                "collection_vote_state"
            ) ?: CollectionVoteState.None.value
        )
        // Defaults to false when vote_info or the flag is missing.
        val showRank = jsonViewData.getJSONObject("vote_info")?.getBooleanValue("should_show_rank")
            ?: false
        // && binds tighter than ||, so Voting always gives 1 and Finish gives 1 only with
        // showRank. Example: Finish with showRank false → 0.
        val vote = if (currentState == CollectionVoteState.Voting ||
            currentState == CollectionVoteState.Finish && showRank
        ) 1 else 0

        // 作者更多按钮展示区
        var re =
            (jsonViewData.getJSONObject("card_test")?.getJSONObject("short_content"))?.let {
                // author_style_switch comes from card_test.short_content and is 0 when either
                // object is missing.
                it.getIntValue("author_style_switch", true)
            } ?: 0


        // 动态中只有自己的内容展示更多按钮
        if (re != 1 && !isCollect && !isLike &&
            (!isDynamic || author.getIntValue("id").toString() == AccountSpUtils.getInstance().userIdOrDefault)
        ) {
            // Shown when the switch is not 1, the card is neither collect nor like, and it is
            // either outside the dynamic feed or the author's id, read as an int, matches the user
            // id string.
            moreView?.visibility = View.VISIBLE
        } else {
            // Otherwise the button is hidden unless a vote state or the special collect state
            // brings it back.
            moreView?.visibility = View.GONE
            if (vote != 0) {
                moreView?.visibility = View.VISIBLE
            }
            if (collectShowSpecialState) {
                moreView?.visibility = View.VISIBLE
                // In this branch the cancel handler is registered through setOnClickListener2
                // instead of on moreView.
                setOnClickListener2(ClickUtils.disableReclick(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        host.model.notifyChangedWith("FeedCardController:collect:cancel", jsonViewData)
                    }
                }))
            }
        }

        // Empty when the param is missing, so the page check below does not match.
        val fragmentTrackerPage = paramJSONObject?.takeIf {
            it.containsKey("fragment_tracker_page")
        }?.getString("fragment_tracker_page") ?: ""

        //我参与的和排行榜中的文章隐藏更多按钮
        if (listOf("我参与的", "排行榜").contains(fragmentTrackerPage)) {
            // Runs after every other rule, so on these two pages a visible more button on an
            // article is hidden even in vote or collect states.
            moreView?.takeIf { it.visibility == View.VISIBLE && worksType == WorksType.Article.value() }?.visibility =
                View.GONE
        }

        // The safe call skips the argument when moreViewDisplay is null; otherwise moreView!!
        // throws if the lookup returned null.
        moreViewDisplay?.invoke(this, moreView!!)
    }
}
