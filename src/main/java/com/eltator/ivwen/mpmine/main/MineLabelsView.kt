/*
 * Shows a JSON array as a flow of MPLabelView chips. updateData stores the array, removes every
 * existing child and adds one label for each JSONObject element, skipping elements of other types.
 * Each label is wrap-content sized with 6dp right and top margins. A click forwards that label's
 * own JSONObject to the optional listener.
 */
package com.eltator.ivwen.mpmine.main

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.mpui.flowLayout.FlowLayout
import com.eltator.mpui.mpwidgets.MPLabelView

class MineLabelsView@JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr) {

    var dataArray: JSONArray? = null

    fun updateData(list: JSONArray, onItemClickListener: MineLabelsView.OnItemClickListener?=null) {
        this.dataArray = list
        // Clearing first makes repeated calls replace the labels rather than append to them, and
        // an empty array leaves the layout empty.
        this.removeAllViews()
        for (jsonObject in list) {
            if (jsonObject is JSONObject) {
                addElement(jsonObject,onItemClickListener)
            }
        }
    }

    interface OnItemClickListener{
        fun onItemClick(jsonObject: JSONObject)
    }

    fun addElement(jsonObject: JSONObject,onItemClickListener: OnItemClickListener?=null) {
        val mpLabelView = MPLabelView(context)
        mpLabelView.updateData(jsonObject)
        mpLabelView.setOnClickListener {
            onItemClickListener?.onItemClick(jsonObject)
        }
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.rightMargin = DensityUtils.dp2px(6f, context)
        layoutParams.topMargin = DensityUtils.dp2px(6f, context)
        this.addView(mpLabelView, layoutParams)
    }
}
