/*
 * Binds one article feed card from a JSONObject: the title, the abstract, the cover image, an
 * image-count tag, a topic chip, a vote panel, a hot comment and a bottom bar.
 * ArticleRightImageView hands inflation, updates and host lifecycle calls to an MPLayout, whose
 * doUpdate callback re-reads the data on every update. Flags set while binding the topic and vote
 * sections decide the bottom bar's margin and padding, so those sections must run first. Clicks go
 * to the router and are reported as named events through host.model.notifyChangedWith.
 */
package com.eltator.ivwen.home.ui.feedcard.article

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.eltator.ivwen.home.ui.FeedCardControllerNew
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.ImageUrlHelper
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewMetrics

/**
 * The host's model receives every click event this card raises. paramJSONObject is read only for
 * "fragment_tracker_page", which is passed to the vote panel.
 */
class ArticleRightImageView(
    activity: FragmentActivity,
    private val host: StatefulViewController<*>,
    val paramJSONObject: JSONObject?,
) : ViewController(activity) {

    private val main = MPLayout(activity, R.layout.home_feed_article_right_image_layout_item) {
        // propertyName is ignored here, and a sender that is not a JSONObject leaves the card
        // unchanged.
        doUpdate { sender, propertyName ->
            if (sender is JSONObject) {
                val obj = sender
                // A null or empty title hides the title view. A missing abstract hides the
                // abstract and lets the title use two lines instead of one.
                val noneTitle = obj.getString("title").isNullOrEmpty()
                val noneBody = obj.getString("abstract").isNullOrEmpty()
                // Both flags are reset on each update and are read later by the bottom-bar blocks.
                var hasCollection = false
                var isShowVote: Boolean = false
                bindView<TextView>(R.id.home_feed_card_item_content_article_title) {
                    visibility = if (noneTitle) View.GONE else View.VISIBLE
                    maxLines = if (noneBody) 2 else 1
                    text = ArticleViewHelper.combineArticleTitle(activity, obj)
                }
                // Kept so the delayed layout check below can measure the title after it has been
                // drawn.
                val titleView = findViewById<TextView>(R.id.home_feed_card_item_content_article_title)
                bindView<TextView>(R.id.home_feed_card_item_content_article_abstract) {
                    visibility = if (noneBody) View.GONE else View.VISIBLE
                    text = ArticleViewHelper.combineArticleBody(obj)
                }
                // The check imageCount == 0 || style_type == 3 comes back several times as the
                // no-image case. It hides the cover and the tag and removes the bottom bar's right
                // margin.
                val imageCount = obj.getIntValue("image_count")
                val topicInTextView = findViewById<ConstraintLayout>(R.id.layout_topic_short_in_article)
                if (topicInTextView != null) {
                    if (obj.containsKey("collection")) {
                        // If the key exists with a null value, an empty object is used, its name
                        // is null, and the chip is hidden.
                        val collection = obj.getJSONObject("collection") ?: JSONObject()
                        val des = collection.getString("name")
                        if (des != null && des.isNotBlank()) {
                            hasCollection = true
                            topicInTextView.visibility = View.VISIBLE
                            bindView<TextView>(R.id.tv_topic_des) {
                                text = des
                                // The space kept beside the text is 106 when there is no image and
                                // 226 otherwise. So a no-image card lets the topic text grow 120
                                // wider.
                                maxWidth = DensityUtils.screenWidth(activity) - DensityUtils.dpToPx(if (imageCount == 0 || obj.getIntValue("style_type") == 3) 106f else 226f, activity)
                            }
                            val layoutParams = topicInTextView.layoutParams as ConstraintLayout.LayoutParams
                            layoutParams.topMargin = DensityUtils.dpToPx(7f, activity)
                            topicInTextView.layoutParams = layoutParams
                            // The uri is read when the user clicks, not when the card is bound. A
                            // missing uri becomes an empty string, and if buildPostcard returns
                            // null the navigation is skipped, but both events are still sent.
                            topicInTextView.setOnClickListener {
                                val topicData = collection.getString("uri")
                                RouterWrapper.buildPostcard(topicData ?: "")
                                    ?.navigation(activity)
                                host.model.notifyChangedWith("FeedCardController:content:topicClick", obj)
                                host.model.notifyChangedWith("FeedCardController:channel:nav", obj)
                            }
                        } else {
                            topicInTextView.visibility = View.GONE
                        }
                    } else {
                        topicInTextView.visibility = View.GONE
                    }
                }
                bindView<MPDraweeView>(R.id.home_feed_card_item_content_article_cover) {
                    setRoundsShape()
                    var url = obj.getString("cover_img_url")
                    // Crop parameters are added only when the URL has no query string. URLs that
                    // already contain "?" are used unchanged, and a null URL goes straight to
                    // setImageUrl.
                    if (url != null && !url.contains("?")) {
                        url = ImageUrlHelper.getCropUrl(url, ViewMetrics.a(82), 80)
                    }
                    setImageUrl(url)
                    visibility = if (imageCount == 0 || obj.getIntValue("style_type") == 3) View.GONE else
                        View.VISIBLE
                }
                bindView<TextView>(R.id.home_feed_card_item_content_article_tag) {
                    // The tag is built as label, separator, then count. For example, an imageCount
                    // of 3 gives 文章｜3图, with only the separator scaled to 0.9 and recoloured.
                    val ssb = SpannableStringBuilder()
                    ssb.append(SpannableString("文章"))
                    val ss = SpannableString("｜")
                    ss.setSpan(RelativeSizeSpan(0.9f), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ss.setSpan(
                        ForegroundColorSpan(Color.parseColor("#77ffffff")),
                        0,
                        ss.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    ssb.append(ss)
                    ssb.append(SpannableString("${imageCount}图"))
                    text = ssb
                    visibility = if (imageCount == 0 || obj.getIntValue("style_type") == 3) View.GONE else
                        View.VISIBLE
                }
                // 投票组件
                bindView<ConstraintLayout>(R.id.vcl_vote_layout) {
                    // When interact_type equals 1, the vote panel is hidden without looking at
                    // vote_info.
                    val activityInfo = SafeJsonGetters.a(obj, "activity", true, null as JSONObject?)
                    val topStatus = SafeJsonGetters.c(activityInfo, "interact_type", true)
                    if (topStatus == 1) {
                        visibility = View.GONE
                    } else {
                        // A missing vote_info counts as the None state and hides the panel. Voting
                        // always shows it, and Finish shows it only when should_show_rank is true.
                        val status = CollectionVoteState.from(obj.getJSONObject("vote_info")?.getIntValue("collection_vote_state") ?: CollectionVoteState.None.value)
                        var rank = obj.getJSONObject("vote_info")?.getBooleanValue("should_show_rank") ?: false
                        if (status == CollectionVoteState.Voting || (status == CollectionVoteState.Finish && rank)) {
                            isShowVote = true
                            val isInDetail = false
                            // Falls back to an empty page name when no param object was given.
                            val page = paramJSONObject?.let { paramJSONObject -> SafeJsonGetters.a(paramJSONObject, "fragment_tracker_page", true) } ?: ""
                            // The first callback reports a share event, and the second reports the
                            // value the helper passes back as a vote event.
                            ArticleViewHelper.collectionVoteConfig(activity, obj, isInDetail, page, this, {
                                host.model.notifyChangedWith("FeedCardController:share", obj)
                            }, {
                                host.model.notifyChangedWith("FeedCardController:vote", it)
                            })
                        } else {
                            visibility = View.GONE
                        }
                    }
                }
                //弄个延迟实现排版
                if (hasCollection && noneBody && titleView != null) {
                    // This check runs only for a card with a topic chip and no abstract. After 100
                    // ms it reads the drawn title height, and if that height is below the
                    // threshold it restores the 123 right margin. Because the block at 186 has
                    // already run, this later value overrides its zero.
                    titleView.postDelayed({
                        var h = titleView.getHeight()
                        var width = ViewMetrics.a(27)
                        if (h < width) {
                            bindView<ConstraintLayout>(R.id.home_feed_bottom_article_bottom) {
                                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                                layoutParams.marginEnd = ViewMetrics.a(123)
                                if (imageCount == 0 || obj.getIntValue("style_type") == 3) {
                                    layoutParams.marginEnd = ViewMetrics.a(0)
                                }
                                setLayoutParams(layoutParams)
                            }
                        }
                    }, 100)
                }
                // The layout's 8dp top padding, which a hot comment below drops to 0.
                bindView<ConstraintLayout>(R.id.home_feed_bottom_article_bottom) {
                    // Runs before the hot-comment check so that a zero set by an earlier update
                    // does not carry over.
                    setPadding(paddingLeft, ViewMetrics.a(8), paddingRight, paddingBottom)
                }
                var comments = obj.getJSONArray("comments")
                var hot = false
                val hotComent = findViewById<ConstraintLayout>(R.id.vcl_hot_comment)
                if (hotComent != null) {
                    if (comments == null || comments.isEmpty()) {
                        hotComent.visibility = View.GONE
                    } else {
                        var commetJSONObject = JSONObject()
                        // Each JSONObject in the array overwrites the last one, so only the last
                        // comment decides. For example, [hot, not hot] hides the section.
                        comments.forEach {
                            if (it is JSONObject) {
                                commetJSONObject = it
                                hot = SafeJsonGetters.c(it, "is_hot", true) == 1
                            }
                        }
                        if (!hot) {
                            hotComent.visibility = View.GONE
                        } else {
                            hotComent.visibility = View.VISIBLE
                            // A click opens the detail page with comment_show set to 1, then sends
                            // both the main click event and the hot comment event.
                            ArticleViewHelper.configHotComment(activity, hotComent, commetJSONObject) {
                                RouterWrapper.buildPostcard(obj.getString("detail_uri") ?: "")?.withInt("comment_show", 1)?.navigation(activity)
                                host.model.notifyChangedWith("FeedCardController:main:clicked", obj)
                                host.model.notifyChangedWith("FeedCardController:hotComment:click", obj)
                            }
                            bindView<ConstraintLayout>(R.id.home_feed_bottom_article_bottom) {
                                setPadding(paddingLeft, ViewMetrics.a(0), paddingRight, paddingBottom)
                            }
                        }
                    }
                }
                bindView<ConstraintLayout>(R.id.home_feed_bottom_article_bottom) {
                    val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                    // With a topic chip the margin is 0, otherwise 123. The no-image case then
                    // forces 0 either way, so a card with no image and no chip also ends at 0.
                    if (hasCollection) {
                        layoutParams.marginEnd = ViewMetrics.a(0)
                    } else {
                        layoutParams.marginEnd = ViewMetrics.a(123)
                    }
                    if (imageCount == 0 || obj.getIntValue("style_type") == 3) {
                        layoutParams.marginEnd = ViewMetrics.a(0)
                    }
                    setLayoutParams(layoutParams)
                    // When the vote panel is shown, the bar's bottom padding is removed.
                    if (isShowVote) {
                        setPadding(paddingLeft, paddingTop, paddingRight, ViewMetrics.a(0))
                    }
                    // The helper is told to treat the bar as full width when a topic chip is shown
                    // or the card has no image.
                    ArticleViewHelper.configArticleBottom(activity, this, obj, hasCollection || (imageCount == 0
                            || obj.getIntValue("style_type") == 3), isShowVote) {
                        host.model.notifyChangedWith("FeedCardController:more", FeedCardControllerNew.FeedCardControllerItem(this@bindView, obj))
                    }
                }
                // Listeners are set again on each update, so they always capture the latest obj.
                getRootView()?.setOnClickListener {
                    RouterWrapper.buildPostcard(obj.getString("detail_uri") ?: "")
                        ?.navigation(activity)
                    host.model.notifyChangedWith("FeedCardController:main:clicked", obj)
                }
                // Returning true consumes the long press, so a normal click does not also fire.
                getRootView()?.setOnLongClickListener {
                    host.model.notifyChangedWith("FeedCardController:more", FeedCardControllerNew.FeedCardControllerItem(it, obj))
                    true
                }
            }
        }
    }

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        // The root view is the view built by main, so getRootView is non-null right after this
        // call.
        setRootView(main.build(layoutInflater, container))
        return getRootView()!!
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        // The base controller is updated first, then the layout rebinds the card.
        super.doUpdate(sender, propertyName)
        main.doUpdate(sender, propertyName)
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        // On create, the base class runs before the layout. On destroy the order is reversed so
        // that main is torn down first.
        main.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }
}
