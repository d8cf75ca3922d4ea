package com.eltator.ivwen.mvvm2.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import com.umeng.apm.monitor.ViewController

/**
 * Pages of controllers: each [Item] builds its controller with its factory the first time the page
 * is shown and keeps it (so model changes can still reach it); a page without a factory is empty.
 */
open class MPViewPagerAdapter(private val pages: List<Item<*>>) : PagerAdapter() {

    /** One page: its tab [title], the [factory] of its controller and the [data] it shows. */
    open class Item<T>(val title: String?, val factory: (() -> ViewController)?, val data: T) {
        var controller: ViewController? = null
        var view: View? = null

        /** The page's view, built on the first call. */
        open fun viewOf(container: ViewGroup): View {
            view?.let { return it }
            val built = factory?.invoke()
            controller = built
            val v = built?.build(LayoutInflater.from(container.context), container) ?: FrameLayout(container.context)
            view = v
            return v
        }
    }

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence? = pages[position].title

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = pages[position].viewOf(container)
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
