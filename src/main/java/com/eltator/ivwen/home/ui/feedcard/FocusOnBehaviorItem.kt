/*
 * Builds a feed card that lists recent activity of followed users from the JSON model passed to
 * onPropertyChanged. That method checks the model's fields in turn, parses the nested "content"
 * string into a list, inflates up to three row views into layoutBehaviorContent and hands each row
 * to the config helpers, each of which fills one child view from the row's JSON. A "more" row is
 * appended when the content reports further entries. Row clicks and the "more" click both notify
 * the host's display with the same change key before navigating. Each failed check after the
 * JSONObject test hides the card content through setContentHidden(true).
 */
package com.eltator.ivwen.home.ui.feedcard

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.generic.RoundingParams
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.Gender
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.attachUserTagsView
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.FeedCardTracker
import com.umeng.apm.monitor.b
import com.umeng.apm.monitor.ModelBoundViewController
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.c

/**
 * The layout is bound through BaseDisplay. host is nullable; when it is null, clicks still
 * navigate but skip the change notification.
 */
class FocusOnBehaviorItem(
        activity: FragmentActivity,
        private val host: ModelBoundViewController<*>? = null,
        ext: JSONObject,
        private val init: (FocusOnBehaviorItem.() -> Unit)? = null) : BaseDisplay(activity, R.layout.home_feed_card_focus_on_behavior, ext) {

    /**
     * Assigned inside onPropertyChanged only after every check has passed, so it must not be read
     * before a model that reaches the row-building step has arrived.
     */
    private lateinit var layoutBehaviorContent: LinearLayout

    /**
     * The base handling and the doUpdate callback run first, so they fire even for senders that
     * are not a JSONObject; only JSONObject senders reach the checks below.
     */
    override fun onPropertyChanged(sender: Any, propertyName: String) {
        super.onPropertyChanged(sender, propertyName)
        getDoUpdate()?.invoke(this@FocusOnBehaviorItem, sender, propertyName)
        if (sender !is JSONObject) {
            return
        }
        val sender = sender
        // typed reference selects the JSONObject overload with its default value
        val objectField: JSONObject.(String, Boolean) -> JSONObject = { k, s -> a(k, s, JSONObject()) }
        val activity = sender.objectField("activity", true)
        val interactType = activity.c("interact_type", true)
        if (interactType == 1) {//互动类型为1时直接隐藏
            setContentHidden(true)
            return
        }
        // Rows are built only when collectShowSpecialState is false and isFollow is true;
        // worksType must then be 25 and event_type must be 2, otherwise the content is hidden.
        if (!collectShowSpecialState && isFollow) {
            if (worksType != 25) {
                setContentHidden(true)
                return
            }
            val eventType = sender.b("event_type", true, 0)
            if (eventType != 2) {
                setContentHidden(true)
                return
            }
            if (!sender.containsKey("content")) {
                setContentHidden(true)
                return
            }
            val contentStr = sender.a("content", true)
            // "content" holds a JSON string. If it is empty or fails to parse, contentObj stays an
            // empty object, which has no "list" key and so hides the card at the next check.
            var contentObj: JSONObject = JSONObject()
            if (contentStr.isNotEmpty()) {
                try {
                    contentObj = JSONObject.parseObject(contentStr)
                } catch (ignored: Exception) {
                }
            }
            if (!contentObj.containsKey("list")) {
                setContentHidden(true)
                return
            }
            // Content is shown here before the list is checked, and hidden again below if the list
            // turns out to be empty.
            setContentHidden(false)
            //是否有更多
            val hasMore = contentObj.a("has_more", true, false)
            // 关注动态卡片
            // typed reference selects the JSONArray overload with its default value
            val arrayField: JSONObject.(String, Boolean) -> JSONArray = { k, s -> a(k, s, JSONArray()) }
            val behaviorArray = contentObj.arrayField("list", true)
            if (behaviorArray.isEmpty()) {
                setContentHidden(true)
                return
            }
            layoutBehaviorContent = getChildView<View>(R.id.layout_behavior_content) as LinearLayout
            // Clears rows from an earlier update, since each call would otherwise append its rows
            // after the previous ones.
            layoutBehaviorContent.removeAllViews()
            var index = 0
            // return@loop leaves the whole run block, so the first entry that is not a JSONObject,
            // or is empty, stops all further rows rather than being skipped; the "more" row is
            // still added afterwards. The index > 2 test likewise stops after indexes 0, 1 and 2.
            run loop@{
                behaviorArray.forEach {
                    if (it !is JSONObject) {
                        return@loop
                    }
                    if (it.isEmpty()) {
                        return@loop
                    }
                    if (index > 2) {//最多展示3个
                        return@loop
                    }
                    // Each row is inflated without being attached, filled by the helpers and then
                    // added below. configFace and configActivityTimeStamp also receive sender; the
                    // other helpers read only the row entry.
                    val view = LayoutInflater.from(layoutBehaviorContent.context).inflate(R.layout.home_feed_card_focus_on_behavior_item,
                            layoutBehaviorContent, false)
                    configFace(it, view, sender)
                    configVip(it, view)
                    configHeadPendantMv(it, view)
                    configAuthorTags(it, view)
                    configAuthorOnLive(it, view)
                    configAuthorName(it, view)
                    configActivityTimeStamp(it, view, sender)
                    // On a row click, the host's display is notified with the behavior key and the
                    // card model, then the row's "uri" is opened through RouterWrapper. A null
                    // postcard skips navigation.
                    view.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener { _ ->
                        val baseDisplay = host?.b()
                        baseDisplay?.notifyChangedWith("FeedCardController:focusOn:behavior", sender)
                        RouterWrapper.buildPostcard(it.a("uri", true))?.navigation(view.context)
                    }))
                    val lineBehavior = view.findViewById<View>(R.id.line_behavior)
                    // The divider under a row is removed only when that row is the array's last
                    // entry, unless it is the third row and a "more" row follows. Example: with
                    // two entries, index 1 hides the line; with three entries and has_more true,
                    // index 2 keeps the line above the "more" row; with five entries, index 2 is
                    // not the last entry, so the line stays.
                    if (lineBehavior != null && index == (behaviorArray.size - 1) && (2 != index || !hasMore)) {
                        lineBehavior.visibility = View.GONE
                    }
                    layoutBehaviorContent.addView(view)

                    // index counts only rows that were actually added, and it drives both the
                    // three-row cap and the divider check.
                    index++
                }
            }

            if (hasMore) {
                val moreView = LayoutInflater.from(layoutBehaviorContent.context).inflate(R.layout.home_feed_card_focus_on_behavior_item_more,
                        layoutBehaviorContent, false)
                moreView.setOnClickListener {
                    //首页-关注动态查看全部点击
                    UmengTracker.track("UM_Event_ModularClick", mapOf("UM_Key_ButtonName" to "\u5173\u6ce8\u52a8\u6001\u67e5\u770b\u5168\u90e8"))

                    FeedCardTracker.b(sender)
                    val baseDisplay = host?.b()
                    baseDisplay?.notifyChangedWith("FeedCardController:focusOn:behavior", sender)
                    // The follow list opens for the card's author. A missing "author" object sends
                    // a null targetUserID and an empty nickname, while gender is always UNKNOWN
                    // and isFollow always true.
                    val postCard = ARouter.getInstance().build("/mine/follow")
                    val author: JSONObject? = sender.getJSONObject("author")
                    postCard.withString("targetUserID", author?.getString("id"))
                            .withBoolean("isFollow", true)
                            .withString("nickname", author?.a("nickname", true) ?: "")
                            .withInt("gender", Gender.UNKNOWN.value())
                    // Every key returned by RouterWrapper.getSourceKeyMap for the card's
                    // detail_uri is copied onto the postcard as a string extra before navigation.
                    val sourceMap: MutableMap<String, String> = RouterWrapper.getSourceKeyMap(sender.getString("detail_uri"))
                    if (sourceMap.isNotEmpty()) {
                        val keys = sourceMap.keys
                        val iter = keys.iterator()
                        while (iter.hasNext()) {
                            val key: String = iter.next()
                            postCard.withString(key, sourceMap[key])
                        }
                    }
                    // Navigates without a context argument, unlike the row click, which passes the
                    // row view's context.
                    postCard.navigation()
                }
                layoutBehaviorContent.addView(moreView)
            }
        } else {
            setContentHidden(true)
        }
    }


    /**
     * The avatar gets an orange 1.0f circular border when the entry is live and the card either
     * has no "first_content" key or isShortContent is false; every other case gets a border in a
     * different color. Missing image URLs become empty strings.
     */
    private fun configFace(behavior: JSONObject, card: View, sender: JSONObject) {
        //头像
        val avatarView = card.findViewById<AvatarView>(R.id.behavior_item_author_face)
        avatarView?.let {
            it.setAvatar(behavior.getString("head_img_url") ?: "", behavior.getString("badge_img_url")
                    ?: "", AvatarView.Diameter.WIDTH_45)
            if (behavior.getBooleanValue("onlive") && (!sender.containsKey("first_content") || !isShortContent)) {
                val params = RoundingParams.asCircle()
                params.setBorder(Color.parseColor("#F07B38"), 1.0f)
                it.setAvatarRoundingParams(params)
            } else {
                val params = RoundingParams.asCircle()
                params.setBorder(Color.parseColor("#1A000000"), 1.0f)
                it.setAvatarRoundingParams(params)
            }
        }
    }

    /**
     * Without a memberImg the icon is hidden in both branches. isAnother falls back to true when
     * paramJSONObject is null. When isAnother holds, the user's own entry always shows the icon
     * and other users show it only at member_status 2; when it is false, every entry needs
     * member_status 2.
     */
    private fun configVip(behavior: JSONObject, card: View) {
        // 头像下面的会员图标
        val iconVIP = card.findViewById<MPDraweeView>(R.id.iv_behavior_author_vip)
        iconVIP?.also {
            val isAnother = paramJSONObject?.a("isAnother", true, true) ?: true
            val sourceType = paramJSONObject?.a("member_source", true, "")
            val uri = behavior.a("uri", true)

            val memberStatus = behavior.getIntValue("member_status")
            val isMe = behavior.a("id", true) == bct.a().i()
            val memberImg = behavior.getString("member_img") ?: ""
            if (isAnother) {
                if (TextUtils.isEmpty(memberImg)) {
                    iconVIP.visibility = View.GONE
                } else {
                    if (!isMe) {//不是自己时按会员状态显示
                        iconVIP.visibility = if (memberStatus == 2) View.VISIBLE else View.GONE
                    } else {//自己的都显示
                        iconVIP.visibility = View.VISIBLE
                    }
                    iconVIP.setImageUrl(memberImg)
                }
            } else {
                if (TextUtils.isEmpty(memberImg)) {
                    iconVIP.visibility = View.GONE
                } else {
                    iconVIP.visibility = if (memberStatus == 2) View.VISIBLE else View.GONE
                    iconVIP.setImageUrl(memberImg)
                }
            }
        }
    }

    /**
     * The pendant frame is hidden when head_attach_img is missing or empty, and also whenever the
     * entry is live.
     */
    private fun configHeadPendantMv(behavior: JSONObject, card: View) {
        //正在直播的用户,头像挂件不展示
        val iconHeadFrame = card.findViewById<MPDraweeView>(R.id.behavior_item_mine_pendant_mv)
        iconHeadFrame?.also {
            val headFrameMV = behavior.getString("head_attach_img") ?: ""
            if (TextUtils.isEmpty(headFrameMV) || behavior.getBooleanValue("onlive")) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.setImageUrl(headFrameMV)
            }
        }
    }


    /**
     * A null or empty badge array hides the tag layout. Otherwise the old tags are cleared before
     * new ones are attached, so repeated binding does not duplicate them.
     */
    private fun configAuthorTags(behavior: JSONObject, card: View) {
        val tagLayout = card.findViewById<LinearLayout>(R.id.behavior_item_author_tags)
        tagLayout?.also {
            val badges = behavior.getJSONArray("badge")
            if (badges == null || badges.size == 0) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.removeAllViews()
                badges.attachUserTagsView(tagLayout, R.layout.mine_tags_icon_ui)
            }
        }
    }


    /**
     * The live badge gets a click listener only while the entry is live, and the listener is
     * cleared otherwise. Navigation uses the activity as context, and a missing live_room_uri
     * becomes an empty string.
     */
    private fun configAuthorOnLive(behavior: JSONObject, card: View) {
        val liveView = card.findViewById<View>(R.id.behavior_item_author_onlive)
        liveView?.also {
            if (behavior.getBooleanValue("onlive")) {
                it.visibility = View.VISIBLE
                it.setOnClickListener { _ ->
                    val liveUri = behavior.getString("live_room_uri") ?: ""
                    RouterWrapper.buildPostcard(liveUri)?.navigation(activity)
                }
            } else {
                it.visibility = View.GONE
                it.setOnClickListener(null)
            }
        }
    }

    /**
     * memo_name is shown when it is non-empty; otherwise nickname is shown, and a missing nickname
     * appears as empty text.
     */
    private fun configAuthorName(behavior: JSONObject, card: View) {
        val authorName = card.findViewById<TextView>(R.id.behavior_item_author_name)
        authorName?.also {
            it.text = if (TextUtils.isEmpty(behavior.getString("memo_name"))) {
                behavior.getString("nickname") ?: ""
            } else {
                behavior.getString("memo_name") ?: ""
            }
        }


    }


    /**
     * The text comes from the entry's "signature" field. The view is hidden when that value is
     * null or blank, but its text is set in every case.
     */
    private fun configActivityTimeStamp(behavior: JSONObject, card: View, sender: JSONObject) {
        val signature = behavior.a("signature", true, "")
        val textSignature = card.findViewById<TextView>(R.id.behavior_item_activity_timestamp)
        textSignature?.also {
            it.visibility = if (signature.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            it.text = signature
        }
    }
}
