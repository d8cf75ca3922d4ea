package com.eltator.ivwen.editor.template

import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewMetrics

class CoverBinder(private val mpView: MPView,
                  private val jsonViewData: JSONObject) : (MPDraweeView) -> Unit{
    override fun invoke(draweeView: MPDraweeView) {
        this.bindCover(draweeView)
    }

    private fun bindCover(draweeView: MPDraweeView) {
        draweeView.fitTop()
        // The return value of SafeJsonGetters.a is passed straight to setImageURI.
        draweeView.setImageURI(SafeJsonGetters.a(jsonViewData, "cover_img", true))
        var lp: ViewGroup.LayoutParams = draweeView.getLayoutParams();
        // The three ViewMetrics.a values are subtracted from the screen width before splitting it into
        // thirds.
        val widthSpacesTotal = ViewMetrics.a(70) + ViewMetrics.a(30) + ViewMetrics.a(23)
        val screenWidth: Float = DensityUtils.getScreenWidth(mpView.getActivity()) - widthSpacesTotal.toFloat()
        lp.width = screenWidth.toInt() / 3
        // Truncated at each step; e.g. width 300 gives height 475.
        lp.height = (lp.width.toFloat() / 0.6315789f).toInt()
        draweeView.setLayoutParams(lp);
    }
}
