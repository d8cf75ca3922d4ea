/*
 * Binds one article card in the home feed and handles its taps. When the model fires
 * "feeds:item:load" for an item whose type is 1, onComponentUpdate fills the views cached by
 * onComponentRender from model.data: title, author, comment count, cover image, picture count, and
 * one label chosen by priority. onClick then reads the same model.data again to pick a navigation,
 * open a URI, or run the unlike flow. The unlike flow either reports an official article directly
 * or shows a popup of the item's "uninterest_option" entries.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.view.SimpleDraweeView
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.mpui.mpTextView.MPTextView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ResizedImageLoader
import java.text.DecimalFormat

/**
 * Card view for an article item; it listens for clicks on its own root view and on several child
 * views through the single onClick below.
 */
class FeedArticleB4View(activity: FragmentActivity) : AbstractView<FeedItemModel>(activity), View.OnClickListener {

    /**
     * Formats comment counts above ten thousand with exactly one decimal place.
     */
    private val decimalFormat = DecimalFormat("0.0")
    /**
     * Converted from dp to pixels once, using the application context; 113dp and 75dp are passed
     * together with the first cover URL to ResizedImageLoader.a.
     */
    private val itemImageHeight1 = DensityUtils.dp2px(113f, MPApplication.instance)
    private val itemImageWidth1 = DensityUtils.dp2px(75f, MPApplication.instance)

    /**
     * Inflates the layout without attaching it to the container, then caches every child view in
     * the lateinit fields below. It registers this class as the click listener on the root, close
     * button, both author lines and the source label, so all of those taps arrive in onClick.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view: View = inflater.inflate(R.layout.new_home_ui_feed_item_article_b4, container, false)
        view.setOnClickListener(this)
        vBtnClose = view.findViewById(R.id.home_feed_item_close)
        vBtnClose.setOnClickListener(this)
        vAuthorName = view.findViewById(R.id.home_feed_article_author_name)
        vAuthorName.setOnClickListener(this)
        vArticleTitle = view.findViewById(R.id.home_feed_article_title)
        vAuthorName2 = view.findViewById(R.id.home_feed_article_author_name2)
        vAuthorName2.setOnClickListener(this)
        vArticleCommitNum = view.findViewById(R.id.home_feed_article_commit_num)
        vArticleSource = view.findViewById(R.id.home_feed_article_name)
        vArticleSource.setOnClickListener(this)
        vFeedLabelLayout = view.findViewById(R.id.home_feed_labe_layout)
        vAdditionTagTv = view.findViewById(R.id.home_feed_article_addition_tag_tv)
        vLaber2Layout = view.findViewById(R.id.home_feed_labe_layout2)
        vLabeIv = view.findViewById(R.id.home_feed_labe_iv)
        vPicCountTv = view.findViewById(R.id.home_feed_article_pic_count_tv)
        vArticleImgB = view.findViewById(R.id.home_feed_article_b4_sv)
        vRecallTv = view.findViewById(R.id.home_feed_recall_tv)
        return view
    }

    /**
     * All of these are assigned only in onComponentRender, so that method must run before
     * onComponentUpdate or onClick, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var vBtnClose: View
    private lateinit var vAuthorName: AppCompatTextView
    private lateinit var vAuthorName2: AppCompatTextView
    private lateinit var vArticleTitle: AppCompatTextView
    private lateinit var vArticleCommitNum: AppCompatTextView
    private lateinit var vFeedLabelLayout: FrameLayout
    private lateinit var vArticleSource: AppCompatTextView
    private lateinit var vAdditionTagTv: AppCompatTextView
    private lateinit var vLaber2Layout: RelativeLayout
    private lateinit var vLabeIv: AppCompatImageView
    private lateinit var vPicCountTv: MPTextView
    private lateinit var vArticleImgB: SimpleDraweeView
    private lateinit var vRecallTv: MPTextView

    /**
     * Only the "feeds:item:load" property is handled; any other property name only reaches the
     * superclass.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)

        when (propertyName) {
            "feeds:item:load" -> {
                // Items whose type is not 1 leave every view exactly as it was.
                if (model.data.getIntValue("type") != 1) return
                // When the key is missing, an empty array is used, but a key present with a null
                // value yields null. Both cases, like a parent with isCloseHidden set, make the
                // close button INVISIBLE, so it still takes up its space.
                var itemOptions: JSONArray? = if (model.data.containsKey("uninterest_option")) model.data.getJSONArray("uninterest_option") else JSONArray()
                vBtnClose.visibility = if  (model.parent.isCloseHidden || (itemOptions == null || itemOptions.size == 0)) View.INVISIBLE else View.VISIBLE
                val readed =
                    if (model.data.containsKey("readed")) model.data.getBoolean("readed") else false
                // Titles of items already marked "readed" are drawn grey instead of dark.
                val color = if (readed) "#9B9B9B" else "#333333"
                vArticleTitle.setTextColor(Color.parseColor(color))

                //作者相关
                val author = model.data.getJSONObject("author")
                author?.run {
                    // A non-empty memo_name wins over nickname; otherwise nickname is shown even
                    // if it is null.
                    val authorName = when {
                        !author.getString("memo_name").isNullOrEmpty() -> {
                            author.getString("memo_name")
                        }
                        else -> {
                            author.getString("nickname")
                        }
                    }
                    vAuthorName.text = authorName
                }
                val style = model.data.getIntValue("style")

                //文章相关
                val article = model.data.getJSONObject("article")
                article?.run {
                    vArticleTitle.text = article.getString("title")
                    vAuthorName2.text = article.getString("addition")
                    // The secondary author line collapses with GONE when "addition" is null or
                    // empty.
                    vAuthorName2.visibility =
                        if (TextUtils.isEmpty(article.getString("addition"))) View.GONE else View.VISIBLE

                    //评论数
                    val replyCount = article.getIntValue("comment_count")
                    var replyCountString: Any = replyCount
                    // Only counts strictly above 10000 are shortened, so 10000 stays "10000". A
                    // count of 12345 becomes 1.2345f, which formats as "1.2" followed by the
                    // home_feed_tag string, and home_feed_tag2 is appended in every case.
                    if (replyCount > 10000) {
                        replyCountString = decimalFormat.format(replyCount / 10000f) + activity.resources.getString(
                            R.string.home_feed_tag
                        )
                    }
                    vArticleCommitNum.text =
                        replyCountString.toString() + activity.resources.getString(R.string.home_feed_tag2)
                    //封面图
                    val coverImgs = article.getJSONArray("cover_imgs")
                    // Drops non-String entries and empty strings, so a null or mixed "cover_imgs"
                    // array just yields an empty list.
                    val coverImgs1 = coverImgs.orEmpty().filterIsInstance<String>().filter { it != "" }
                    vArticleImgB.visibility = View.VISIBLE
                    // With no usable URL left, the image view stays visible but its size and image
                    // are not touched in this pass.
                    coverImgs1.firstOrNull()?.let {
                        val layoutParams = vArticleImgB.layoutParams
                        layoutParams?.run {
                            // The view is sized from the model's height3Pic and width3Pic, while
                            // the load below is given the fixed 113dp by 75dp pixel values.
                            layoutParams.height = model.height3Pic
                            layoutParams.width = model.width3Pic.toInt()
                            vArticleImgB.layoutParams = layoutParams
                        }
                        ResizedImageLoader.a(
                            vArticleImgB,
                            coverImgs1.firstOrNull() ?: "",
                            itemImageHeight1,
                            itemImageWidth1
                        )
                    }
                    // When style is 1, the picture-count view keeps whatever visibility and text
                    // it had before. Otherwise it shows only for counts above 1, for example "3图".
                    if (style != 1) {
                        //多图
                        val imgCount = article.getIntValue("image_count")
                        vPicCountTv.visibility = if (imgCount > 1) View.VISIBLE else View.GONE
                        vPicCountTv.text = "${imgCount}图"
                    }

                    //附加标签
                    val additionalLabel = article.getJSONObject("addition_tag_info")
                    // A missing tag object becomes "", which counts as no label.
                    val additionalLabelText = additionalLabel?.let { SafeJsonGetters.a(it, "tag_name", true) } ?: ""
                    val showAdditionLabel = !additionalLabelText.isNullOrEmpty()

                    //来源作者标签
                    val sourceLabel = article.getJSONObject("feed_tag_info")
                    val sourceLabelText = sourceLabel?.let { SafeJsonGetters.a(it, "tag_name", true) } ?: ""
                    val showSourceLabel = !sourceLabelText.isNullOrEmpty()
                    val sourceLabelUri = sourceLabel?.let { SafeJsonGetters.a(it, "uri", true) } ?: ""

                    // The recall reason is read from the top-level data, not from the article.
                    val recallItem = model.data.getJSONObject("recall_reason_tag_info")
                    val recall_reason_name = recallItem?.let { SafeJsonGetters.a(it, "name", true) } ?: ""
                    val isRecallReason = if (recall_reason_name.isNullOrEmpty()) false else true
                    // All four label views are reset to GONE first, so only the one chosen below
                    // can show.
                    vAdditionTagTv.visibility = View.GONE
                    vArticleSource.visibility = View.GONE
                    vLaber2Layout.visibility = View.GONE
                    vRecallTv.visibility = View.GONE
                    // Priority is recall reason, then addition tag, then source tag. For example,
                    // data carrying both a recall name and an addition tag shows only the recall
                    // chip.
                    if (!showAdditionLabel && !showSourceLabel && !isRecallReason) {
                        vFeedLabelLayout.visibility = View.GONE
                    } else {
                        vFeedLabelLayout.visibility = View.VISIBLE
                        if (isRecallReason) {
                            var recall_reason_color = recallItem?.let { SafeJsonGetters.a(it, "name_color", true) } ?: ""
                            // A missing or empty color falls back to "2F92FF"; the value must be
                            // six hex digits with no "#", because "#" is prepended here.
                            if (TextUtils.isEmpty(recall_reason_color)) recall_reason_color = "2F92FF"
                            vRecallTv.setTextColor(Color.parseColor("#${recall_reason_color}"))
                            // The "1A" prefix forms an #AARRGGBB string, so the chip background is
                            // a mostly transparent version of the text color.
                            vRecallTv.setNormalSolidColor(Color.parseColor("#1A${recall_reason_color}"))
                            vRecallTv.refresh()
                            vRecallTv.text = recallItem?.let { SafeJsonGetters.a(it, "name", true) }
                            vRecallTv.visibility = View.VISIBLE
                        } else if (showAdditionLabel) {
                            vAdditionTagTv.text = SafeJsonGetters.a(additionalLabel, "tag_name", true)
                            vAdditionTagTv.visibility = View.VISIBLE
                        } else {
                            vAdditionTagTv.visibility = View.GONE
                            // The source row is reached only when neither a recall reason nor an
                            // addition label exists.
                            vLaber2Layout.visibility = View.VISIBLE
                            if (showSourceLabel) {
                                vArticleSource.text = SafeJsonGetters.a(sourceLabel, "tag_name", true)
                                vArticleSource.visibility = View.VISIBLE
                                // A source tag with a non-empty uri shows the icon and blue text;
                                // without a uri it uses grey text and no icon.
                                if (!TextUtils.isEmpty(sourceLabelUri)) {
                                    vLabeIv.visibility = View.VISIBLE
                                    vArticleSource.setTextColor(Color.parseColor("#2F92FF"))
                                } else {
                                    vLabeIv.visibility = View.GONE
                                    vArticleSource.setTextColor(Color.parseColor("#5C5E61"))
                                }
                            } else {
                                vLaber2Layout.visibility = View.GONE
                                vArticleSource.visibility = View.GONE
                                vLabeIv.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Dispatches on the clicked view id; any view not matched by a branch, such as the card root,
     * falls through to else.
     */
    override fun onClick(view: View) {
        when(view.id) {
            R.id.home_feed_article_face -> {
                model.navigateTo(11)
            }
            R.id.home_feed_article_author_name -> {
                model.navigateTo(11)
            }
            // Opens "addition_uri" only when the article has that key and its value is non-empty;
            // otherwise the tap does nothing.
            R.id.home_feed_article_author_name2 -> {
                //文章附加文案跳转
                val article = model.data.getJSONObject("article")
                var uri = ""
                article?.run {
                    if (article.containsKey("addition_uri")) {
                        uri = article.getString("addition_uri")
                    }
                    if (!TextUtils.isEmpty(uri)) {
                        model.openUri(uri)
                    }
                }
            }
            // Opens the source tag's uri, which onComponentUpdate also used to decide whether the
            // source text is blue.
            R.id.home_feed_article_name -> {
                //来源标签跳转
                val article = model.data.getJSONObject("article")
                article?.run {
                    var uri = ""
                    val tag = article.getJSONObject("feed_tag_info")
                    if (tag != null) {
                        if (tag.containsKey("uri")) {
                            uri = tag.getString("uri")
                        }
                        if (!TextUtils.isEmpty(uri)) {
                            model.openUri(uri)
                        }
                    }
                }
            }
            R.id.home_feed_item_close -> {
                // feedCardUnlike is called before any branch, so it runs for both the official
                // path and the popup path.
                model.feedCardUnlike()
                if (model.data.getIntValue("type") == 1) {//文章
                    val author = model.data.getJSONObject("author")
                    // For type 1 items where SafeJsonGetters.e returns true for the author's
                    // "is_official", the article uri (or "") goes to articleOfficialUnlikeV2 and
                    // no popup is shown.
                    if (SafeJsonGetters.e(author, "is_official", true)) {//官方
                        val articleId = model.data.getJSONObject("article")?.let { SafeJsonGetters.a(it, "uri", true) } ?: ""
                        model.articleOfficialUnlikeV2(articleId)
                        return
                    }
                }

                // Options are read again from model.data at tap time; a missing, null or empty
                // list ends the handler without a popup.
                var itemOptions =
                    if (model.data.containsKey("uninterest_option")) model.data.getJSONArray("uninterest_option") else JSONArray()
                if (itemOptions == null || itemOptions.isEmpty()) return
                val popupWindow = Refuse411ContainerPopupWindow(activity as Activity)
                    .setContent(
                        R.layout.home_ui_feed_unlike_options_recylerview,
                        itemOptions
                    ) { holder: Refuse411ContainerPopupWindow.ViewHolder ->
                        val window = holder.popupWindow
                        val holderView = holder.contentView
                        holderView?.run {
                            val layout =
                                holderView.findViewById<LinearLayout>(R.id.home_feed_refuse_options_layout)
                            layout?.run {
                                // Each child at index i is bound to itemOptions[i], so the
                                // inflated layout's child order must match the array order. A
                                // child with no matching entry throws when tapped.
                                for (i in 0 until layout.childCount) {
                                    layout.getChildAt(i)
                                        .setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                window.dismiss()
                                                // The popup is dismissed before the option is
                                                // reported; a null entry just closes it.
                                                val item = itemOptions.get(i) as JSONObject?
                                                item?.let {
                                                    val type = item.getIntValue("type")
                                                    val target_id = SafeJsonGetters.a(item, "target_id", true)
                                                    var uri = ""
                                                    val article = model.data.getJSONObject("article")
                                                    article?.run {
                                                        // The article uri is sent with the option's type and
                                                        // target_id; without an article it stays "".
                                                        uri = SafeJsonGetters.a(article, "uri", true) ?: ""
                                                    }
                                                    model.articleActionUnlike(type, target_id, uri)
                                                }
                                            }
                                        })
                                }
                            }
                        }
                    }
                popupWindow.show(vBtnClose)
            }
            else -> {
                // Marks the item read before navigating, so the next load draws its title grey.
                model.itemReaded()
                model.navigateTo(1)
            }
        }
    }

}
