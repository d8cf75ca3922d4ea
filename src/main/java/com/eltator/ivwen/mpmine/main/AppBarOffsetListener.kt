package com.eltator.ivwen.mpmine.main

import com.google.android.material.appbar.AppBarLayout

/** Fades the mine page's title bar in and out as the header scrolls ([MineView.updateTopNick]). */
internal class AppBarOffsetListener(private val view: MineView) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        view.updateTopNick(verticalOffset)
    }
}
