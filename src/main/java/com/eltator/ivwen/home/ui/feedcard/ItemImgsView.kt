/*
 * Binds the image area of a feed card from the JSON item passed to onPropertyChanged, hiding the
 * whole area unless the item qualifies for display. Works type 1 shows a cover image under a fixed
 * ratio plus an optional article and image count label, while works type 15 shows a single media
 * image sized from its own dimensions. Both branches reuse the same child views, so each binding
 * must reset visibility, listeners and layout it changed before. Taps on the image route to
 * details, notify the host, or open a full-screen preview. Long presses can forward the card's
 * more button to the host.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.graphics.Color
import android.graphics.drawable.Animatable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.eltator.gallery.ImagePreviewWrapper
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.FeedCardControllerNew
import com.eltator.ivwen.mptools.ImageUrlHelper
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.c

/**
 * 信息流卡片的图片区域
 */
class ItemImgsView(
    activity: FragmentActivity,
    private val host2: StatefulViewController<*>? = null,
    ext: JSONObject,
    var moreView: ImageView? = null,
    private val init2: (ItemImgsView.() -> Unit)? = null,
) : BaseDisplay(activity, host2, R.layout.home_feed_card_item_imgs, ext, 3) {
    /**
     * Runs on every bind: the area starts hidden, then each early return leaves it hidden, and
     * only qualifying items reach setContentHidden(false). The hook from getDoUpdate runs only
     * when no early return fires.
     */
    override fun onPropertyChanged(sender: Any, propertyName: String) {
        super.onPropertyChanged(sender, propertyName)

        // Captured by reference in the image listener below, so the value assigned later in this
        // method is the one the callback sees when loading finishes.
        var imgWorksType = 0
        setContentHidden(true)
        // Sizes the image view from a source width and height using aspect bands; the long side is
        // fixed at twice coverSizePx. With coverSizePx 100, 1000x500 (aspect 2.0) gives 200x100,
        // 1000x250 (aspect 4) gives 200x80, 500x1000 (aspect 0.5) gives 100x200, and 200x1000
        // (aspect 0.2) gives 66x200.
        fun complateLayout(imgInfoWidth: Int, imgInfoHeight: Int) {
            var imgWidth = imgInfoWidth
            var imgHeight = imgInfoHeight
            val imgAspect = imgWidth.toFloat() / imgHeight.toFloat()
            val poAspect = imgHeight.toFloat() / imgWidth.toFloat()
            // Wide images are clamped to a 2.5:1 box, so the height never drops below width / 2.5.
            if (imgAspect > 2.5) {
                imgWidth = coverSizePx * 2
                imgHeight = (imgWidth / 2.5).toInt()
            } else if (imgAspect >= 1 && imgAspect <= 2.5) {
                imgWidth = coverSizePx * 2
                imgHeight = (imgWidth * poAspect).toInt()
            } else if (imgAspect >= 0.4 && imgAspect < 1) {
                imgHeight = coverSizePx * 2
                imgWidth = (imgHeight * imgAspect).toInt()
            } else if (imgAspect < 0.4 && imgAspect >= 0.33) {
                imgHeight = coverSizePx * 2
                imgWidth = (imgHeight * imgAspect).toInt()
            } else if (imgAspect < 1.0f / 3) {
                imgHeight = coverSizePx * 2
                imgWidth = (imgHeight / 3.0f).toInt()
            }
            applyToChildView<MPDraweeView>(R.id.home_feed_card_item_img_item) {
                val aspectRatio = imgWidth.toFloat() / imgHeight.toFloat()
                // Layout is touched only when the wanted ratio differs from the view's current
                // size, which avoids a relayout on every callback.
                if (aspectRatio != (width.toFloat() / height.toFloat()).toFloat()) {
                    layoutParams.width = imgWidth
                    // Reassigning layoutParams goes through setLayoutParams, which requests a new
                    // layout so the width change takes effect.
                    layoutParams = layoutParams
                    setAspectRatio(aspectRatio.toFloat())
                }
            }
            // Shows the long image label only for the same under-1/3 aspect band that was clamped
            // above, and hides it otherwise.
            applyToChildView<TextView>(R.id.home_feed_card_item_img_txt) {
                visibility = if (imgAspect < 1.0f / 3) {
                    text = "长图"
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
        // A fresh listener is set on each bind. For works type 15 it re-runs the layout with the
        // decoded image's real size once the final image is set, correcting the size taken from
        // JSON. Works type 1 keeps its fixed ratio and ignores the callback.
        applyToChildView<MPDraweeView>(R.id.home_feed_card_item_img_item) {
            controllerListener = object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    if (imgWorksType == 1) {
                        return
                    } else if (imgWorksType == 15) {
                        complateLayout(imageInfo?.width ?: 0, imageInfo?.height ?: 0)
                    }
                }
            }
        }
        // In the special state the area stays hidden and no data is read.
        if (collectShowSpecialState) {
            setContentHidden(true)
            return
        }

        val jsonViewData = sender as JSONObject
        val activityObj = jsonViewData.a("activity", true, null as JSONObject?)
        val interactType = activityObj.c("interact_type", true)
        // Items whose interact_type is 1 never show images.
        if (interactType == 1) {
            this.setContentHidden(true)
            return
        } else {
            // The action_update flag is consumed here: it is removed and the bind stops, so the
            // next change to the same item binds normally.
            if (jsonViewData.getBooleanValue("action_update")) {
                jsonViewData.remove("action_update")
                return
            }
            if (jsonViewData.containsKey("activity")) {
                val activityObj = jsonViewData.getJSONObject("activity") ?: return
                // Only interact_type 0 with a works_type other than 6, 10 or 20 is displayed;
                // anything else hides the area.
                if (activityObj.getIntValue("interact_type") == 0 &&
                    activityObj.getIntValue("works_type") != 6 && activityObj.getIntValue("works_type") != 10 && activityObj.getIntValue(
                        "works_type"
                    ) != 20
                ) {
                    // 展示区域
                } else {
                    this.setContentHidden(true)
                    return
                }
            }
            setContentHidden(false)
            // The "more" text is always hidden on this path, so a value left from an earlier bind
            // of this view does not stay visible.
            getChildView<TextView>(R.id.home_feed_card_item_img_more_txt)?.run {
                visibility = View.GONE
            }
            imgWorksType = jsonViewData.getIntValue("works_type")
            if (imgWorksType == 1) {
                val coverImgUrl = jsonViewData.getString("cover_img_url")
                if (coverImgUrl.isNullOrBlank()) {
                    setContentHidden(true)
                    return
                } else {
                    // Cover cards with style_type 2 or 3 hide the whole area, even when a cover
                    // URL is present.
                    if (jsonViewData.getIntValue("style_type") == 2 || jsonViewData.getIntValue("style_type") == 3) {
                        setContentHidden(true)
                        return
                    }
                    setContentHidden(false)
                    applyToChildView<TextView>(R.id.home_feed_card_item_img_txt) {
                        // With style_type 4 the label is hidden, and the image container below is
                        // hidden too, so only an empty visible area remains.
                        if (jsonViewData.getIntValue("style_type") == 4) {
                            visibility = View.GONE
                            return@applyToChildView
                        }
                        val imgCount = jsonViewData.getIntValue("image_count")
                        if (imgCount > 0) {
                            // Builds the label as an icon, then the article text, then a smaller
                            // translucent separator, then the count followed by the image marker.
                            SpannableStringBuilder().let { builder ->
                                SpannableString("img ").apply {
                                    val imgSpan =
                                        BitmapImageSpan(
                                            this@ItemImgsView.context,
                                            R.mipmap.icon_feed_article
                                        )
                                    // The span covers the first three characters, so the bitmap
                                    // replaces "img" and keeps the trailing space as a gap before
                                    // the text.
                                    setSpan(imgSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }.also { s ->
                                    builder.append(s)
                                }
                                SpannableString("文章").let { s ->
                                    builder.append(s)
                                }
                                SpannableString("｜").also { s ->
                                    val sizeSpan = RelativeSizeSpan(0.9f)
                                    s.setSpan(
                                        sizeSpan,
                                        0,
                                        s.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    val colorSpan =
                                        ForegroundColorSpan(Color.parseColor("#77ffffff"))
                                    s.setSpan(
                                        colorSpan,
                                        0,
                                        s.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }.also { s ->
                                    builder.append(s)
                                }
                                SpannableString("${imgCount}图").let { s ->
                                    builder.append(s)
                                }
                                text = builder
                            }
                            visibility = View.VISIBLE
                        } else {
                            // A zero or missing image_count hides the label entirely.
                            visibility = View.GONE
                        }
                    }
                    applyToChildView<View>(R.id.home_feed_card_item_img) {
                        if (jsonViewData.getIntValue("style_type") == 4) {
                            visibility = View.GONE
                            return@applyToChildView
                        }
                        visibility = View.VISIBLE
                        applyToChildView<MPDraweeView>(R.id.home_feed_card_item_img_item) {
                            setupKeyedImage()
                            // Width fills the parent and the height is left to wrap content, so
                            // the fixed aspect ratio set next decides the final height.
                            layoutParams = layoutParams.apply {
                                width = ViewGroup.LayoutParams.MATCH_PARENT
                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                            setAspectRatio(2.090909f)
                            setRoundsShape()
                            setImageUrl(jsonViewData.getString("cover_img_url"))
                            // Opens detail_uri through the router, falling back to an empty string
                            // when the key is absent, then notifies the host of the main click
                            // with the item.
                            setOnClickListener {
                                val detailUri: String? = jsonViewData.getString("detail_uri")
                                val postcard = RouterWrapper.buildPostcard(detailUri ?: "")
                                postcard?.navigation(this@ItemImgsView.context)
                                this@ItemImgsView.host2?.b()?.notifyChangedWith(
"FeedCardController:main:clicked",
                                    jsonViewData
                                )
                            }
                            // The press is consumed only when a more view exists and is not GONE.
                            // In that case the host receives the more view wrapped with the item
                            // data.
                            setOnLongClickListener {
                                moreView?.let { moreView ->
                                    if (moreView.visibility == View.GONE) {
                                        return@setOnLongClickListener false
                                    }
                                    this@ItemImgsView.host2?.b()?.notifyChangedWith(
"FeedCardController:more", FeedCardControllerNew.FeedCardControllerItem(
                                            moreView,
                                            jsonViewData
                                        )
                                    )
                                    return@setOnLongClickListener true
                                }
                                return@setOnLongClickListener false
                            }
                        }
                    }
                }
            } else if (imgWorksType == 15) {
                // An empty media array hides the area, as does a first entry whose type reads
                // "video".
                val mediaArray = jsonViewData.a("media", true, null as JSONArray?)
                if (mediaArray.isEmpty()) {
                    this.setContentHidden(true)
                    return
                } else if (mediaArray.a(0, true, null as JSONObject?).a("type", true) == "video") {
                    // 视频类型不展示
                    this.setContentHidden(true)
                    return
                } else {
                    this.setContentHidden(false)
                }
                // Exactly one media entry is rendered; more than one hides the area and returns.
                when (mediaArray.size) {
                    0 -> {
                        applyToChildView<View>(R.id.home_feed_card_item_img) {
                            visibility = View.GONE
                        }
                    }
                    1 -> {
                        val jsonImg = mediaArray.getJSONObject(0)
                        applyToChildView<View>(R.id.home_feed_card_item_img) {
                            visibility = View.VISIBLE
                            applyToChildView<TextView>(R.id.home_feed_card_item_img_txt) {
                                visibility = View.GONE
                            }
                            applyToChildView<MPDraweeView>(R.id.home_feed_card_item_img_item) {
                                // 设置图片比例与位置
                                complateLayout(jsonImg.getIntValue("width"), jsonImg.getIntValue("height"))
                                val imgUrl = jsonImg.getString("url")
                                // Only http URLs without a query string are rewritten to a
                                // thumbnail at the column width with the value 80. Other URLs,
                                // including local paths, are loaded unchanged.
                                val thumbUrl = if (imgUrl.startsWith("http") && !imgUrl.contains("?")) {
                                    ImageUrlHelper.buildThumbUrl(
                                        imgUrl,
                                        this@ItemImgsView.columnWidth,
                                        80
                                    )
                                } else {
                                    imgUrl
                                }
                                // The full URL and the thumbnail URL are both passed, while the
                                // view itself loads the thumbnail.
                                setupKeyedImage(true, imgUrl, thumbUrl)
                                setRoundsShape()
                                setImageUrl(thumbUrl)
                                setOnClickListener {
                                    if (mediaArray.isNullOrEmpty()) {
                                        return@setOnClickListener
                                    }
                                    // Recommended items with new_style 1 open the short content
                                    // list instead of the preview.
                                    if (this@ItemImgsView.isRecommended && 1 == jsonViewData.getIntValue(
                                            "new_style"
                                        )
                                    ) {
                                        this@ItemImgsView.navigationShortContentList(jsonViewData)

                                    } else {
                                        val model =
                                            this@ItemImgsView.host2?.b()
                                        model?.notifyChangedWith(
                                            "FeedCardController:pic:clicked",
                                            jsonViewData
                                        )
                                        val previewWrapper =
                                            ImagePreviewWrapper(this@ItemImgsView.context)
                                        val temJsonImgs = JSONArray()
                                        mediaArray.forEach {
                                            it as JSONObject
                                            temJsonImgs.add(JSONObject().apply {
                                                put(
                                                    "img_url",
                                                    if (!imgUrl.startsWith("http")) "file://" + it.getString(
                                                        "url"
                                                    ) else it.getString("url")
                                                )
                                            })
                                        }
                                        val url = temJsonImgs.toJSONString()
                                        // The preview starts at index 0, the only entry shown in
                                        // the card.
                                        previewWrapper.showWithActivity(
                                            false,
                                            url,
                                            0,
                                            true,
                                            1,
                                            "feed",
                                            "feed",
                                            ""
                                        )
                                    }
                                }
                                // Clears any long-press handler left on this view by an earlier
                                // works type 1 bind.
                                setOnLongClickListener(null)
                            }
                        }
                    }
                    else -> {
                        this.setContentHidden(true)
                        return
                    }
                }
            } else {
                // Any other works_type hides the area but still falls through to the update hook
                // below.
                setContentHidden(true)
            }
        }
        // Runs the externally supplied update hook with the same sender and property name, after
        // this view has applied its own binding.
        getDoUpdate()?.invoke(this, sender, propertyName)
    }
}
