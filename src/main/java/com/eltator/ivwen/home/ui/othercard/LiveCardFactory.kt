package com.eltator.ivwen.home.ui.othercard

import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPList
import com.umeng.apm.monitor.ViewController

/**
 * Creates the list that shows the live items; the parameter before the
 * configurer keeps its default value.
 */
internal class LiveCardFactory(
    val mainLayout: MainLayoutConfigurer
) : (MPLayout) -> ViewController {
    override fun invoke(container: MPLayout): ViewController {
        // The numbers after the creators are zero, 12.5 dp turned into pixels for this activity,
        // and zero; the trailing lambda configures the new list.
        return MPList(
            mainLayout.activity,
            mainLayout.controller.model.liveAdapterModel,
            arrayListOf(FocusOnNoticeLiveItemCreator(this), FocusOnNoticeAdapterFactory(mainLayout.activity)),
            0, DensityUtils.dp2px(12.5f, mainLayout.activity), 0
        ) { LiveCardConfigurer(this@LiveCardFactory)(this) }
    }
}
