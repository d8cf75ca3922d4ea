/*
 * Binds notification rows about new followers into a RecyclerView through the MultiType
 * ItemViewBinder contract. onCreateViewHolder inflates the row, TextHolder caches its views, and
 * onBindViewHolder reads the item's JSON to fill the avatar, pendant, title, time and follow
 * button. The title template has its numbered placeholders swapped for texts shortened by
 * ellipsizeText. Each shortened text is then found again in the result and made a clickable,
 * styled span. The follow button's look comes from updateButtonState, keyed by relation_type. A
 * tap runs doFollow, whose success writes the new relation_type back into the row's JSON and
 * redraws the button.
 */
package com.eltator.mpnotice.fans.binder

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.ItemViewBinder
import com.facebook.drawee.generic.RoundingParams
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.mpnotice.R
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters

/**
 * The activity is the context for every router jump from the row. sourceKeyMap is passed unchanged
 * to FollowService.follow. followClick, when set, gets the item on each follow-button tap, right
 * after the request starts and before its outcome is known.
 */
class NoticeFansViewBinder(val activity: Activity, val sourceKeyMap: Map<String, String>? = null, val followClick: ((NoticeFansItem)->Unit)? = null) : ItemViewBinder<NoticeFansItem, NoticeFansViewBinder.TextHolder>() {

    /**
     * Looks up each child view once per inflated row, so rebinding reuses the references.
     */
    class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val authorView: AvatarView = itemView.findViewById(R.id.notice_friend_item_author_face)
        val pendantView: MPDraweeView = itemView.findViewById(R.id.mine_pendant_mv)
        val desTitle: TextView = itemView.findViewById(R.id.notice_fans_item_author_name)
        val fansFocusData: TextView = itemView.findViewById(R.id.notice_fans_focus_data)
        val follow: CircleProgressButton = itemView.findViewById(R.id.button_follow)
        val vtvFocusYou=itemView.findViewById<TextView>(R.id.vtv_focus_you)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TextHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout params are resolved against it.
        return TextHolder(inflater.inflate(R.layout.notice_fans_item_layout, parent, false))
    }

    override fun onBindViewHolder(holder: TextHolder, item: NoticeFansItem) {
        // Rows with no from_users entries are hidden and left unbound. Only the first entry is ever shown.
        if(SafeJsonGetters.a(item.json, "from_users", true, null as com.alibaba.fastjson.JSONArray?, 4, null).isEmpty()) {
            holder.itemView.visibility = View.GONE
            return
        }
        holder.itemView.visibility = View.VISIBLE
        // The cast requires the first from_users entry to be a JSON object. The follow callback
        // later mutates this same instance, so a changed relation_type carries into later binds of
        // this item.
        val fromUser = item.json.getJSONArray("from_users").get(0) as JSONObject
        val title = item.json.getJSONObject("title")
        var followReason = ""
        val authorView = holder.authorView
        val avatarUri = SafeJsonGetters.a(fromUser, "head_img_url", true)
        val verifyIcon = SafeJsonGetters.a(fromUser, "badge_img_url", true)
        authorView.setAvatar(avatarUri, verifyIcon, AvatarView.Diameter.WIDTH_45)

        val roundingParams = RoundingParams.asCircle()
        roundingParams.setBorder(
            Color.parseColor("#1A000000"),
            1f)
        authorView.setAvatarRoundingParams(roundingParams)
        // The top-level from_user_uri wins over the one inside the user entry; if buildPostcard
        // yields null, the tap does nothing.
        authorView.setOnClickListener {
            val fromUserUri = item.json.getString("from_user_uri")
            (RouterWrapper.buildPostcard(fromUserUri
                ?: SafeJsonGetters.a(fromUser, "from_user_uri", true)))?.navigation(activity)
        }
        // A missing head_attach_img becomes an empty string, which hides the pendant. Setting GONE
        // explicitly matters because a recycled holder may come from a row that showed one.
        var pendantUrl = fromUser.getString("head_attach_img") ?: ""
        val pendantView = holder.pendantView
        if (TextUtils.isEmpty(pendantUrl)) {
            pendantView.visibility = View.GONE
        } else {
            pendantView.visibility = View.VISIBLE
            pendantView.setImageUrl(pendantUrl)
        }
        // Button state is set on every bind because a recycled holder keeps the previous row's
        // state.
        updateButtonState(
            holder.follow,
            SafeJsonGetters.c(fromUser, "relation_type", true)
        )
        val desTitle = holder.desTitle
        var template = SafeJsonGetters.a(title, "template", true)
        val mReplaces = title.getJSONArray("replace")
        if (mReplaces == null || mReplaces.isEmpty()) {
            holder.vtvFocusYou.visibility = View.VISIBLE
            desTitle.text = template
        } else {
            if (mReplaces.size > 0) {
                // Only hidden when there are replacements. With a plain template it is shown.
                holder.vtvFocusYou.visibility=View.GONE

                // Placeholders {0}, {1} and so on are matched by array position. Index 0 is padded
                // with a space before shortening, and every text gets a trailing space after it.
                // With texts Ann and club, {0} becomes "Ann  " and {1} becomes "club ". The raw
                // index-1 text is kept as followReason.
                mReplaces.forEachIndexed { index, obj ->
                    (obj as? JSONObject)?.let { replace ->
                        var text = SafeJsonGetters.a(replace, "text", true)
                        if (index == 0) {
                            text = "$text "
                        }
                        if(1==index) followReason=text

                        text = "${ellipsizeText(text)} "

                        template = (template.replace(
                            "{${index}}",
                            text
                        ))
                    }
                }
                val ssb = SpannableStringBuilder(template)
                // LinkMovementMethod is what routes touches to the ClickableSpans; without it the
                // spans render but taps do nothing.
                desTitle.movementMethod = LinkMovementMethod()
                if (template.isNotEmpty()) {
                    mReplaces.forEachIndexed { index, obj ->
                        (obj as? JSONObject)?.let { replace ->
                            val text = SafeJsonGetters.a(replace, "text", true)
                            // Recomputes ellipsizeText on the unpadded text to get the string
                            // inserted above. indexOf then finds its first occurrence in the
                            // finished template, and a text that is not found gets no span.
                            val minusIndex = ellipsizeText(text)
                            val postIndex = template.indexOf(minusIndex)
                            if (postIndex > -1) {
                                val clickableSpan =
                                    object : ClickableSpan() {
                                        // Each span captures its own replace object, so a tap
                                        // opens that entry's uri.
                                        override fun onClick(widget: View) {
                                            val uri = SafeJsonGetters.a(replace, "uri", true)
                                            (RouterWrapper.buildPostcard(uri))?.navigation(
                                                activity
                                            )
                                        }

                                        override fun updateDrawState(ds: TextPaint) {
                                            super.updateDrawState(ds)
                                            //如果为用户名
                                            if (index == 0) {
                                                ds.density=1.1f
                                                ds.color = Color.parseColor("#191919")
                                                // 加粗 STYLE_FILL
                                                try {
                                                    // Below Android P fake bold is used. From P on,
                                                    // glyphs are thickened by also stroking their
                                                    // outline 1px wide. Any exception falls back to fake
                                                    // bold.
                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                                                        ds.isFakeBoldText = true
                                                    } else {
                                                        ds.strokeWidth = 1f
                                                        ds.style = Paint.Style.FILL_AND_STROKE
                                                    }
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                    ds.isFakeBoldText = true
                                                }
                                            }

                                            if (1== index) {
                                                //不加粗 偏蓝色字体颜色
                                                ds.color = Color.parseColor("#576B95")
                                            }
                                            ds.isUnderlineText = false    //去除超链接的下划线
                                        }
                                    }
                                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is
                                // later inserted at its edges.
                                ssb.setSpan(
                                    clickableSpan,
                                    postIndex,
                                    postIndex + minusIndex.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                if (index == 0) {
                                    val styleSpan = StyleSpan(Typeface.NORMAL)
                                    ssb.setSpan(
                                        styleSpan,
                                        postIndex,
                                        postIndex + minusIndex.length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }
                        }
                    }
                }
                desTitle.text = ssb
            }
        }
        // Shows updated_at as relative time in the row's date field.
        holder.fansFocusData.text = DateDisplayUtils.formatRelativeTime(item.json.getLongValue("updated_at"))

        holder.follow.setOnClickListener {
            // relation_type is read again at tap time, not at bind time, so a repeated tap sees
            // the value the previous success wrote back. Only 0 and 3 start a follow; every other
            // value starts an unfollow.
            doFollow(
                holder.follow,
                fromUser.getString("id"),
                SafeJsonGetters.c(fromUser, "relation_type", true), //关系类型
                arrayOf<Int>(0, 3).contains(SafeJsonGetters.c(fromUser, "relation_type", true)),
                followReason
            ) {
                // Writes into the row's JSON before redrawing, so the new state persists across
                // rebinds.
                fromUser["relation_type"] =it
                updateButtonState(
                    holder.follow,
                    SafeJsonGetters.c(fromUser, "relation_type", true)
                )
            }

            followClick?.invoke(item)
        }

    }

    //超过10个字符时去掉空白字符并截断，末尾加省略号
    private fun ellipsizeText(source: String): String {
        // Strings of at most 10 chars come back unchanged, blanks included. Longer ones are
        // scanned keeping only non-blank chars, and each blank raises the limit by one so it does
        // not count. Example: "ab cdefghijkl" has 13 chars and one blank, so the limit grows to 11
        // and the result is "abcdefghij…".
        var text = source
        val srcString = text.toCharArray()
        if (srcString.size <= 10) return text
        var len = 10 //记录长度
        var minusIndex = 0
        text = ""
        for (res in srcString) {
            val index = minusIndex++
            if(index<len) {
                AppLog.g("输出表情","${res}code:${Character.codePointAt(srcString,index)}")
                if (res.toString().isNotEmpty() && !res.toString().isBlank()) {
                    text += res.toString()
                    // The ellipsis is added only when a non-blank char lands in the last counted
                    // slot. If the scan runs out first, for example when most chars are blanks,
                    // none is added.
                    if (index == len - 1) {
                        text += "…"
                    }
                }else{
                    len++
                }
            }else{
                break
            }
        }
        return text

    }

    //设置按钮状态
    private fun updateButtonState(follow: CircleProgressButton, subscribeType: Int) {
        // Types 0 and 3 apply state true, the same flag doFollow passes as isSubscribe for them; 1
        // and 2 apply false. 3 differs from 0 only in its labels.
        when (subscribeType) { //0: 关注, 1: 互相关注, 2: 已关注, 3: 回关
            0 -> follow.setNormalText("关注").setSelectedText("已关注").applyState(true)
            1 -> follow.setNormalText("关注").setSelectedText("互相关注").applyState(false)
            2 -> follow.setNormalText("关注").setSelectedText("已关注").applyState(false)
            3 -> follow.setNormalText("回关").setSelectedText("互相关注").applyState(true)
            else -> follow.setNormalText("关注").setSelectedText("已关注").applyState(true)
        }
    }


    /**
     * 关注动画效果
     */
    private fun doFollow(
        buttonFollow: CircleProgressButton,
        userID: String,
        subscribeType: Int,
        isSubscribe: Boolean,// 加关注 or 取消关注
        followReason: String,
        followSuccess: ((Int)->Unit)? = {}
    ) {
        // subType starts as the tapped relation_type and is captured by the listener, which
        // rewrites it on success.
        var subType = subscribeType
        // showLoading and the failure branch's applyState both take isSubscribe, so a failed
        // request returns the button to its state before the tap.
        buttonFollow.showLoading(isSubscribe)
        val extraInfo = JSONObject()
        extraInfo.put("type", 11)
        // The current relation type travels with the request in extraInfo.
        extraInfo["relation_type"] = subType//关注的关系类型 传回去
        FollowService.follow(
            isSubscribe,
            userID,
            sourceKeyMap,
            true,
            extraInfo,
            object : FollowListener {
                override fun success(jsonObject: JSONObject) {
                    // Any value outside the mapped pairs is kept. Example: unfollowing a mutual
                    // follow (1) yields 3, whose button then offers 回关.
                    if (isSubscribe) {
                        // 加关注
                        subType = when (subType) {
                            0 -> {
                                2 // 0 -> 2 : 未关注变更为已关注
                            }
                            3 -> {
                                1 // 3 -> 1 : 未关注变更为已关注
                            }
                            else -> subType
                        }
                    } else {
                        subType = when (subType) { // 取关
                            1 -> {
                                3 // 1 -> 3
                            }
                            2 -> {
                                0 // 2 -> 0
                            }
                            else -> subType
                        }
                    }
                    // followSuccess runs only after the animation toward !isSubscribe ends, so the
                    // JSON write and label update wait for it.
                    buttonFollow.animateToState(!isSubscribe, object : CircleProgressButton.AnimationEndCallback{
                        override fun onFinish() {
                            followSuccess?.invoke(subType)
                        }
                    })
                }

                override fun failed(errorCode: Int) {
                    buttonFollow.applyState(isSubscribe)
                }
            })
    }

}
