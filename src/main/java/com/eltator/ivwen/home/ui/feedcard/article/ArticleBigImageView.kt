/*
 * Renders one article feed card with a large cover image by binding a fastjson JSONObject onto an
 * inflated layout. The MPLayout held in main owns all binding logic, and the controller forwards
 * build, update and host lifecycle calls to it. Clicks open the item's detail_uri through
 * RouterWrapper and report named events through host.model's notifyChangedWith. Binding order
 * matters: the vote block sets a local flag that the bottom bar reads afterwards, and the hot
 * comment block runs last so it can override the bottom bar's top padding.
 */
package com.eltator.ivwen.home.ui.feedcard.article

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.eltator.ivwen.home.ui.FeedCardControllerNew.FeedCardControllerItem
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.dp
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString

/**
 * A card controller whose host receives every click event; paramJSONObject is read only for its
 * "fragment_tracker_page" value, which is passed to the vote block.
 */
class ArticleBigImageView(
        activity: FragmentActivity,
        private val host: StatefulViewController<*>,
        val paramJSONObject: JSONObject? = null) : ViewController(activity) {

    /**
     * Built once per card; the doUpdate lambda below runs again for every update pushed through
     * this controller.
     */
    private val main = MPLayout(
            activity,
            R.layout.home_feed_article_big_image_layout_item
    ) {
        // Senders that are not a JSONObject leave the views as they were, and the property name is
        // ignored.
        doUpdate { sender, _ ->
            if (sender is JSONObject) {
                // Reset on each update and set only by the vote block, which must be bound before
                // the bottom bar reads it.
                var isShowVote = false

                bindView<TextView>(R.id.home_feed_card_item_content_title) {
                    text = ArticleViewHelper.combineArticleTitle(activity, sender)
                }

                // image_count drives two views: the label below and whether the cover container
                // may be hidden.
                val imgCount = sender.getIntValue("image_count")

                bindView<TextView>(R.id.home_feed_card_item_img_txt) {
                    var visibility = View.VISIBLE
                    // For example, an image_count of 3 yields the article icon, "文章", a smaller
                    // divider and "3图"; a count of zero or less hides the label.
                    if (imgCount > 0) {
                        val builder = SpannableStringBuilder()

                        val imgString = SpannableString("img ")

                        val imageSpan = BitmapImageSpan(activity, R.mipmap.icon_feed_article)
                        // The image span covers only the first three characters, so the trailing
                        // space stays as a gap after the icon.
                        imgString.setSpan(imageSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        builder.append(imgString)

                        builder.append(SpannableString("文章"))

                        val spanDivider = SpannableString("｜")
                        spanDivider.setSpan(RelativeSizeSpan(0.9f), 0, spanDivider.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spanDivider.setSpan(ForegroundColorSpan(Color.parseColor("#77ffffff")), 0, spanDivider.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        builder.append(spanDivider)
     
                        builder.append(SpannableString("${imgCount}图"))

                        text = builder
                    } else {
                        visibility = View.GONE
                    }

                    this.visibility = visibility
                    maxLines = 2
                }

                bindView<View>(R.id.home_feed_card_item_img) {

                    // The cover container is hidden only when there is no image count and
                    // cover_img_url is also empty; a positive count keeps it visible even without
                    // a URL.
                    var visibility = View.VISIBLE
                    if (imgCount <= 0) {
                        val imgUrl = sender.getString("cover_img_url")
                        if (imgUrl.isEmpty()) {
                            visibility = View.GONE
                        }
                    }

                    this.visibility = visibility

                    bindView<MPDraweeView>(R.id.home_feed_card_item_img_item) {
                        setupKeyedImage()

                        val params = layoutParams

                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

                        layoutParams = params
                        // Width fills the parent and height wraps, so the ratio decides the
                        // height: a 360px wide image comes out about 172px tall.
                        aspectRatio = 2.090909f
                        setRoundsShape()

                        setImageUrl(sender.getString("cover_img_url"))

                        // Repeats the root view's click behaviour, because this listener takes the
                        // click on the image itself.
                        setOnClickListener {

                            val detailUri = sender.getString("detail_uri")
                            val build: Postcard? = RouterWrapper.buildPostcard(detailUri ?: "")
                            build?.navigation(activity)

                            val compose = "FeedCardController:main:clicked"
                            host.model?.notifyChangedWith(compose, sender)
                        }

                        setOnLongClickListener {
                            // Shadows the card JSON with an item that pairs the long-pressed view
                            // with that JSON, the payload the "more" event expects.
                            val sender = FeedCardControllerItem(it!!, sender)
                            host.model?.notifyChangedWith("FeedCardController:more", sender)
                            return@setOnLongClickListener true
                        }
                    }
                }

                bindView<ConstraintLayout>(R.id.layout_feed_topic) {
                    // A topic click sends two events in order: the topic click itself, then
                    // channel navigation.
                    ArticleViewHelper.configTopicForm(activity, this, sender) {
                        val notifyName = "FeedCardController:content:topicClick"
                        host.model?.notifyChangedWith(notifyName, sender)
                        host.model?.notifyChangedWith("FeedCardController:channel:nav", sender)
                    }
                }

                bindView<ConstraintLayout>(R.id.vcl_vote_layout) {
                    val activityJson = sender.getJSONObject("activity", true)
                    // An interact_type of 1 hides the vote block without looking at vote_info.
                    if (activityJson.getIntValue("interact_type", true) == 1) {
                        visibility = View.GONE
                    } else {
                        // A missing vote_info falls back to the None state, so the block stays
                        // hidden.
                        val state = CollectionVoteState.from(sender.getJSONObject("vote_info")?.getIntValue("collection_vote_state")
                                ?: CollectionVoteState.None.value)

                        val showRank = sender.getJSONObject("vote_info")?.getBooleanValue("should_show_rank")
                                ?: false
                        // && binds tighter than ||, so the block shows while voting, or once
                        // finished only if should_show_rank is true.
                        if (state == CollectionVoteState.Voting || state == CollectionVoteState.Finish && showRank) {
                            isShowVote = true
                            ArticleViewHelper.collectionVoteConfig(
                                activity,
                                sender,
                                false,
                                tracePage = paramJSONObject?.getString("fragment_tracker_page", true)
                                    ?: "",
                                view = this,
                                shareClick = {
                                    host.model.notifyChangedWith("FeedCardController:share", sender)
                                },
                                voteClick = {
                                    host.model.notifyChangedWith("FeedCardController:vote", it)
                                }
                            )
                        } else {
                            visibility = View.GONE
                        }
                    }
                }

                // The top padding is set on every update so that 10dp left by an earlier hot
                // comment does not persist when the current item has none.
                bindView<ConstraintLayout>(R.id.home_feed_bottom_article_bottom) {
                    // The layout's 6dp top padding, which a hot comment below raises to 10dp.
                    setPadding(paddingLeft, dp(6), paddingRight, paddingBottom)
                    if (isShowVote) {
                        // Bottom padding is removed only when the vote block is shown above the
                        // bottom bar.
                        setPadding(paddingLeft, paddingTop, paddingRight, dp(0))
                    }
                    ArticleViewHelper.configArticleBottom(activity, this, sender, true, isShowVote) {
                        host.model.notifyChangedWith("FeedCardController:more", FeedCardControllerItem(this, sender))
                    }
                }

                // A missing detail_uri reaches buildPostcard as an empty string, and navigation
                // runs only if a Postcard comes back.
                rootView?.setOnClickListener {
                    val detailUri =
                        sender.getString("detail_uri")
                    val build: Postcard? = RouterWrapper.buildPostcard(detailUri ?: "")
                    build?.navigation(activity)

                    host.model.notifyChangedWith(
                        "FeedCardController:main:clicked",
                        sender
                    )
                }


                // Read before the hot comment view lookup; a null or empty array hides that view.
                val comments = sender.getJSONArray("comments")

                val hotComment = this.findViewById<ConstraintLayout>(R.id.vcl_hot_comment)
                hotComment?.let {
                    var hotCommentJSON = JSONObject()

                    if (comments.isNullOrEmpty()) {
                        hotComment.visibility = View.GONE
                    } else {
                        // the last JSON comment of the list decides whether the hot comment is shown
                        var isFound = false
                        // For example, comments [{is_hot:1},{is_hot:0}] leave hotCommentJSON on
                        // the second entry with isFound false, so the block is hidden.
                        for (o in comments) {
                            if (o is JSONObject) {
                                hotCommentJSON = o
                                isFound = o.getIntValue("is_hot", true) == 1
                            }
                        }
                        if (!isFound) {
                            hotComment.visibility = View.GONE
                        } else {
                            hotComment.visibility = View.VISIBLE

                            // Its click opens the same detail page with comment_show set to 1,
                            // then reports a main click followed by a hot comment click.
                            ArticleViewHelper.configHotComment(activity, it, hotCommentJSON) {
                                val detailUri =
                                    sender.getString("detail_uri")
                                val build: Postcard? = RouterWrapper.buildPostcard(detailUri ?: "")
                                    ?.withInt("comment_show", 1)
                                build?.navigation(activity)

                                host.model?.notifyChangedWith("FeedCardController:main:clicked", sender)
                                host.model?.notifyChangedWith("FeedCardController:hotComment:click", sender)
                            }

                            //更新bottom距离
                            bindView<ConstraintLayout>(R.id.home_feed_bottom_article_bottom) {
                                // Runs after the earlier bottom binding, so a shown hot comment
                                // replaces the 6dp top padding with 10dp.
                                setPadding(paddingLeft, dp(10), paddingRight, paddingBottom)
                            }
                        }
                    }
                }

                // A long press anywhere on the card sends the same "more" event as a long press on
                // the image.
                rootView?.setOnLongClickListener {
                    host.model.notifyChangedWith("FeedCardController:more", FeedCardControllerItem(it, sender))
                    return@setOnLongClickListener true
                }
            }
        }
    }

    /**
     * Inflates through main and keeps the result as the root view, which the update lambda's
     * rootView listeners rely on.
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        setRootView(main.build(layoutInflater, container))
        return rootView!!
    }

    /**
     * The base controller handles the update first, then main rebinds the views.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        main.doUpdate(sender, propertyName)
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
    }

    /**
     * Teardown runs in reverse of creation: main is released before the base controller.
     */
    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }
}
