/*
 * Creates the topic-title row from the common title layout using the configurer's activity, with
 * FocusOnNoticeItemBinder holding this factory as its parent link.
 */
package com.eltator.ivwen.home.ui.othercard

import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView

internal class FocusOnNoticeTopicTitle(
        val parent: MainLayoutConfigurer
) : (MPLayout) -> ViewController {

    override fun invoke(list: MPLayout): ViewController {
        return MPView(parent.activity, R.layout.item_topic_title_common_layout, FocusOnNoticeItemBinder(this))
    }
}
