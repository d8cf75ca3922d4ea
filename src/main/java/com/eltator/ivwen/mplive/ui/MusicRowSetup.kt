package com.eltator.ivwen.mplive.ui

import com.eltator.ivwen.mvvm2.ui.MPView

/** The row binds its piece of music each time the list hands it one. */
internal class MusicRowSetup(val outer: MusicRowFactory) : (MPView) -> Unit {
    override fun invoke(view: MPView) {
        view.doUpdate(MusicRowUpdate(this))
    }
}
