package com.eltator.ivwen.mplive.ui

import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView

/** A row of the category's music list. */
internal class MusicRowFactory(val outer: NamedPreviewListBlock) : () -> MPView {
    override fun invoke(): MPView = MPView(outer.controller.activity, R.layout.live_music_item, MusicRowSetup(this))
}
