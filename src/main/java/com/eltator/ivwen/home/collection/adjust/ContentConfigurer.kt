package com.eltator.ivwen.home.collection.adjust

import com.eltator.ivwen.mvvm2.ui.MPView

/** The overlay over the adjust-roles page's list: it follows the page's list events ([DataListEventHandler]). */
class ContentConfigurer(val outer: ListConfigurer) : (MPView) -> Unit {

    override fun invoke(view: MPView) {
        view.onPropertyChanged(DataListEventHandler(this))
    }
}
