/*
 * Binds one feed-card JSON item to a title view and a body view, and picks the body widget by the
 * item's works type. doUpdate first runs the base update and the optional update hook. It then
 * decides whether the content block is hidden at all, and for which worksType and field
 * combinations. Next it builds the title spans, then builds the body spans while counting tag
 * characters in specialTextNum. A short-content item goes to the expandable MPTextViewExpandAll.
 * Any other item goes to a plain TextView with an optional 全文/收起 toggle. Click handlers write
 * state back into the same JSON object and report events through host?.model.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.FeedCardControllerNew
import com.eltator.ivwen.home.ui.TagBitmapHelper
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.BitmapSpan
import com.eltator.mpui.mpTextView.MPTextViewExpandAll
import com.umeng.apm.monitor.GrowThService
import com.umeng.apm.monitor.ShareLinkDelivery
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getIntValueOrDefault
import com.umeng.apm.monitor.getIntegerOrDefault
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString

/**
 * inReviewStatusCode is compared against each item's review_state to decide whether the review tag
 * is shown. When host is null, every notifyChangedWith call is skipped, but navigation still
 * happens.
 */
class HomeItemContentView(
    activity: FragmentActivity,
    private val host: StatefulViewController<*>? = null,
    ext: JSONObject,
    inReviewStatusCode: Int,
    private val init: (HomeItemContentView.() -> Unit)? = null
) : BaseDisplay(activity, R.layout.home_feed_card_item_content, ext) {

    /**
     * Runs on every model change, so each branch must set visibility and text itself and must not
     * rely on leftovers from the previous bind. The early returns after setContentHidden(true)
     * skip all title and body work, so those views keep whatever they showed before.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        // End ellipsis is forced on the title before any hide check, so it applies even to items
        // that end up hidden.
        applyToChildView<TextView>(com.eltator.ivwen.home.R.id.home_feed_card_item_content_title) {
            ellipsize = TextUtils.TruncateAt.END
        }
        // The external hook runs before any hiding decision, so it sees every update, including
        // items that are then hidden.
        getDoUpdate()?.invoke(this, sender, propertyName)
        if (collectShowSpecialState) {
            setContentHidden(true)
            return
        }
        // The sender must be a JSONObject, otherwise this cast throws. The same object is mutated
        // below through d["content"] and d["need_close"].
        val d = sender as JSONObject
        if(d.getJSONObject("activity", true).getIntValue("interact_type", true) == 1) {
            setContentHidden(true)
            return
        }
        // new_style defaults to 0, so a missing key means the old style.
        val newStyle = d.getIntValueOrDefault("new_style", true, 0) == 1
        when (worksType) {
            1 -> {
                // worksType 1 stays visible only with a non-empty title or abstract and a
                // style_type other than 2 or 3. For example, title "" and abstract "x" with
                // style_type 1 is shown.
                if (TextUtils.isEmpty(d.getString("title")) && TextUtils.isEmpty(d.getString("abstract"))) {
                    setContentHidden(true)
                    return
                } else if (d.getIntValue("style_type") == 2 || d.getIntValue("style_type") == 3) {
                    setContentHidden(true)
                    return
                }
            }
            6, 10 -> {
                if (TextUtils.isEmpty(d.getString("title"))) {
                    return setContentHidden(true)
                }
            }
            // worksType 25 is always hidden.
            25 -> {
                return setContentHidden(true)
            }
            15 -> {
                if (TextUtils.isEmpty(d.getString("content"))) {
                    // actionsHidden is true only when actions_hidden is true and parent exists
                    // with a non-empty deal_state_name. If actions_hidden is true but parent is
                    // missing, it is false.
                    val actionsHidden = d.getBooleanValue("actions_hidden").let {
                        if (it) {
                            val tag = d.getJSONObject("parent")
                            tag?.let { !TextUtils.isEmpty(tag.getString("deal_state_name")) } ?: false
                        } else {
                            false
                        }
                    }
                    // review_state defaults to 1, so an item without the key counts as in review
                    // exactly when inReviewStatusCode is 1.
                    val inReview = d.getIntValueOrDefault("review_state", true, 1) == inReviewStatusCode
                    val hasTag = d.getJSONObject("collection", true).getString("name", true).isNotEmpty()
                    // An empty-content item of type 15 stays visible if any of three things holds:
                    // the deal-state case applies, it is in review, or it has a named collection.
                    // The other types below do not check the collection.
                    if (!actionsHidden && !inReview && !hasTag) {
                        return setContentHidden(true)
                    } else {
                        setContentHidden(false)
                        // This writes "" into the shared item, so later reads of content get an
                        // empty string rather than null.
                        d["content"] = ""
                    }
                }
            }
            else -> {
                if (TextUtils.isEmpty(d.getString("content"))) {
                    val actionsHidden = d.getBooleanValue("actions_hidden").let {
                        if (it) {
                            val tag = d.getJSONObject("parent")
                            tag?.let {
                                !TextUtils.isEmpty(tag.getString("deal_state_name"))
                            } ?: false
                        } else {
                            false
                        }
                    }
                    val inReview = d.getIntValueOrDefault("review_state", true, 1) == inReviewStatusCode
                    if (!actionsHidden && !inReview) {
                        setContentHidden(true)
                        return
                    } else {
                        setContentHidden(false)
                        d["content"] = ""
                    }
                } else if(d.getJSONObject("activity", true).getIntValue("interact_type", true) == 1) {
                    setContentHidden(true)
                    return
                }
            }
        }

        // Reached by every path that did not return above.
        setContentHidden(false)
        applyToChildView<TextView>(R.id.home_feed_card_item_content_title) {
            val sequence = when (worksType) {
                1 -> {
                    maxLines = 2
                    combineArticleTitle(d)
                }
                6, 10 -> {
                    maxLines = 2
                    val isEmpty = TextUtils.isEmpty(d.getString("title"))

                    val sp = SpannableStringBuilder()

                    //审核问题
                    if (inReviewStatusCode == d.getIntValueOrDefault("review_state", true, 1)) {
                        // The bitmap span covers only the three characters "审核中". The trailing
                        // space stays as plain text and separates the tag from what follows.
                        val ssrc = SpannableString("审核中 ")
                        val emb = TagBitmapHelper.createReviewTagBitmap(this@HomeItemContentView.context, ssrc.toString(), R.drawable.bg_tag_red)
                        ssrc.setSpan(BitmapSpan(this@HomeItemContentView.context, emb), 0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sp.append(ssrc)
                    }

                    // A recommended item takes precedence over mark. mark 2 and mark 1 pick
                    // different badges, and any other mark value adds nothing. "img" is only a
                    // placeholder replaced by the image span over indices 0..3.
                    if (d.getBooleanValue("is_rcmd") || d.getBooleanValue("rcmd_meipian")) {
                        val ssrc = SpannableString("img ")
                        ssrc.setSpan(BitmapImageSpan(this@HomeItemContentView.context, R.drawable.following_rcmd), 0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sp.append(ssrc)
                    } else {
                        //达人认证，鹅般作者
                        if (d.getIntValue("mark") == 2) {
                            val ssrc = SpannableString("img ")
                            ssrc.setSpan(BitmapImageSpan(this@HomeItemContentView.context, R.drawable.meipian_user_recognition), 0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                            sp.append(ssrc)
                        } else if (d.getIntValue("mark") == 1) {
                            val ssrc = SpannableString("img ")
                            ssrc.setSpan(BitmapImageSpan(this@HomeItemContentView.context, R.drawable.new_masterpiece), 0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                            sp.append(ssrc)
                        }
                    }

                    if (!isEmpty) {
                        val title = d.getString("title").trim()
                        val ssrc = SpannableString(title)
                        // The title is trimmed, then drawn bold and at 1.1 times the base size,
                        // after any tags.
                        ssrc.setSpan(FeedCardControllerNew.BoldStyleSpan(), 0, ssrc.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                        ssrc.setSpan(RelativeSizeSpan(1.1f), 0, ssrc.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)

                        sp.append(ssrc)
                    }

                    sp
                }
                else -> ""
            }
            // Every worksType other than 1, 6 and 10 yields "", which collapses the title with
            // GONE.
            if (TextUtils.isEmpty(sequence)) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                // If the new spans equal the current text, the assignment is skipped to avoid
                // resetting the text.
                if (TextUtils.equals(sequence, text)) {
                    return@applyToChildView
                }
                text = sequence
            }

        }

        //得到不展开的全文模式的special字段的length
        var specialTextNum = 0
        // The body is empty for worksType 6 and 10, and for worksType 1 with style_type 4. For
        // those items the non-short path below hides the body views.
        val sequence = when (worksType) {
            1 -> {
                if (d.getIntValue("style_type") == 4) {
                    ""
                } else {
                    combineArticleBody(d)
                }
            }
            6, 10 -> ""
            else -> {
                val sp = SpannableStringBuilder()
                if (inReviewStatusCode == d.getIntValueOrDefault("review_state", true, 1)) {
                    val ssrc = SpannableString("审核中 ")
                    val emb = TagBitmapHelper.createReviewTagBitmap(context, ssrc.toString(), R.drawable.bg_tag_red)
                    ssrc.setSpan(BitmapSpan(context, emb), 0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                    sp.append(ssrc)
                    specialTextNum = specialTextNum + 3
                }

                val parent = d.getJSONObject("parent")
                if (parent != null) {
                    // A null deal_state_name becomes "", and blank names add no tag.
                    val deal_state_name = parent.getString("deal_state_name") ?: ""
                    if (deal_state_name.isNotBlank()) {
                        val ssrc = SpannableString(deal_state_name + " ")
                        val state = d.getJSONObject("parent")?.getIntegerOrDefault("state", true, 0) ?: 0
                        val dealState = d.getJSONObject("parent")?.getIntegerOrDefault("deal_state", true, 1) ?: 1
                        // && binds tighter than ||, so the grey tag is chosen when dealState is 0
                        // or when state is 1 with dealState other than 4. Otherwise the tag is
                        // blue. For example, with defaults state 0 and deal_state 1 the tag is
                        // blue; state 1 and deal_state 4 give blue; deal_state 0 gives grey.
                        val iconId = (if (dealState != 4 && state == 1 || dealState == 0) {
                            R.drawable.bg_tag_grey
                        } else {
                            R.drawable.bg_tag_blue
                        })
                        val emb = TagBitmapHelper.createStateTagBitmap(context, deal_state_name, iconId)
                        // The span covers only the name, leaving the appended space as a gap.
                        ssrc.setSpan(BitmapSpan(context, emb), 0, deal_state_name.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sp.append(ssrc)
                        specialTextNum = specialTextNum + 2
                    }
                }

                if (d.getBooleanValue("is_rcmd") || d.getBooleanValue("rcmd_meipian")) {
                    val ssrc = SpannableString("img ")
                    ssrc.setSpan(BitmapImageSpan(context, R.drawable.following_rcmd), 0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                    sp.append(ssrc)
                    specialTextNum = specialTextNum + 2
                } else {
                    if (d.getIntValue("mark") == 2) {
                        val ssrc = SpannableString("img ")
                        ssrc.setSpan(BitmapImageSpan(context, R.drawable.meipian_user_recognition), 0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sp.append(ssrc)
                        specialTextNum = specialTextNum + 2
                    } else if (d.getIntValue("mark") == 1) {
                        val ssrc = SpannableString("img ")
                        ssrc.setSpan(BitmapImageSpan(context, R.drawable.new_masterpiece), 0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sp.append(ssrc)
                        specialTextNum = specialTextNum + 2
                    }
                }


                //显示已审核
                if (d.getIntValue("is_reviewed") > 0) {
                    val ssrc = SpannableString("img ")
                    ssrc.setSpan(BitmapImageSpan(context, R.drawable.following_reviewed), 0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                    sp.append(ssrc)
                    specialTextNum = specialTextNum + 2
                }
                // 增加话题显示逻辑
                if (!d.getBooleanValue("collection_hidden") && d.containsKey("collection")) {
                    val tag = d.getJSONObject("collection")
                    if (tag != null && tag.getString("name")?.isNotEmpty() == true && !tag.getBooleanValue("style")) {
                        val imageSpan = BitmapImageSpan(context, R.drawable.ic_topic_well_symbol)
                        val topicString = SpannableString("#" + tag.getString("name"))
                        // The well-symbol image replaces the leading "#". The click and color
                        // spans then cover the whole "#name" text.
                        topicString.setSpan(imageSpan, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                        //点击事件
                        topicString.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                val uriStr = tag.getString("uri")
                                // A missing uri is passed as "". Navigation happens only when
                                // buildPostcard returns a non-null postcard.
                                RouterWrapper.buildPostcard(uriStr
                                    ?: "")?.navigation(context)
                                // Both events carry the same item object, once as sender and once
                                // as d, under different event keys.
                                host?.model?.notifyChangedWith("FeedCardController:content:topicClick", sender)
                                host?.model?.notifyChangedWith("FeedCardController:channel:nav", d)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                // The override does not call super, so the default link color and
                                // underline are not applied. The ForegroundColorSpan below
                                // supplies the color instead.
                                ds.isUnderlineText = false

                            }
                        }, 0, topicString.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)

                        topicString.setSpan(ForegroundColorSpan(Color.parseColor("#2F92FF")), 0, topicString.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // Two spaces are appended after the topic, but only one is added to
                        // specialTextNum.
                        sp.append(topicString).append("  ")
                        specialTextNum = specialTextNum + topicString.length + 1
                    }
                }

                // Content is trimmed and placed after all tags.
                val content = d.getString("content")?.trim() ?: ""
                sp.append(content)

                sp

            }
        }


        // tv2 starts hidden on every update and is shown again only in the short-content path. tv
        // and et are used only in the other path.
        val tv: TextView? = getChildView<View>(R.id.home_feed_card_item_content_body) as TextView?
        val et: TextView? = getChildView<View>(R.id.home_feed_card_item_content_exp) as TextView?
        val tv2: MPTextViewExpandAll? = getChildView<View>(R.id.home_feed_card_item_content_body_new_style) as MPTextViewExpandAll?
        tv2?.visibility = View.GONE

        if (worksType == WorksType.ShortContent.value()) {
            tv?.visibility = View.GONE
            et?.visibility = View.GONE
            // The full expandable mode is used for old-style items and for isShortContent.
            // New-style items that are not short content get a fixed preview whose expand click
            // opens a list instead.
            if (!newStyle || isShortContent) {
                if (tv2 != null) {
                    val needClose = d.getBooleanValue("need_close")
                    tv2.visibility = View.VISIBLE
                    // The measure width is the screen width minus 30dp. This requires context to
                    // be an Activity, or the cast throws.
                    tv2.setTextMeasureWidth(DensityUtils.getScreenWidth(context as Activity) - DensityUtils.dip2px(30f, context))
                    if (isShortContent && d.containsKey("first_content")) {
                        // With first_content present, the text is set at once with true and no
                        // special-character count.
                        tv2.setMPText(true, sequence, 4, 8)
                    } else {
                        tv2.setSpecialTextNum(specialTextNum)//传入标签所占的字符数
                        // setMPText is posted to the view's message queue, so it runs after the
                        // count above is stored and after pending layout.
                        tv2.post {
                            tv2.setMPText(needClose, sequence, 4, 8)
                        }
                    }
                    tv2.setOnClickExpandListener(object : MPTextViewExpandAll.OnClickExpandListener {
                        override fun onClick2(isNeedClose: Boolean) {
                            // The expand state is written back into the item, so the next bind
                            // reads it at need_close and restores the same mode.
                            d["need_close"] = isNeedClose
                            if (isNeedClose) {

                                // Delivery happens only when isNeedClose is true, before the
                                // content:all notification.
                                ShareLinkDelivery.deliver(d)

                                host?.model?.notifyChangedWith("FeedCardController:content:all", d)
                            } else {
                                host?.model?.notifyChangedWith("FeedCardController:content:short", d)
                            }
                            tv2.setMPText(isNeedClose, sequence, 4, 8)
                        }
                    })
                }
            } else {
                if (tv2 != null) {
                    tv2.visibility = View.VISIBLE
                    tv2.setTextMeasureWidth(DensityUtils.getScreenWidth(context as Activity) - DensityUtils.dip2px(30f, context))
                    // The OS model is filled in only once, when the view has none yet.
                    if (tv2.osModel.isNullOrBlank()) {
                        tv2.setOsMOdel(GrowThService.getInstance().deviceInfo.getOsModel())
                    }
                    Log.d("说说二级", tv2.text.toString())
                    // INVISIBLE, unlike GONE, keeps the view's space during a pull-to-refresh
                    // update.
                    if (propertyName.contains("MPDataList:event:pullrefresh")) {
                        tv2.visibility = View.INVISIBLE
                    }
                    tv2.setExpandDes("全文")
                    tv2.setTextMeasureWidth(DensityUtils.getScreenWidth(context as Activity) - DensityUtils.dip2px(30f, context))
                    tv2.setMPText(false, sequence, 3, 3)

                    tv2.setOnClickExpandListener(object : MPTextViewExpandAll.OnClickExpandListener {
                        override fun onClick2(isNeedClose: Boolean) {
                            // In this preview mode, tapping expand never expands in place; it
                            // calls navigationShortContentList with the item.
                            navigationShortContentList(sender as JSONObject)
                        }
                    })
                }
            }
        } else {
            // This path is for every worksType other than ShortContent and shows only the plain
            // body TextView with the et toggle.
            applyToChildView<TextView>(R.id.home_feed_card_item_content_body) {
                visibility = View.VISIBLE


                // An empty body hides all three body views.
                if (TextUtils.isEmpty(sequence)) {
                    tv2?.visibility = View.GONE
                    visibility = View.GONE
                    et?.visibility = View.GONE
                    return@applyToChildView
                }
                tv2?.visibility = View.GONE
                // When the text is unchanged, this early return also skips the maxLines setup and
                // the toggle wiring, so the previous bind's state stays in place.
                if (TextUtils.equals(sequence, text)) {
                    return@applyToChildView
                }
                text = sequence
                visibility = View.VISIBLE
                et?.visibility = View.VISIBLE
                // The collapsed height is 4 lines when qw is true, otherwise 6.
                val doCollapse = {
                    maxLines = if (d.getBooleanValue("qw")) 4 else 6
                    ellipsize = TextUtils.TruncateAt.END
                }
                // The expanded height is 2 lines for worksType 1, unlimited with no ellipsis for
                // 20, and 3 lines otherwise.
                val doExpand = {
                    maxLines = if (worksType == 1) 2 else if (worksType == 20) Integer.MAX_VALUE else 3
                    ellipsize = if (worksType == 20) null else TextUtils.TruncateAt.END
                }
                // For worksType 20 the text is first laid out fully expanded. The posted block
                // then reads the real lineCount.
                if (worksType == 20) {
                    doExpand()
                    post {
                        // The threshold is 4 lines with qw, otherwise 8. For example, 10 lines
                        // without qw collapse to 6 and show 全文, while 7 lines stay expanded and
                        // hide the toggle.
                        if (lineCount > if (d.getBooleanValue("qw")) 4 else 8) {
                            doCollapse()
                            et?.let { exp ->
                                exp.visibility = View.VISIBLE
                                exp.text = "全文"
                                exp.setOnClickListener {
                                    // The current label decides the action: 全文 expands and
                                    // switches to 收起, anything else collapses. Each direction
                                    // sends its own notification.
                                    if (exp.text == "全文") {
                                        doExpand()
                                        exp.text = "收起"
                                        host?.model?.notifyChangedWith("FeedCardController:content:all", d)
                                    } else {
                                        doCollapse()
                                        exp.text = "全文"
                                        host?.model?.notifyChangedWith("FeedCardController:content:short", d)
                                    }
                                }
                            }
                        } else {
                            doExpand()
                            et?.visibility = View.GONE
                        }
                    }
                } else {
                    // Types other than 20 are capped at once and never show the toggle here. If et
                    // was visible from an earlier update, it stays visible.
                    doExpand()
                }
            }
        }
    }
}
