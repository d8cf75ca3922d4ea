/*
 * Binds one collection-management article row: onBindViewHolder reads fields from the item's JSON
 * data and sets author, title, optional cover with an image-count tag, abstract, bottom texts and
 * a state area. Published and unpublished items take different branches: published rows show a
 * contribution time and the state view, the others show formatted read, comment and like counts.
 * Every view is set in both branches of each condition, so a recycled holder carries no state from
 * its last item.
 */
package com.eltator.ivwen.home.collection.manage.binder

import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DateTimeUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters

/**
 * itemClick is optional; when null, row taps do nothing.
 */
class ManageArticleViewBinder(val activity: Activity,val itemClick:((item:ArticleItem)->Unit)?=null):
    ItemViewBinder<ArticleItem, ManageArticleViewBinder.LocalHolder>() {
    /**
     * LocalHolder looks up all its child views once here, not on each bind.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LocalHolder {
        return ManageArticleViewBinder.LocalHolder(inflater.inflate(R.layout.item_collection_manager_list_article, parent, false))
    }

    /**
     * Cover, title line count, image tag and abstract all depend on the same test, imageCount > 0
     * with a non-empty cover URL.
     */
    override fun onBindViewHolder(holder: LocalHolder, item: ArticleItem) {
        ManageViewHelper.configAuthorView(activity, item.data, holder.authorView)

        val imageCount = SafeJsonGetters.c(item.data, "image_count", true)
        val coverImage = SafeJsonGetters.a(item.data, "cover_img_url", true)
        val contentTitle = SafeJsonGetters.a(item.data, "title", true)
        val sumMary = SafeJsonGetters.a(item.data, "abstract", true)

        if (contentTitle.isNotEmpty()) {
            holder.tvArticleTitle?.let { titleLabel ->
                val articleTitle = ManageViewHelper.combineArticleTitle(activity, item.data)
                titleLabel.text = articleTitle
                // With a cover shown the title may wrap to 2 lines, otherwise it is held to 1.
                val maxLines = if (imageCount > 0 && coverImage.isNotEmpty()) {2} else {1}
                titleLabel.maxLines = maxLines
            }
        } else {
            // Clears text left by a recycled holder.
            holder.tvArticleTitle.text = ""
            holder.tvArticleTitle.maxLines = 1
        }

        // Both conditions are needed: a positive count without a URL hides the cover and its tag.
        if (imageCount > 0 && coverImage.isNotEmpty()) {
            holder.image.visibility= View.VISIBLE
            holder.imageTag.visibility= View.VISIBLE
            holder.image.setImageUrl(coverImage)
            holder.image.setRoundsShape()
            // For imageCount 3 the tag reads 文章｜3图, with a smaller, semi-transparent separator.
            val message = SpannableStringBuilder()
            val tag = SpannableString("文章")
            message.append(tag)
            val tagLine = SpannableString("｜")
            tagLine.setSpan(RelativeSizeSpan(0.9f), 0, tagLine.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tagLine.setSpan(ForegroundColorSpan(Color.parseColor("#77ffffff")), 0, tagLine.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            message.append(tagLine)
            val imgCountTag = SpannableString("$imageCount" + "图")
            message.append(imgCountTag)
            holder.imageTag.text= message
        } else {
            holder.image.visibility= View.GONE
            holder.imageTag.visibility= View.GONE
        }
        // Abstract appears only when there is no image count, so a row has either a cover or an
        // abstract, never both.
        if (sumMary.isNotEmpty() && imageCount <= 0) {
            holder.tvArticleAbstract.visibility = View.VISIBLE
            holder.tvArticleAbstract.text = sumMary
        } else {
            holder.tvArticleAbstract.visibility = View.GONE
        }

        // For published items, contributed_at goes through formatTime and then formatMillis;
        // unpublished items show the formatted visit count.
        holder.bottomTextView1.text= if (item.isPublished) {
            val publishTime = DateTimeUtils.formatTime(item.data.getLongValue("contributed_at").toString())
            "投稿时间：" + DateTimeUtils.formatMillis("yyyy-MM-dd HH:mm:ss", publishTime)
        } else {
            "${FormatUtils.formatCount(SafeJsonGetters.c(item.data, "visit_count", true))}阅读"
        }
        // Published rows leave the second and third bottom texts empty rather than hidden.
        holder.bottomTextView2.text=if (item.isPublished) {
            ""
        } else {
            "${FormatUtils.formatCount(SafeJsonGetters.c(item.data, "comment_count", true))}评论"
        }
        holder.bottomTextView3.text=if (item.isPublished) {
            ""
        } else {
            "${FormatUtils.formatCount(SafeJsonGetters.c(item.data, "praise_count", true))}点赞"
        }
        // The state view is configured only when it is made visible.
        if (item.isPublished){
            holder.managerState.visibility=View.VISIBLE
            ManageViewHelper.configBottomState(activity, item.data, holder.managerState)
        }else {
            holder.managerState.visibility=View.GONE
        }

        // A new listener replaces the old one on each bind, so the click always carries the
        // current item.
        holder.itemView.setOnClickListener {
            itemClick?.invoke(item)
        }
    }

    /**
     * Any missing view id makes findViewById return null, and construction fails on the non-null
     * field.
     */
    class LocalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val authorView: ConstraintLayout = itemView.findViewById(R.id.vin_author_common)
        val tvArticleTitle: AppCompatTextView = itemView.findViewById(R.id.item_manager_content_article_title)
        val tvArticleAbstract: TextView = itemView.findViewById(R.id.item_manager_content_article_abstract)
        val bottomTextView1: TextView = itemView.findViewById(R.id.home_feed_card_item_bottom_default_txt1)
        val bottomTextView2: TextView = itemView.findViewById(R.id.home_feed_card_item_bottom_default_txt2)
        val bottomTextView3: TextView = itemView.findViewById(R.id.home_feed_card_item_bottom_default_txt3)
        val imageTag: TextView = itemView.findViewById(R.id.item_collection_content_article_tag)
        val image: MPDraweeView = itemView.findViewById(R.id.item_manager_content_article_cover)
        val managerState: ConstraintLayout = itemView.findViewById(R.id.vcl_bottom_manager_state)
    }

    /**
     * Stops any running animation so a detached row does not keep it when reused.
     */
    override fun onViewDetachedFromWindow(holder: LocalHolder) {
        holder.itemView.clearAnimation()
    }
}
