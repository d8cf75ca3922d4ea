package com.eltator.ivwen.mplive.ui

import android.widget.SeekBar
import com.alibaba.fastjson.JSONArray

/** The 美颜 page's sliders: each shows the value of its entry of the tab's items (0, 1, 2) and reports to [listener]. */
fun bindBeautyFaceValue(tabItems: JSONArray, listener: SeekBar.OnSeekBarChangeListener) = bindBeautyFace(tabItems, 0, listener)

fun bindBeautyFaceMbValue(tabItems: JSONArray, listener: SeekBar.OnSeekBarChangeListener) = bindBeautyFace(tabItems, 1, listener)

fun bindBeautyFaceRhValue(tabItems: JSONArray, listener: SeekBar.OnSeekBarChangeListener) = bindBeautyFace(tabItems, 2, listener)

private fun bindBeautyFace(tabItems: JSONArray, index: Int, listener: SeekBar.OnSeekBarChangeListener): SeekBar.() -> Unit = {
    progress = tabItems.getJSONObject(index).getIntValue("item_value")
    setOnSeekBarChangeListener(listener)
}
