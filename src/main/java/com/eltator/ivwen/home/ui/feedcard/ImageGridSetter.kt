package com.eltator.ivwen.home.ui.feedcard

import androidx.gridlayout.widget.GridLayout
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * Fills the course card's image grid: none hides it, four go two a row, any other count fills
 * the grid in order.
 */
class ImageGridSetter(
    val liveView: HomeItemLiveView,
    val jsonImgs: JSONArray,
    val jsonViewData: JSONObject
) : (GridLayout) -> Unit {
    override fun invoke(v: GridLayout) {
        when (jsonImgs.size) {
            0 -> HideGridLayout(v)
            4 -> ThreeColumnImagesBinder(this)(v)
            else -> AllImagesGridBinder(this)(v)
        }
    }
}
