/*
 * Binds up to four images into a GridLayout of MPDraweeView cells, two rows by three columns,
 * using only the first two columns of each row. Each used cell loads a thumbnail sized to the
 * column width. A click opens a preview of all images at that cell's own position. The third
 * column is kept INVISIBLE, and cells from the seventh on are GONE.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.view.View
import androidx.gridlayout.widget.GridLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.ImagePreviewWrapper
import com.eltator.ivwen.mptools.ImageUrlHelper
import com.eltator.mpui.mpimageloader.MPDraweeView

class ThreeColumnImagesBinder(
    private val imageGrid: ImageGridSetter
) : (GridLayout) -> Unit {
    override fun invoke(v: GridLayout) {
        bindThreeColumns(v)
    }

    private fun bindThreeColumns(v: GridLayout) {
        with(v) {

            visibility = View.VISIBLE
            for (index in 0 until v.childCount) {
                val child = getChildAt(index)
                // The loop ends at the first child that is not an MPDraweeView.
                val childImg = (child as? MPDraweeView) ?: break

                if (index < 2 * 3) {
                    // two images per row, the third column stays blank
                    val row = index / 3
                    if (index < row * 3 + 2) {
                        // Subtracting the row skips the blank third column: cells 0, 1, 3 and 4
                        // map to images 0, 1, 2 and 3.
                        val imageIndex = index - row
                        val jsonImg = imageGrid.jsonImgs.getJSONObject(imageIndex)

                        childImg.visibility = View.VISIBLE
                        childImg.setupResizeOption(imageGrid.liveView.columnWidth, imageGrid.liveView.columnWidth)

                        val url = jsonImg.getString("url")
                        // A URL with a query string is kept. Otherwise a resized URL is built from
                        // the column width, with 80 passed as the third argument.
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
                        // imageIndex is captured per cell, so each click opens the preview at that
                        // cell's image.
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
                        childImg.visibility = View.INVISIBLE
                    }
                } else {
                    childImg.visibility = View.GONE
                }
            }
        }
    }
}
