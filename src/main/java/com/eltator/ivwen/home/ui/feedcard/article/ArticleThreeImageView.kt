/*
 * Binds a JSON feed item to a three-image article card: title, a label with the image count, up to
 * three covers, topic row, an optional vote panel, the bottom bar, an optional hot comment and
 * click handlers. All binding happens in the doUpdate block of the MPLayout held in main, and
 * senders that are not a JSONObject leave the card untouched. The blocks run in a fixed order and
 * share state: the vote block sets the local isShowVote flag that the bottom bar then reads, and
 * the bottom bar's padding is set before the hot-comment block may raise it. Clicks are not
 * handled here but reported as named events through notifyChangedWith on host.b(), and the
 * lifecycle overrides pass each call to both the superclass and main.
 */
package com.eltator.ivwen.home.ui.feedcard.article

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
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
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.eltator.ivwen.home.ui.FeedCardControllerNew
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.ImageUrlHelper
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.ModelBoundViewController
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.c

/**
 * paramJSONObject is optional and is read only for "fragment_tracker_page" in the vote panel,
 * which falls back to an empty tracker when it is null.
 */
class ArticleThreeImageView(activity: FragmentActivity, private val host: ModelBoundViewController<*>, val paramJSONObject: JSONObject? = null) : ViewController(activity) {

    private val w1p1 = DensityUtils.dpToPx(112.0f, activity)
    /**
     * An integer third of the screen width in pixels, used as the resize width for every cover;
     * for example, 1080 gives 360 and 1081 also gives 360.
     */
    val w1p3 = DensityUtils.screenWidth(activity) / 3

    private val main = MPLayout(activity, R.layout.home_feed_article_three_image_layout_item) {
        // Only the JSONObject branch binds anything, so any other sender type leaves the views as
        // they were.
        doUpdate { sender, catalog ->
            when (sender) {
                is JSONObject -> {
                    // Local to one update, this flag starts false each time so that a card reused
                    // from a voting item does not carry the state over.
                    var isShowVote = false
                    bindView<TextView>(R.id.home_feed_card_item_content_title) {
                        text = ArticleViewHelper.combineArticleTitle(activity, sender)
                        maxLines = 2
                    }

                    bindView<View>(R.id.home_feed_card_item_img_three) {
                        visibility = View.VISIBLE
                        bindView<TextView>(R.id.home_feed_card_item_img_three_txt) {
                            // fastjson's getIntValue yields 0 when "image_count" is missing, so
                            // the label then ends in 0 and the suffix.
                            val imgCount = sender.getIntValue("image_count")
                            val ssb = SpannableStringBuilder()
                            ssb.append(SpannableString("文章"))
                            val ssb1 = SpannableString("｜")
                            // Both spans cover only the separator, which is drawn at 0.9 size in
                            // white with 0x77 alpha, while the text on either side keeps the
                            // view's own style.
                            ssb1.setSpan(RelativeSizeSpan(0.9f), 0, ssb1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            ssb1.setSpan(ForegroundColorSpan(Color.parseColor("#77ffffff")), 0, ssb1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            ssb.append(ssb1)
                            ssb.append(SpannableString("${imgCount}图"))
                            text = ssb
                        }

                        val imageList = sender.a("cover_imgs", true)
                        // Slots 1, 2 and 3 read list indices 0, 1 and 2, so any cover after the
                        // third is never shown.
                        bindView<MPDraweeView>(R.id.ivThree1) {
                            // If there is no cover at this index, or it is not a String, this slot
                            // is hidden.
                            visibility = if (imageList.getOrNull(0) is String) View.VISIBLE else View.INVISIBLE
                            // The early return skips the shape and URL calls, so an empty slot
                            // stays INVISIBLE and still holds its space in the row.
                            val cover: String = imageList.getOrNull(0) as? String ?: return@bindView
                            setRoundsShape()
                            // A URL that already has a query string is used as is; otherwise it is
                            // resized to w1p3 with 80 as the last argument, so ".../a.jpg" is
                            // resized while ".../a.jpg?x=1" is not.
                            setImageUrl(if (cover.contains("?")) cover else ImageUrlHelper.resizeUrl(cover, w1p3.toFloat(), 80))
                        }

                        bindView<MPDraweeView>(R.id.ivThree2) {
                            visibility = if (imageList.getOrNull(1) is String) View.VISIBLE else View.INVISIBLE
                            val cover: String = imageList.getOrNull(1) as? String ?: return@bindView
                            setRoundsShape()
                            setImageUrl(if (cover.contains("?")) cover else ImageUrlHelper.resizeUrl(cover, w1p3.toFloat(), 80))
                        }

                        bindView<MPDraweeView>(R.id.ivThree3) {
                            visibility = if (imageList.getOrNull(2) is String) View.VISIBLE else View.INVISIBLE
                            val cover: String = imageList.getOrNull(2) as? String ?: return@bindView
                            setRoundsShape()
                            setImageUrl(if (cover.contains("?")) cover else ImageUrlHelper.resizeUrl(cover, w1p3.toFloat(), 80))
                        }
                    }

                    bindView<ConstraintLayout>(R.id.layout_feed_topic) {
                        // A topic click sends the topicClick event first and the channel
                        // navigation event second.
                        ArticleViewHelper.configTopicForm(activity, this, sender) {
                            host.b()?.notifyChangedWith("FeedCardController:content:topicClick", sender)
                            host.b()?.notifyChangedWith("FeedCardController:channel:nav", sender)
                        }
                    }

                    bindView<ConstraintLayout>(R.id.vcl_vote_layout) {
                        // An interact_type of 1 hides the vote panel whatever vote_info holds.
                        val interactType = sender.getJSONObject("activity", true).c("interact_type", true)
                        if (interactType == 1) {
                            visibility = View.GONE
                        } else {
                            // Without vote_info the state falls back to None, which always hides
                            // the panel.
                            val vote = sender.getJSONObject("vote_info")?.getIntValue("collection_vote_state")
                                    ?: CollectionVoteState.None.value
                            val status = CollectionVoteState.from(vote)

                            val showRank = sender.getJSONObject("vote_info")?.getBooleanValue("should_show_rank") ?: false

                            // The panel shows for Voting, or for Finish with should_show_rank
                            // true; Finish with the flag false, or any other state, sets it to
                            // GONE.
                            if ((status != CollectionVoteState.Voting) && (status != CollectionVoteState.Finish || !showRank)) {
                                visibility = View.GONE
                            } else {
                                isShowVote = true
                                val tracker = paramJSONObject?.a("fragment_tracker_page", true) ?: ""
                                ArticleViewHelper.collectionVoteConfig(activity, sender, false, tracker, this, {
                                    host.b().notifyChangedWith("FeedCardController:share", sender)
                                }, {
                                    host.b().notifyChangedWith("FeedCardController:vote", it)
                                })
                            }
                        }
                    }

                    // This block must run after the vote block, because it passes isShowVote as it
                    // stands once that block has run.
                    bindView<ConstraintLayout>(R.id.home_feed_bottom_article_bottom) {
                        // The layout's 6dp top padding, which a hot comment below raises to 10dp.
                        setPadding(paddingLeft, ViewMetrics.a(6), paddingRight, paddingBottom)
                        ArticleViewHelper.configArticleBottom(activity, this, sender, true, isShowVote) {
                            host.b().notifyChangedWith("FeedCardController:more", FeedCardControllerNew.FeedCardControllerItem(this, sender))
                        }
                    }

                    val mCommentListJSONArray = sender.getJSONArray("comments")
                    // If the layout has no vcl_hot_comment view, the let block is skipped and the
                    // bottom padding stays at its base value.
                    findViewById<ConstraintLayout>(R.id.vcl_hot_comment)?.let { view ->
                        if (mCommentListJSONArray == null || mCommentListJSONArray.isEmpty()) {
                            view.visibility = View.GONE
                        } else {
                            // These start empty and false, so a list with no JSONObject entries
                            // hides the hot comment.
                            var data = JSONObject()
                            var isExist = false
                            // the last comment object decides whether the hot comment is shown
                            for (it in mCommentListJSONArray) {
                                if (it is JSONObject) {
                                    data = it
                                    isExist = data.c("is_hot", true) == 1
                                }
                            }
                            if (!isExist) {
                                view.visibility = View.GONE
                            } else {
                                view.visibility = View.VISIBLE
                                ArticleViewHelper.configHotComment(activity, view, data) {
                                    // Unlike a click on the card, this opens the detail page with
                                    // comment_show set to 1, and then sends the main click and
                                    // hotComment click events in that order.
                                    RouterWrapper.buildPostcard(sender.getString("detail_uri") ?: "")?.withInt("comment_show", 1)?.navigation(activity)
                                    host.b()?.notifyChangedWith("FeedCardController:main:clicked", sender)
                                    host.b()?.notifyChangedWith("FeedCardController:hotComment:click", sender)
                                }

                                // Binding the bottom bar again here overrides the padding set
                                // above; on the next update the earlier block resets it to the
                                // base value first.
                                bindView<ConstraintLayout>(R.id.home_feed_bottom_article_bottom) {
                                    setPadding(paddingLeft, ViewMetrics.a(10), paddingRight, paddingBottom)
                                }
                            }
                        }
                    }

                    // A click on the card opens detail_uri, using an empty string when the key is
                    // missing, and then reports the main click.
                    B()?.setOnClickListener {
                        RouterWrapper.buildPostcard(sender.getString("detail_uri") ?: "")?.navigation(activity)
                        host.b().notifyChangedWith("FeedCardController:main:clicked", sender)
                    }


                    B()?.setOnLongClickListener { view ->
                        host.b().notifyChangedWith("FeedCardController:more", FeedCardControllerNew.FeedCardControllerItem(view, sender))
                        // Returning true consumes the long press, so no click event follows it.
                        true
                    }
                }
            }
        }
    }

    /**
     * Passes the result of main.a into e and then returns B(); the !! throws if B() is still null
     * at that point.
     */
    override fun a(layoutInflater: LayoutInflater, container: ViewGroup): View {
        e(main.a(layoutInflater, container))
        return B()!!
    }

    override fun a(sender: Any, propertyName: String) {
        super.a(sender, propertyName)
        // Each property change goes to the superclass first and then to main.
        main.a(sender, propertyName)
    }

    override fun a(activity: Activity, savedInstanceState: Bundle?) {
        super.a(activity, savedInstanceState)
        // The superclass handles this call before main does.
        main.a(activity, savedInstanceState)
    }

    override fun e(activity: Activity) {
        // Here main is called before the superclass, which is the reverse of the order used in the
        // two overrides above.
        main.e(activity)
        super.e(activity)
    }
}
