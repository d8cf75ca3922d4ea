/*
 * Shows the cover image of a template item and sizes it so three items fit across the screen width
 * after three fixed amounts are subtracted.
 */
package com.eltator.ivwen.editor.template

import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewMetrics

class BindCoverImage(val thisDoUpdate: MPView, val jsonViewData: JSONObject) : (MPDraweeView) -> Unit {
    override fun invoke(receiver: MPDraweeView) {
        bindCoverImage(receiver)
    }

    fun bindCoverImage(receiver: MPDraweeView) {
        // INVISIBLE rather than GONE keeps the item's space in the layout for id 0 items.
        receiver.visibility = if (jsonViewData.getIntValue("id") == 0) View.INVISIBLE else View.VISIBLE
        receiver.setImageURI(SafeJsonGetters.a(jsonViewData, "cover_img", true))

        //计算宽度
        val layoutParams = receiver.layoutParams
        val recycleViewWeight = (DensityUtils.getScreenWidth(thisDoUpdate.getActivity() as Context) - ViewMetrics.a(70) - ViewMetrics.a(30) - ViewMetrics.a(23)).toInt()
        val itemWidth = recycleViewWeight / 3
        layoutParams.width = itemWidth
        // Example: if the subtraction leaves 900 px, each item is 300 wide and 300 / 0.6315789
        // gives 475 high; the int division drops any leftover pixels.
        layoutParams.height = (itemWidth / 0.6315789f).toInt()
        receiver.layoutParams = layoutParams
    }
}
