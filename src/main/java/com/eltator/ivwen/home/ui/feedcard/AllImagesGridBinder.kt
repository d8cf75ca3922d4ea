/*
 * Binds a list of image JSON objects into a GridLayout of MPDraweeView cells, three per row, as a
 * (GridLayout) -> Unit callback. It reads the images, column width and context from imageGrid.
 * Each filled cell loads a thumbnail. Clicking a cell opens a preview of every image, starting at
 * that cell's position. Cells past the images are hidden, and the last row keeps its alignment.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.view.View
import androidx.gridlayout.widget.GridLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.ImagePreviewWrapper
import com.eltator.ivwen.mptools.ImageUrlHelper
import com.eltator.mpui.mpimageloader.MPDraweeView

class AllImagesGridBinder(
    private val imageGrid: ImageGridSetter
) : (GridLayout) -> Unit {
    override fun invoke(v: GridLayout) {
        bindAllImages(v)
    }

    private fun bindAllImages(v: GridLayout) {
        with(v) {

            visibility = View.VISIBLE
            // Rounds the image count up to whole rows of three: 5 images give 1 + 1 = 2 rows, 6
            // give 2, and 0 gives 0.
            val rows = imageGrid.jsonImgs.size / 3 + if (imageGrid.jsonImgs.size % 3 > 0) 1 else 0

            for (index in 0 until v.childCount) {
                val child = getChildAt(index)
                // Stops at the first child that is not an MPDraweeView, so any later children are
                // left untouched.
                val childImg = (child as? MPDraweeView) ?: break

                // Cells past the last needed row are GONE and take no space; with 2 rows, that is
                // cell 6 and up.
                if (index < rows * 3) {

                    if (index < imageGrid.jsonImgs.size) {
                        val imageIndex = index
                        val jsonImg = imageGrid.jsonImgs.getJSONObject(imageIndex)

                        childImg.visibility = View.VISIBLE
                        childImg.setupResizeOption(imageGrid.liveView.columnWidth, imageGrid.liveView.columnWidth)

                        val url = jsonImg.getString("url")
                        // A URL that already carries a query string is used as is. Otherwise a
                        // resized URL is built from the column width.
                        val thumb = if (url.contains("?")) {
                            url
                        } else {
                            ImageUrlHelper.resizedUrl(
                                url,
                                imageGrid.liveView.columnWidth.toFloat(),
                                80
                            )
                        }

                        childImg.setupKeyedImage(true, url, thumb)
                        childImg.setRoundsShape()
                        childImg.setImageUrl(thumb)
                        childImg.setOnClickListener {
                            ImagePreviewWrapper(imageGrid.liveView.context).showWithActivity(
                                false,
                                com.alibaba.fastjson.JSONArray().apply {
                                    for (item in imageGrid.jsonImgs) {
                                        val img = item as JSONObject
                                        add(com.alibaba.fastjson.JSONObject().apply {
                                            put("img_url", img.getString("url"))
                                        })
                                    }
                                }.toJSONString(), imageIndex, true, 1, "feed", "feed", ""
                            )
                        }
                    } else {
                        // A leftover slot in the last row stays INVISIBLE and keeps its space, for
                        // example cell 5 when there are 5 images.
                        childImg.visibility = View.INVISIBLE
                    }
                } else {
                    childImg.visibility = View.GONE
                }
            }
        }
    }
}
