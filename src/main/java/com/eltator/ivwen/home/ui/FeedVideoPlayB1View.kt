/*
 * Binds one feed card for items whose "type" is 6 and handles taps on it. When the
 * "feeds:item:load" property changes, onComponentUpdate reads the item's JSON (author, the "video"
 * object and the tag info objects) into the views that onComponentRender found by id.
 * onComponentRender must run first, because it assigns every lateinit view field. onClick routes
 * each tap by view id to the model: dislike options, author navigation, opening a URI, or opening
 * the item itself.
 */
package com.eltator.ivwen.home.ui

import com.umeng.apm.monitor.displayThumb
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
import com.umeng.apm.monitor.a
import java.text.DecimalFormat

/**
 * The same instance is the click listener for the root view and for the close, author, addition
 * and source views, so onClick tells them apart by id.
 */
class FeedVideoPlayB1View(activity: FragmentActivity) : AbstractView<FeedItemModel>(activity), View.OnClickListener {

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
    private lateinit var vDurationTv: MPTextView
    private lateinit var vArticleImgB: SimpleDraweeView
    private lateinit var vRecallTv: MPTextView

    /**
     * One decimal place, used only for comment counts above 10000.
     */
    private val df = DecimalFormat("0.0")
    /**
     * Fixed thumbnail size in pixels, 113dp by 75dp, converted once with the application context.
     * It is passed to displayThumb separately from the layout size set on the image view.
     */
    private val itemImageHeight1 = DensityUtils.dip2px(113f, MPApplication.Companion.getInstance())
    private val itemImageWidth1 = DensityUtils.dip2px(75f, MPApplication.Companion.getInstance())

    /**
     * Does nothing unless the property is "feeds:item:load" and the item type is 6. It then fills
     * every view from model.data, resetting visibilities first so the result depends only on the
     * current data.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        if (propertyName != "feeds:item:load") return;

        if (model.data.getIntValue("type") !== 6) return;

        // A missing key becomes an empty array, so the checks below treat "absent" and "empty"
        // alike. getJSONArray can still return null for a present key, which is why null is also
        // tested.
        val unInterestOptionsArray = if (model.data.containsKey("uninterest_option")) {
            model.data.getJSONArray("uninterest_option")
        } else {
            JSONArray();
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout. The button shows only
        // when the parent allows it and at least one dislike option exists.
        vBtnClose.visibility = if (model.parent.isCloseHidden || unInterestOptionsArray == null || unInterestOptionsArray.size == 0) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        // Items marked "readed" true get the grey title colour. A missing key or false gives the
        // dark colour.
        val title_color = if (model.data.containsKey("readed")) {
            if (model.data.getBoolean("readed")) Color.parseColor("#9B9B9B") else Color.parseColor("#333333");
        } else {
            Color.parseColor("#333333")
        }
        vArticleTitle.setTextColor(title_color);
        // The non-empty "memo_name" wins over "nickname". With memo_name null or "", nickname is
        // shown instead.
        model.data.getJSONObject("author")?.let { author_data ->
            vAuthorName.setText(
                    author_data.getString(
                            if (!TextUtils.isEmpty(author_data.getString("memo_name")))
                            "memo_name" else "nickname"
                    )
            )
        };
        model.data.getJSONObject("video")?.let { article_data ->

            if (!TextUtils.isEmpty(article_data.getString("description"))) {
                // The title text comes from the video's "description", not from a title field. An
                // empty description hides the title entirely.
                vArticleTitle.setText(article_data.getString("description"))
                vArticleTitle.visibility = View.VISIBLE
            } else {
                vArticleTitle.visibility = View.GONE
            }
            // Shows the "addition" text, and hides the view when that text is empty. Tapping it
            // opens "addition_uri" in onClick.
            vAuthorName2.setText(article_data.getString("addition"))
            vAuthorName2.visibility = if (TextUtils.isEmpty(article_data.getString("addition"))) View.GONE else View.VISIBLE;
            val comment_count: Int = article_data.getIntValue("comment_count")
            // Counts above 10000 are scaled and suffixed. For example, 12345 becomes 1.2345, which
            // formats as "1.2" followed by home_feed_tag and then home_feed_tag2. Exactly 10000
            // stays as "10000" followed by home_feed_tag2.
            vArticleCommitNum.setText(
                    (if (comment_count > 10000) df.format(comment_count / 10000.0f) + activity.resources.getString(R.string.home_feed_tag) else comment_count)
                            .toString() + activity.resources.getString(R.string.home_feed_tag2))

            val cover_url = article_data.getString("cover_url")
            // The image view is sized from the model's height3Pic and width3Pic, the latter
            // converted with toInt. If the view has no layout params yet, its size is left
            // unchanged.
            val param = this.vArticleImgB.layoutParams
            if (param != null) {
                param.height = model.height3Pic
                param.width = model.width3Pic.toInt()
                this.vArticleImgB.layoutParams = param
            }
            vArticleImgB.displayThumb(cover_url, itemImageHeight1, itemImageWidth1)
            // Hidden by default, and shown only when "duration_display" is present and non-empty.
            vDurationTv.visibility = View.GONE
            article_data.getString("duration_display")?.let {
                if (!TextUtils.isEmpty(it)) {
                    vDurationTv.setText(it)
                    vDurationTv.visibility = View.VISIBLE
                }
            }
            val addition_tag_name = article_data.getJSONObject("addition_tag_info")?.a("tag_name", true)
            val has_addition_tag_name = !TextUtils.isEmpty(addition_tag_name);
            val feed_tag_name = article_data.getJSONObject("feed_tag_info")?.a("tag_name", true)
            val has_feed_tag_name = !TextUtils.isEmpty(feed_tag_name);
            // Defaults to "" so that a feed tag without a uri takes the plain-colour, no-icon
            // branch below.
            val tag_url = article_data.getJSONObject("feed_tag_info")?.a("uri", true) ?: ""
            val recall_reason_tag_name = model.data.getJSONObject("recall_reason_tag_info")?.a("name", true)
            val has_recall_reason_tag_name = !TextUtils.isEmpty(recall_reason_tag_name);
            // All label views start hidden. Exactly one label branch below can then turn its own
            // view on, whatever an earlier update showed.
            vAdditionTagTv.visibility = View.GONE
            vArticleSource.visibility = View.GONE
            vLaber2Layout.visibility = View.GONE
            vRecallTv.visibility = View.GONE
            // The label area appears only if at least one of the three tag names is non-empty. The
            // precedence is recall reason first, then addition tag, then feed tag.
            if (has_addition_tag_name || has_feed_tag_name || has_recall_reason_tag_name) {
                vFeedLabelLayout.visibility = View.VISIBLE
                if (has_recall_reason_tag_name) {
                    val recall_reason_tag_name_color = model.data.getJSONObject("recall_reason_tag_info")?.a("name_color", true)
                    // Without "name_color", the default 2F92FF is used. The value is expected as
                    // hex digits without a leading '#', because '#' is prepended when parsing.
                    val tagcolor : String = if (TextUtils.isEmpty(recall_reason_tag_name_color)) "2F92FF" else "$recall_reason_tag_name_color"
                    this.vRecallTv.setTextColor(Color.parseColor("#$tagcolor"))
                    // The background uses the same RGB with alpha byte 1A prepended in #AARRGGBB
                    // form. For example, 2F92FF becomes #1A2F92FF, a faint tint of the text
                    // colour. refresh() is called after the colour changes.
                    this.vRecallTv.setNormalSolidColor(Color.parseColor("#1A$tagcolor"))
                    this.vRecallTv.refresh()
                    vRecallTv.setText(model.data.getJSONObject("recall_reason_tag_info")?.a("name", true))
                    vRecallTv.visibility = View.VISIBLE
                } else {
                    // The addition tag shows on its own. The source row and its icon stay hidden
                    // in this branch.
                    if (has_addition_tag_name) {
                        vAdditionTagTv.setText(article_data.getJSONObject("addition_tag_info")?.a("tag_name", true))
                        vAdditionTagTv.visibility = View.VISIBLE
                    } else {
                        vAdditionTagTv.visibility = View.GONE
                        // The second label row is shown before the feed tag check and hidden again
                        // if there is no feed tag name.
                        vLaber2Layout.visibility = View.VISIBLE
                        if (has_feed_tag_name) {
                            vArticleSource.setText(article_data.getJSONObject("feed_tag_info")?.a("tag_name", true))
                            vArticleSource.visibility = View.VISIBLE
                            // A feed tag with a uri is drawn in the link colour with its icon and
                            // can be opened from onClick. Without a uri, it is grey and has no
                            // icon.
                            if (!TextUtils.isEmpty(tag_url)) {
                                vLabeIv.visibility = View.VISIBLE;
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
            } else {
                // No tag names at all hides the whole label area.
                vFeedLabelLayout.visibility = View.GONE
            }
        }

    }

    /**
     * Inflates the card layout and caches every view the update and click code uses. Clicks on
     * views without a listener here fall through to the root's else branch in onClick.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.new_home_ui_feed_item_article_b4, container, false)
        view.setOnClickListener(this);
        this.vBtnClose = view.findViewById(R.id.home_feed_item_close);
        this.vBtnClose.setOnClickListener(this);

        this.vAuthorName = view.findViewById(R.id.home_feed_article_author_name);
        this.vAuthorName.setOnClickListener(this);
        this.vArticleTitle = view.findViewById(R.id.home_feed_article_title);
        this.vAuthorName2 = view.findViewById(R.id.home_feed_article_author_name2);
        this.vAuthorName2.setOnClickListener(this);
        this.vArticleCommitNum = view.findViewById(R.id.home_feed_article_commit_num);
        this.vArticleSource = view.findViewById(R.id.home_feed_article_name);
        this.vArticleSource.setOnClickListener(this);
        this.vFeedLabelLayout = view.findViewById(R.id.home_feed_labe_layout)
        this.vAdditionTagTv = view.findViewById(R.id.home_feed_article_addition_tag_tv)
        this.vLaber2Layout = view.findViewById(R.id.home_feed_labe_layout2)
        this.vLabeIv = view.findViewById(R.id.home_feed_labe_iv)

        this.vDurationTv = view.findViewById(R.id.home_feed_video_duration_tv)
        this.vArticleImgB = view.findViewById(R.id.home_feed_article_b4_sv);
        this.vRecallTv = view.findViewById(R.id.home_feed_recall_tv)

        return view;
    }

    /**
     * Dispatches on the tapped view's id. Any id not listed, including the root card, marks the
     * item read and navigates.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.home_feed_item_close -> {
                // feedCardUnlike is called before the options are checked, so it runs even when no
                // popup follows.
                model.feedCardUnlike();

                val unInterestOptionsArray = if (model.data.containsKey("uninterest_option")) {
                    model.data.getJSONArray("uninterest_option")
                } else {
                    JSONArray();
                }

                if (unInterestOptionsArray == null || unInterestOptionsArray.isEmpty()) {
                    return
                }
                // The popup is built from the options array and the options layout. The callback
                // wires each row after the content view exists.
                val popupWindow = Refuse411ContainerPopupWindow(activity as Activity).setContent(R.layout.home_ui_feed_unlike_options_recylerview, unInterestOptionsArray, fun(holder: Refuse411ContainerPopupWindow.ViewHolder) {
                    val popupWindow = holder.popupWindow
                    val contentView: View? = holder.contentView
                    if (contentView != null) {
                        val optionsLayout = contentView.findViewById(R.id.home_feed_refuse_options_layout) as LinearLayout?
                        optionsLayout?.also {
                            // The i-th child of the options layout is paired with the i-th entry
                            // of unInterestOptionsArray, so their orders must match.
                            for (i in 0 until it.childCount) {
                                it.getChildAt(i).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        // The popup is dismissed before the action runs. The
                                        // chosen entry's "type", its target_id and the video's
                                        // uri, which defaults to "", are passed to
                                        // articleActionUnlike.
                                        popupWindow.dismiss();
                                        unInterestOptionsArray[i]?.let {
                                            (it as JSONObject).let {
                                                val type = it.getIntValue("type")
                                                val target_id = it.a("target_id", true)
                                                val article_data = model.data.getJSONObject("video")
                                                val uri = article_data?.a("uri", true) ?: ""
                                                model.articleActionUnlike(type, target_id, uri)
                                            }
                                        }

                                    }
                                })

                            }
                        }
                    }

                })
                // The popup is shown anchored to the close button.
                popupWindow.show(vBtnClose)
            }
            R.id.home_feed_article_author_name -> {
                model.navigateTo(11)
            }
            R.id.home_feed_article_author_name2 -> {

                // Opens "addition_uri" only when it is present and non-empty. Otherwise the tap
                // does nothing.
                model.data.getJSONObject("video")?.let { article_data ->
                    var addition_uri: String? = "";
                    if (article_data.containsKey("addition_uri")) {
                        addition_uri = article_data.getString("addition_uri");
                    }
                    if (!TextUtils.isEmpty(addition_uri)) {
                        model.openUri(addition_uri!!)
                    }
                }
            }
            R.id.home_feed_article_name -> {
                // Opens the feed tag's "uri" when one exists, matching the link-coloured state set
                // in onComponentUpdate.
                model.data.getJSONObject("video")?.let { article_data ->
                    article_data.getJSONObject("feed_tag_info")?.let { tag_data ->
                        var tag_url: String? = "";
                        if (tag_data.containsKey("uri")) {
                            tag_url = tag_data.getString("uri");
                        }
                        if (!TextUtils.isEmpty(tag_url)) {
                            model.openUri(tag_url!!)
                        }

                    }
                }
            }
            else -> {
                // The item is marked read before navigating.
                model.itemReaded()
                model.navigateTo(6)
            }
        }
    }
}
