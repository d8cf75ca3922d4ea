/*
 * Creates one item view from the live_music_category layout, set up by SetupItemBlock, which
 * registers BindItemBlock.
 */
package com.eltator.ivwen.mplive.ui

import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView

internal class CreateViewBlock(private val outer: CreateDataListBlock) : Function0<MPView> {
    override fun invoke(): MPView =
        MPView(outer.controller.activity, R.layout.live_music_category, SetupItemBlock)
}
