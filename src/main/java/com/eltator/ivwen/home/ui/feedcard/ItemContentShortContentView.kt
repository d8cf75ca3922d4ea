/*
 * Renders a feed card that shows a quoted short-content post inside an activity item, filling
 * author, text, video or image views from a fastjson object passed to doUpdate. doUpdate first
 * hides the content area, then shows it again only when the item's activity and content type
 * match, and fills each child view from the "ref_content" object. The quoted post's "state" value
 * runs through every step: states 1, 2, 4 and 6 hide the author, media and image count, swap the
 * text for a grey notice and turn off the card's tap. Taps open the author page, the video player,
 * an image preview or the post detail, depending on which view is touched.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.gridlayout.widget.GridLayout
import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.ImagePreviewWrapper
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.ImageUrlHelper
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getJSONObjectAt
import com.umeng.apm.monitor.getString

/**
 * The layout comes from home_feed_card_item_content_shortcontent, and the views below are looked
 * up by its ids through the BaseDisplay helpers.
 */
class ItemContentShortContentView(
    activity: FragmentActivity,
    ext: JSONObject,
    private val init: (ItemContentShortContentView.() -> Unit)? = null
) : BaseDisplay(
    activity, R.layout.home_feed_card_item_content_shortcontent,
    ext
) {
    /**
     * Runs on each data update and rebuilds every child view from sender, which must be a
     * JSONObject because of the cast below; any other type throws ClassCastException.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        getDoUpdate()?.invoke(this, sender, propertyName)
        // While collectShowSpecialState is set, the card stays hidden and none of the data is
        // read.
        if (collectShowSpecialState) {
            setContentHidden(true)
            return
        }
        // Hiding first means each early return or failed check below leaves the card hidden; only
        // the matching branch turns it back on.
        setContentHidden(true)
        sender as JSONObject
        val activityBean = sender.getJSONObject("activity", true)
        val interactType = activityBean.getIntValue("interact_type", true)
        // An activity with interact_type 1 never shows the quoted content.
        if (interactType == 1) {
            setContentHidden(true)
            return
        }
        if (sender.containsKey("activity")) {
            val activity = sender.getJSONObject("activity")
            // The card is shown only when content_type is 15 and either interact_type is not 0 or
            // 1, or works_type is 20. For example, interact_type 2 with content_type 15 shows it,
            // interact_type 0 with works_type 20 and content_type 15 shows it, and interact_type 0
            // with works_type 5 keeps it hidden.
            if (activity != null && (!listOf(0, 1).contains(activity.getIntValue("interact_type"))
                        || sender.getIntValue("works_type") == 20)
                && sender.getIntValue("content_type") == 15) {
                setContentHidden(false)

                val refContent = sender.getJSONObject("ref_content")
                if (refContent != null) {
                    // A state of 1, 2, 4 or 6 marks a quoted post that can't be shown normally;
                    // each later check tests this same set of values.
                    val state = refContent.getIntValue("state")
                    applyToChildView<AvatarView>(R.id.home_feed_card_item_content_shortcontent_author_face) {
                        visibility =
                            if (state == 1 || state == 2 || state == 4 || state == 6)
                                View.GONE
                            else
                                View.VISIBLE
                        // Leaving early skips loading the avatar for hidden states.
                        if (visibility == View.GONE) return@applyToChildView
                        val badge =
                            if (state == 1 || state == 2 || state == 4 || state == 6)
                                ""
                            else
                                refContent.getString("badge_img_url")
                        setAvatar(
                            refContent.getString("head_image_url"),
                            badge, AvatarView.Diameter.WIDTH_26
                        )
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val postcard =
                                    RouterWrapper.buildPostcard(refContent.getString("user_uri") ?: "")
                                postcard?.navigation(this@ItemContentShortContentView.context)
                            }
                        })
                    }
                    applyToChildView<TextView>(R.id.home_feed_card_item_content_shortcontent_author_name) {
                        visibility =
                            if (state == 1 || state == 2 || state == 4 || state == 6)
                                View.GONE
                            else
                                View.VISIBLE
                        if (visibility == View.GONE) return@applyToChildView
                        text =
                            if (TextUtils.isEmpty(refContent.getString("memo_name")))
                                refContent.getString("nickname") ?: ""
                            else
                                refContent.getString("memo_name") ?: ""
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val postcard =
                                    RouterWrapper.buildPostcard(refContent.getString("user_uri") ?: "")
                                postcard?.navigation(this@ItemContentShortContentView.context)
                            }
                        })
                    }
                    applyToChildView<TextView>(R.id.home_feed_card_item_content_shortcontent_content) {
                        // Grey is the default colour for the state notices; only the else branch
                        // below switches to the dark colour and uses the post title.
                        setTextColor(Color.parseColor("#9B9B9B"))
                        text = when (state) {
                            1 -> "该内容已被作者删除"
                            2 -> "该内容已违规封禁"
                            4 -> "该内容正在审核中"
                            6 -> "该内容已被设置为私密状态"
                            else -> {
                                setTextColor(Color.parseColor("#191919"))
                                refContent.getString("title")
                            }
                        }
                        // A null or empty title hides the text view, but the state notices always
                        // keep it visible.
                        visibility =
                            if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
                    }
                    val medias = refContent.getJSONArray("media", true)

                    // Only the first media entry decides the layout: if its type is "video" the
                    // single-cover video view is used, otherwise the image grid.
                    val media = medias.getJSONObjectAt(0, true)
                    if (media.getString("type", true) == "video") {
                        getChildView<View>(R.id.home_feed_card_item_content_shortcontent_imgs)?.visibility = View.GONE
                        applyToChildView<View>(R.id.home_feed_card_item_content_shortcontent_video_group) {
                            visibility = if (state == 1 || state == 2 || state == 4 || state == 6)
                                View.GONE
                            else
                                View.VISIBLE
                        }
                        // The visibility just set is read back, so for hidden states the cover
                        // isn't sized, loaded or given a tap handler.
                        if (getChildView<View>(R.id.home_feed_card_item_content_shortcontent_video_group)?.visibility == View.VISIBLE) {
                            applyToChildView<MPDraweeView>(R.id.home_feed_card_item_content_shortcontent_video_cover) {
                                val param = layoutParams
                                // The cover is a square one third of the screen width minus 36dp.
                                // On a 1080px-wide screen where 36dp is 108px, that is (1080 -
                                // 108) / 3 = 324px on each side.
                                param.width =
                                    (DensityUtils.getScreenWidth(this@ItemContentShortContentView.context as Activity) -
                                            DensityUtils.dpToPx(36f, this@ItemContentShortContentView.context)) / 3
                                param.height = param.width
                                layoutParams = param

                                setRoundsShape()
                                setImageUrl(media.getString("cover_img_url", true))
                                setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        // Builds the object the player page reads: author fields
                                        // copied from ref_content, the dynamic and short-content
                                        // work types, mask_id and the whole media array. The
                                        // player is then opened at index 0.
                                        val jsonObject = JSONObject()
                                        val authorBean = JSONObject()
                                        authorBean.put("id", refContent.getString("user_id", true))
                                        authorBean.put("memo_name", refContent.getString("memo_name", true))
                                        authorBean.put("nickname", refContent.getString("nickname", true))
                                        authorBean.put("head_img_url", refContent.getString("head_image_url", true))
                                        jsonObject["author"] = authorBean
                                        jsonObject["works_type"] = WorksType.DynamicContent.value()
                                        jsonObject["ref_works_type"] = WorksType.ShortContent.value()
                                        jsonObject["mask_id"] = refContent.getString("mask_id", true)
                                        jsonObject["media"] = medias
                                        gotoDetailPlayerPage(jsonObject, 0)
                                    }
                                })
                            }
                            (getChildView<View>(R.id.home_feed_card_item_content_shortcontent_video_duration) as TextView?)?.text =
                                DateDisplayUtils.formatDuration(media.getIntValue("duration", true))
                        }
                    } else {
                        // In image mode the video group is always hidden, so the two layouts never
                        // show together.
                        getChildView<View>(R.id.home_feed_card_item_content_shortcontent_video_group)?.visibility = View.GONE
                        applyToChildView<GridLayout>(R.id.home_feed_card_item_content_shortcontent_imgs) {
                            visibility = if (state == 1 || state == 2 || state == 4 || state == 6)
                                View.GONE
                            else
                                View.VISIBLE
                            if (visibility == View.GONE) return@applyToChildView
                            if (medias.size > 0) {
                                // Walks the grid's child cells in order and stops at the first
                                // child that isn't an MPDraweeView. Cells past the last media
                                // entry become INVISIBLE rather than GONE, so they still take up
                                // space in the grid.
                                for (i in 0 until childCount) {
                                    val imgView = getChildAt(i) as? MPDraweeView
                                        ?: return@applyToChildView
                                    if (i < medias.size) {
                                        val media = medias.getJSONObject(i)
                                        imgView.visibility = View.VISIBLE
                                        imgView.setupResizeOption(columnWidth, columnWidth)
                                        val rawURL = media.getString("url")
                                        // URLs that already have a query string are used
                                        // unchanged; others go through ImageUrlHelper.resize with
                                        // the column width, so the request matches the cell size.
                                        val url = if (rawURL.contains("?")) rawURL
                                        else ImageUrlHelper.resize(
                                            rawURL,
                                            columnWidth.toFloat(),
                                            80
                                        )
                                        // Passes both the raw and the resized URL, so the loader
                                        // gets a key for the original image along with the sized
                                        // one.
                                        imgView.setupKeyedImage(true, rawURL, url)
                                        imgView.setRoundsShape()
                                        imgView.setImageUrl(url)
                                        imgView.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                // The preview gets every media URL in the list, not
                                                // only the tapped one, and opens at index i, so the
                                                // user can swipe through all images.
                                                val ipw = ImagePreviewWrapper(this@ItemContentShortContentView.context)
                                                val image_urls = JSONArray()
                                                for (j in medias) {
                                                    j as JSONObject
                                                    val jj = JSONObject()
                                                    jj.put("img_url", j.getString("url"))
                                                    image_urls.add(jj)
                                                }
                                                ipw.showWithActivity(
                                                    false,
                                                    image_urls.toJSONString(),
                                                    i,
                                                    true,
                                                    1,
                                                    "feed", "feed", ""
                                                )
                                            }
                                        })
                                    } else {
                                        imgView.visibility = View.INVISIBLE
                                    }
                                }
                                // The grid shows only when there is at least one media entry; an
                                // empty array hides it.
                                visibility = View.VISIBLE
                            } else {
                                visibility = View.GONE
                            }
                        }
                    }
                    applyToChildView<TextView>(R.id.home_feed_card_item_content_shortcontent_imgs_txt) {
                        visibility = if (state == 1 || state == 2 || state == 4 || state == 6)
                            View.GONE
                        else
                            View.VISIBLE
                        if (visibility == View.GONE) return@applyToChildView
                        // The count label appears only with more than three images. With 5 entries
                        // it reads "5图"; with 3 or fewer it is hidden.
                        if (medias.size > 3) {
                            text = "${medias.size}图"
                            visibility = View.VISIBLE
                        } else {
                            visibility = View.GONE
                        }
                    }
                    // Tapping the card opens the post's detail_uri only for normal states; for
                    // states 1, 2, 4 and 6 the tap does nothing.
                    setOnClickAction {
                        if (state != 1 && state != 2 && state != 4 && state != 6) {
                            val postcard =
                                RouterWrapper.buildPostcard(refContent.getString("detail_uri") ?: "")
                            postcard?.navigation(this@ItemContentShortContentView.context)
                        }
                    }
                }
            }
        }
    }
}
