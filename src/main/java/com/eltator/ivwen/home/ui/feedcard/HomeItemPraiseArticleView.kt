/*
 * Renders a home feed card for a praised article from a JSON item that is passed in as the update
 * sender. Each call to doUpdate first hides the card. It shows the card again only for activity
 * items whose interact_type and works_type are both 1. The item's show_state then sets the cover
 * placeholder, the title, the tag, the author line and whether a click opens the detail route. The
 * counts are also filled from the item.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.FeedCardControllerNew
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mptools.ImageUrlHelper
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.a

/**
 * Binds its child views inside the BaseDisplay layout home_feed_card_item_praise_article.
 */
class HomeItemPraiseArticleView constructor(activity: FragmentActivity, ext: JSONObject, private val init: ((HomeItemPraiseArticleView.() -> Unit)?) = null) : BaseDisplay(activity, R.layout.home_feed_card_item_praise_article, ext) {
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        // The cover size is 113 by 80 dp, converted to pixels on every update.
        val picWidth = ScreenUtils.dip2px(113f, activity)
        val picHeight = ScreenUtils.dip2px(80f, activity)
        // The external hook runs before any visibility logic, so it runs even when the card ends
        // up hidden.
        getDoUpdate()?.invoke(this, sender, propertyName)
        if (collectShowSpecialState) {
            setContentHidden(true)
        } else {
            // Hidden by default, so any item that fails the check below leaves the card hidden.
            setContentHidden(true)
            // The sender must be a JSONObject, or this cast throws a ClassCastException.
            val viewData = sender as JSONObject
            // A missing activity object gives null from the safe call, which never equals 1, so
            // the card stays hidden.
            if (viewData.containsKey("activity") &&
                    viewData.getJSONObject("activity")?.getIntValue("interact_type") == 1 &&
                    viewData.getIntValue("works_type") == 1) {
                setContentHidden(false)
                val visibilityState = viewData.getIntValue("show_state")
                applyToChildView<MPDraweeView>(R.id.home_feed_card_item_content_article_cover) {
                    val mPDraweeView = this
                    val hierarchy = mPDraweeView.hierarchy
                    // States 1, 2, 4, 5 and 6 have their own placeholder images; any other value,
                    // including a missing show_state read as 0, uses ref_content_state_0.
                    hierarchy.setPlaceholderImage(
                            when (visibilityState) {
                                //作者已删除
                                1 -> R.mipmap.ref_content_state_1
                                //违规封禁
                                2 -> R.mipmap.ref_content_state_2
                                //审核中
                                4 -> R.mipmap.ref_content_state_4
                                5 -> R.mipmap.ref_content_state_5
                                //私密
                                6 -> R.mipmap.ref_content_state_6
                                else -> R.mipmap.ref_content_state_0
                            }
                    )
                    mPDraweeView.setRoundsShape()
                    mPDraweeView.setupResizeOption(picWidth, picHeight)
                    // For states 1, 2, 4, 5 and 6 the URL is blanked, so only the state
                    // placeholder is shown. For example, show_state 4 gives ref_content_state_4
                    // with no image loaded.
                    var coverImgUrl: String? = if (visibilityState == 1 ||
                            visibilityState == 2 ||
                            visibilityState == 4 ||
                            visibilityState == 5 ||
                            visibilityState == 6) "" else {
                        viewData.getString("cover_img_url")
                    }
                    // URLs that already contain a query string are used as they are; the others
                    // get resize parameters added.
                    coverImgUrl = if (coverImgUrl != null && !coverImgUrl.contains("?")) {
                        ImageUrlHelper.getResizedUrl(coverImgUrl, picWidth, 80)
                    } else coverImgUrl
                    mPDraweeView.setImageUrl(coverImgUrl)
                }
                applyToChildView<TextView>(R.id.home_feed_card_item_content_article_title) {
                    val textView = this
                    // States 1, 2, 4 and 6 replace the title with a fixed notice. Every other
                    // state shows the item's title in bold and #191919, using an empty string when
                    // the title is missing.
                    textView.text = when (visibilityState) {
                        //作者已删除
                        1 -> "该内容已被作者删除"
                        2 -> "该内容已违规封禁"
                        4 -> "该内容正在审核中"
                        6 -> "该内容已被设置为私密状态"
                        else -> {
                            val titleSpan = SpannableString(viewData.getString("title") ?: "")
                            titleSpan.setSpan(FeedCardControllerNew.BoldStyleSpan(), 0, titleSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            //设置颜色
                            titleSpan.setSpan(ForegroundColorSpan(Color.parseColor("#191919")), 0, titleSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            titleSpan
                        }
                    }
                }
                // This matches the set of states that blank the cover above.
                val articleVisibilityError = visibilityState == 1 ||
                        visibilityState == 2 ||
                        visibilityState == 4 ||
                        visibilityState == 5 ||
                        visibilityState == 6
                applyToChildView<TextView>(R.id.home_feed_card_item_content_article_tag) {
                    val textView = this
                    textView.visibility = if (articleVisibilityError) View.GONE else View.VISIBLE
                }
                applyToChildView<TextView>(R.id.home_feed_card_item_bottom_default_txt1) {
                    val textView = this
                    // The author line is hidden only for states 1, 2, 4 and 6, so state 5 still
                    // shows it.
                    textView.visibility = if (visibilityState == 1 || visibilityState == 2 ||
                            visibilityState == 4 || visibilityState == 6) View.GONE else View.VISIBLE
                    if (textView.visibility == View.GONE) {
                        // Returns early so the text is not filled for a hidden view.
                        return@applyToChildView
                    }
                    // Uses memo_name when it is non-empty and falls back to nickname.
                    // TextUtils.isEmpty also counts null as empty.
                    textView.text = (if (TextUtils.isEmpty(viewData.a("author", true, null as JSONObject?).getString("memo_name"))) {
                        viewData.a("author", true, null as JSONObject?).a("nickname", true)
                    } else {
                        viewData.a("author", true, null as JSONObject?).a("memo_name", true)
                    })
                }
                applyToChildView<TextView>(R.id.home_feed_card_item_bottom_default_txt2) {
                    val textView = this
                    // A missing praise_count is read as 0 before it is formatted.
                    textView.text = FormatUtils.formatCount(viewData.getIntValue("praise_count")) + "点赞"
                }
                applyToChildView<TextView>(R.id.home_feed_card_item_bottom_default_txt3) {
                    val textView = this
                    textView.text = FormatUtils.formatCount(viewData.getIntValue("comment_count")) + "评论"
                }
                setOnClickAction {
                    // Clicks do nothing for states 1, 2, 4 and 6. Any other state routes to
                    // detail_uri, or to an empty string if that key is absent. The safe call skips
                    // navigation when no postcard is built.
                    if (visibilityState == 1 || visibilityState == 2 ||
                            visibilityState == 4 || visibilityState == 6) {
                        return@setOnClickAction
                    } else {
                        RouterWrapper.buildPostcard(viewData.getString("detail_uri") ?: "")?.navigation(activity)
                    }
                }
            }
        }
    }

}
