/*
 * Shows one featured-feed article row backed by a SelectedItemModel: onComponentRender inflates
 * the layout and caches its subviews, which onComponentUpdate fills when the "selected:item:load"
 * property arrives. The title colour follows the item's readed flag, counts above 10000 are shown
 * scaled with one decimal, and the first non-empty cover image is loaded into an image view sized
 * from the model. Taps on the author name go to navigateTo(11), while taps on the row first mark
 * the item read and then go to navigateTo(1). Render must run before update, because the view
 * fields are lateinit and are read there.
 */
package com.eltator.ivwen.home.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.SelectedItemModel
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.mpui.mpTextView.MPTextView
import com.umeng.apm.monitor.ResizedImageLoader
import java.text.DecimalFormat

/**
 * 精选页Article视图
 */
class SelectedArticleB5View(activity: FragmentActivity) : AbstractView<SelectedItemModel>(activity), View.OnClickListener {

    private lateinit var vAuthorName: AppCompatTextView

    private lateinit var vArticleTitle: AppCompatTextView

    private lateinit var vArticleCommitNum: AppCompatTextView

    private lateinit var vArticleVisitNum: AppCompatTextView

    private lateinit var vPicCountTv: MPTextView

    private lateinit var vArticleImgB: SimpleDraweeView

    /**
     * One fixed decimal, so a scaled count such as 1.2345 prints as "1.2".
     */
    private val df = DecimalFormat("0.0")

    /**
     * 113 by 75 dp converted to pixels. These sizes go with the URL into the cover image load and
     * do not depend on the layout size taken from the model.
     */
    private val itemImageWidth1 = DensityUtils.dpToPx(113f, MPApplication.getInstance())

    private val itemImageHeight1 = DensityUtils.dpToPx(75f, MPApplication.getInstance())


    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "selected:item:load" -> {
                // A missing "readed" key is treated like false, giving the dark #333333 title.
                val color = if (model.data.containsKey("readed")) {
                    val readed = model.data.getBoolean("readed")
                    if (readed) Color.parseColor("#9B9B9B") else Color.parseColor("#333333")
                } else {
                    Color.parseColor("#333333")
                }
                vArticleTitle.setTextColor(color)
                // With no author object the name text is left as it was, and a missing nickname
                // clears it.
                model.data.getJSONObject("author")?.let { author ->
                    vAuthorName.text = if (author.containsKey("nickname")) author.getString("nickname") else ""
                }
                model.data.getJSONObject("article")?.let { article ->

                    vArticleTitle.text = article.getString("title")
                    val commentCount = article.getIntValue("comment_count")
                    // Strictly greater than 10000: 12345 becomes "1.2" plus home_feed_tag plus
                    // home_feed_tag2, while exactly 10000 stays "10000" plus home_feed_tag2.
                    vArticleCommitNum.text = (if (commentCount > 10000) {
                        df.format(commentCount.toFloat() / 10000) + context.resources.getString(R.string.home_feed_tag)
                    } else {
                        commentCount.toString()
                    }) + context.resources.getString(R.string.home_feed_tag2)
                    val visitCount = article.getIntValue("visit_count")
                    vArticleVisitNum.text = (if (visitCount > 10000) {
                        df.format(visitCount.toFloat() / 10000) + context.resources.getString(R.string.home_feed_tag)
                    } else {
                        visitCount.toString()
                    }) + context.resources.getString(R.string.home_feed_tag1)
                    // Only non-empty String entries are kept. The view becomes visible even if
                    // none remain, and then no image is loaded; if "cover_imgs" is absent,
                    // visibility is not changed.
                    article.getJSONArray("cover_imgs")?.filter { (it is String) && (it != "") }?.let { imgList ->
                        vArticleImgB.visibility = View.VISIBLE
                        (imgList.firstOrNull() as? String)?.let { img ->
                            val lp = vArticleImgB.layoutParams
                            // The size is applied only when layout params exist. width3Pic is
                            // converted to Int, while height3Pic is used as it is.
                            if (null != lp) {
                                lp.height = model.height3Pic
                                lp.width = model.width3Pic.toInt()
                                vArticleImgB.layoutParams = lp
                            }
                            ResizedImageLoader.a(vArticleImgB, img, itemImageWidth1, itemImageHeight1)
                        }
                    }
                }
            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // Inflated with attachToRoot false so the caller adds it. Both the row and the author name
        // use this class as their click listener.
        return inflater.inflate(R.layout.new_home_ui_hot_item_article_b5, container, false).also { itemView ->
            itemView.setOnClickListener(this)
            vAuthorName = itemView.findViewById<AppCompatTextView>(R.id.home_feed_article_author_name).also { view ->
                view.setOnClickListener(this)
            }
            vArticleTitle = itemView.findViewById(R.id.home_feed_article_title)
            vArticleCommitNum = itemView.findViewById(R.id.home_feed_article_commit_num)
            vPicCountTv = itemView.findViewById(R.id.home_feed_article_pic_count_tv)
            vArticleImgB = itemView.findViewById(R.id.home_feed_article_b4_sv)
            vArticleVisitNum = itemView.findViewById(R.id.home_feed_article_read_num)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // An author tap goes to target 11 without marking the item read.
            R.id.home_feed_article_author_name -> {
                model.navigateTo(11)
            }
            else -> {
                // The item is marked read before navigating, so on the next load its title uses
                // the grey colour.
                model.itemReaded()
                model.navigateTo(1)
            }
        }
    }
}
