package com.eltator.ivwen.home.watch.view

/**
 * What [ViewPagerLayoutManager] tells its list about the pages: the first page is in, a page
 * settled ([isBottom] when it is the last one), and the page the user left ([isNext] when he moved
 * on to the next one).
 */
interface OnViewPagerListener {
    fun onInitComplete()

    fun onPageSelected(position: Int, isBottom: Boolean)

    fun onPageRelease(isNext: Boolean, position: Int)
}
