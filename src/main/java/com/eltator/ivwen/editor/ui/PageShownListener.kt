package com.eltator.ivwen.editor.ui

import androidx.viewpager.widget.ViewPager
import com.umeng.apm.monitor.ViewController

/**
 * Tells the page that a chooser's pager turns to that it is shown ("MPViewPager:event:page:shown")
 * and that the rows it shows are to be reported ("MPViewPager:event:page:track"), which the pages'
 * handlers (AddPageEventHandler, the exposure reporters of the theme pages and of the store) act on.
 */
class PageShownListener(private val controllerAt: (Int) -> ViewController?) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        val controller = controllerAt(position) ?: return
        controller.doUpdate(controller, "MPViewPager:event:page:shown")
        controller.doUpdate(controller, "MPViewPager:event:page:track")
    }
}
