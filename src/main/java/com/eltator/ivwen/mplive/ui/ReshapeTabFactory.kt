/*
 * Builds the reshape tab page by inflating the reshape layout and passing this factory to
 * ReshapeViewInitializer for setup. The constructor values are public properties, and the index
 * argument is never read.
 */
package com.eltator.ivwen.mplive.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ViewController

class ReshapeTabFactory(val effectBuild: BeautyEffectTask, val effectTab: JSONObject, val effectTabName: String, val storkWidth: Int, val selectedColor: Int, val displayColor: Int) : (Int) -> ViewController {

    override fun invoke(p1: Int): ViewController = createView(p1)

    private fun createView(i: Int): ViewController {
        return MPView(effectBuild.getActivity(), R.layout.live_effect_beauty_reshape, ReshapeViewInitializer(this))
    }

}
