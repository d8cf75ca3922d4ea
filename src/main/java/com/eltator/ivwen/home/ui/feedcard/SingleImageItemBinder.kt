/*
 * Binds one image into a single-image feed card as a (View) -> Unit callback. The passed view is
 * only made visible. The text and image children are looked up on imageGrid.liveView, not on that
 * view. The image's width and height go to complateLayout before its thumbnail loads. A click
 * reports an event to the host model and then opens a preview of all of imageGrid.jsonImgs.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.ImagePreviewWrapper
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.ImageUrlHelper
import com.eltator.mpui.mpimageloader.MPDraweeView

class SingleImageItemBinder(
    private val imageGrid: ImageGridSetter,
    private val complateLayout: (Int, Int) -> Unit,
    private val jsonImg: JSONObject
) : (View) -> Unit {
    override fun invoke(v: View) {
        bindItem(v)
    }

    private fun bindItem(v: View) {
        with(v) {

            visibility = View.VISIBLE
            imageGrid.liveView.applyToChildView<TextView>(R.id.home_feed_card_item_img_txt, SetGone)

            imageGrid.liveView.applyToChildView<MPDraweeView>(R.id.home_feed_card_item_img_item) {
                with(this) {

                    // getIntValue yields 0 for a missing key, so complateLayout can receive zeros.
                    val renderWidth = jsonImg.getIntValue("width")
                    val renderHeight = jsonImg.getIntValue("height")

                    complateLayout(renderWidth, renderHeight)
                    val url = jsonImg.getString("url")
                    // Only remote URLs without a query are resized to the column width. Local
                    // paths and URLs with a query are used unchanged.
                    val thumb = if (url.startsWith("http") && !url.contains("?")) {
                        ImageUrlHelper.resizedUrl(
                            url,
                            imageGrid.liveView.columnWidth.toFloat(),
                            80
                        )
                    } else {
                        url
                    }

                    setupKeyedImage(true, url, thumb)
                    setRoundsShape()
                    setImageUrl(thumb)
                    setOnClickListener {
                        // An empty image list leaves nothing to preview, so neither the event nor
                        // the preview fires.
                        if (imageGrid.jsonImgs.size == 0) {
                            return@setOnClickListener
                        }
                        HomeItemLiveView.getHost(imageGrid.liveView)?.model?.notifyChangedWith(
                            "FeedCardController:pic:clicked", imageGrid.jsonViewData
                        )
                        // The preview always opens at position 0, unlike the grid binders, which
                        // start at the tapped cell.
                        ImagePreviewWrapper(imageGrid.liveView.context).showWithActivity(
                            false,
                            com.alibaba.fastjson.JSONArray().apply {
                                for (item in imageGrid.jsonImgs) {
                                    val img = item as JSONObject
                                    add(com.alibaba.fastjson.JSONObject().apply {
                                        put("img_url",
                                            if (!url.startsWith("http")) {
                                                "file://${img.getString("url")}"
                                            } else {
                                                img.getString("url")
                                            }
                                        )
                                    })
                                }
                            }.toJSONString(), 0, true, 1, "feed", "feed", ""
                        )
                    }

                    // Clears any long-click handler left on the view from an earlier binding.
                    setOnLongClickListener(null)
                }
            }
        }
    }
}
