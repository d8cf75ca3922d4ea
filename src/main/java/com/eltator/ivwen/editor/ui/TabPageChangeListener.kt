package com.eltator.ivwen.editor.ui

import androidx.viewpager.widget.ViewPager

/** Lets the comment list scroll only while its tab is shown ("list:resume:scroll" / "list:stop:scroll"). */
internal class TabPageChangeListener(private val outer: CommentViewSetup) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        outer.controller.model.notifyChanged(if (position == 0) "list:resume:scroll" else "list:stop:scroll")
    }
}
