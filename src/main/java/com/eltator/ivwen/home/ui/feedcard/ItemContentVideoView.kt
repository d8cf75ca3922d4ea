/*
 * Fills a feed card block that previews content referenced by a post, with a cover image, a title,
 * a tag, a name line and a click that routes to that content. On each doUpdate the block is hidden
 * first. It is shown again only when the sender JSON carries an activity object and a ref_content
 * object that pass the interaction and content_type checks. The ref_content state then drives most
 * children: states 1, 2, 4, 5 and 6 swap the cover for a state placeholder and hide some texts.
 * Content types 40 and 60 change the tag, the icon and the name line.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.FeedCardControllerNew
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.ImageUrlHelper
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.c

/**
 * All view work happens in the doUpdate override; the layout and ext go straight to BaseDisplay.
 */
class ItemContentVideoView(
    activity: FragmentActivity,
    ext: JSONObject,
    private val init: (ItemContentVideoView.() -> Unit)? = null
) : BaseDisplay(activity, R.layout.home_feed_card_item_content_video, ext) {

    /**
     * The sender is the card's JSON data, and it must be a JSONObject, or the cast below throws.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        // The cover is requested at 80dp square, converted to pixels for this device, for both the
        // resize option and the URL resize.
        val picWidth = DensityUtils.dpToPx(80f, context)
        val picHeight = DensityUtils.dpToPx(80f, context)
        // The hook from getDoUpdate, when present, runs after the base update and before this
        // block decides its own visibility.
        getDoUpdate()?.invoke(this, sender, propertyName)

        // Both branches hide the block first, so a card that fails any check below stays hidden
        // instead of showing data from an earlier update.
        if (collectShowSpecialState) {
            setContentHidden(true)
        } else {
            setContentHidden(true)
            val data = sender as JSONObject
            // When this check on the activity's interact_type equals 1, the method returns early
            // with the block still hidden.
            if (data.getJSONObject("activity", true).c("interact_type", true) == 1) return
            if (data.containsKey("activity")) {
                val activityInfo = data.getJSONObject("activity")
                // The block is shown only when all of these hold. Activity must be non-null. Its
                // interact_type must be neither 0 nor 1, or works_type must be 20. Content_type
                // must be one of 6, 10, 40 or 60. For example, interact_type 0 with works_type 20
                // and content_type 10 passes.
                if (
                    activityInfo != null
                    && (
                    listOf(0,1).contains(activityInfo.getIntValue("interact_type")) == false
                    || data.getIntValue("works_type") == 20
                    )
                    && listOf(6,10,40,60).contains(data.getIntValue("content_type"))
                ) {
                    // Without ref_content nothing is revealed, and no click action is set.
                    data.getJSONObject("ref_content")?.let { refContent ->
                        setContentHidden(false)
                        val state = refContent.getIntValue("state")
                        // The let block's last expression is the tag text. It is a duration when
                        // ref_content has one, otherwise a type word chosen by content_type 6
                        // versus any other type.
                        val price = let {
                            // The referenced content's own duration, when it has one. Examples:
                            // 125 gives " 02:05" and 6000 gives " 100:00".
                            if (refContent.containsKey("duration")) {
                                val duration = refContent.getIntValue("duration")
                                val minutes = String.format("%02d", duration / 60)
                                val seconds = String.format("%02d", duration % 60)
                                " $minutes:$seconds"
                            } else {
                                if (data.getIntValue("content_type")==6) {
                                    "视频"
                                } else {
                                    "影集"
                                }
                            }
                        }

                        applyToChildView<MPDraweeView>(R.id.home_feed_card_item_content_video_cover) {
                            // Each state from 1 to 6 except 3 has its own placeholder, and state 3
                            // or any unknown value uses the state 0 image.
                            hierarchy.setPlaceholderImage(
                                when (state) {
                                    1 -> R.mipmap.ref_content_state_1
                                    2 -> R.mipmap.ref_content_state_2
                                    4 -> R.mipmap.ref_content_state_4
                                    5 -> R.mipmap.ref_content_state_5
                                    6 -> R.mipmap.ref_content_state_6
                                    else -> R.mipmap.ref_content_state_0
                                }
                            )
                            setupResizeOption(picWidth, picHeight)
                            setRoundsShape()
                            // For states 1, 2, 4, 5 and 6 the URL is null, so only the state
                            // placeholder shows.
                            var coverImg = if (
                                state==1||state==2||state==4||state==5||state==6
                            ) null else refContent.getString("cover_image")
                            // Only a non-null URL without a query string is resized. For example,
                            // "a.jpg" gets resized, while "a.jpg?x=1" and null are passed on
                            // unchanged.
                            if (coverImg?.contains("?") != null && coverImg?.contains("?") == false) {
                                coverImg = ImageUrlHelper.resizeUrl(
                                    coverImg,
                                    picWidth.toFloat(),
                                    80
                                )
                            }
                            setImageUrl(coverImg)
                        }
                        applyToChildView<View>(R.id.home_feed_card_item_content_video_cover_icon_2) {
                            // This second cover icon is shown for content_type 40 only.
                            if (data.getIntValue("content_type")==40) {
                                visibility = View.VISIBLE
                            } else {
                                visibility = View.GONE
                            }
                        }
                        applyToChildView<TextView>(R.id.home_feed_card_item_content_video_title) {
                            // State 5 has no message of its own, so it falls to the else branch
                            // and shows the title. A missing title becomes an empty bold string.
                            text = when (state) {
                                1 -> "该内容已被作者删除"
                                2 -> "该内容已违规封禁"
                                4 -> "该内容正在审核中"
                                6 -> "该内容已被设置为私密状态"
                                else -> SpannableString(refContent.getString("title") ?: "").apply {
                                    setSpan(
                                        FeedCardControllerNew.BoldStyleSpan(),
                                        0,
                                        length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    setSpan(
                                        ForegroundColorSpan(Color.parseColor("#191919")),
                                        0,
                                        length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }
                        }
                        applyToChildView<TextView>(R.id.home_feed_card_item_content_video_tag) {
                            // The tag is hidden for states 1, 2, 4, 5 and 6, and also for content
                            // types 40 and 60, whatever the state.
                            visibility = if (
                                state == 1
                                || state == 2
                                || state == 4
                                || state == 5
                                || state == 6
                            ) View.GONE else View.VISIBLE
                            if (
                                data.getIntValue("content_type")==40
                                || data.getIntValue("content_type")==60
                            ) {
                                visibility = View.GONE
                            }
                            // A hidden tag keeps whatever text it had; it is set only when it will
                            // be seen.
                            if (visibility == View.GONE) return@applyToChildView
                            text = price
                            if (refContent.containsKey("duration")) {
                                val drawable =
                                    BitmapDrawable(
                                        this@ItemContentVideoView.context.resources,
                                        BitmapFactory.decodeResource(
                                            this@ItemContentVideoView.context.resources,
                                            R.mipmap.ref_content_video
                                        )
                                    )
                                // The bounds are raw pixels, not dp, so the icon is 30 by 30
                                // pixels on every screen.
                                drawable.setBounds(0, 0, 30, 30)
                                setCompoundDrawables(drawable, null, null, null)
                            } else {
                                // Clearing the drawable stops a tag without a duration from
                                // keeping the icon set by an earlier update.
                                setCompoundDrawables(null, null, null, null)
                            }
                        }
                        applyToChildView<TextView>(R.id.home_feed_card_item_content_video_visit_num) {
                            // Unlike the tag, this line stays visible for state 5.
                            visibility =
                                if (
                                    state == 1
                                    || state == 2
                                    || state == 4
                                    || state == 6
                                ) View.GONE else View.VISIBLE
                            if (visibility == View.GONE) return@applyToChildView
                            text = when (data.getIntValue("content_type")) {
                                40 -> {
                                    refContent.a("learned_user_desc", true)
                                }
                                60 -> {
                                    "获得完课证书"
                                }
                                else -> {
                                    // The memo name wins over the nickname. The nickname is used
                                    // when memo_name is null or empty, and an empty string is used
                                    // when both are missing.
                                    var memoName = refContent.getString("memo_name")
                                    if (TextUtils.isEmpty(memoName)) {
                                        memoName = refContent.getString("nickname")
                                    }
                                    memoName ?: ""
                                }
                            }

                        }
                        setOnClickAction {
                            // States 1, 2, 4 and 6 make the block do nothing on click, while state
                            // 5 still navigates.
                            if (
                                state != 1
                                && state != 2
                                && state != 4
                                && state != 6
                            ) {
                                // A missing detail_uri becomes an empty string, and navigation
                                // happens only when buildPostcard returns a non-null postcard.
                                RouterWrapper.buildPostcard(refContent.getString("detail_uri") ?: "")?.navigation(
                                    this@ItemContentVideoView.context
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
