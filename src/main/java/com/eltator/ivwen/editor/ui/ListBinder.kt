/*
 * Each update of the list binds its rows through a new ItemBinder that shares this list and
 * controller.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView

class ListBinder(val list: MPList<*, *, *>, val controller: ThemeChooserController): (MPView)->Unit {
    override fun invoke(view: MPView) {
        view.doUpdate(ItemBinder(list, controller))
    }
}
