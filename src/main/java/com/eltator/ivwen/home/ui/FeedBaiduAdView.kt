/*
 * Builds the view for an ad entry in the home feed, which receives a FeedItemModel through the
 * AbstractView base. onComponentRender inflates one outer container, adds a large and a small card
 * layout to it, and stores each card's child views in lateinit fields. Those fields can be read
 * only after that call has run. The showBottom constructor flag decides at render time whether
 * each card's bottom text row is shown or gone. Both cards are added to the container here, and
 * this code hides neither one.
 */
package com.eltator.ivwen.home.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpimageloader.MPDraweeView

/**
 * showBottom defaults to true, so callers that omit it get the bottom text rows visible on both
 * cards.
 */
class FeedBaiduAdView(
    activity: FragmentActivity,
    private val showBottom: Boolean = true,
    private val parentName: String = ""
) : AbstractView<FeedItemModel>(activity), View.OnClickListener {
    /**
     * Root views of the two card variants; after rendering, both are children of rootLayout.
     */
    private lateinit var vLargeView: View
    private lateinit var vSmallView: View

    private lateinit var rootLayout: View

    private lateinit var vLargeBtnClose: View
    private lateinit var vLargeAuthorName: AppCompatTextView
    private lateinit var vLargeArticleTitle: AppCompatTextView
    private lateinit var vLargeArticleImg: MPDraweeView
    private lateinit var vLargeArticleImgs: ViewGroup
    private lateinit var vLargeArticleVideo: FrameLayout
    private lateinit var vLargeHeadImageView: AvatarView
    private lateinit var vLargeHostIv: TextView
    private lateinit var vLargeFeedAdTv: AppCompatTextView
    /**
     * The three large-card bottom texts are assigned only when showBottom is true. With showBottom
     * false they stay uninitialized, and any read throws UninitializedPropertyAccessException.
     */
    private lateinit var vLargeTxt1: TextView
    private lateinit var vLargeTxt2: TextView
    private lateinit var vLargeTxt3: TextView

    private lateinit var vSmallBtnClose: View
    private lateinit var vSmallAuthorName: AppCompatTextView
    private lateinit var vSmallArticleTitle: AppCompatTextView
    private lateinit var vSmallArticleImg: MPDraweeView
    private lateinit var vSmallHeadImageView: AvatarView
    private lateinit var vSmallHostIv: TextView
    private lateinit var vSmallFeedAdTv: AppCompatTextView
    /**
     * Unlike the large-card texts, the small-card texts are assigned in both branches, so they are
     * always initialized after rendering.
     */
    private lateinit var vSmallTxt1: TextView
    private lateinit var vSmallTxt2: TextView
    private lateinit var vSmallTxt3: TextView

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // Inflated with attachToRoot false so the method can return the view for the caller to
        // attach. The cast assumes the layout's root is a ViewGroup; otherwise a
        // ClassCastException is thrown.
        val fatherView =
            inflater.inflate(R.layout.new_home_ui_feed_item_pangolin, container, false) as ViewGroup

        // Both the large and the small ad layouts live in the same root container
        vLargeView = inflater.inflate(R.layout.new_home_ui_feed_item_pangolin_large, fatherView, false)
        fatherView.addView(vLargeView)
        vSmallView = inflater.inflate(R.layout.new_home_ui_feed_item_pangolin_small, fatherView, false)
        fatherView.addView(vSmallView)
        rootLayout = fatherView

        vLargeBtnClose = vLargeView.findViewById(R.id.home_feed_card_item_more)
        vLargeAuthorName = vLargeView.findViewById(R.id.home_feed_card_item_author_name)
        vLargeArticleTitle = vLargeView.findViewById(R.id.home_feed_card_item_content)
        vLargeArticleImg = vLargeView.findViewById(R.id.home_feed_card_item_img)
        vLargeArticleImgs = vLargeView.findViewById(R.id.home_feed_card_item_imgs)
        vLargeArticleVideo = vLargeView.findViewById(R.id.home_feed_card_item_video)
        vLargeHeadImageView = vLargeView.findViewById(R.id.home_feed_card_item_author_face)
        vLargeHostIv = vLargeView.findViewById(R.id.home_feed_card_item_img_txt)
        // Both cards get the same fixed label text, which replaces whatever text the layout
        // defines.
        vLargeHostIv.text = "百度广告"
        // On the large card the whole bottom container is toggled, while on the small card below
        // each text view is toggled on its own.
        if(showBottom){
            vLargeView.findViewById<View>(R.id.home_feed_card_item_bottom_default).visibility = View.VISIBLE
            vLargeTxt1 = vLargeView.findViewById(R.id.home_feed_card_item_bottom_default_txt1)
            vLargeTxt2 = vLargeView.findViewById(R.id.home_feed_card_item_bottom_default_txt2)
            vLargeTxt3 = vLargeView.findViewById(R.id.home_feed_card_item_bottom_default_txt3)
        }else{
            vLargeView.findViewById<View>(R.id.home_feed_card_item_bottom_default).visibility = View.GONE
        }
        vLargeFeedAdTv = vLargeView.findViewById(R.id.home_feed_card_item_following)

        // The small card reuses the large card's view ids. The lookups are scoped to vSmallView,
        // so they find the small card's copies rather than the large card's.
        vSmallBtnClose = vSmallView.findViewById(R.id.home_feed_card_item_more)
        vSmallAuthorName = vSmallView.findViewById(R.id.home_feed_card_item_author_name)
        vSmallArticleTitle = vSmallView.findViewById(R.id.home_feed_card_item_content)
        // The small card's image is found under a different id from the large card's image.
        vSmallArticleImg = vSmallView.findViewById(R.id.home_feed_card_item_content_article_cover)
        vSmallHeadImageView = vSmallView.findViewById(R.id.home_feed_card_item_author_face)
        vSmallHostIv = vSmallView.findViewById(R.id.home_feed_card_item_img_txt)
        vSmallHostIv.text = "百度广告"
        if(showBottom){
            vSmallTxt1 = vSmallView.findViewById(R.id.home_feed_card_item_bottom_default_txt1)
            vSmallTxt1.visibility = View.VISIBLE
            vSmallTxt2 = vSmallView.findViewById(R.id.home_feed_card_item_bottom_default_txt2)
            vSmallTxt2.visibility = View.VISIBLE
            vSmallTxt3 = vSmallView.findViewById(R.id.home_feed_card_item_bottom_default_txt3)
            vSmallTxt3.visibility = View.VISIBLE
        }else{
            vSmallTxt1 = vSmallView.findViewById(R.id.home_feed_card_item_bottom_default_txt1)
            vSmallTxt1.visibility = View.GONE
            vSmallTxt2 = vSmallView.findViewById(R.id.home_feed_card_item_bottom_default_txt2)
            vSmallTxt2.visibility = View.GONE
            vSmallTxt3 = vSmallView.findViewById(R.id.home_feed_card_item_bottom_default_txt3)
            vSmallTxt3.visibility = View.GONE
        }
        vSmallFeedAdTv = vSmallView.findViewById(R.id.home_feed_card_item_following)

        // Returns the outer container holding both cards, not either card alone.
        return rootLayout
    }

    override fun onClick(view: View) {

    }
}
