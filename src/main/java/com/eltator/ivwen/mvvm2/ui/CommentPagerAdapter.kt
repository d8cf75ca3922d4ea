package com.eltator.ivwen.mvvm2.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import com.umeng.apm.monitor.ViewController

/**
 * Tabbed pages of controllers (comments and likes, the template themes, the music lists): each
 * [CommentTabItem] builds its controller the first time its page is shown, with the host's
 * lifecycle started on it. [itemPosition] is what getItemPosition answers (POSITION_NONE makes
 * notifyDataSetChanged rebuild every page).
 */
open class CommentPagerAdapter @JvmOverloads constructor(
    private val activity: FragmentActivity,
    private val pages: List<CommentTabItem<*>>,
    private val itemPosition: Int = PagerAdapter.POSITION_UNCHANGED
) : PagerAdapter() {

    /** One tab: its [title], the inflater for its page, the [factory] of its controller, its [data]. */
    open class CommentTabItem<T>(
        title: String?,
        val inflater: LayoutInflater,
        val factory: (() -> ViewController?)?,
        val data: T
    ) {
        var controller: ViewController? = null
        var view: View? = null
        var title: String? = title

        @JvmName("titleOf")
        fun getTitle(): String? = title

        /** The page's view, built (and started on [activity]) on the first call. */
        open fun viewOf(container: ViewGroup, activity: FragmentActivity): View {
            view?.let { return it }
            val built = factory?.invoke()
            controller = built
            val v = built?.build(inflater, container) ?: FrameLayout(container.context)
            built?.onHostCreate(activity, null)
            built?.onHostResume(activity)
            view = v
            return v
        }
    }

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence? = pages[position].title

    override fun getItemPosition(obj: Any): Int = itemPosition

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = pages[position].viewOf(container, activity)
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
