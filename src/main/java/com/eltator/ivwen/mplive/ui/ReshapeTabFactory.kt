package com.eltator.ivwen.mplive.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.bat

/**
 * The index argument is ignored, and each call builds a new reshape view handed to
 * ReshapeViewInitializer.
 */
class ReshapeTabFactory(val effectBuild: BeautyEffectTask, val effectTab: JSONObject, val effectTabName: String, val storkWidth: Int, val selectedColor: Int, val displayColor: Int) : (Int) -> bat {

    override fun invoke(p1: Int): bat = createView(p1)

    private fun createView(i: Int): bat {
        return MPView(effectBuild.getActivity(), R.layout.live_effect_beauty_reshape, ReshapeViewInitializer(this))
    }

}
