package com.eltator.ivwen.home.collection.home.shortContent.binder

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
import com.umeng.apm.monitor.ArticleThreeImageItem

/**
 * An article card with three covers (style_type 4): its title, the first three of cover_imgs and
 * the bottom bar; a tap opens the article, a long press or the bar's "more" goes to
 * [FeedCardListener.onMoreClick].
 */
class ArticleThreeImageItemHolder(val activity: FragmentActivity, val feedCardListener: FeedCardListener) :
    ItemViewBinder<ArticleThreeImageItem, ArticleThreeImageItemHolder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.home_feed_article_three_image_layout_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ArticleThreeImageItem) {
        val feed = item.jsonObject
        holder.itemView.findViewById<TextView>(R.id.home_feed_card_item_content_title)?.text =
            ArticleViewHelper.combineArticleTitle(activity, feed)
        val covers = feed.getJSONArray("cover_imgs")
        val width = DensityUtils.getDeviceWidth(activity) / 3
        listOf(R.id.ivThree1, R.id.ivThree2, R.id.ivThree3).forEachIndexed { index, id ->
            val cover = covers?.getOrNull(index) as? String
            holder.itemView.findViewById<MPDraweeView>(id)?.apply {
                visibility = if (cover == null) View.INVISIBLE else View.VISIBLE
                if (cover == null) return@forEachIndexed
                setRoundsShape()
                setImageUrl(if (cover.contains("?")) cover else ImageUrlHelper.resizeUrl(cover, width.toFloat(), 80))
            }
        }
        holder.itemView.findViewById<ConstraintLayout>(R.id.home_feed_bottom_article_bottom)?.let {
            ArticleViewHelper.configArticleBottom(activity, it, feed, true) { feedCardListener.onMoreClick(feed) }
        }
        holder.itemView.setOnClickListener {
            RouterWrapper.buildPostcard(feed.getString("detail_uri") ?: "")?.navigation(activity)
            feedCardListener.onItemClick(feed)
        }
        holder.itemView.setOnLongClickListener {
            feedCardListener.onMoreClick(feed)
            true
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
