/*
 * Binds article feed cards that carry a large cover image into a multitype RecyclerView list. A
 * full bind reads the card data (title, image count, cover URL, topic, vote info, comments, detail
 * route) and shows or hides each section of the inflated layout. It also wires clicks to routing
 * and to the FeedCardListener. A payload bind redraws only the vote block and the bottom bar. In
 * both paths the vote step runs first, because its result sets the bottom bar's padding and the
 * isShowVote flag that ArticleViewHelper receives.
 */
package com.eltator.ivwen.home.collection.home.shortContent.binder

import android.graphics.Color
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
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.shortContent.view.FeedCardListener
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.eltator.ivwen.home.ui.feedcard.article.ArticleViewHelper
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.ArticleBigImageItem
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.c

/**
 * Holds the activity used for routing and helper calls, and the listener that receives the click,
 * long click, topic and vote events raised by bound cards.
 */
class ArticleBigImageItemHolder(
    val activity: FragmentActivity,
    val feedCardListener: FeedCardListener
) :
    ItemViewBinder<ArticleBigImageItem, ArticleBigImageItemHolder.ArticleBigImageItemHolderBinderHolder>() {

    /**
     * Caches only the root ConstraintLayout; every other view is looked up with findViewById on
     * each bind.
     */
    class ArticleBigImageItemHolderBinderHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val rootView: ConstraintLayout = itemView.findViewById(R.id.vcl_feed_card_big_image_view)
    }

    /**
     * Inflates with attachToRoot false, since RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ArticleBigImageItemHolderBinderHolder {
        val view = inflater.inflate(R.layout.home_feed_article_big_image_layout_item, parent, false)
        return ArticleBigImageItemHolderBinderHolder(view)
    }

    /**
     * Rebinds every section from scratch, so each branch that hides a view matters for recycled
     * holders. isShowVote is set only by the vote step and read later by the bottom bar step, so
     * those two steps must stay in this order.
     */
    override fun onBindViewHolder(holder: ArticleBigImageItemHolderBinderHolder, item: ArticleBigImageItem) {
        var isShowVote = false

        val sender = item.a()
        val contentTitle = holder.rootView.findViewById<TextView>(
            R.id.home_feed_card_item_content_title
        )
        contentTitle?.text = ArticleViewHelper.combineArticleTitle(activity, sender)

        // getIntValue gives 0 when image_count is absent, which takes the hidden branch below.
        val contentImageCount = sender.getIntValue("image_count")
        val contentImgTxt = holder.rootView.findViewById<TextView>(
            R.id.home_feed_card_item_img_txt
        )
        contentImgTxt?.run {
            if (contentImageCount > 0) {
                visibility = View.VISIBLE
                val builder = SpannableStringBuilder()
                // The span covers indices 0 to 3, so the icon replaces the three letters and the
                // trailing space stays as a gap. With image_count 5 the text reads: icon, label, a
                // dimmed and smaller separator, then 5图.
                val content1 = SpannableString("img ")
                content1.setSpan(
                    BitmapImageSpan(
                        activity,
                        R.mipmap.icon_feed_article
                    )
                    , 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(content1)
                val content2 = SpannableString("文章")
                builder.append(content2)
                val contentSplit = SpannableString("｜")
                contentSplit.setSpan(
                    RelativeSizeSpan(0.9f), 0, contentSplit.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The colour applies only to the separator, on top of its 0.9 relative size.
                contentSplit.setSpan(
                    ForegroundColorSpan(Color.parseColor("#77ffffff")), 0, contentSplit.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(contentSplit)
                val content3 = SpannableString("${contentImageCount}图")
                builder.append(content3)
                contentImgTxt.text = builder
            } else {
                visibility = View.GONE
            }
            // 图集标题最多2行
            maxLines = 2
        }

        val contentImgLayout = holder.rootView.findViewById<View>(R.id.home_feed_card_item_img)
        contentImgLayout?.run {
            // The image block shows when there are images or, failing that, a non-empty
            // cover_img_url. For example, image_count 0 with a cover URL still shows it, while 0
            // with a null or empty URL hides it.
            var imgShow = contentImageCount > 0
            if (!imgShow) {
                val imageUrl = sender.getString("cover_img_url")
                if (!imageUrl.isNullOrEmpty()) {
                    imgShow = true
                }
            }
            visibility = if (imgShow) View.VISIBLE else View.GONE

            val imgItem = holder.rootView.findViewById<MPDraweeView>(
                R.id.home_feed_card_item_img_item
            )
            imgItem?.run {
                setupKeyedImage()
                // Sets full width and wrap-content height so that the fixed aspect ratio set next
                // derives the height from the width.
                val params = imgItem.layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                imgItem.layoutParams = params
                setAspectRatio(2.090909f)
                setRoundsShape()
                imgItem.setImageUrl(sender.getString("cover_img_url"))
                // Opens detail_uri, with a missing value falling back to an empty string, then
                // notifies onCardClick. If buildPostcard returns null, only the listener fires.
                imgItem.setOnClickListener {
                    val route = RouterWrapper.buildPostcard(sender.getString("detail_uri") ?: "")
                    route?.navigation(activity)
                    feedCardListener.onCardClick(sender)
                }
                imgItem.setOnLongClickListener {
                    feedCardListener.onCardLongClick(sender)
                    true
                }
            }
        }

        val contentTopic = holder.rootView.findViewById<ConstraintLayout>(R.id.layout_feed_topic)
        contentTopic?.run {
            // The one lambda passed to the helper raises both the topic click and the topic
            // exposure callbacks.
            ArticleViewHelper.configTopicForm(activity, contentTopic, sender) {
                feedCardListener.onTopicClick(sender)
                feedCardListener.onTopicExposed(sender)
            }
        }

        val contentVote = holder.rootView.findViewById<ConstraintLayout>(R.id.vcl_vote_layout)
        contentVote?.run {
            // When the interact_type lookup through c returns 1, the vote block is hidden
            // regardless of vote_info.
            if (sender.getJSONObject("activity", true).c("interact_type", true) == 1) {
                contentVote.visibility = View.GONE
            } else {
                // A missing vote_info falls back to None.value, which fails both tests below and
                // hides the block.
                val state = CollectionVoteState.from(
                    sender.getJSONObject("vote_info")?.getIntValue("collection_vote_state")
                        ?: CollectionVoteState.None.value
                )
                val shouldShowRank = sender.getJSONObject("vote_info")
                    ?.getBooleanValue("should_show_rank") ?: false
                // Shown while voting, or after voting has finished only if should_show_rank is
                // true; a finished vote without rank permission is hidden.
                if (state == CollectionVoteState.Voting || (state == CollectionVoteState.Finish && shouldShowRank)) {
                    isShowVote = true
                    ArticleViewHelper.collectionVoteConfig(
                        activity,
                        sender, false,
                        "",
                        this,
                        { feedCardListener.onVoteClick(sender) },
                        { feedCardListener.onVoteStats(it) }
                    )
                } else {
                    contentVote.visibility = View.GONE
                }
            }
        }

        val cardBottom = holder.rootView.findViewById<ConstraintLayout>(
            R.id.home_feed_bottom_article_bottom
        )
        cardBottom?.run {
            // When the vote block is shown, the bottom padding becomes ViewMetrics.a(0); otherwise
            // the padding is left untouched.
            if (isShowVote) {
                setPadding(
                    paddingLeft,
                    paddingTop,
                    paddingRight,
                    ViewMetrics.a(0)
                )
            }
            // The bottom bar's delete action reuses the long-click callback.
            ArticleViewHelper.configArticleBottom(
                activity,
                this,
                sender,
                needFromSource = true,
                isShowVote = isShowVote,
                deleteClick = {
                    feedCardListener.onCardLongClick(sender)
                }
            )
        }

        // 处理Feed点击
        holder.itemView?.run {
            // Whole-card click, with the same navigation and callback as the image click.
            setOnClickListener {
                val route = RouterWrapper.buildPostcard(sender.getString("detail_uri") ?: "")
                route?.navigation(activity)
                feedCardListener.onCardClick(sender)
            }
        }

        // 热门评论
        val comments = sender.getJSONArray("comments")
        val layoutComment = holder.rootView.findViewById<ConstraintLayout>(
            R.id.vcl_hot_comment
        )
        layoutComment?.let {
            // A null or empty comments array hides the hot comment block.
            if (comments?.isNotEmpty() == true) {
                var rowItem: JSONObject = JSONObject()
                var hasHotComment = false
                // 以最后一条评论为准，按其是否热门决定显示
                for (it in comments) {
                    // Entries that are not JSONObject are skipped. For comments [hot, not hot] the
                    // block is hidden; for [not hot, hot] it shows the second entry.
                    if (it is JSONObject) {
                        rowItem = it
                        hasHotComment = it.c("is_hot", true) == 1
                    }
                }
                if (hasHotComment) {
                    it.visibility = View.VISIBLE
                    ArticleViewHelper.configHotComment(activity, it, rowItem) {
                        val route = RouterWrapper.buildPostcard(sender.getString("detail_uri") ?: "")
                        // Opens the same detail route as a card click but adds comment_show set to
                        // 1; the card click adds no extra.
                        route?.withInt("comment_show", 1)?.navigation(activity)
                        feedCardListener.onCardClick(sender)
                    }

                    // 文章图集｜投票｜底部Container
                    holder.rootView.findViewById<ConstraintLayout>(
                        R.id.home_feed_bottom_article_bottom
                    )?.run {
                        // With a hot comment shown, the bottom bar's top padding becomes
                        // ViewMetrics.a(10). This runs after configArticleBottom, so it replaces
                        // whatever top padding the bar has at that point.
                        this.setPadding(
                            this.paddingLeft,
                            ViewMetrics.a(10),
                            this.paddingRight,
                            this.paddingBottom
                        )
                    }
                } else {
                    it.visibility = View.GONE
                }
            } else {
                it.visibility = View.GONE
            }
        }

        // FeedCard长按
        holder.rootView.run {
            // Re-reads item.a() instead of reusing sender, and returns true to consume the event.
            setOnLongClickListener {
                feedCardListener.onCardLongClick(item.a())
                true
            }
        }
    }

    /**
     * Any non-empty payload, whatever its contents, triggers a partial rebind of only the vote
     * block and the bottom bar. Title, image, topic, comments and click listeners keep what the
     * last full bind set. An empty payload list falls back to the full bind.
     */
    override fun onBindViewHolder(holder: ArticleBigImageItemHolderBinderHolder, item: ArticleBigImageItem, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            var isShowVote = false

            val sender = item.a()
            val contentVote = holder.rootView.findViewById<ConstraintLayout>(R.id.vcl_vote_layout)
            contentVote?.run {
                // The same vote rules as the full bind, repeated so that a payload update can
                // switch the block without rebinding the whole card.
                if (sender.getJSONObject("activity", true).c("interact_type", true) == 1) {
                    contentVote.visibility = View.GONE
                } else {
                    val state = CollectionVoteState.from(
                        sender.getJSONObject("vote_info")?.getIntValue("collection_vote_state")
                            ?: CollectionVoteState.None.value
                    )
                    val shouldShowRank = sender.getJSONObject("vote_info")
                        ?.getBooleanValue("should_show_rank") ?: false
                    if (state == CollectionVoteState.Voting || (state == CollectionVoteState.Finish && shouldShowRank)) {
                        isShowVote = true
                        ArticleViewHelper.collectionVoteConfig(
                            activity,
                            sender, false,
                            "",
                            this,
                            { feedCardListener.onVoteClick(sender) },
                            { feedCardListener.onVoteStats(it) }
                        )
                    } else {
                        contentVote.visibility = View.GONE
                    }
                }
            }

            val cardBottom = holder.rootView.findViewById<ConstraintLayout>(
                R.id.home_feed_bottom_article_bottom
            )
            cardBottom?.run {
                // Applies padding and configures the bottom bar from the vote result as in the
                // full bind; the hot comment top padding is not applied in this path.
                if (isShowVote) {
                    setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingRight,
                        ViewMetrics.a(0)
                    )
                }
                ArticleViewHelper.configArticleBottom(
                    activity,
                    this,
                    sender,
                    needFromSource = true,
                    isShowVote = isShowVote,
                    deleteClick = {
                        feedCardListener.onCardLongClick(sender)
                    }
                )
            }
        } else {
            onBindViewHolder(holder, item)
        }
    }

    override fun onViewDetachedFromWindow(holder: ArticleBigImageItemHolderBinderHolder) {
        // Stops any running animation on the item view when it leaves the window.
        holder.itemView.clearAnimation()
    }
}
