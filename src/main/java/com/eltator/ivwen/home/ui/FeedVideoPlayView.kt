/*
 * Binds a feed item whose JSON "type" is 6 to a video card and sends taps on the card back to the
 * model. onComponentRender inflates the layout, caches its child views in the lateinit fields and
 * registers this object as their click listener, so it must run before onComponentUpdate or
 * onClick use those fields. On the "feeds:item:load" property, onComponentUpdate reads model.data
 * and sets the texts, colors, cover image and the visibility of the close button and of one tag
 * style. onClick picks a model call by the clicked view's id; for the close button it also opens a
 * popup of uninterest options.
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
import androidx.core.view.forEachIndexed
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.view.SimpleDraweeView
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.mpui.mpTextView.MPTextView
import com.umeng.apm.monitor.SafeJsonGetters
import java.text.DecimalFormat

/**
 * One listener instance serves the root layout and four of its children, so onClick has to tell
 * them apart by view id.
 */
class FeedVideoPlayView(activity: FragmentActivity) : AbstractView<FeedItemModel>(activity),
    View.OnClickListener {

    private lateinit var nickView: AppCompatTextView

    private lateinit var additionAuthorView: AppCompatTextView

    private lateinit var videoTitleView: AppCompatTextView

    private lateinit var commentCountView: AppCompatTextView

    private lateinit var videoImageView: SimpleDraweeView

    private lateinit var closeView: AppCompatImageView

    private lateinit var articleSourceView: AppCompatTextView

    private lateinit var durationView: AppCompatTextView

    private lateinit var feedLabelLayout: FrameLayout

    private lateinit var additionTagView: AppCompatTextView //附加标签

    /**
     * Second tag row, which holds labelIconView and articleSourceView; it is shown only when
     * neither a recall reason nor an addition tag is present.
     */
    private lateinit var labelLayout2: RelativeLayout

    private lateinit var labelIconView: AppCompatImageView

    /**
     * Recall reason badge; its text color and background tint both come from the tag's own
     * "name_color".
     */
    private lateinit var recallView: MPTextView

    /**
     * Keeps exactly one decimal for comment counts shown in units of ten thousand, for example
     * 12345 becomes "1.2".
     */
    private val decimalFormat = DecimalFormat("0.0")

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // attachToRoot is false, so container only supplies layout params; the caller decides
        // where the returned view is added.
        val layout =
                inflater.inflate(R.layout.new_home_ui_feed_item_video_play, container, false)!!
        nickView = layout.findViewById(R.id.home_feed_video_author_name)
        additionAuthorView = layout.findViewById(R.id.home_feed_video_author_name2)
        videoTitleView = layout.findViewById(R.id.home_feed_video_title)
        videoImageView = layout.findViewById(R.id.home_feed_video_img)
        commentCountView = layout.findViewById(R.id.home_feed_video_commit_num)
        closeView = layout.findViewById(R.id.home_video_item_close)
        articleSourceView = layout.findViewById(R.id.home_feed_article_name)
        articleSourceView.setOnClickListener(this)
        // The root has no case of its own in onClick, so taps on any other part of the card reach
        // the else branch.
        layout.setOnClickListener(this)
        durationView = layout.findViewById(R.id.home_feed_video_duration_tv)
        feedLabelLayout = layout.findViewById(R.id.home_feed_labe_layout)
        additionTagView = layout.findViewById(R.id.home_feed_article_addition_tag_tv)
        labelLayout2 = layout.findViewById(R.id.home_feed_labe_layout2)
        labelIconView = layout.findViewById(R.id.home_feed_labe_iv)
        closeView.setOnClickListener(this)
        nickView.setOnClickListener(this)
        additionAuthorView.setOnClickListener(this)
        recallView = layout.findViewById(R.id.home_feed_recall_tv)
        return layout
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        // Any other property name only reaches the superclass, and cards whose "type" is not 6 are
        // left untouched.
        if (propertyName == "feeds:item:load") {
            if (model.data.getIntValue("type") != 6) {
                return
            }
            // A missing key yields an empty array, and a key holding null yields null; both count
            // as "no options" for isNullOrEmpty below.
            val unInterestOptionsArray: JSONArray? = if (model.data.containsKey("uninterest_option")) {
                model.data.getJSONArray("uninterest_option")
            } else {
                JSONArray()
            }
            // The close button stays INVISIBLE rather than GONE, so it keeps its layout space. It
            // shows only when the parent allows it and at least one uninterest option exists,
            // which is the same check onClick uses before opening the popup.
            closeView.visibility =
                    if (model.parent.isCloseHidden || unInterestOptionsArray.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            //标题颜色
            val titleColor: Int = if (model.data.containsKey("readed")) {
                // Read items get a gray title; unread items, or items without a "readed" key, get
                // the dark default color.
                val readed = model.data.getBoolean("readed")
                if (readed) {
                    Color.parseColor("#9B9B9B")
                } else {
                    Color.parseColor("#333333")
                }
            } else {
                Color.parseColor("#333333")
            }

            videoTitleView.setTextColor(titleColor)

            //作者
            val authorData = model.data.getJSONObject("author")
            if (authorData != null) {
                // A non-empty "memo_name" takes precedence over "nickname"; without an author
                // object the name is cleared so no earlier text remains.
                if (!TextUtils.isEmpty(authorData.getString("memo_name"))) {
                    nickView.text = authorData.getString("memo_name")
                } else {
                    nickView.text = authorData.getString("nickname")
                }
            } else {
                nickView.text = ""
            }
            //视频
            val videoData = model.data.getJSONObject("video")
            // Without a "video" object, nothing below is changed, and the views keep whatever
            // state they already had.
            if (videoData != null) {
                //视频标题
                if (!TextUtils.isEmpty(videoData.getString("description"))) {
                    videoTitleView.text = videoData.getString("description")
                    videoTitleView.visibility = View.VISIBLE
                } else {
                    videoTitleView.visibility = View.GONE
                }

                //视频添加作者
                additionAuthorView.text = videoData.getString("addition")
                if (TextUtils.isEmpty(videoData.getString("addition"))) {
                    additionAuthorView.visibility = View.GONE
                } else {
                    additionAuthorView.visibility = View.VISIBLE
                }
                //评论数
                val commentCount = videoData.getIntValue("comment_count")
                // Counts above 10000 are divided by 10000 and followed by the home_feed_tag
                // string, for example 12345 gives "1.2" plus that string. A count of exactly 10000
                // is shown as "10000". Both forms end with home_feed_tag2, and a missing key reads
                // as 0 through getIntValue.
                commentCountView.text = "${if (commentCount > 10000) {
                    "${decimalFormat.format(commentCount / 10_000f)}${activity.resources.getString(R.string.home_feed_tag)}"
                } else "$commentCount"}${activity.resources.getString(R.string.home_feed_tag2)}"

                // The cover height comes from model.height1Pic, and the params are assigned back
                // so the new height takes effect.
                videoImageView.layoutParams?.let {
                    it.height = model.height1Pic
                    videoImageView.layoutParams = it
                }
                //视频封面
                val videoCover = videoData.getString("cover_url")
                videoImageView.setImageURI(videoCover)

                // The duration view is hidden first and shown again only when "duration_display"
                // is non-empty, so a missing value clears the earlier state.
                durationView.visibility = View.GONE
                //设置播放时间
                val duration = videoData.getString("duration_display") ?: ""
                if (!TextUtils.isEmpty(duration)) {
                    durationView.text = duration
                    durationView.visibility = View.VISIBLE
                }

                val additionTagInfo = videoData.getJSONObject("addition_tag_info")
                var additionTagName = ""
                if (additionTagInfo != null) {
                    // An absent tag object counts the same as an empty name, so the emptiness
                    // flags below depend only on the strings.
                    additionTagName = SafeJsonGetters.a(additionTagInfo, "tag_name", true).orEmpty()
                }
                val additionTagIsEmpty = TextUtils.isEmpty(additionTagName)

                val feedTagInfo = videoData.getJSONObject("feed_tag_info")
                var feedTagInfoName = ""
                if (feedTagInfo != null) {
                    feedTagInfoName = SafeJsonGetters.a(feedTagInfo, "tag_name", true).orEmpty()
                }
                val feedTagIsEmpty = TextUtils.isEmpty(feedTagInfoName)
                var feedTagInfoUri = ""
                if (feedTagInfo != null) {
                    feedTagInfoUri = SafeJsonGetters.a(feedTagInfo, "uri", true).orEmpty()
                }

                // The recall reason is read from the item data itself, not from the "video" object
                // like the other two tags.
                val recallReasonTagInfo = model.data.getJSONObject("recall_reason_tag_info")
                var recallReasonTagInfoName: String? = null
                if (recallReasonTagInfo != null) {
                    recallReasonTagInfoName = SafeJsonGetters.a(recallReasonTagInfo, "name", true)
                }
                val recallReasonIsEmpty = TextUtils.isEmpty(recallReasonTagInfoName)

                // Every optional tag view is hidden here, so each branch below only has to turn on
                // the one view it shows.
                additionTagView.visibility = View.GONE
                articleSourceView.visibility = View.GONE
                labelLayout2.visibility = View.GONE
                recallView.visibility = View.GONE

                //设置标签布局是否隐藏
                if (additionTagIsEmpty && feedTagIsEmpty && recallReasonIsEmpty) {
                    feedLabelLayout.visibility = View.GONE
                } else {
                    feedLabelLayout.visibility = View.VISIBLE
                    //设置第一行标签
                    if (!recallReasonIsEmpty) {
                        var recallColor: String? = recallReasonTagInfo?.let { SafeJsonGetters.a(it, "name_color", true) }
                        if (TextUtils.isEmpty(recallColor)) {
                            // "name_color" must be six hex digits without "#". The text uses it
                            // opaque, and the background prefixes alpha 1A, so the default gives
                            // text #2F92FF on background #1A2F92FF.
                            recallColor = "2F92FF"
                        }
                        recallView.setTextColor(Color.parseColor("#$recallColor"))
                        recallView.setNormalSolidColor(Color.parseColor("#" + "1A" + recallColor))
                        // The tint is set before refresh so the badge is redrawn with the new
                        // background color before the text is assigned.
                        recallView.refresh()
                        recallView.text = recallReasonTagInfo?.let { SafeJsonGetters.a(it, "name", true) }
                        recallView.visibility = View.VISIBLE
                    } else if (!additionTagIsEmpty) {
                        //优先显示内容标签
                        //设置第一行标签内容
                        additionTagView.text = SafeJsonGetters.a(additionTagInfo!!, "tag_name", true)
                        additionTagView.visibility = View.VISIBLE
                    } else {
                        additionTagView.visibility = View.GONE
                        // This branch runs only when the feed tag is the sole tag present, so the
                        // inner else below is reached only if that assumption fails.
                        labelLayout2.visibility = View.VISIBLE
                        //设置第二行标签
                        //布局显隐  图标显隐
                        if (!feedTagIsEmpty) {

                            articleSourceView.text = SafeJsonGetters.a(feedTagInfo!!, "tag_name", true)
                            articleSourceView.visibility = View.VISIBLE

                            //图标和文字颜色
                            if (!TextUtils.isEmpty(feedTagInfoUri)) {
                                labelIconView.visibility = View.VISIBLE
                                articleSourceView.setTextColor(Color.parseColor("#2F92FF"))
                            } else {
                                labelIconView.visibility = View.GONE
                                articleSourceView.setTextColor(Color.parseColor("#5C5E61"))
                            }
                        } else {
                            labelLayout2.visibility = View.GONE
                            articleSourceView.visibility = View.GONE
                            labelIconView.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.home_video_item_close -> {
                // feedCardUnlike is called before the options are checked, so it runs even when no
                // popup follows.
                model.feedCardUnlike()
                val unInterestOptionsArray: JSONArray? = if (model.data.containsKey("uninterest_option")) {
                    model.data.getJSONArray("uninterest_option")
                } else {
                    JSONArray()
                }
                if (unInterestOptionsArray.isNullOrEmpty()) {
                    return
                }
                // The popup is anchored to closeView, and its content is built from the same
                // options array shown on the close button's visibility check.
                Refuse411ContainerPopupWindow(activity as Activity)
                    .setContent(R.layout.home_ui_feed_unlike_options_recylerview, unInterestOptionsArray) holder@{ holder ->
                        val popupWindow = holder.popupWindow
                        val contentView = holder.contentView ?: return@holder
                        val refuseOptionsLayout =
                            contentView.findViewById<LinearLayout>(R.id.home_feed_refuse_options_layout) ?: return@holder
                        // Child i of the options layout is paired with option i of the array, so
                        // the layout is expected to hold no more children than the array has
                        // entries.
                        refuseOptionsLayout.forEachIndexed { i, it ->
                            it.setOnClickListener {
                                // The popup is dismissed before the unlike request, whether or not
                                // the selected entry is null.
                                popupWindow.dismiss()
                                val unLikeItem = unInterestOptionsArray[i] as JSONObject?
                                if (unLikeItem != null) {
                                    // The option's "type" and "target_id" go to
                                    // articleActionUnlike together with the video's "uri" as the
                                    // third argument; without a video object, an empty string is
                                    // passed.
                                    val articleActionUnlikeType: Int = unLikeItem.getIntValue("type")
                                    val articleActionUnlikeTargetId =
                                        SafeJsonGetters.a(unLikeItem, "target_id", true)

                                    val videoData = model.data.getJSONObject("video")

                                    val articleActionUnlikeTraceId: String =
                                        videoData?.let { data -> SafeJsonGetters.a(data, "uri", true) }.orEmpty()
                                    model.articleActionUnlike(
                                        articleActionUnlikeType,
                                        articleActionUnlikeTargetId,
                                        articleActionUnlikeTraceId
                                    )
                                }
                            }
                        }

                    }.show(closeView)
            }
            R.id.home_feed_video_author_name -> {
                // A tap on the author name calls navigateTo with 11, while a tap anywhere else on
                // the card calls it with 6 in the else branch.
                model.navigateTo(11)
            }
            R.id.home_feed_video_author_name2 -> {
                var uri: String? = ""
                val videoData = model.data.getJSONObject("video")
                if (videoData != null) {
                    // The addition author opens "addition_uri" only when that value is non-empty;
                    // otherwise the tap does nothing.
                    if (videoData.containsKey("addition_uri")) {
                        uri = videoData.getString("addition_uri")
                    }
                    if (!TextUtils.isEmpty(uri)) {
                        model.openUri(uri!!)
                    }
                }
            }
            R.id.home_feed_article_name -> {
                //跳转到公众号
                var uri: String? = ""
                val videoData = model.data.getJSONObject("video")
                if (videoData != null) {
                    // The source tag opens the feed tag's "uri", the same value that made
                    // updateComponent draw the tag blue with an icon, so a gray tag does nothing
                    // when tapped.
                    val feedtagInfoData = videoData.getJSONObject("feed_tag_info")
                    if (feedtagInfoData != null) {
                        if (feedtagInfoData.containsKey("uri")) {
                            uri = feedtagInfoData.getString("uri")
                        }
                        if (!TextUtils.isEmpty(uri)) {
                            model.openUri(uri!!)
                        }
                    }
                }
            }
            else -> {
                // The item is marked as read before navigating, which makes the next
                // "feeds:item:load" draw the title in gray.
                model.itemReaded()
                model.navigateTo(6)
            }
        }
    }
}
