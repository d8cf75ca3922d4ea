/*
 * Shows one hot-feed article card. onComponentRender inflates the layout and keeps its child views
 * in lateinit fields, and onComponentUpdate later fills them from model.data when the
 * "hot:item:load" property arrives. Those fields are set only in onComponentRender, so it must run
 * before any update. The title colour, author nickname, comment and visit counts and the first
 * cover image all come from the item's JSON, and clicks go through onClick to model navigation.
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
import com.eltator.ivwen.home.logic.HotItemModel
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.mpui.mpTextView.MPTextView
import com.umeng.apm.monitor.ResizedImageLoader
import java.text.DecimalFormat

class HotArticleB5View(activity: FragmentActivity) : AbstractView<HotItemModel>(activity), View.OnClickListener {
    private lateinit var authorName: AppCompatTextView
    private lateinit var articleTitle: AppCompatTextView
    private lateinit var articleVisitNum: AppCompatTextView
    private lateinit var articleCommitNum: AppCompatTextView
    private lateinit var picCountTv: MPTextView
    private lateinit var articleImage: SimpleDraweeView
    /**
     * Keeps one decimal place for counts shown in units of ten thousand; see the comment count
     * formatting below.
     */
    private val decimalFormat = DecimalFormat("0.0")
    /**
     * The fixed 113 by 75 dp size is converted once per view and used only as the requested decode
     * size for the cover. The on-screen size comes from the model instead.
     */
    private val itemImageWidth1 = DensityUtils.dp2px(113f, MPApplication.getInstance())
    private val itemImageHeight1 = DensityUtils.dp2px(75f, MPApplication.getInstance())

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)

       when (propertyName) {
            "hot:item:load" -> {
                // A missing "readed" key counts as unread, which gives the darker title colour.
                val isRead =  if (model.data.containsKey("readed")) {
                   model.data.getBoolean("readed")!!
                }else{
                    false
                }

                val titleColor = if (isRead) {
                    Color.parseColor("#9B9B9B")
                } else {
                    Color.parseColor("#333333")
                }
                articleTitle.setTextColor(titleColor)
                // If the author object has no nickname, the text is set to empty so a reused view
                // does not keep an earlier author's name. If the author object is absent, the old
                // text stays.
                model.data.getJSONObject("author")?.apply {
                    authorName.text = if (containsKey("nickname")) {
                        getString("nickname")
                    } else {
                        ""
                    }
                }
                model.data.getJSONObject("article")?.apply {
                    articleTitle.text = getString("title")

                    val commentCount = getIntValue("comment_count")
                    // Counts above 10000 are scaled down, for example 12345 becomes 1.2345 and is
                    // formatted as "1.2" followed by home_feed_tag. Values up to and including
                    // 10000 are shown as whole numbers, and home_feed_tag2 is appended in both
                    // cases.
                    articleCommitNum.text = (if (commentCount > 10000) decimalFormat.format(commentCount.toFloat() / 10000f) + activity.resources.getString(R.string.home_feed_tag) else commentCount).toString() + activity.resources.getString(R.string.home_feed_tag2)

                    val visitCount = getIntValue("visit_count")
                    articleVisitNum.text = (if (visitCount > 10000) decimalFormat.format(visitCount.toFloat() / 10000f) + activity.resources.getString(R.string.home_feed_tag) else visitCount).toString() + activity.resources.getString(R.string.home_feed_tag1)
                    // Keeps only non-empty string entries. A missing array gives an empty list, so
                    // no image is requested.
                    val coverImgs = getJSONArray("cover_imgs")?.filter { (it as? String) != null && it != "" }.orEmpty()
                    // Visibility is set before the URL check, so the image view is shown even when
                    // there is no cover.
                    articleImage.visibility = View.VISIBLE
                    (coverImgs.firstOrNull() as? String)?.let { coverUrl ->
                        articleImage.layoutParams?.apply {
                            // Sets the displayed size from the model's three-picture dimensions.
                            // Reassigning layoutParams makes the view take the new size.
                            height = model.height3Pic
                            width = model.width3Pic.toInt()
                            articleImage.layoutParams = this
                        }
                        ResizedImageLoader.a(articleImage, coverUrl, itemImageWidth1, itemImageHeight1)
                    }
                }

            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.new_home_ui_hot_item_article_b5, container, false)
        // The root view and the author name share this listener, and onClick tells them apart by
        // view id.
        view.setOnClickListener(this)

        authorName = view.findViewById(R.id.home_feed_article_author_name)
        authorName.setOnClickListener(this)
        articleTitle = view.findViewById(R.id.home_feed_article_title)
        articleCommitNum = view.findViewById(R.id.home_feed_article_commit_num)
        picCountTv = view.findViewById(R.id.home_feed_article_pic_count_tv)
        articleImage = view.findViewById(R.id.home_feed_article_b4_sv)
        articleVisitNum = view.findViewById(R.id.home_feed_article_read_num)
        return view
    }

    override fun onClick(view: View) {
        if (view.id == R.id.home_feed_article_author_name) {
            // A click on the author name navigates with code 11. Every other click here comes from
            // the root view, which calls itemReaded before navigating with code 1.
            model.navigateTo(11)
        } else {
            model.itemReaded()
            model.navigateTo(1)
        }
    }
}
