package com.eltator.ivwen.home.shortcontent

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mvvm2.ui.MPLayout

/**
 * The short content page's body: [ShortContentLayoutFactory]'s feed (the opened content and the
 * feed after it) under its loading/error view, loaded when the page is built. The list's own
 * changes (pullrefresh, loadmore, noMore) reach the view over it too.
 */
class MainLayoutClosure(private val controller: ShortContentSecondController, private val activity: FragmentActivity) : (MPLayout) -> Unit {

    override fun invoke(layout: MPLayout) {
        val page = layout.display { ShortContentLayoutFactory(controller, activity)(this) }
        controller.model.adapterModel.addOnPropertyChangedListener(page)
        controller.model.load()
    }
}
