/*
 * Binds one feed card for a video item: a title, a large cover image, a duration badge, a comment
 * count and one label that comes from a ranked set of tag sources. onComponentRender inflates the
 * layout, caches the child views in the lateinit fields and routes clicks to onClick.
 * onComponentUpdate fills those views from model.data when the "feeds:item:load" property fires.
 * Rendering must therefore happen before any update, or the lateinit fields are read unassigned.
 * onClick dispatches on the clicked view's id to model actions: navigation, marking the item as
 * read, unlike reporting through a popup, and opening tag links.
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
import com.umeng.apm.monitor.displayThumb
import com.umeng.apm.monitor.getString
import java.text.DecimalFormat

/**
 * 视频卡片：标题 + 大图封面
 */

class FeedVideoPlayB2View(activity: FragmentActivity) :
    AbstractView<FeedItemModel>(activity), View.OnClickListener {

    private lateinit var vBtnClose: View
    private lateinit var vAuthorName: AppCompatTextView
    private lateinit var vArticleTitle: AppCompatTextView
    private lateinit var vArticleCommitNum: AppCompatTextView
    private lateinit var vFeedLabelLayout: FrameLayout
    private lateinit var vArticleSource: AppCompatTextView
    private lateinit var vAdditionTagTv: AppCompatTextView
    private lateinit var vLaber2Layout: RelativeLayout
    private lateinit var vLabeIv: AppCompatImageView
    private lateinit var vDurationTv: MPTextView
    private lateinit var vArticleImgB: SimpleDraweeView
    private lateinit var vRecallTv: MPTextView

    /**
     * Formats the comment count to one decimal place once it is scaled into units of ten thousand.
     */
    private val df = DecimalFormat("0.0")

    /**
     * Fixed pixel sizes passed to displayThumb for the cover. They are separate from the layout
     * size set from the model, and both are computed once from the application context when the
     * view is constructed.
     */
    private val itemImageHeight1 = DensityUtils.dp2px(
        113f,
        MPApplication.Companion.getAppContext()
    )
    private val itemImageWidth1 = DensityUtils.dp2px(
        75f,
        MPApplication.Companion.getAppContext()
    )

    /**
     * Only the "feeds:item:load" property does anything here. Any other property name reaches
     * super and then stops.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)

        when (propertyName) {
            "feeds:item:load" -> {

                // The card binds only items whose "type" is 6. getIntValue yields 0 for a missing
                // key, so those items are also skipped and the views keep their earlier content.
                if (model.data.getIntValue("type") != 6) {
                    return
                }
                // Starts from an empty array so that a missing key counts as "no options". If the
                // key is present with a null value, getJSONArray returns null. Both cases hide the
                // close button below.
                var unlikeOptions: JSONArray? = JSONArray()
                if (model.data.containsKey("uninterest_option")) {
                    unlikeOptions = model.data.getJSONArray("uninterest_option")
                }
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the
                // neighbouring views do not shift between cards.
                vBtnClose.visibility = if (!model.parent.isCloseHidden && unlikeOptions != null && unlikeOptions.size != 0) View.VISIBLE else View.INVISIBLE


                // title
                var color: Int
                // A missing "readed" key is treated the same as false and gives the unread title
                // colour.
                if (model.data.containsKey("readed")) {
                    color = if (model.data.getBoolean("readed")) {
                        Color.parseColor("#9B9B9B")
                    } else {
                        Color.parseColor("#333333")
                    }
                } else {
                    color = Color.parseColor("#333333")
                }
                vArticleTitle.setTextColor(color)

                //作者名：优先取备注名 memo_name，为空时取 nickname
                val authorNameField = model.data.getJSONObject("author")
                if (authorNameField != null) {
                    // memo_name wins only when it is non-empty. Otherwise nickname is shown, which
                    // may itself be null and leave the text empty.
                    vAuthorName.text = authorNameField.getString(if (!TextUtils.isEmpty(authorNameField.getString("memo_name"))) "memo_name" else "nickname")
                }

                // 视频
                val videoField = model.data.getJSONObject("video")
                // With no "video" object, everything from here on keeps its previous state: title
                // text, comment count, cover, duration and labels.
                if (videoField != null) {
                    // 标题
                    if (!TextUtils.isEmpty(videoField.getString("description"))) {
                        vArticleTitle.text = videoField.getString("description")
                        vArticleTitle.visibility = View.VISIBLE
                    } else {
                        vArticleTitle.visibility = View.GONE
                    }

                    //评论数
                    val commentCount = videoField.getIntValue("comment_count")
                    // Counts above 10000 are shown in units of ten thousand with one decimal. For
                    // example, 12345 gives 1.2345 and formats to "1.2", followed by home_feed_tag.
                    // A count of exactly 10000 or less stays an integer. home_feed_tag2 is
                    // appended in both cases.
                    val num = if (commentCount > 10000) {
                        df.format(commentCount / 10000.0f) + activity.resources.getString(
                            R.string.home_feed_tag
                        )
                    } else commentCount
                    vArticleCommitNum.text =
                            num.toString() + activity.resources.getString(R.string.home_feed_tag2)
                    val imgUrl = videoField.getString("cover_url")
                    // 大图
                    val mlp = vArticleImgB.layoutParams

                    // The cover's size comes from the model's precomputed height3Pic and
                    // width3Pic. Reassigning layoutParams is what makes the view request a new
                    // layout with those sizes.
                    if (mlp != null) {
                        mlp.height = model.height3Pic
                        mlp.width = model.width3Pic.toInt()
                        vArticleImgB.layoutParams = mlp
                    }
                    vArticleImgB.displayThumb(imgUrl, itemImageHeight1, itemImageWidth1)
                    //时长
                    vDurationTv.visibility = View.GONE
                    val durationDisplay = videoField.getString("duration_display") ?: ""
                    if (!TextUtils.isEmpty(durationDisplay)) {
                        vDurationTv.text = durationDisplay
                        vDurationTv.visibility = View.VISIBLE
                    }
                    //来源信息
                    val videoAdditionJson = videoField.getJSONObject("addition_tag_info")
                    // Gathers the three possible label sources. Two come from the video object
                    // (addition_tag_info and feed_tag_info) and one from the item
                    // (recall_reason_tag_info). Each becomes a flag that is true only for a
                    // non-empty name.
                    val videoAdditionJsonContent = videoAdditionJson?.getString("tag_name", true)
                            ?: ""
                    val hasVideoAdditionContent = !TextUtils.isEmpty(videoAdditionJsonContent)
                    val videoFeedTagJson = videoField.getJSONObject("feed_tag_info")
                    val videoFeedTagJsonContent = videoFeedTagJson?.getString("tag_name", true)
                            ?: ""
                    val hasVideoFeedTagContent = !TextUtils.isEmpty(videoFeedTagJsonContent)
                    // The feed tag's uri decides whether the label icon and the link colour are
                    // used below. onClick opens the same uri when the source text is tapped.
                    val ivLabelUri = videoFeedTagJson?.getString("uri", true) ?: ""

                    val articleAdditionTagJson =
                        model.data.getJSONObject("recall_reason_tag_info")
                    val articleAdditionContent = articleAdditionTagJson?.getString("name", true)
                    val hasArticleAdditionContent = !TextUtils.isEmpty(articleAdditionContent)

                    // Every label view is hidden before the choice below, so only the branch that
                    // is picked shows anything.
                    vAdditionTagTv.visibility = View.GONE
                    vArticleSource.visibility = View.GONE
                    vLaber2Layout.visibility = View.GONE
                    vRecallTv.visibility = View.GONE

                    // Only one label is shown, in this priority: recall reason, then addition tag,
                    // then feed tag. When all three are empty, the whole label container is
                    // removed.
                    if (hasVideoAdditionContent || hasVideoFeedTagContent || hasArticleAdditionContent) {
                        vFeedLabelLayout.visibility = View.VISIBLE
                        if (hasArticleAdditionContent) {
                            //召回信息
                            val recallTagColorValue =
                                articleAdditionTagJson?.getString("name_color", true)
                            // A missing or empty name_color falls back to 2F92FF. The value is
                            // used as a bare six-digit hex string, and the "#" is added when it is
                            // parsed.
                            var recallTagColorValue2 =
                                if (TextUtils.isEmpty(recallTagColorValue)) "2F92FF" else recallTagColorValue
                            recallTagColorValue2 =
                                if (TextUtils.isEmpty(recallTagColorValue2)) "2F92FF" else recallTagColorValue2
                            vRecallTv.setTextColor(Color.parseColor("#$recallTagColorValue2"))
                            // Prepending 1A as the alpha byte of an #AARRGGBB string gives the
                            // background fill a translucent version of the text colour. This
                            // assumes name_color is six hex digits; any other form makes
                            // parseColor throw.
                            vRecallTv.setNormalSolidColor(Color.parseColor("#1A$recallTagColorValue2"))
                            // refresh is called after the colours are set and before the text is
                            // assigned, so MPTextView redraws with the new solid colour.
                            vRecallTv.refresh()
                            vRecallTv.text =
                                articleAdditionTagJson?.getString("name", true)
                            vRecallTv.visibility = View.VISIBLE

                        } else if (hasVideoAdditionContent) {
                            vAdditionTagTv.text = videoAdditionJson?.getString("tag_name", true)
                            vAdditionTagTv.visibility = View.VISIBLE
                        } else {
                            vAdditionTagTv.visibility = View.GONE
                            // The feed-tag branch shows the second label layout. A feed tag with a
                            // uri shows the icon and the link colour; a feed tag without a uri
                            // shows plain text colour and no icon.
                            vLaber2Layout.visibility = View.VISIBLE
                            if (hasVideoFeedTagContent) {
                                vArticleSource.text =
                                    videoFeedTagJson?.getString("tag_name", true)
                                vArticleSource.visibility = View.VISIBLE
                                if (!TextUtils.isEmpty(ivLabelUri)) {
                                    vLabeIv.visibility = View.VISIBLE
                                    vArticleSource.setTextColor(Color.parseColor("#2F92FF"))
                                } else {
                                    vLabeIv.visibility = View.GONE
                                    vArticleSource.setTextColor(Color.parseColor("#5C5E61"))
                                }
                            } else {
                                // This branch is reached only when the addition tag and recall
                                // reason are empty, so the feed tag must be non-empty to get here.
                                // This else therefore does not run with the current flags.
                                vLaber2Layout.visibility = View.GONE
                                vArticleSource.visibility = View.GONE
                                vLabeIv.visibility = View.GONE
                            }
                        }
                    } else {
                        vFeedLabelLayout.visibility = View.GONE
                    }
                }

            }
        }
    }

    /**
     * Inflates with attachToRoot false and returns the root for the caller to attach. Every
     * lateinit field is assigned here, which is why this must run before onComponentUpdate.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(
            R.layout.new_home_ui_feed_item_article_b5,
            container,
            false
        )
        // The root, the close button, the author name and the source text are the only views given
        // this listener. A tap anywhere else on the card reaches the root and falls into onClick's
        // else branch.
        view.setOnClickListener(this)
        vBtnClose = view.findViewById(R.id.home_feed_item_close)
        vBtnClose.setOnClickListener(this)
        vAuthorName = view.findViewById(R.id.home_feed_article_author_name)
        vAuthorName.setOnClickListener(this)
        vArticleTitle = view.findViewById(R.id.home_feed_article_title)
        vArticleCommitNum = view.findViewById(R.id.home_feed_article_commit_num)

        vArticleSource = view.findViewById(R.id.home_feed_article_name)
        vArticleSource.setOnClickListener(this)
        vFeedLabelLayout = view.findViewById(R.id.home_feed_labe_layout)
        vAdditionTagTv = view.findViewById(R.id.home_feed_article_addition_tag_tv)
        vLaber2Layout = view.findViewById(R.id.home_feed_labe_layout2)
        vLabeIv = view.findViewById(R.id.home_feed_labe_iv)
        vDurationTv = view.findViewById(R.id.home_feed_video_duration_tv)

        vArticleImgB = view.findViewById(R.id.home_feed_article_b4_sv)
        vRecallTv = view.findViewById(R.id.home_feed_recall_tv)
        return view

    }

    /**
     * Dispatches on the clicked view's id. Any id not listed, including the card root, marks the
     * item as read and then navigates with 6.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.home_feed_article_author_name -> {
                model.navigateTo(11)
            }
            R.id.home_feed_item_close -> {
                // feedCardUnlike runs before the options are checked, so it is called even when no
                // popup follows.
                model.feedCardUnlike()
                var unlikeOptions: JSONArray? = JSONArray()
                if (model.data.containsKey("uninterest_option")) {
                    unlikeOptions = model.data.getJSONArray("uninterest_option")
                }

                if (unlikeOptions == null || unlikeOptions.isEmpty()) {
                    return
                }
                // The popup is filled from the options array through the given layout. The
                // callback then wires each child row of the options container to the option at the
                // same index.
                var refuse = Refuse411ContainerPopupWindow(activity as Activity)
                    .setContent(
                        R.layout.home_ui_feed_unlike_options_recylerview,
                        unlikeOptions
                    ) { holder ->
                    val window = holder.popupWindow
                    val contentView = holder.contentView

                    contentView?.let { view ->
                        val itemContainer =
                            view.findViewById<LinearLayout>(R.id.home_feed_refuse_options_layout)
                        itemContainer?.let {
                            val optionsCount = it.childCount
                            // Child i is matched to unlikeOptions[i]. The container therefore must
                            // not hold more children than there are options, or get(i) is read
                            // past the end of the array.
                            for (i in 0 until optionsCount) {
                                val itemView = it.getChildAt(i)
                                itemView.setOnClickListener {
                                    // The popup is dismissed before the unlike is reported,
                                    // whatever the chosen option holds.
                                    window.dismiss()
                                    val optionObj =
                                        unlikeOptions.get(i) as JSONObject?
                                    if (optionObj != null) {
                                        val type = optionObj.getIntValue("type")
                                        val targetId = optionObj.getString("target_id", true)
                                        val videoField =
                                            model.data.getJSONObject("video")
                                        // The video's uri is sent with the option's type and
                                        // target_id. It falls back to an empty string when the
                                        // video object or its uri is absent.
                                        val uri = videoField?.getString("uri", true) ?: ""
                                        model.articleActionUnlike(type, targetId, uri)
                                    }
                                }
                            }
                        }
                    }
                }
                refuse.show(vBtnClose)
            }
            R.id.home_feed_article_author_name2 -> {
                val videoField =
                    model.data.getJSONObject("video")
                // Opens the video's addition_uri, but only when it is present and non-empty.
                videoField?.let {
                    var addressUri = ""
                    if (it.containsKey("addition_uri")) {
                        addressUri = it.getString("addition_uri")
                    }
                    if (!TextUtils.isEmpty(addressUri)) {
                        model.openUri(addressUri)
                    }
                }
            }

            R.id.home_feed_article_name -> {
                val videoField =
                    model.data.getJSONObject("video")
                // Opens feed_tag_info's uri if one exists. This is the same uri that selected the
                // icon and link colour when the label was bound.
                videoField?.let {
                    var additionUri = ""
                    val videoAdditionJson = it.getJSONObject("feed_tag_info")
                    videoAdditionJson?.let { it1 ->
                        if (it1.containsKey("uri")) {
                            additionUri = it1.getString("uri")
                        }
                        if (!TextUtils.isEmpty(additionUri)) {
                            model.openUri(additionUri)
                        }
                    }
                }
            }

            else -> {
                // The read mark is set before navigating, so the title colour reflects it on the
                // next load.
                model.itemReaded()
                model.navigateTo(6)
            }
        }
    }

}
