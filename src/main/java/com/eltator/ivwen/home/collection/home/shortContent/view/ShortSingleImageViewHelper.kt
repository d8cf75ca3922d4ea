/*
 * Binds a feed card that shows exactly one image, and hides the whole root view when the card
 * should not appear or its media is not a single non-video item. configSingleImageView checks the
 * data, sizes the image slot from the image's declared width and height through the local
 * showImgTxtMoreItem function, loads a cropped URL and wires the tap to one of three routes. A
 * controller listener is attached before loading. When the image is set, it reruns the sizing with
 * the decoded size, but only when works_type is 15. It reads the captured worksType, which is
 * assigned after the listener but before setImageUrl starts the load.
 */
package com.eltator.ivwen.home.collection.home.shortContent.view

import android.app.Activity
import android.graphics.drawable.Animatable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.eltator.gallery.ImagePreviewWrapper
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.ImageUrlHelper
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.optIntValue
import com.umeng.apm.monitor.optJSONArray
import com.umeng.apm.monitor.optJSONObject
import com.umeng.apm.monitor.optJSONObjectAt
import com.umeng.apm.monitor.optString

class ShortSingleImageViewHelper {
    companion object {
        fun configSingleImageView(
            activity: Activity,
            jsonViewData: JSONObject,
            paramJSONObject: JSONObject,
            rootView: View,
            feedCardListener: FeedCardListener
        ) {
            // 图片加载完成后的回调会读取它，在下面根据数据赋值
            var worksType = 0
            // Checked first, so the result of CardActionHelper.shouldHideCard wins over every data
            // check below.
            if (CardActionHelper.shouldHideCard(jsonViewData, paramJSONObject)) {
                rootView.visibility = View.GONE
                return
            }

            // Cards whose activity has interact_type 1 are rejected here; a later check on the
            // same object also rejects any other nonzero interact_type when the key exists.
            if (jsonViewData.optJSONObject("activity", true).optIntValue("interact_type", true) == 1) {
                rootView.visibility = View.GONE
                return
            }

            val imgList = jsonViewData.optJSONArray("media", true)
            // Only one image qualifies: an empty list, a video first item or more than one item
            // hides the card. The first item is read only for a non-empty list, because ||
            // short-circuits.
            if (imgList.size == 0 ||
                imgList.optJSONObjectAt(0, true).optString("type", true) == "video" ||
                imgList.size > 1
            ) {
                rootView.visibility = View.GONE
                return
            }

            // Read once at bind time and captured by the click listener; a missing fragment_type
            // gives null, which does not equal the literal, so the flag is false.
            val isAtuh = "recommended" == paramJSONObject.getString("fragment_type")
            // Base slot is 112 dp, e.g. 336 px at density 3. Its double, 672 px, is both the fixed
            // width for wide images and the fixed height for tall ones.
            val feedCardItemIngWidth = DensityUtils.dp2px(16f + 96f, activity)
            val feedCardItemIngHeight = feedCardItemIngWidth * 2

            // Target width handed to the URL cropper: a third of the screen width.
            val feedCardImageMaxWidth = DensityUtils.getScreenWidth(activity) / 3

            // Maps a source width and height to a slot size by aspect ratio bands, resizes the
            // drawee to it, and toggles the long-image label; returns the label view, or null when
            // the layout lacks it.
            val showImgTxtMoreItem = fun (newImgWidth: Int, newImgHeight: Int): TextView? {
                val newImgWidthCopy: Int
                val newImgHeightCopy: Int
                val feedCardImg = rootView.findViewById<MPDraweeView>(R.id.home_feed_card_item_img_item)
                // Ratio above 2.5, e.g. 1500x500 at density 3: width is fixed at 672 and height at
                // 672/2.5 ≈ 268, so the slot never gets wider than 2.5:1.
                if (newImgWidth / newImgHeight.toFloat() > 2.5) {
                    newImgHeightCopy = (feedCardItemIngWidth * 2 / 2.5).toInt()
                    // 超长图 固定展位图的大小=2为基准的宽高
                    newImgWidthCopy = feedCardItemIngWidth * 2
                } else if (newImgWidth / newImgHeight.toFloat() in 1.0..2.5) {
                    // 如果宽高比[1:2.5]
                    // 将图片宽度固定
                    // 高度按宽高比放大
                    newImgWidthCopy = feedCardItemIngWidth * 2
                    // e.g. 1000x500 gives ratio 2.0, width 672 and height 672×0.5 = 336.
                    newImgHeightCopy = (feedCardItemIngWidth * 2 * (newImgHeight / newImgWidth.toFloat())).toInt()
                } else if (newImgWidth / newImgHeight.toFloat() >= 0.4 && newImgWidth / newImgHeight.toFloat() < 1) {
                    // 如果宽高比 >= 4/10 < 1
                    // 高度固定
                    // 宽度按比例放大
                    newImgWidthCopy =
                        (feedCardItemIngHeight * (newImgWidth / newImgHeight.toFloat())).toInt()
                    // e.g. 600x1000 gives ratio 0.6, height 672 and width 672×0.6 ≈ 403.
                    newImgHeightCopy = feedCardItemIngHeight
                } else if (newImgWidth / newImgHeight.toFloat() < 0.4 && newImgWidth / newImgHeight.toFloat() >= 0.33) {
                    // 如果宽高比 >= 0.33 < 4/10
                    // 超长图
                    // 高度固定
                    // 宽度按比例放大
                    newImgWidthCopy =
                        (feedCardItemIngHeight * (newImgWidth / newImgHeight.toFloat())).toInt()
                    // Same formula as the band above; ratios from 0.33 up to just under 1/3 also
                    // land here, because this test runs before the 1/3 test.
                    newImgHeightCopy = feedCardItemIngHeight
                } else if (newImgWidth / newImgHeight.toFloat() < 1 / 3f) {
                    // 如果宽高比 < 1/3
                    // 超超长图
                    // 高度固定
                    // 宽度为高度的1/3
                    newImgHeightCopy = feedCardItemIngHeight
                    // The slot ratio is capped at 1/3: a 200x1000 image gets 672 high and 224 wide
                    // rather than 134.
                    newImgWidthCopy = (feedCardItemIngHeight / 3.0f).toInt()
                } else {
                    // Reached when no band matches. With both dimensions zero, the ratio is NaN,
                    // every comparison is false, and the raw values pass through. A zero height
                    // with a nonzero width gives an infinite ratio and takes the first band
                    // instead.
                    newImgWidthCopy = newImgWidth
                    newImgHeightCopy = newImgHeight
                }

                // 重新刷新图片布局大小
                var lp: ViewGroup.LayoutParams
                // Only the width goes into the layout params; setAspectRatio then derives the
                // height from it. The relayout runs only when the new ratio differs from the
                // view's current one. Before measurement the view is 0x0, its ratio is NaN, and
                // the test is true.
                if (feedCardImg != null && newImgWidthCopy / newImgHeightCopy.toFloat() != feedCardImg.width / feedCardImg.height.toFloat()) {
                    lp = feedCardImg.layoutParams
                    lp.width = newImgWidthCopy
                    feedCardImg.layoutParams = lp
                    feedCardImg.setAspectRatio(newImgWidthCopy / newImgHeightCopy.toFloat())
                }

                // 超长图的提示"长图"
                val feedImgItemMoreTxt =
                    rootView.findViewById<TextView>(R.id.home_feed_card_item_img_txt)
                if (feedImgItemMoreTxt != null) {
                    // Uses the source ratio, not the slot, so the label shows for every source
                    // ratio under 1/3, including those caught by the 0.33 band.
                    if (newImgWidth / newImgHeight.toFloat() < 1 / 3f) {
                        feedImgItemMoreTxt.text = "长图"
                        feedImgItemMoreTxt.visibility = View.VISIBLE
                    } else {
                        feedImgItemMoreTxt.visibility = View.GONE
                    }
                }
                return feedImgItemMoreTxt
            }

            val feedCardItemImg = rootView.findViewById<MPDraweeView>(R.id.home_feed_card_item_img_item)
            if (feedCardItemImg != null) {
                // Set before setImageUrl so that this callback sees the load it starts.
                feedCardItemImg.controllerListener = object : BaseControllerListener<ImageInfo>() {

                    override fun onFinalImageSet(
                        id: String?,
                        imageInfo: ImageInfo?,
                        animatable: Animatable?
                    ) {
                        // Value 1 does nothing, and any other value keeps the size computed from
                        // the declared dimensions.
                        when (worksType) {
                            1 -> {
                            }
                            // A missing ImageInfo passes 0 for both dimensions.
                            15 -> showImgTxtMoreItem(imageInfo?.width ?: 0, imageInfo?.height ?: 0)
                        }
                    }
                }
            }

            var rawData: JSONObject
            if (jsonViewData.containsKey("activity")) {
                rawData = jsonViewData.getJSONObject("activity") ?: JSONObject()
                // Stricter than the earlier check: any nonzero interact_type, or works_type 6, 10
                // or 20 inside activity, hides the card.
                if (rawData.getIntValue("interact_type") != 0 || rawData.getIntValue("works_type") == 6 || rawData.getIntValue(
                        "works_type"
                    ) == 10 || rawData.getIntValue("works_type") == 20
                ) {
                    rootView.visibility = View.GONE
                    return
                }
            }

            val feedImgItemMoreTxt =
                rootView.findViewById<TextView>(R.id.home_feed_card_item_img_more_txt)
                    ?.apply {
                        // This "more" label is hidden on every bind.
                        visibility = View.GONE
                    }
            // Top-level works_type, not the one inside activity; this is the value the image
            // callback compares against.
            worksType = jsonViewData.getIntValue("works_type")

            // Set explicitly, because every rejected path above leaves the view GONE.
            rootView.visibility = View.VISIBLE
            when (imgList.size) {
                0 -> {
                    // 不显示图文卡片中的图片
                    rootView.findViewById<View>(R.id.home_feed_card_item_img)?.visibility = View.GONE
                }
                1 -> {
                    val imgObj = imgList.getJSONObject(0)
                    val imgLayout = rootView.findViewById<View>(R.id.home_feed_card_item_img)
                    if (imgLayout != null) {
                        imgLayout.visibility = View.VISIBLE
                        // The long-image label is hidden first; showImgTxtMoreItem just below
                        // shows it again when the declared ratio is under 1/3.
                        rootView.findViewById<TextView>(R.id.home_feed_card_item_img_txt)?.visibility =
                            View.GONE
                        val feedCardImg = rootView.findViewById<MPDraweeView>(R.id.home_feed_card_item_img_item)
                        if (feedCardImg != null) {
                            // Sizes the slot from the declared dimensions before loading, so the
                            // layout does not wait for decoding.
                            showImgTxtMoreItem(imgObj.getIntValue("width"), imgObj.getIntValue("height"))
                            val realUrl = imgObj.getString("url")
                            var cutUrl = realUrl// 裁剪过的图片地址
                            // Only remote URLs without a query string get a cropped variant sized
                            // to a third of the screen width; local paths and URLs that already
                            // carry parameters load unchanged.
                            if (realUrl.startsWith("http")) {
                                if (!realUrl.contains("?")) {
                                    cutUrl = ImageUrlHelper.cropUrl(
                                        realUrl,
                                        feedCardImageMaxWidth.toFloat(),
                                        80
                                    )
                                }
                            }
                            val isFocusOn = "topic_focus_on" ==
                                    paramJSONObject.optString("fragment_type", true)

                            feedCardImg.setupKeyedImage(true, realUrl, cutUrl)
                            feedCardImg.setRoundsShape()
                            feedCardImg.setImageUrl(cutUrl)

                            // The tap takes the first matching route. On the recommended tab with
                            // new_style 1 it opens the new-style card. On the topic_focus_on tab
                            // it opens the detail route. Otherwise it opens the preview.
                            feedCardImg.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    if (imgList.size == 0) {
                                        return
                                    }
                                    when {
                                        isAtuh && 1 == jsonViewData.getIntValue("new_style") ->
                                            CardActionHelper.openNewStyleCard(activity, jsonViewData, feedCardListener)
                                        isFocusOn -> {
                                            // A missing detail_uri becomes an empty string, and a
                                            // null postcard skips navigation, but onDetailClick
                                            // still fires.
                                            RouterWrapper.buildPostcard(
                                                jsonViewData.getString("detail_uri") ?: ""
                                            )?.navigation(activity)
                                            feedCardListener.onDetailClick(jsonViewData)
                                        }
                                        else -> {
                                            feedCardListener.onImageClick(jsonViewData)
                                            // Casts the Activity to FragmentActivity, so this
                                            // route needs one.
                                            ImagePreviewWrapper(activity as FragmentActivity)
                                                .showWithActivity(
                                                    false,
                                                    JSONArray().apply {
                                                        imgList.forEach { imgData ->
                                                            imgData as JSONObject
                                                            add(
                                                                JSONObject().apply {
                                                                    put(
                                                                        "img_url",
                                                                        if (realUrl.startsWith("http")) {
                                                                            imgData.getString("url")
                                                                        } else {
                                                                            "file://${imgData.getString("url")}"
                                                                        }
                                                                    )
                                                                })
                                                        }
                                                    }.toJSONString(), 0, true, 1, "feed", "feed", ""
                                                )
                                        }
                                    }
                                }
                            })
                            // Clears any long-click listener, so the drawee reacts only to taps.
                            feedCardImg.setOnLongClickListener(null)
                        }
                    }
                }
            }
        }
    }
}
