/*
 * Gives an item layout the same width and height as the cover image, and shows it only for items
 * whose id is 0, the reverse of the cover image and action icon.
 */
package com.eltator.ivwen.editor.template

import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ViewMetrics

class BindItemLayout(val thisDoUpdate: MPView, val jsonViewData: JSONObject) : (View) -> Unit {
    override fun invoke(receiver: View) {
        bindItemLayout(receiver)
    }

    fun bindItemLayout(receiver: View) {
        // A missing id also reads as 0 and so shows this layout.
        receiver.visibility = if (jsonViewData.getIntValue("id") == 0) View.VISIBLE else View.GONE

        //计算宽度
        val layoutParams = receiver.layoutParams
        val recycleViewWeight = (DensityUtils.getScreenWidth(thisDoUpdate.getActivity() as Context) - ViewMetrics.a(70) - ViewMetrics.a(30) - ViewMetrics.a(23)).toInt()
        // Integer division drops a remainder of 1 or 2 pixels.
        val itemWidth = recycleViewWeight / 3
        layoutParams.width = itemWidth
        layoutParams.height = (itemWidth / 0.6315789f).toInt()
        receiver.layoutParams = layoutParams
    }
}
