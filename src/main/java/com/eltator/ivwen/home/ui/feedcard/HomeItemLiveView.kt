/*
 * Renders a feed card for a content item of type 30 from its "video" object, showing description
 * text with a "查看课程" ending and either an image grid or a looping video player. onPropertyChanged
 * runs for each bound item. It first runs the base update and the optional doUpdate hook. It then
 * hides the content for the special state, for activity interact_type 1 or for any other type, and
 * otherwise fills the views. Taps on the player open the item's uri, log an Umeng click event and
 * post a stat through reportStat. toggleEllipsize passes the three-line trimming to an
 * EllipsizeLayoutListener that runs on global layout.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.FeedCardControllerNew
import com.eltator.ivwen.home.ui.FeedCardVideoPlayerNew
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.gsyvideo.VideoOptionBuilder
import com.eltator.mpui.mpimageloader.MPDraweeView
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString
import java.io.File

/**
 * host is kept only so the companion getHost can return it for a card.
 */
class HomeItemLiveView(
        activity: FragmentActivity,
        private val host: StatefulViewController<*>? = null,
        ext: JSONObject,
        private val initializer: (HomeItemLiveView.() -> Unit)? = null
) : BaseDisplay(activity, R.layout.home_feed_card_item_live, ext) {

    override fun onPropertyChanged(sender: Any, propertyName: String) {
        super.onPropertyChanged(sender, propertyName)
        //标题超出时末尾省略
        applyToChildView<TextView>(R.id.home_feed_card_item_content_title) {
            ellipsize = TextUtils.TruncateAt.END
        }
        // The hook runs before the visibility checks below, so it also runs for cards that end up
        // hidden.
        getDoUpdate()?.invoke(this, sender, propertyName)

        if (collectShowSpecialState) {
            setContentHidden(true)
            return
        }
        // sender must be a JSONObject, or this cast throws ClassCastException. An activity with
        // interact_type 1 hides the card's content.
        if ((sender as JSONObject).getJSONObject("activity", true).getIntValue("interact_type", true) == 1) {
            setContentHidden(true)
            return
        }
        // Type 30 is the only type this card binds, and the same "30" goes into reportStat as the
        // item type.
        if (sender.getIntValue("type") != 30) {
            setContentHidden(true)
            return
        }
        setContentHidden(false)
        val liveData = sender.getJSONObject("video")
        applyToChildView<TextView>(R.id.home_feed_card_item_content_title) {
            val titleStr = ""

            when {
                TextUtils.isEmpty(titleStr) -> visibility = View.GONE
                else -> {
                    visibility = View.VISIBLE
                    if (TextUtils.equals(titleStr, text)) return@applyToChildView
                    text = titleStr
                }
            }
        }

        val contentSpannable = SpannableStringBuilder()
        run {//正文
            // With card_style 1 the description is drawn in #191919 and bold. Otherwise it is
            // plain text in the TextView's own style.
            if (liveData.getJSONObject("custom_cfg", true).getIntValue("card_style") == 1) {
                val text = liveData.getString("description")?.trim() ?: ""
                val textSpan = SpannableString(text).apply {
                    setSpan(ForegroundColorSpan(Color.parseColor("#191919")), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(FeedCardControllerNew.BoldStyleSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                contentSpannable.append(textSpan)
            } else {
                contentSpannable.append(liveData.getString("description")?.trim() ?: "")
            }
        }

        // The old body and expand views are only hidden here. The new-style body view must exist
        // in the layout, or the !! throws.
        val bodyView = getChildView<View>(R.id.home_feed_card_item_content_body) as TextView?
        val expView = getChildView<View>(R.id.home_feed_card_item_content_exp) as TextView?
        val bodyNewStyleView = getChildView<View>(R.id.home_feed_card_item_content_body_new_style)!! as TextView
        bodyView?.visibility = View.GONE
        expView?.visibility = View.GONE
        bodyNewStyleView.text = contentSpannable
        //查看课程
        if (liveData.getJSONObject("custom_cfg", true).getIntValue("card_style") == 1) {
            val more = "查看课程"
            val moreSpan = SpannableString(more).apply {
                setSpan(ForegroundColorSpan(Color.parseColor("#576B95")), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(FeedCardControllerNew.BoldStyleSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            toggleEllipsize(context, bodyNewStyleView, 3, contentSpannable, moreSpan, Color.parseColor("#576B95"), false)
        } else {
            val more = "查看课程"
            val moreSpan = SpannableString(more).apply {
                setSpan(ForegroundColorSpan(Color.parseColor("#576B95")), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            toggleEllipsize(context, bodyNewStyleView, 3, contentSpannable, moreSpan, Color.parseColor("#576B95"), false)
        }

        val jsonImgs = liveData.getJSONArray("images", true)

        //图片
        applyToChildView(R.id.vcl_feed_card_item_imgs, ImageGridSetter(this, jsonImgs, sender))

        applyToChildView<FeedCardVideoPlayerNew>(R.id.home_feed_card_item_video_player_live) video@{
            // The player shows only when there are no images. For example, two images leave it
            // GONE so the image grid stands alone, and zero images show the player.
            visibility = if (jsonImgs.size > 0) View.GONE else View.VISIBLE
            if (visibility == View.GONE) return@video

            // When currentState is 2 the bind stops here, so the player's listeners and options
            // are not set up again.
            if (currentState == 2) return@video

            post(PlayerPostRunnable(this))

            // The raw duration is multiplied by 1000 before display, so 90 becomes 90000.
            setDurationText(liveData.getIntValue("duration") * 1000)

            setNeedSoundIcon(false)
            // The surface, start and thumb views get identical listeners, so a tap anywhere on the
            // player does the same thing.
            findViewById<View>(R.id.surface_container).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // A missing uri becomes an empty string. If buildPostcard returns null, the
                    // safe calls skip navigation, but tracking and reporting still run.
                    val postcard = RouterWrapper.buildPostcard(liveData.getString("uri") ?: "")
                    // The player's current position is passed as "position" to the opened page.
                    postcard?.withInt("position", this@video.currentPositionWhenPlaying)?.navigation(this@HomeItemLiveView.context)

                    UmengTracker.track("UM_Event_ContentClick",
                            mapOf("UM_Key_ContentID" to liveData.getString("mask_id"),
                                    "UM_Key_ContentType" to "课程",
                                    "UM_Key_SourceLocation" to sender.getString("__locationId__")))

                    reportStat("click", "30", liveData)
                }
            })
            findViewById<View>(R.id.start).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    val postcard = RouterWrapper.buildPostcard(liveData.getString("uri") ?: "")
                    postcard?.withInt("position", this@video.currentPositionWhenPlaying)?.navigation(this@HomeItemLiveView.context)

                    UmengTracker.track("UM_Event_ContentClick",
                            mapOf("UM_Key_ContentID" to liveData.getString("mask_id"),
                                    "UM_Key_ContentType" to "课程",
                                    "UM_Key_SourceLocation" to sender.getString("__locationId__")))

                    reportStat("click", "30", liveData)
                }
            })
            findViewById<View>(R.id.thumb).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    val postcard = RouterWrapper.buildPostcard(liveData.getString("uri") ?: "")
                    postcard?.withInt("position", this@video.currentPositionWhenPlaying)?.navigation(this@HomeItemLiveView.context)

                    UmengTracker.track("UM_Event_ContentClick",
                            mapOf("UM_Key_ContentID" to liveData.getString("mask_id"),
                                    "UM_Key_ContentType" to "课程",
                                    "UM_Key_SourceLocation" to sender.getString("__locationId__")))

                    reportStat("click", "30", liveData)
                }
            })

            // A new cover view is built on every bind and used as the player's thumbnail.
            val draweeView = MPDraweeView(this@HomeItemLiveView.context)
            draweeView.scaleType = ImageView.ScaleType.CENTER_CROP
            draweeView.setImageUrl(liveData.getString("cover_url", true))

            //render video card
            VideoOptionBuilder().apply {
                setThumbImageView(draweeView)
                setUrl(liveData.getString("url") ?: "")
                setPlayTag("feedcard_live")
                setPlayPosition(0)
                setCachePath(File(FileUtils.getCacheDirPath(MPApplication.getInstance())))
                setAutoFullWithSize(false)
                setReleaseWhenLossAudio(false)
                setShowFullAnimation(false)
                setShowPauseCover(false)
                setNeedShowWifiTip(false)
                setRotateViewAuto(false)
                setRotateWithSystem(false)
                setThumbPlay(false)
                setVideoTitle("")
                setIsTouchWiget(false)
                setIsTouchWigetFull(false)
                setCacheWithPlay(true)
                setLooping(true)
            }.build(this)
        }
    }

    /**
     * Posts {action, ext:[item]} to HomeService. From sender's uri, item copies each query
     * parameter whose name starts and ends with "__", then id and mask_id. For example,
     * "?__locationId__=7&x=1" copies only __locationId__.
     */
    private fun reportStat(event: String, itemType: String, sender: JSONObject) {
        val service = MPApplication.getInstance().appComponent.api().a(HomeService::class.java)
        var params = JSONObject().apply {
            put("action", event)
            put("ext", JSONArray().apply {
                val item = JSONObject()
                // An exception in this block is caught, so item keeps what was already added, plus
                // item_type.
                try {
                    val uri = Uri.parse(sender.getString("uri", true))
                    uri.queryParameterNames.forEach { str ->
                        if (str.startsWith("__") && str.endsWith("__")) {
                            item.put(str, uri.getQueryParameter(str))
                        }
                    }
                    item.put("item_id", sender.getString("id"))
                    item.put("mask_id", sender.getString("mask_id"))
                } catch (e: Exception) {
                }
                item.put("item_type", itemType)
                add(item)
            })
        }
        // The request is subscribed on the application's executor and handled by
        // ContentReportObserver.
        service.reportContent(params)
                .subscribeOn(Schedulers.from(MPApplication.getInstance().executor()))
                .safeSubscribe(ContentReportObserver())
    }

    //展开收起功能
    fun toggleEllipsize(context: Context, textView: TextView, minLines: Int, originText: CharSequence, endText: CharSequence, endColorID: Int, isExpand: Boolean) {
        // Empty text adds no listener, so the view keeps whatever text it already has.
        if (TextUtils.isEmpty(originText)) {
            return
        }

        // A new listener is added on every call. The measuring and trimming happen on the next
        // global layout.
        textView.viewTreeObserver.addOnGlobalLayoutListener(EllipsizeLayoutListener(isExpand, textView, originText, endText, minLines))
    }

    companion object {
        /** The screen controller whose model hears what the user does on [card]. */
        @JvmStatic
        fun getHost(card: HomeItemLiveView): StatefulViewController<*>? = card.host
    }
}
