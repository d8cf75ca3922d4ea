/*
 * Builds the page for one effect tab: for a page index it inflates the filter layout into an
 * MPView and hands setup to FilterPanelLambda, which reads this object's tab data, colours and
 * border width.
 */
package com.eltator.ivwen.mplive.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ViewController

class EffectTabLambda(
    val task: BeautyEffectTask,
    val effectTab: JSONObject,
    val storkWidth: Int,
    val selectedColor: Int,
    val effectTabName: String,
    val displayColor: Int
) : (Int) -> ViewController {
    override operator fun invoke(p: Int) = createController(p)

    fun createController(p: Int): ViewController =
        MPView(task.context, R.layout.live_effect_filter, FilterPanelLambda(this))
}
