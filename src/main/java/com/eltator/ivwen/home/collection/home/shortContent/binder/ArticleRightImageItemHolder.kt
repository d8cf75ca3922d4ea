/*
 * Binds a feed article card that shows a cover image on the right, inside a multitype RecyclerView
 * list. The full bind reads the feed JSON from the item and fills in the title, abstract,
 * collection row, cover, the "文章｜N图" tag and the bottom action bar, then wires taps to router
 * navigation and to FeedCardListener. The payload bind refreshes only the collection row and the
 * bottom bar. One rule runs through both binds: the cover is hidden when image_count is 0 or
 * style_type is 3. That choice sets the cover and tag visibility, the collection text width and
 * the bottom bar margin.
 */
package com.eltator.ivwen.home.collection.home.shortContent.binder

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.shortContent.view.FeedCardListener
import com.eltator.ivwen.home.ui.feedcard.article.ArticleViewHelper
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.ImageUrlHelper
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.ArticleRightImageItem

/**
 * @desc: 文章类型：右图
 */
class ArticleRightImageItemHolder(val activity: FragmentActivity, val feedCardListener: FeedCardListener) : ItemViewBinder<ArticleRightImageItem, ArticleRightImageItemHolder.ArticleRightImageItemBinderHolder>() {

    /**
     * The view is inflated without being attached, because RecyclerView attaches it. The holder
     * then finds its root ConstraintLayout by id.
     */
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ArticleRightImageItemBinderHolder {
        val rootView =
            inflater.inflate(R.layout.home_feed_article_right_image_layout_item, parent, false)
        return ArticleRightImageItemBinderHolder(rootView)
    }

    override fun onBindViewHolder(holder: ArticleRightImageItemBinderHolder, item: ArticleRightImageItem) {
        val feed = item.a()
        // These are 0/1 flags. TextUtils.isEmpty treats a null string as empty, so a missing key
        // counts as absent.
        val titleSize = if (TextUtils.isEmpty(feed.getString("title"))) 0 else 1
        val abstractSize = if (TextUtils.isEmpty(feed.getString("abstract"))) 0 else 1
        // The collection block sets this flag, and later steps read it: the bottom margin,
        // configArticleBottom and the delayed margin fix. So the collection block must run before
        // them.
        var hasCollection = false
        // fastjson getIntValue yields 0 for a missing key, so a feed without image_count is
        // treated as having no image.
        var imageCount = feed.getIntValue("image_count")

        //标题
        val titleTV = holder.rootView.findViewById<TextView>(R.id.home_feed_card_item_content_article_title)
        titleTV?.run {
            setVisibility(if (titleSize == 0) View.GONE else View.VISIBLE)
            // The title gets two lines when there is no abstract and one line when there is one.
            setMaxLines(if (abstractSize == 0) 2 else 1)
            text = ArticleViewHelper.combineArticleTitle(activity, feed)
        }

        //摘要
        holder.rootView.findViewById<TextView>(R.id.home_feed_card_item_content_article_abstract)
            ?.also {
                it.setVisibility(if (abstractSize == 0) View.GONE else View.VISIBLE)
                it.text = ArticleViewHelper.combineArticleBody(feed)
            }

        // 合集
        holder.rootView.findViewById<ConstraintLayout>(R.id.layout_topic_short_in_article)?.also { topicLayout ->
            if (feed.getJSONObject("collection") != null) {
                val collection = feed.getJSONObject("collection")
                collection.getString("name").let {
                    if (!it.isNullOrBlank()) {
                        hasCollection = true
                        topicLayout.visibility = View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tv_topic_des)?.apply {
                            text = it
                            // 106dp is reserved when the cover is hidden and 226dp when it is
                            // shown. For example, on a 1080px screen where 106dp converts to
                            // 318px, the maximum width is 762px.
                            val padding = if (imageCount == 0 || feed.getIntValue("style_type") == 3) 106f else 226f
                            maxWidth = DensityUtils.getDeviceWidth(activity) - DensityUtils.dip2px(padding, activity)
                        }
                        (topicLayout.layoutParams as ConstraintLayout.LayoutParams).also {
                            // The margin is set on every bind because holders are recycled and may
                            // carry older params.
                            it.topMargin = DensityUtils.dip2px(7f, activity)
                            topicLayout.layoutParams = it
                        }

                        // hasCollection is always true at this point. Each bind builds a new
                        // listener that captures this feed.
                        topicLayout.setOnClickListener(
                            CollectionClickListener(collection, this, feed, hasCollection, holder, imageCount, abstractSize == 0)
                        )
                    } else {
                        // The row is hidden explicitly so that a recycled holder that showed a
                        // collection before doesn't keep it.
                        topicLayout.visibility = View.GONE
                    }
                }
            } else {
                topicLayout.visibility = View.GONE
            }
        }

        //封面图
        holder.rootView.findViewById<MPDraweeView>(R.id.home_feed_card_item_content_article_cover)
            ?.also {
                it.setRoundsShape() //圆角设置
                // Only a URL without a query string is passed to resizeImageUrl. A URL that
                // already has "?" is used as it is, and a null URL goes straight to setImageUrl.
                var url = feed.getString("cover_img_url")
                if (url != null && !url.contains("?")) {
                    url = ImageUrlHelper.resizeImageUrl(url, ViewMetrics.a(82), 80)
                }
                it.setImageUrl(url)
            }?.setVisibility(if(imageCount == 0 || feed.getIntValue("style_type") == 3) View.GONE else View.VISIBLE)

        //标签
        var articleTagTV: TextView? = null
        // The tag text is rebuilt on every bind from the current image count.
        articleTagTV = holder.rootView.findViewById<TextView>(R.id.home_feed_card_item_content_article_tag)
        articleTagTV?.also {
            val sb = SpannableStringBuilder()
            sb.append(SpannableString("文章"))
            val partitionSpan = SpannableString("｜")
            // The separator is drawn at 90% of the text size and in a semi-transparent white, so
            // it reads lighter than the words around it.
            partitionSpan.setSpan(RelativeSizeSpan(0.9f), 0, partitionSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            partitionSpan.setSpan(ForegroundColorSpan(Color.parseColor("#77ffffff")), 0,
                partitionSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.append(partitionSpan)
            // With image_count 3 the tag reads "文章｜3图".
            sb.append(SpannableString("${imageCount}图"))
            it.text = sb
        }?.setVisibility(if(imageCount == 0 || feed.getIntValue("style_type") == 3) View.GONE else View.VISIBLE)

        //底部操作部分
        holder.rootView.findViewById<ConstraintLayout>(R.id.home_feed_bottom_article_bottom)?.also { bottom ->
            // 有合集时，底部操作部分右边距
            (bottom.layoutParams as ConstraintLayout.LayoutParams).let {
                // The start value depends on the collection, but the check below runs after it and
                // wins, so a hidden cover always means a margin of ViewMetrics.a(0).
                if(hasCollection) {
                    it.marginEnd = ViewMetrics.a(0)
                } else {
                    it.marginEnd = ViewMetrics.a(123)
                }
                // 没有图片或 style_type 为 3 时不显示图
                if (imageCount == 0 || feed.getIntValue("style_type") == 3) {
                    it.marginEnd = ViewMetrics.a(0)
                }
                // Assigning the params back makes the view lay out again with the new margin.
                bottom.layoutParams = it
            }

            // The flag passed here is true whenever there is a collection. Otherwise it is true
            // only when the cover is hidden. For example, with no collection, image_count 2 and
            // style_type 1, it is false.
            ArticleViewHelper.configArticleBottom(activity, bottom, feed, if (!hasCollection) imageCount == 0 || feed.getIntValue("style_type") == 3 else true) {
                // The bottom bar's more action goes through the same onMoreClick callback as a
                // long press on the card.
                feedCardListener.onMoreClick(feed)
            }
        }

        // 有合集且无摘要时，延迟按标题高度调整底部右边距
        titleTV?.apply {
            if (hasCollection && abstractSize == 0) {
                // The 100ms delay lets the title be laid out first, so MarginFixRunnable can read
                // its real height before it changes the bottom margin.
                postDelayed(MarginFixRunnable(this, holder, imageCount, feed), 100L)
            }
        }


        holder.rootView.setOnClickListener {
            var uri = feed.getString("detail_uri")
            // A missing detail_uri becomes an empty string. If buildPostcard returns null,
            // navigation is skipped, but onItemClick is still reported.
            RouterWrapper.buildPostcard(uri ?: "")?.navigation(activity)
            feedCardListener.onItemClick(feed)
        }
        holder.rootView.setOnLongClickListener {
            feedCardListener.onMoreClick(feed)
            // Returning true consumes the long press, so a normal click does not follow it.
            true
        }
    }

    override fun onBindViewHolder(
        holder: ArticleRightImageItemBinderHolder,
        item: ArticleRightImageItem,
        payloads: List<Any>
    ) {
        // An empty payload list means a full rebind. Any payload at all triggers the partial path,
        // whatever its content.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item)
        } else { //执行局部刷新
            val feed = item.a()
            // The flags are computed again from the item because the locals of the full bind no
            // longer exist.
            var hasCollection = false
            var imageCount = feed.getIntValue("image_count")
            val abstractSize = if (TextUtils.isEmpty(feed.getString("abstract"))) 0 else 1

            // 合集
            holder.itemView.findViewById<ConstraintLayout>(R.id.layout_topic_short_in_article)?.also { topicLayout ->
                if (feed.getJSONObject("collection") != null) {
                    val collection = feed.getJSONObject("collection")
                    collection.getString("name").let {
                        if (!it.isNullOrBlank()) {
                            hasCollection = true
                            topicLayout.visibility = View.VISIBLE
                            holder.itemView.findViewById<TextView>(R.id.tv_topic_des)?.apply {
                                text = it
                                // This chooses the same padding as the full bind, with the
                                // condition written the other way round.
                                val padding = if (imageCount != 0 && feed.getIntValue("style_type") != 3) 226f else 106f
                                maxWidth = DensityUtils.getDeviceWidth(activity) - DensityUtils.dip2px(padding, activity)
                            }
                            (topicLayout.layoutParams as ConstraintLayout.LayoutParams).also {
                                it.topMargin = DensityUtils.dip2px(7f, activity)
                                topicLayout.layoutParams = it
                            }

                            // The partial path attaches PayloadClickListener, which acts the same
                            // as CollectionClickListener.
                            topicLayout.setOnClickListener(
                                PayloadClickListener(collection, this, feed, hasCollection, holder, imageCount, abstractSize == 0)
                            )
                        } else {
                            topicLayout.visibility = View.GONE
                        }
                    }
                } else {
                    topicLayout.visibility = View.GONE
                }
            }

            //底部操作部分
            holder.itemView.findViewById<ConstraintLayout>(R.id.home_feed_bottom_article_bottom)?.also { bottom ->
                // 有合集时，底部操作部分右边距
                (bottom.layoutParams as ConstraintLayout.LayoutParams).let {
                    if(hasCollection) {
                        it.marginEnd = ViewMetrics.a(0)
                    } else {
                        it.marginEnd = ViewMetrics.a(123)
                    }
                    // 没有图片或 style_type 为 3 时不显示图
                    if (imageCount == 0 || feed.getIntValue("style_type") == 3) {
                        it.marginEnd = ViewMetrics.a(0)
                    }
                    bottom.layoutParams = it
                }

                // The flag follows the same rule as in the full bind: true with a collection,
                // otherwise true only when the cover is hidden.
                ArticleViewHelper.configArticleBottom(activity, bottom, feed, if (!hasCollection) imageCount == 0 || feed.getIntValue("style_type") == 3 else true) {
                    feedCardListener.onMoreClick(feed)
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: ArticleRightImageItemBinderHolder) {
        // Clearing the animation when the view leaves the window keeps a recycled view from
        // carrying a running animation into its next bind.
        holder.itemView.clearAnimation()
    }

    class ArticleRightImageItemBinderHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The root view is looked up once, when the holder is created. Binds then reuse it instead
         * of searching again.
         */
        val rootView: ConstraintLayout =
            itemView.findViewById(R.id.vcl_feed_card_right_image_view)
    }
}
