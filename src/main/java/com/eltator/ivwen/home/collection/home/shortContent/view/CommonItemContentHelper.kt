/*
 * Decides whether a feed card's content area is shown, and fills its title and body text from the
 * card's JSON data. configItemContent first checks the page type (the fragment_type in
 * paramJSONObject), the show state, the interaction type and emptiness rules for each works_type.
 * When the card has nothing to show, it hides rootView and returns early. Otherwise it builds a
 * title span for articles and works types 6 and 10, and a body span that puts tag bitmaps, icons
 * and a clickable collection link before the trimmed content. The body goes either to the
 * expandable MPTextViewExpandAll view for the short-content type or to a plain TextView with its
 * own full-text toggle. The emptied content and the expand state are written back into
 * jsonViewData, so that object carries state from one bind to the next.
 */
package com.eltator.ivwen.home.collection.home.shortContent.view

import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.feedcard.BaseDisplay
import com.eltator.ivwen.home.ui.TagBitmapHelper
import com.eltator.ivwen.home.ui.feedcard.article.ArticleViewHelper
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.BitmapSpan
import com.eltator.mpui.mpTextView.MPTextViewExpandAll
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.GrowThService
import com.umeng.apm.monitor.ShareLinkDelivery
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getIntValueOrDefault
import com.umeng.apm.monitor.getIntegerOrDefault
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString

/**
 * Holds no state of its own; both functions live in the companion object and are called
 * statically.
 */
class CommonItemContentHelper {
    companion object {


        /**
         * Must run on the UI thread because it changes views. Every early return leaves rootView
         * GONE, while the title and body views keep whatever they showed from an earlier bind.
         */
        fun configItemContent(
            activity: Activity,
            jsonViewData: JSONObject,
            paramJSONObject: JSONObject,
            rootView: View,
            feedCardListener: FeedCardListener
        ) {
            // Set before any check, so the title truncates at its end even on cards that later
            // return early.
            rootView.findViewById<TextView>(R.id.home_feed_card_item_content_title)
                .ellipsize = TextUtils.TruncateAt.END
            // Only the shortContent and collect values of fragment_type change behaviour here; any
            // other value, or a missing key, leaves both flags false.
            val isShortContentPage = paramJSONObject.getString("fragment_type") == "shortContent"
            val isCollectPage = paramJSONObject.getString("fragment_type") == "collect"
            // Only the collect page can hide a card by show_state. The hidden set depends on
            // whether the author id matches the signed-in user. For example, show_state 6 stays
            // visible for the owner but is hidden for anyone else; 1, 2 and 4 are hidden for both.
            val showStateUnshow = if (isCollectPage) {
                val showState = jsonViewData.getIntValue("show_state", true)
                // A missing author object counts as not self, so the wider four-value list
                // applies.
                val isSelf = jsonViewData.getJSONObject("author")?.let {
                    it.getString("id") == AccountSpUtils.getInstance().getUserIdOrDefault()
                } ?: false
                if (isSelf) {
                    showState in mutableListOf(1, 2, 4)
                } else {
                    showState in mutableListOf(1, 2, 4, 6)
                }
            } else {
                false
            }
            // A missing works_type becomes 0, which falls through to the else branch of each when
            // below.
            val workType = if (jsonViewData.containsKey("works_type")) jsonViewData.getIntValue("works_type") else 0
            if (showStateUnshow) {
                rootView.visibility = View.GONE
                return
            }
            // Cards whose activity has interact_type 1 are never shown, whatever their works_type.
            if (jsonViewData.getJSONObject("activity", true).getIntValue("interact_type", true) == 1) {
                rootView.visibility = View.GONE
                return
            }
            // new_style only matters for the short-content type, where it picks the three-line
            // expand view over the four/eight-line one.
            val newStyle = jsonViewData.getIntValueOrDefault("new_style", true, 0) == 1
            when (workType) {
                1 -> {
                    // For works_type 1 (article), the card needs a title or an abstract; with
                    // neither, there is nothing to draw.
                    if (TextUtils.isEmpty(jsonViewData.getString("title")) && TextUtils.isEmpty(jsonViewData.getString("abstract"))) {
                        rootView.visibility = View.GONE
                        return
                    }
                    // Style types 2 and 3 hide the content block entirely; style type 4 is handled
                    // later by leaving the body empty.
                    if (jsonViewData.getIntValue("style_type") == 2 || jsonViewData.getIntValue("style_type") == 3) {
                        rootView.visibility = View.GONE
                        return
                    }
                }
                15 -> {
                    // Empty content is still shown when a deal-state label, an under-review tag or
                    // a collection entry can fill the body. Content is then set to an empty
                    // string, so the later trim and append work on a non-null value.
                    if (TextUtils.isEmpty(jsonViewData.getString("content"))) {
                        val hasSpecialState = jsonViewData.getBooleanValue("actions_hidden") &&
                                    !TextUtils.isEmpty(jsonViewData.getJSONObject("parent")
                                        ?.getString("deal_state_name"))
                        val reviewed = jsonViewData.getIntValueOrDefault("review_state", true, 1) == 3
                        val containCollection = jsonViewData.containsKey("collection")
                        if (hasSpecialState || reviewed || containCollection) {
                            rootView.visibility = View.VISIBLE
                            // This writes into the caller's JSON object, so the change outlives
                            // this call.
                            jsonViewData["content"] = ""
                        } else {
                            rootView.visibility = View.GONE
                            return
                        }
                    }
                }
                // Works types 6 and 10 draw only a title, so a missing title hides the whole
                // block.
                6, 10 -> {
                    if (TextUtils.isEmpty(jsonViewData.getString("title"))) {
                        rootView.visibility = View.GONE
                        return
                    }
                }
                // Works type 25 never shows this content block.
                25 -> {
                    rootView.visibility = View.GONE
                    return
                }
                else -> {
                    // Same rule as type 15, except that a collection on its own does not keep an
                    // empty card visible.
                    if (TextUtils.isEmpty(jsonViewData.getString("content"))) {
                        val hasSpecialState = jsonViewData.getBooleanValue("actions_hidden") &&
                                        !TextUtils.isEmpty(jsonViewData.getJSONObject("parent")
                                            ?.getString("deal_state_name"))
                        val reviewed = jsonViewData.getIntValueOrDefault("review_state", true, 1) == 3
                        if (hasSpecialState || reviewed) {
                            rootView.visibility = View.VISIBLE
                            jsonViewData["content"] = ""
                        } else {
                            rootView.visibility = View.GONE
                            return
                        }
                    } else {
                        // Repeats the interact_type check made before the when, so a card reaching
                        // this point has already passed it.
                        val isAcRewardVote =
                            jsonViewData.getJSONObject("activity", true).getIntValue("interact_type", true) == 1
                        if (isAcRewardVote) {
                            rootView.visibility = View.GONE
                            return
                        }
                    }
                }
            }
            // Set explicitly because a recycled root may have been hidden by an earlier bind that
            // took an early return.
            rootView.visibility = View.VISIBLE
            // Counts the characters that the prefix labels add ahead of the content. It is passed
            // to setSpecialTextNum so the expand view can allow for them.
            var maxSpecialLabelCount = 0
            // 标题
            rootView.findViewById<TextView>(R.id.home_feed_card_item_content_title)?.let {
                // Only works types 1, 6 and 10 get a title; every other type yields an empty
                // title, and the title view is then hidden.
                val titleSpanText: CharSequence = when (workType) {
                    1 -> {
                        it.maxLines = 2
                        // Builds the article title in ArticleViewHelper, passing the value 3.
                        ArticleViewHelper.combineArticleTitle(activity, jsonViewData, 3)
                    }
                    6, 10
                        -> {
                            it.maxLines = 2
                            val titleText = jsonViewData.getString("title") ?: ""
                            val isRcmd = jsonViewData.getBooleanValue("is_rcmd")
                            val isCircleOfFriendsRecommend = jsonViewData.getBooleanValue("rcmd_meipian")
                            val mark = jsonViewData.getIntValue("mark")
                            val titleSpan = SpannableStringBuilder()

                            // 审核中
                            if (3 == jsonViewData.getIntValueOrDefault("review_state", true, 1)) {
                                val replyText = SpannableString("审核中 ")
                                val iconId = R.drawable.bg_tag_red
                                val span = BitmapSpan(activity, TagBitmapHelper.createTagBitmap(activity, replyText.toString(), iconId))
                                // The span covers the three tag characters (0..3) and leaves the
                                // trailing space as a gap before the next item.
                                replyText.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                titleSpan.append(replyText)
                            }

                            // At most one of the three icons is added. The recommend flags win
                            // over mark, and mark 2 is checked before mark 1.
                            if (isRcmd || isCircleOfFriendsRecommend) {
                                val resId = R.drawable.following_rcmd
                                val imgText = SpannableString("img ")
                                imgText.setSpan(BitmapImageSpan(activity, resId), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                titleSpan.append(imgText)
                            } else if (mark == 2) {
                                val resId = R.drawable.meipian_user_recognition
                                val imgText = SpannableString("img ")
                                imgText.setSpan(BitmapImageSpan(activity, resId), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                titleSpan.append(imgText)
                            } else if (mark == 1) {
                                val resId = R.drawable.new_masterpiece
                                val imgText = SpannableString("img ")
                                imgText.setSpan(BitmapImageSpan(activity, resId), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                titleSpan.append(imgText)
                            }

                            // The title is trimmed and given bold and 1.1x relative size, so it
                            // stands out from the icon prefix.
                            if (!TextUtils.isEmpty(titleText)) {
                                val titleTextSpan = SpannableString(titleText.trim())
                                titleTextSpan.setSpan(BaseDisplay.BoldStyleSpan(), 0, titleTextSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                titleTextSpan.setSpan(RelativeSizeSpan(1.1f), 0, titleTextSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                titleSpan.append(titleTextSpan)
                            }

                            titleSpan
                        }
                    else -> ""
                }
                // An empty result hides the title view; return@let leaves only this block, and the
                // body is still built.
                if (TextUtils.isEmpty(titleSpanText)) {
                    it.visibility = View.GONE
                    return@let
                } else {
                    it.visibility = View.VISIBLE
                }

                // 已经设置好了 标题为 “同一个内容”
                if (TextUtils.equals(titleSpanText, it.text)) {
                    return@let
                }
                it.text = titleSpanText
            }

            ////////////////// 文章内容展示 /////////////////////////
            val bodySpanText : CharSequence = when(workType) {
                // Articles use their abstract as the body, except style type 4, which shows no
                // body.
                1 -> if (jsonViewData.getIntValue("style_type") == 4) "" else combineArticleBody(jsonViewData)
                // Works types 6 and 10 put everything into the title, so their body is empty and
                // the body view is hidden later.
                6, 10 -> ""
                else -> {

                    // Labels are appended in a fixed order: review tag, deal-state label,
                    // recommend/mark icon, manual-review icon, collection link, then the content.
                    val reviewSpanText = SpannableStringBuilder()

                    // 审核中
                    if (3 == jsonViewData.getIntValueOrDefault("review_state", true, 1)) {
                        val replyText = SpannableString("审核中 ")
                        val reviewIconId = R.drawable.bg_tag_red
                        val reviewSpan = BitmapSpan(activity, TagBitmapHelper.createTagBitmap(activity, replyText.toString(), reviewIconId))
                        reviewSpan.let {
                            replyText.setSpan(it, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        reviewSpanText.append(replyText)
                        // Adds 3 for the review tag; with the later labels this gives totals such
                        // as 3 + 2 + 2 + 2 = 9 before any collection.
                        maxSpecialLabelCount += 3
                    }

                    // 状态标签
                    jsonViewData.getJSONObject("parent")?.let {
                        it.getString("deal_state_name")?.let { dealState ->
                            if (dealState.isNotBlank()) {
                                val dealStateDescriptionSpan = SpannableString("$dealState ")
                                val parentState = jsonViewData.getJSONObject("parent")?.getIntegerOrDefault("state", true, 0) ?: 0
                                val dealStateValue = jsonViewData.getJSONObject("parent")?.getIntegerOrDefault("deal_state", true, 1) ?: 1
                                // The label is grey when deal_state is 0, or when deal_state is
                                // not 4 and the parent state is 1; otherwise it is blue. For
                                // example, deal_state 2 with state 1 gives grey, and deal_state 4
                                // with state 1 gives blue.
                                val labelIconId = if ((dealStateValue != 4 && parentState == 1) || dealStateValue == 0)
                                    R.drawable.bg_tag_grey
                                else
                                    R.drawable.bg_tag_blue
                                // createLabelBitmap draws the label that the BitmapSpan then puts
                                // in place of the name's characters.
                                val labelBitmap = TagBitmapHelper.createLabelBitmap(activity, dealState, labelIconId)
                                val rejectTextWithIconSpan = BitmapSpan(activity, labelBitmap)
                                dealStateDescriptionSpan.setSpan(
                                    rejectTextWithIconSpan,
                                    0,
                                    dealState.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                reviewSpanText.append(dealStateDescriptionSpan)
                                // The deal-state label counts as 2 however long its name is.
                                maxSpecialLabelCount += 2
                            }
                        }
                    }

                    // 图标标记：推荐
                    val isRcmd = jsonViewData.getBooleanValue("is_rcmd")
                    val isCircleOfFriendsRecommend = jsonViewData.getBooleanValue("rcmd_meipian")
                    val mark = jsonViewData.getIntValue("mark")
                    // As in the title, only one of these three icons is added, and each adds 2 to
                    // the label count.
                    if (isRcmd || isCircleOfFriendsRecommend) {
                        val resId = R.drawable.following_rcmd
                        val imgText = SpannableString("img ")
                        imgText.setSpan(BitmapImageSpan(activity, resId), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        reviewSpanText.append(imgText)
                        maxSpecialLabelCount += 2

                    } else if (mark == 2) {
                        val resId = R.drawable.meipian_user_recognition
                        val imgText = SpannableString("img ")
                        imgText.setSpan(BitmapImageSpan(activity, resId), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        reviewSpanText.append(imgText)
                        maxSpecialLabelCount += 2
                    } else if (mark == 1) {
                        val resId = R.drawable.new_masterpiece
                        val imgText = SpannableString("img ")
                        imgText.setSpan(BitmapImageSpan(activity, resId), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        reviewSpanText.append(imgText)
                        maxSpecialLabelCount += 2
                    }

                    // 人工审核图标
                    if (jsonViewData.getIntValue("is_reviewed") > 0) {
                        val resId = R.drawable.following_reviewed
                        val imgText = SpannableString("img ")
                        imgText.setSpan(BitmapImageSpan(activity, resId), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        reviewSpanText.append(imgText)
                        maxSpecialLabelCount += 2
                    }

                    // The collection link appears only when collection_hidden is false and the
                    // collection has a non-empty name and a false style value.
                    if (!jsonViewData.getBooleanValue("collection_hidden")) {
                        jsonViewData.getJSONObject("collection")?.let { collection ->
                            if (!collection.getString("name").isNullOrEmpty() && !collection.getBooleanValue("style")) {
                                val iconId = R.drawable.ic_topic_well_symbol
                                val replySpan = BitmapImageSpan(activity, iconId)
                                val replyText = SpannableString("#${collection.getString("name")}")
                                replyText.setSpan(replySpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                                // Overriding updateDrawState without calling super removes the
                                // underline. The link colour comes from the ForegroundColorSpan
                                // set below.
                                val clickableSpan = object : ClickableSpan() {
                                    override fun updateDrawState(ds: TextPaint) {
                                        ds.isUnderlineText = false
                                    }

                                    override fun onClick(widget: View) {
                                        // A missing uri becomes an empty string, and a null
                                        // postcard skips navigation. Both listener callbacks still
                                        // fire, click before enter.
                                        RouterWrapper.buildPostcard(collection.getString("uri") ?: "")?.navigation(activity)
                                        feedCardListener.onCollectionClick(jsonViewData)
                                        feedCardListener.onCollectionEnter(jsonViewData)
                                    }
                                }
                                // For the link to react, the TextView needs a movement method,
                                // which is not set here.
                                replyText.setSpan(clickableSpan, 0, replyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                val spanColor = Color.parseColor("#2F92FF")
                                replyText.setSpan(ForegroundColorSpan(spanColor), 0, replyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


                                reviewSpanText.append(replyText)
                                // Two spaces separate the link from the content. The count adds
                                // replyText.length + 1, so #abc adds 5.
                                reviewSpanText.append("  ")
                                maxSpecialLabelCount+=(replyText.length + 1)
                            }
                        }
                    }

                    // A null content adds nothing, so the body may consist of labels only.
                    reviewSpanText.append(jsonViewData.getString("content")?.trim() ?: "")
                    reviewSpanText
                }
            }

            // Any of the three body views may be absent from the layout; each use below is
            // null-safe.
            val bodyView = rootView.findViewById<TextView>(R.id.home_feed_card_item_content_body)
            val bodyExpandView = rootView.findViewById<TextView>(R.id.home_feed_card_item_content_exp)
            val newStyleBodyExpandView = rootView.findViewById<MPTextViewExpandAll>(R.id.home_feed_card_item_content_body_new_style)

            // On the topic_focus_on page, the short-content expand click opens detail_uri directly
            // instead of going through CardActionHelper.
            val isTopicRemmond = paramJSONObject.getString("fragment_type", true) == "topic_focus_on"
            // The new-style view starts hidden and is shown again only by the short-content
            // branches.
            newStyleBodyExpandView?.visibility = View.GONE
            // The short-content type always uses MPTextViewExpandAll and hides both plain views.
            if (workType == WorksType.ShortContent.value()) {
                bodyView?.visibility = View.GONE
                bodyExpandView?.visibility = View.GONE
                // This branch is for new-style cards outside the short-content page. It shows a
                // collapsed body with the arguments 3 and 3, and a tap opens detail instead of
                // expanding in place.
                if (newStyle && !isShortContentPage) {
                    newStyleBodyExpandView?.let { expandView ->
                        expandView.visibility = View.VISIBLE
                        expandView.setTextMeasureWidth(ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(30f, activity))
                        val osModel: CharSequence? = expandView.osModel
                        // The device OS model is set once and kept on later binds of the same
                        // view.
                        if (osModel.isNullOrBlank()) {
                            expandView.setOsMOdel(GrowThService.getInstance().getDeviceInfo().getOsModel())
                        }
                        expandView.setExpandDes("全文")
                        expandView.setTextMeasureWidth(ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(30f, activity))
                        expandView.setMPText(false, bodySpanText, 3, 3)
                        expandView.setOnClickExpandListener(object :
                            MPTextViewExpandAll.OnClickExpandListener {
                            // The expand flag is ignored here; every tap navigates.
                            override fun onClick2(expand: Boolean) {
                                if (isTopicRemmond) {
                                    RouterWrapper.buildPostcard(jsonViewData.getString("detail_uri") ?: "")?.navigation(activity)
                                    feedCardListener.onDetailClick(jsonViewData)
                                } else {
                                    CardActionHelper.openDetail(activity, jsonViewData, feedCardListener)
                                }
                            }
                        })
                    }
                } else {
                    // need_close comes from an earlier toggle on the same data, so a rebound card
                    // keeps its expanded or collapsed state.
                    val needClose = jsonViewData.getBooleanValue("need_close")
                    newStyleBodyExpandView?.let { expandView ->
                        expandView.visibility = View.VISIBLE
                        expandView.setTextMeasureWidth(ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(30f, activity))
                        // On the short-content page, items with first_content set use the expanded
                        // form right away, without waiting for layout.
                        if (isShortContentPage && jsonViewData.containsKey("first_content")) {
                            expandView.setMPText(true, bodySpanText, 4, 8)
                        } else {
                            // The special-label count must be set before setMPText runs in the
                            // posted block.
                            expandView.setSpecialTextNum(maxSpecialLabelCount)
                            // 等待布局完成后再计算是否显示展开
                            expandView.post {
                                expandView.setMPText(needClose, bodySpanText, 4, 8)
                            }
                        }
                        // Each toggle writes need_close back into the data, notifies the listener
                        // and redraws with the new state.
                        expandView.setOnClickExpandListener(object :
                            MPTextViewExpandAll.OnClickExpandListener {
                            override fun onClick2(expand: Boolean) {
                                // Stored as a Boolean so the next bind reads it with
                                // getBooleanValue.
                                jsonViewData["need_close"] = expand
                                if (expand) {
                                    ShareLinkDelivery.sendMessage(jsonViewData)
                                    feedCardListener.onExpand(jsonViewData)
                                } else {
                                    feedCardListener.onCollapse(jsonViewData)
                                }
                                expandView.setMPText(expand, bodySpanText, 4, 8)
                            }
                        })
                    }
                }
            } else {
                // Non-short-content types use the plain TextView; without that view nothing in the
                // body is updated.
                bodyView?.let { bodyView ->
                    bodyView.visibility = View.VISIBLE
                    // An empty body hides all three body views.
                    if (TextUtils.isEmpty(bodySpanText)) {
                        newStyleBodyExpandView?.visibility = View.GONE
                        bodyView.visibility = View.GONE
                        bodyExpandView?.visibility = View.GONE
                    } else {
                        newStyleBodyExpandView?.visibility = View.GONE
                        // When the text is unchanged, the function returns early and keeps the
                        // current line limits and toggle.
                        if (TextUtils.equals(bodySpanText, bodyView.text)) {
                            return
                        }
                        bodyView.text = bodySpanText
                        bodyView.visibility = View.VISIBLE
                        bodyExpandView?.visibility = View.VISIBLE

                        // expUp limits the body to 4 lines when qw is true, else 6, with an end
                        // ellipsis.
                        val expUp = {
                            bodyView.maxLines = if (jsonViewData.getBooleanValue("qw")) 4 else 6
                            bodyView.ellipsize = TextUtils.TruncateAt.END
                        }

                        // expDown uses 2 lines for articles and 3 for most types. Works type 20
                        // gets unlimited lines and no ellipsis.
                        val expDown = {
                            bodyView.maxLines = when (workType) {
                                1 -> 2
                                20 -> Int.MAX_VALUE
                                else -> 3
                            }
                            bodyView.ellipsize = if (workType == 20) {
                                null
                            } else {
                                TextUtils.TruncateAt.END
                            }
                        }
                        // works_type 为 20 时需等布局完成后按行数决定是否折叠
                        if (workType != 20) {
                            expDown()
                        } else {
                            // The limits are set first so the post sees the full text laid out.
                            // lineCount is only valid after layout, which is why the check runs in
                            // post.
                            expDown()
                            bodyView.post {
                                // For example, with qw false, a type-20 body of 10 lines is over
                                // 8, so it is cut to 6 lines and the toggle shows 全文. A body of 7
                                // lines stays unlimited and the toggle is hidden.
                                if (bodyView.lineCount > if (jsonViewData.getBooleanValue("qw")) 4 else 8) {
                                    expUp()
                                    bodyExpandView?.apply {
                                        this.visibility = View.VISIBLE
                                        this.text = "全文"
                                        // The toggle keys off its own text: 全文 calls expDown and
                                        // switches to 收起, and 收起 calls expUp, with onExpand and
                                        // onCollapse fired to match.
                                        this.setOnClickListener {
                                            if (bodyExpandView.text == "全文") {
                                                expDown()
                                                bodyExpandView.text = "收起"
                                                feedCardListener.onExpand(jsonViewData)
                                            } else {
                                                expUp()
                                                bodyExpandView.text = "全文"
                                                feedCardListener.onCollapse(jsonViewData)
                                            }
                                        }
                                    }
                                } else {
                                    expDown()
                                    bodyExpandView?.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns the trimmed abstract as a new builder, or an empty builder when the abstract is
         * null or empty.
         */
        fun combineArticleBody(jsonViewData: JSONObject): SpannableStringBuilder {
            val replySpan = if (TextUtils.isEmpty(jsonViewData.getString("abstract"))) {
                ""
            } else {
                // Reached only when the abstract is non-empty, so trim runs on a non-null value.
                jsonViewData.getString("abstract").trim()
            }
            return SpannableStringBuilder().apply {
                append(replySpan)
            }
        }
    }



}
