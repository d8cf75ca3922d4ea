/*
 * Renders a feed card for a video or album ("works_type" 6 or 10) from the sender JSON: cover,
 * title, duration tag, author name, praise and comment counts, and a click target. doUpdate first
 * runs any hook from getDoUpdate. It then hides the card and reveals it only when the JSON has an
 * "activity" object that passes the interact_type check. When collectShowSpecialState is set, the
 * card stays hidden and no child view is touched. Each child view branches on "show_state":
 * statuses 1, 2, 4 and 6 swap the content for a status message and block navigation, while status
 * 5 hides only the cover image and duration but keeps the title, author and click.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.FeedCardControllerNew
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mptools.ImageUrlHelper
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.c

class HomeItemPraiseVideoView(activity: FragmentActivity, ext: JSONObject, private val initBlock: (HomeItemPraiseVideoView.() -> Unit)? = null) :
        BaseDisplay(activity, R.layout.home_feed_card_item_praise_video, ext) {

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        // Both sides are 80dp; they size the cover view, and the width is also passed to
        // ImageUrlHelper.resize.
        val packroomPicWidth = ScreenUtils.dpToPx(80f, context)
        val packroomPicHeight = ScreenUtils.dpToPx(80f, context)
        getDoUpdate()?.invoke(this, sender, propertyName)
        //收藏锁定状态
        val collectShowSpecialState = collectShowSpecialState
        if (collectShowSpecialState) {
            setContentHidden(true)
            return
        }
        // Hiding first means a reused view never keeps showing stale content when the sender fails
        // the check below.
        setContentHidden(true)// 先设为隐藏 后面在判断是否显示
        val ref = sender as JSONObject
        if (ref.containsKey("activity") && ref.getJSONObject("activity", true).c("interact_type", true) == 1 && listOf(6, 10).contains(ref.c("works_type", true))) {
            setContentHidden(false)
            val contentStatus = ref.getIntValue("show_state")
            // A duration of 125 gives " 02:05" with a leading space. Without a duration, the label
            // falls back to the works type: 6 gives "视频", anything else (10 here) gives "影集".
            val time = if (ref.containsKey("duration")) {
                val duration = ref.getIntValue("duration")
                val minute = String.format("%02d", duration / 60)
                val second = String.format("%02d", duration % 60)
                " $minute:$second"
            } else {
                if (ref.getIntValue("works_type") == 6) "视频" else "影集"
            }

            //图片
            applyToChildView<MPDraweeView>(R.id.home_feed_card_item_content_video_cover) {
                val hierarchy = this.hierarchy
                // Unknown statuses, such as 3, fall back to the state 0 placeholder.
                hierarchy.setPlaceholderImage(when (contentStatus) {
                    0 -> R.mipmap.ref_content_state_0
                    1 -> R.mipmap.ref_content_state_1
                    2 -> R.mipmap.ref_content_state_2
                    4 -> R.mipmap.ref_content_state_4
                    5 -> R.mipmap.ref_content_state_5
                    6 -> R.mipmap.ref_content_state_6
                    else -> R.mipmap.ref_content_state_0
                })
                setupResizeOption(packroomPicWidth, packroomPicHeight)
                setRoundsShape()
                // An empty URL for non-normal statuses leaves only the placeholder visible; status
                // 0 or an unknown status loads cover_img_url.
                var url: String? = if (contentStatus in listOf(1, 2, 4, 5, 6)) "" else ref.getString("cover_img_url")
                // A URL that already has a query string is used as is, and a null URL skips
                // resizing.
                if (url != null && !url.contains("?")) {
                    url = ImageUrlHelper.resize(url, packroomPicWidth.toFloat(), 80)
                }
                setImageUrl(url)
            }
            //标题
            applyToChildView<TextView>(R.id.home_feed_card_item_content_video_title) {
                // Status 5 falls into the else branch, so it still shows the real title in bold
                // and #191919; a null title becomes an empty string.
                var content = when (contentStatus) {
                    1 -> "该内容已被作者删除"
                    2 -> "该内容已违规封禁"
                    4 -> "该内容正在审核中"
                    6 -> "该内容已被设置为私密状态"
                    else -> {
                        val string = SpannableString(ref.getString("title") ?: "")
                        string.setSpan(FeedCardControllerNew.BoldStyleSpan(), 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        string.setSpan(ForegroundColorSpan(Color.parseColor("#191919")), 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        string
                    }
                }
                text = content
            }
            //视频时长
            applyToChildView<TextView>(R.id.home_feed_card_item_content_video_tag) {
                visibility = if (contentStatus in listOf(1, 2, 4, 5, 6)) View.GONE else View.VISIBLE
                // When the tag is hidden, its text and icon are left as they were.
                if (visibility != View.VISIBLE) return@applyToChildView
                text = time
                if (ref.containsKey("duration")) {
                    val drawable = BitmapDrawable(this@HomeItemPraiseVideoView.context.resources, BitmapFactory.decodeResource(this@HomeItemPraiseVideoView.context.resources, R.mipmap.ref_content_video))
                    // The icon bounds are a fixed 30x30 pixels and are not scaled by screen
                    // density.
                    drawable.setBounds(0, 0, 30, 30)
                    setCompoundDrawables(drawable, null, null, null)
                } else {
                    // Clearing the icon stops a reused view from keeping it when "duration" is
                    // absent.
                    setCompoundDrawables(null, null, null, null)
                }
            }
            //第一行底部文本
            applyToChildView<TextView>(R.id.home_feed_card_item_bottom_default_txt1) {
                visibility = if (contentStatus in listOf(1, 2, 4, 6)) View.GONE else View.VISIBLE
                if (visibility != View.VISIBLE) return@applyToChildView
                // The memo name is preferred; the nickname is used when memo_name is null or
                // empty.
                text = if (TextUtils.isEmpty(ref.getJSONObject("author", true).getString("memo_name"))) ref.getJSONObject("author", true).a("nickname", true, "") else ref.getJSONObject("author", true).a("memo_name", true, "")
            }
            //第二行底部文本
            applyToChildView<TextView>(R.id.home_feed_card_item_bottom_default_txt2) {
                // The praise and comment counts are set for every status, including the hidden and
                // blocked ones.
                text = "${FormatUtils.formatCount(ref.getIntValue("praise_count"))}点赞"
            }
            //第三行底部文本
            applyToChildView<TextView>(R.id.home_feed_card_item_bottom_default_txt3) {
                text = "${FormatUtils.formatCount(ref.getIntValue("comment_count"))}评论"
            }
            //整体点击事件
            setOnClickAction {
                // Clicks are ignored for the same statuses that hide the author line. A null
                // detail_uri becomes an empty string, and a null postcard means no navigation
                // happens.
                if (contentStatus in listOf(1, 2, 4, 6)) return@setOnClickAction
                RouterWrapper.buildPostcard(ref.getString("detail_uri") ?: "")?.navigation(this@HomeItemPraiseVideoView.context)
            }
        }
    }
}
