/*
 * Builds click handlers and a clickable text span for the notice aggregation screen, plus an
 * injector for the "no more content" footer row. Most handlers resolve a "uri" from their JSON
 * item through RouterWrapper and navigate only when a postcard comes back; several also send a
 * UmengTracker event. The praise handler updates the row optimistically, then asks the shared
 * model to like or unlike the comment, and its callbacks re-enable or roll back the row. Both
 * activity and model must be assigned before any praise or span click, because the handlers read
 * them at click time.
 */
package com.eltator.mpnotice.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpnotice.R
import com.eltator.mpnotice.logic.NoticeAggregationModel
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString
import kotlin.jvm.internal.Ref
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

internal class NoticeV2AggregationController {

    /**
     * Read only by UriClickableSpan, which passes it to navigation as the context; an unassigned
     * lateinit throws on first access.
     */
    lateinit var activity: Context

    /**
     * Used by PraiseClickListener for the like and unlike requests, so it must be set before the
     * first praise tap.
     */
    lateinit var model: NoticeAggregationModel

    /**
     * Ignores its data and always writes the same fixed footer text into the row's text view.
     */
    internal object NoMoreContentInjector : SlimInjector<Int> {
        override fun onInject(data: Int?, injector: IViewInjector<*>) {
            injector.text(R.id.notice_rcmduser_nomore_tv, "没有更多内容了")
        }
    }

    /**
     * Navigates only when buildPostcard returns a postcard; otherwise the tap does nothing and
     * sends no event.
     */
    class CommentUriClickListener(val item: JSONObject) : View.OnClickListener {
        override fun onClick(v: View) {
            val postcard = RouterWrapper.buildPostcard(item.getString("uri", true))
            if (postcard != null) {
                postcard.navigation();
            }
        }

    }

    /**
     * Unlike CommentUriClickListener, both tracking events are sent even when navigation fails.
     */
    class ParticipateClickListener(val item: JSONObject) : View.OnClickListener {
        override fun onClick(v: View) {
            val postcard = RouterWrapper.buildPostcard(item.getString("uri", true))
            if (postcard != null) {
                postcard.navigation();
            }

            // Records which module button was tapped, under the same name that
            // ParticipateNavClickListener uses.
            var map = JSONObject()
            map["UM_Key_ButtonName"] = "去参与"
            UmengTracker.track("UM_Event_ModularClick", map)


            var properties = JSONObject()
            properties["UM_Key_MessageUrl"] = item.getString("uri", true)

            properties["UM_Key_MessageType"] = item.getString("type", true)
            properties["UM_Key_MessageID"] = item.getIntValue("id")
            // The safe calls leave the source topic null when the item has no "collection" object.
            properties["UM_Key_SourceTopic"] = item?.getJSONObject("collection", true)?.getIntValue("id")
            UmengTracker.track("UM_Event_MessageClick", properties)
        }

    }

    /**
     * Same navigation-only behaviour as CommentUriClickListener, with no tracking.
     */
    class ArticleUriClickListener(val item: JSONObject) : View.OnClickListener {
        override fun onClick(v: View) {
            val postcard = RouterWrapper.buildPostcard(item.getString("uri", true))
            if (postcard != null) {
                postcard.navigation();
            }
        }
    }

    class CollectionUriClickListener(val item: JSONObject) : View.OnClickListener {
        override fun onClick(v: View) {
            val postcard = RouterWrapper.buildPostcard(item.getString("uri", true))
            if (postcard != null) {
                postcard.navigation();
            }
        }
    }

    // 去参与点击事件
    class ParticipateNavClickListener(val item: JSONObject?) : View.OnClickListener {
        /**
         * A null item still reaches buildPostcard through the fallback argument, and the click is
         * tracked either way.
         */
        override fun onClick(v: View) {
            val postcard = RouterWrapper.buildPostcard(item?.getString("uri", true) ?: "")
            if (postcard != null) {
                postcard.navigation();
            }
            var map = JSONObject()
            map["UM_Key_ButtonName"] = "去参与"
            UmengTracker.track("UM_Event_ModularClick", map)

        }
    }

    /**
     * Takes a ready URL instead of a JSON item, then tracks the tap as a thanks button click.
     */
    class ThanksClickListener(val url: String) : View.OnClickListener {
        override fun onClick(v: View) {
            val postcard = RouterWrapper.buildPostcard(url)
            if (postcard != null) {
                postcard.navigation();
            }
            var map = JSONObject()
            map["UM_Key_ButtonName"] = "答谢"
            UmengTracker.track("UM_Event_ModularClick", map)
        }
    }

    /**
     * Inner class, so it can reach the controller's model; item is changed in place, so the bound
     * data keeps the new praise state.
     */
    inner class PraiseClickListener(val item: JSONObject, val parentView: LinearLayout, val iconView: ImageView, val textView: TextView, val collection:JSONObject, val messageDetail:JSONObject) : View.OnClickListener {
        override fun onClick(v: View) {
            // Zero means not yet praised, so this branch likes the comment; any other value
            // unlikes it.
            if (item.getIntValue("is_praised") == 0) {
                // Disabling the parent blocks repeat taps until one of the model callbacks runs
                // and enables it again.
                parentView.isEnabled = false
                item["is_praised"] = 1
                parentView.setBackgroundResource(R.drawable.notice_v2_comment_reply_has_parised_12radius_bg)
                iconView.setImageResource(R.drawable.notice_v2_comment_praised_icon)
                textView.setTextColor(Color.parseColor("#FF6C18"))
                textView.text = "已点赞"
                // The first callback only re-enables the row; the second restores every visual and
                // data change made above.
                model.noticeItemCommentLike(item.getIntValue("id"), collection.getString("mask_id", true),collection.getIntValue("works_type"),
                        {
                            parentView.isEnabled = true
                        }, {
                    // restore the not-praised state
                    parentView.isEnabled = true
                    item["is_praised"] = 0
                    parentView.setBackgroundResource(R.drawable.notice_v2_comment_reply_12radius_bg)
                    iconView.setImageResource(R.drawable.notice_v2_comment_priase)
                    textView.setTextColor(Color.parseColor("#2F92FF"))
                    textView.text = "点赞"
                })

                // Sent right away, before the request finishes, so a rolled-back praise is still
                // counted.
                var map = JSONObject()
                map["UM_Key_ISPraise"] = "点赞"
                map["UM_Key_MessageType"] = messageDetail.getString("type", true)
                map["UM_Key_MessageID"] = messageDetail.getIntValue("id")
                UmengTracker.track("UM_Event_MessagePraiseComment", map)
            } else {
                // Mirrors the like branch: shows the unpraised look at once and restores the
                // praised look in the second callback.
                parentView.isEnabled = false
                item["is_praised"] = 0
                parentView.setBackgroundResource(R.drawable.notice_v2_comment_reply_12radius_bg)
                iconView.setImageResource(R.drawable.notice_v2_comment_priase)
                textView.setTextColor(Color.parseColor("#2F92FF"))
                textView.text = "点赞"
                model.noticeItemCommentUnLike(item.getIntValue("id"), collection.getString("mask_id", true),collection.getIntValue("works_type"),
                        {
                            parentView.isEnabled = true
                        }, {
                    // restore the praised state
                    parentView.isEnabled = true
                    item["is_praised"] = 1
                    parentView.setBackgroundResource(R.drawable.notice_v2_comment_reply_has_parised_12radius_bg)
                    iconView.setImageResource(R.drawable.notice_v2_comment_praised_icon)
                    textView.setTextColor(Color.parseColor("#FF6C18"))
                    textView.text = "已点赞"
                })

                var map = JSONObject()
                map["UM_Key_ISPraise"] = "取消点赞"
                map["UM_Key_MessageType"] = messageDetail.getString("type", true)
                map["UM_Key_MessageID"] = messageDetail.getIntValue("id")
                UmengTracker.track("UM_Event_MessagePraiseComment", map)
            }
        }
    }

    /**
     * detail must be a JSONObject, or the cast in onClick throws.
     */
    class UriClickableSpan(val detail: Any?, val item: Ref.ObjectRef<*>, val position: JSONArray, val currentText: SpannableString, private val contentController: NoticeV2AggregationController, val message:JSONObject) : ClickableSpan() {
        override fun onClick(widget: View) {
            // Navigates with the controller's activity as context, unlike the listeners above,
            // which call navigation with no argument.
            val postcard = RouterWrapper.buildPostcard((detail as JSONObject).getString("uri", true))
            if (postcard != null) {
                postcard.navigation(contentController.activity);
            }
        }
        /**
         * Overrides ClickableSpan's default link look so the span reads as bold dark text rather
         * than an underlined link.
         */
        override fun updateDrawState(ds: TextPaint) {
            try {
                // Below API 28 the text is made bold with fake bold; from API 28 a one-pixel
                // stroke with FILL_AND_STROKE thickens the glyphs instead, and any exception falls
                // back to fake bold.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    ds.setFakeBoldText(true);
                } else {
                    ds.strokeWidth = 1F;
                    ds.setStyle(Paint.Style.FILL_AND_STROKE);
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ds.setFakeBoldText(true);
            }
            // Set after the style branch, so every path ends with the same dark colour and no
            // underline.
            ds.color = Color.parseColor("#191919");
            ds.isUnderlineText = false
        }
    }

}
