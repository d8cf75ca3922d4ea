/*
 * Binds one article card in the home feed. onComponentRender inflates the layout, stores its child
 * views in lateinit fields and registers this object as click listener. onComponentUpdate later
 * fills those views from the JSON in model.data when the "feeds:item:load" property changes. The
 * article's style number chooses between a text-only card, a single-cover row and a
 * three-thumbnail row inside imagesLayout, and the same pass picks which one of the recall,
 * addition or feed tag labels appears. onClick routes taps by view id to navigation, addition or
 * tag links, the not-interested flow behind the close button, or opening the article.
 */
package com.eltator.ivwen.home.ui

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
 * 首页信息流样式视图
 */
class FeedArticleB123View(activity: FragmentActivity) : AbstractView<FeedItemModel>(activity),
    View.OnClickListener {

    /**
     * Bound in onComponentRender; reading any of these before it has run throws
     * UninitializedPropertyAccessException, so updates and clicks depend on render having happened
     * first.
     */
    private lateinit var closeButton: View
    private lateinit var authorNameView: AppCompatTextView
    private lateinit var authorName2View: AppCompatTextView
    private lateinit var titleView: AppCompatTextView
    private lateinit var commitNumView: AppCompatTextView
    private lateinit var imagesLayout: FrameLayout
    private lateinit var labelLayout: FrameLayout
    private lateinit var abstractView: AppCompatTextView
    private lateinit var sourceView: AppCompatTextView
    private lateinit var additionTagView: AppCompatTextView
    private lateinit var label2Layout: RelativeLayout
    private lateinit var labelIconView: AppCompatImageView
    private lateinit var picCountView: MPTextView
    private lateinit var recallView: MPTextView
    /**
     * Decode width for the single-cover image: half the screen width minus 15dp from dip2px, so on
     * a 1080-pixel screen where dip2px(15f) returns 45 the width is 540 - 45 = 495; it is computed
     * once per view from the activity passed in.
     */
    private val itemImageWidth = DensityUtils.getScreenWidth(activity) / 2 - DensityUtils
        .dip2px(15f, MPApplication.instance)
    /**
     * Decode height paired with itemImageWidth; the height the image takes on screen comes from
     * model.height1Pic instead.
     */
    private val itemImageHeight = DensityUtils
        .dip2px(194f, MPApplication.instance)
    /**
     * Square 75dp decode size for each thumbnail of the three-image row, while the displayed size
     * comes from model.width3Pic and model.height3Pic.
     */
    private val itemImageWidth1 = DensityUtils.dip2px(
        75f, MPApplication.instance
    )
    private val itemImageHeight1 = DensityUtils.dip2px(
        75f, MPApplication.instance
    )
    /**
     * Formats comment counts above ten thousand with one decimal place, e.g. 15000 / 10000f = 1.5
     * formats as 1.5.
     */
    private val countFormat = DecimalFormat("0.0")

    /**
     * Only the "feeds:item:load" property for items whose type is 1 fills the card; any other
     * property name or type returns right after the base class has handled the update, leaving the
     * views as they were.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        if (propertyName != "feeds:item:load") return
        if (model.data.getIntValue("type") != 1) return
        // A missing key falls back to an empty array; a key that is present with a null value can
        // still yield null, which the null check below covers.
        val uninterestOptionsArray = if (model.data.containsKey("uninterest_option")) {
            model.data.getJSONArray("uninterest_option")
        } else {
            JSONArray()
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout, so other views do not
        // shift when no options exist or the parent hides closing.
        closeButton.visibility = if (!model.parent.isCloseHidden && uninterestOptionsArray != null && uninterestOptionsArray.size != 0) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        // The title color resets on every update, so a view filled for another item does not keep
        // the read color; only a readed value of true switches it.
        var titleColor = Color.parseColor("#333333")
        if (model.data.containsKey("readed")) {
            val isReaded = model.data.getBoolean("readed")
            if (isReaded) {
                titleColor = Color.parseColor("#9B9B9B")
            }
        }
        titleView.setTextColor(titleColor)
        val author = model.data.getJSONObject("author")
        if (author != null) {
            // Shows memo_name when it is non-empty and nickname otherwise; when author is missing
            // the previous text stays.
            authorNameView.text = author.getString(if (!TextUtils.isEmpty(author.getString("memo_name"))) "memo_name" else "nickname")
        }

        val style = model.data.getIntValue("style")
        var isOnlyTxt = false
        val article = model.data.getJSONObject("article")
        if (article != null) {
            titleView.text = article.getString("title")
            authorName2View.text = article.getString("addition")
            // The addition text is always assigned, but the view is GONE when it is empty so it
            // takes no space.
            if (!TextUtils.isEmpty(article.getString("addition"))) {
                authorName2View.visibility = View.VISIBLE
            } else {
                authorName2View.visibility = View.GONE
            }

            // Counts above 10000 show as tens of thousands with one decimal plus the home_feed_tag
            // string, e.g. 12345 gives 1.2345, formatted as 1.2; 10000 and anything below print as
            // whole numbers, and home_feed_tag2 is appended in both cases.
            val commentCount = article.getIntValue("comment_count")
            commitNumView.text =
                ("${
                    if (commentCount > 10000) {
                        "${countFormat.format(commentCount / 10000f)}${activity.resources.getString(R.string.home_feed_tag)}"
                    } else {
                        commentCount.toString()
                    }
                }${activity.resources.getString(R.string.home_feed_tag2)}") as CharSequence?

            when (style) {
                // Style 1 is text only: images and picture count are hidden, and isOnlyTxt lets
                // the abstract show.
                1 -> {
                    imagesLayout.visibility = View.GONE
                    picCountView.visibility = View.GONE
                    isOnlyTxt = true
                }
                // Style 2 shows child 0 of imagesLayout and hides child 1; non-string and empty
                // cover_imgs entries are dropped and only the first remaining URL is loaded.
                2 -> {
                    imagesLayout.visibility = View.VISIBLE
                    val picUrls = article.getJSONArray("cover_imgs").orEmpty().filterIsInstance<String>().filter { it != "" }
                    imagesLayout.getChildAt(0).visibility = View.VISIBLE
                    imagesLayout.getChildAt(1).visibility = View.GONE
                    val imageParent1 = imagesLayout.getChildAt(0) as LinearLayout
                    picUrls.firstOrNull()?.let {
                        val image = imageParent1.getChildAt(0) as SimpleDraweeView
                        val lp = image.layoutParams
                        if (null != lp) {
                            // The display height comes from the model so cards of this kind share
                            // one size; an image without layout params keeps its own size.
                            lp.height = model.height1Pic
                            image.layoutParams = lp
                        }
                        ResizedImageLoader.a(image, it, itemImageWidth, itemImageHeight)
                    }
                }
                // Style 3 shows child 1 and hides child 0; URLs past index 2 are skipped since
                // only indices 0 to 2 are filled.
                3 -> {
                    imagesLayout.visibility = View.VISIBLE
                    val picUrls = article.getJSONArray("cover_imgs").orEmpty().filterIsInstance<String>().filter { it != "" }
                    imagesLayout.getChildAt(0).visibility = View.GONE
                    imagesLayout.getChildAt(1).visibility = View.VISIBLE
                    val imageParent3 = imagesLayout.getChildAt(1) as LinearLayout
                    picUrls.forEachIndexed { index, url ->
                        if (index > 2) return@forEachIndexed
                        val image = imageParent3.getChildAt(index) as SimpleDraweeView
                        val lp = image.layoutParams
                        if (null != lp) {
                            lp.height = model.height3Pic
                            // width3Pic is converted with toInt, which drops any fraction, e.g.
                            // 233.7 becomes 233.
                            lp.width = model.width3Pic.toInt()
                            image.layoutParams = lp
                        }
                        ResizedImageLoader.a(image, url, itemImageWidth1, itemImageHeight1)
                    }
                }
                else -> {
                    imagesLayout.visibility = View.VISIBLE
                    val picUrls = article.getJSONArray("cover_imgs").orEmpty().filterIsInstance<String>().filter { it != "" }
                    // Every child is hidden first so that only the one matching the URL count is
                    // turned back on below.
                    val count = imagesLayout.childCount
                    for (i in 0 until count) {
                        imagesLayout.getChildAt(i).visibility = View.GONE
                    }
                    picUrls.forEachIndexed { index, url ->
                        var imageParent: LinearLayout? = null
                        when (picUrls.size) {
                            1 -> {
                                imageParent = imagesLayout.getChildAt(0) as LinearLayout
                                imageParent.visibility = View.VISIBLE
                            }
                            3 -> {
                                imageParent = imagesLayout.getChildAt(1) as LinearLayout
                                imageParent.visibility = View.VISIBLE
                            }
                        }
                        if (null != imageParent) {
                            val image = imageParent.getChildAt(index) as SimpleDraweeView
                            when (picUrls.size) {
                                1 -> {
                                    val lp = image.layoutParams
                                    if (null != lp) {
                                        lp.height = model.height1Pic
                                        image.layoutParams = lp
                                    }
                                    ResizedImageLoader.a(image, url, itemImageWidth, itemImageHeight)
                                }
                                3 -> {
                                    val lp = image.layoutParams
                                    if (null != lp) {
                                        lp.height = model.height3Pic
                                        lp.width = model.width3Pic.toInt()
                                        image.layoutParams = lp
                                    }
                                    ResizedImageLoader.a(image, url, itemImageWidth1, itemImageHeight1)
                                }
                            }
                        }
                    }
                    // Only an empty URL list makes this style text-only; styles 2 and 3 never set
                    // the flag, so their abstract is always hidden.
                    isOnlyTxt = picUrls.isEmpty()
                }
            }
            // For every style but 1 the count label is updated and appears only when image_count
            // is above 1, e.g. 4 shows "4图" while 1 or a missing value hides it.
            if (style != 1) {
                val picCount = article.getIntValue("image_count")
                picCountView.visibility = if (picCount > 1) View.VISIBLE else View.GONE
                picCountView.text = "${picCount}图"
            }

            // The abstract appears only on text-only cards with a non-empty abstract; in every
            // other case it is set GONE so text from an earlier update does not show.
            if (isOnlyTxt) {
                if (article.containsKey("abstract") && article.getString("abstract") != "") {
                    abstractView.text = article.getString("abstract")
                    abstractView.visibility = View.VISIBLE
                } else {
                    abstractView.visibility = View.GONE
                }
            } else {
                abstractView.visibility = View.GONE
            }

            // Three label sources are read here, and at most one is shown, with priority recall,
            // then addition tag, then feed tag.
            val additionTagInfo = article.getJSONObject("addition_tag_info")
            val additionTagName = additionTagInfo?.let {
                SafeJsonGetters.a(it, "tag_name", true)
            } ?: ""
            var hasAdditionTag = if (!TextUtils.isEmpty(additionTagName))
                true else false
            val tagInfo = article.getJSONObject("feed_tag_info")
            val tagName = tagInfo?.let { SafeJsonGetters.a(it, "tag_name", true) } ?: ""
            val tagUrl = tagInfo?.let { SafeJsonGetters.a(it, "uri", true) } ?: ""
            var hasTag = if (!TextUtils.isEmpty(tagName)) true else false
            val recallInfo = model.data?.getJSONObject("recall_reason_tag_info")
            var hasRecall = !TextUtils.isEmpty(recallInfo?.let { SafeJsonGetters.a(it, "name", true) })
            // Every label view is hidden first so the branches below only turn on the one that
            // wins.
            additionTagView.visibility = View.GONE
            sourceView.visibility = View.GONE
            label2Layout.visibility = View.GONE
            recallView.visibility = View.GONE
            if (hasAdditionTag || hasTag || hasRecall) {
                labelLayout.visibility = View.VISIBLE
                if (hasRecall) {
                    // name_color is a hex color without the leading "#", with a fallback so
                    // parseColor never gets an empty value; the background reuses it with 1A
                    // prefixed as the alpha byte of the #AARRGGBB form.
                    var nameColor = recallInfo?.let { SafeJsonGetters.a(it, "name_color", true) }
                    if (TextUtils.isEmpty(nameColor)) {
                        nameColor = "2F92FF"
                    }
                    if (TextUtils.isEmpty(nameColor)) {
                        nameColor = "2F92FF"
                    }
                    recallView.setTextColor(Color.parseColor("#$nameColor"))
                    recallView.setNormalSolidColor(Color.parseColor("#1A$nameColor"))
                    recallView.refresh()
                    recallView.text =
                        recallInfo?.let { SafeJsonGetters.a(it, "name", true) }
                    recallView.visibility = View.VISIBLE
                } else if (hasAdditionTag) {
                    additionTagView.text =
                        SafeJsonGetters.a(additionTagInfo, "tag_name", true)
                    additionTagView.visibility = View.VISIBLE
                } else {
                    // Reached only when neither recall nor addition tag is present, so the feed
                    // tag row is the lowest-priority label.
                    additionTagView.visibility = View.GONE
                    label2Layout.visibility = View.VISIBLE
                    if (hasTag) {
                        sourceView.text =
                            SafeJsonGetters.a(tagInfo, "tag_name", true)
                        sourceView.visibility = View.VISIBLE
                        // A tag with a uri shows the icon and blue text, matching onClick, which
                        // opens that uri when sourceView is tapped; without a uri the text is gray
                        // and the tap does nothing.
                        if (!TextUtils.isEmpty(tagUrl)) {
                            labelIconView.visibility = View.VISIBLE
                            sourceView.setTextColor(Color.parseColor("#2F92FF"))
                        } else {
                            labelIconView.visibility = View.GONE
                            sourceView.setTextColor(Color.parseColor("#5C5E61"))
                        }
                    } else {
                        label2Layout.visibility = View.GONE
                        sourceView.visibility = View.GONE
                        labelIconView.visibility = View.GONE
                    }
                }
            } else {
                // With no label source at all the whole label row is hidden.
                labelLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Inflates without attaching to container and registers this object on the card root, close
     * button, both author fields and the tag text; a tap on the root lands in the default branch
     * of onClick.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view =
            inflater.inflate(R.layout.new_home_ui_feed_item_article_b123, container, false)
        view!!.setOnClickListener(this)
        closeButton = view.findViewById(R.id.home_feed_item_close)
        closeButton.setOnClickListener(this)
        authorNameView = view.findViewById(R.id.home_feed_article_author_name)
        authorNameView.setOnClickListener(this)
        titleView = view.findViewById(R.id.home_feed_article_title)
        authorName2View = view.findViewById(R.id.home_feed_article_author_name2)
        authorName2View.setOnClickListener(this)
        commitNumView = view.findViewById(R.id.home_feed_article_commit_num)
        imagesLayout = view.findViewById(R.id.home_feed_article_img)
        abstractView = view.findViewById(R.id.home_feed_article_abstract)
        sourceView = view.findViewById(R.id.home_feed_article_name)
        sourceView.setOnClickListener(this)
        labelLayout = view.findViewById(R.id.home_feed_labe_layout)
        additionTagView = view.findViewById(R.id.home_feed_article_addition_tag_tv)
        label2Layout = view.findViewById(R.id.home_feed_labe_layout2)
        labelIconView = view.findViewById(R.id.home_feed_labe_iv)
        picCountView = view.findViewById(R.id.home_feed_article_pic_count_tv)
        recallView = view.findViewById(R.id.home_feed_recall_tv)
        return view
    }

    /**
     * Dispatches on the tapped view's id; any id not listed, such as the card root, opens the
     * article.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.home_feed_article_face,
            R.id.home_feed_article_author_name -> {
                model.navigateTo(11)
            }
            // Opens addition_uri only when the key exists and the value is non-empty; otherwise
            // the tap does nothing.
            R.id.home_feed_article_author_name2 -> {
                val articleData = model.data.getJSONObject("article")
                if (articleData != null) {
                    var uri = ""
                    if (articleData.containsKey("addition_uri")) {
                        uri = articleData.getString("addition_uri")
                    }
                    if (!TextUtils.isEmpty(uri)) {
                        model.openUrl(uri)
                    }
                }
            }
            // Opens feed_tag_info's uri under the same rule: both objects must exist and the uri
            // must be non-empty.
            R.id.home_feed_article_name -> {
                val articleData = model.data.getJSONObject("article")
                if (articleData != null) {
                    val tagInfo = articleData.getJSONObject("feed_tag_info")
                    if (tagInfo != null) {
                        var uri = ""
                        if (tagInfo.containsKey("uri")) {
                            uri = tagInfo.getString("uri")
                        }
                        if (!TextUtils.isEmpty(uri)) {
                            model.openUrl(uri)
                        }
                    }
                }
            }
            // feedCardUnlike runs first on every close tap, before the official check or the
            // options popup.
            R.id.home_feed_item_close -> {
                model.feedCardUnlike()
                if (model.data.getIntValue("type") == 1) {
                    val author = model.data.getJSONObject("author")
                    // When SafeJsonGetters.e returns true for is_official on a type 1 item's
                    // author, articleOfficialUnlikeV2 gets the article uri, or an empty string
                    // when the article or uri is absent, and the options popup is never built.
                    if (SafeJsonGetters.e(author, "is_official", true)) {
                        val articleData = model.data.getJSONObject("article")
                        val articleUri = articleData?.let { SafeJsonGetters.a(it, "uri", true) } ?: ""
                        model.articleOfficialUnlikeV2(articleUri)
                        return
                    }
                }
                val unInterestOptionsArray =
                    if (model.data.containsKey("uninterest_option")) {
                        model.data.getJSONArray("uninterest_option")
                    } else {
                        JSONArray()
                    }
                // With a missing or empty options array there is nothing to choose, so no popup
                // opens.
                if (unInterestOptionsArray == null || unInterestOptionsArray.isEmpty()) return
                val window = Refuse411ContainerPopupWindow(activity)
                    .setContent(
                        R.layout.home_ui_feed_unlike_options_recylerview,
                        unInterestOptionsArray
                    ) {
                        // The setContent callback receives the built window and wires a listener
                        // on each row of home_feed_refuse_options_layout.
                        val containerWindow = it.popupWindow
                        val dialogView = it.contentView
                        val container = dialogView?.findViewById<LinearLayout>(R.id.home_feed_refuse_options_layout)
                        if (null != container) {
                            val count = container.childCount
                            for (i in 0 until count) {
                                // each option row maps to the entry at the same index
                                container.getChildAt(i).setOnClickListener {
                                    // The popup is dismissed before the entry is read, so it
                                    // closes even when the entry is null and no unlike call
                                    // follows.
                                    containerWindow.dismiss()
                                    val obj = unInterestOptionsArray.get(i) as JSONObject?
                                    if (obj != null) {
                                        val type = obj.getIntValue("type")
                                        // Each choice sends its type and target_id with the
                                        // article uri, which falls back to an empty string when
                                        // absent.
                                        val targetId = SafeJsonGetters.a(obj, "target_id", true)
                                        val articleData = model.data.getJSONObject("article")
                                        val articleUri = articleData?.let { data -> SafeJsonGetters.a(data, "uri", true) } ?: ""
                                        model.articleActionUnlike(type, targetId, articleUri)
                                    }
                                }
                            }
                        }
                    }
                // The popup is anchored to the close button.
                window.show(closeButton)
            }
            else -> {
                // The item is marked read before navigation on every tap that falls through to
                // this branch.
                model.itemReaded()
                model.navigateTo(1)
            }
        }
    }
}
