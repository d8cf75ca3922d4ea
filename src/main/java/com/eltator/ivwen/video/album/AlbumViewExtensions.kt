package com.eltator.ivwen.video.album

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPListAdapterModel
import com.eltator.ivwen.mvvm2.ui.MPView

/** The model a list shows, under the name the album editor's list helpers read. */
val <TList : List<*>, TItem, TModel : MPListAdapterModel<TList, TItem>> MPList<TList, TItem, TModel>.model: TModel
    get() = adapterModel

/** Runs [block] on the view [id] of the list's view, when the list is built and holds it. */
fun <T : View> MPList<*, *, *>.onViewById(id: Int, block: T.() -> Unit) {
    rootView?.findViewById<T>(id)?.block()
}

/** Runs [block] on the view's root view, once it is built. */
fun MPView.onRootView(block: View.() -> Unit) {
    rootView?.block()
}

/** Runs [block] on the list's RecyclerView when it is the view [id] of the list. */
fun MPList<*, *, *>.onRecyclerView(id: Int, block: RecyclerView.() -> Unit) = onViewById(id, block)

/** Sets the text view [id] up through [action]. */
fun MPView.updateText(id: Int, action: (TextView) -> Unit) = bindText(id, action)

/** Whether a music category's page shows (its view is gone while it has no music to show). */
var MPView.isThemeVisible: Boolean
    get() = rootView?.visibility == View.VISIBLE
    set(visible) {
        rootView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

/** Listens to the model's events that reach the view (the preview's binder names it so). */
fun MPView.addPropertyListener(handler: MPView.(sender: Any, propertyName: String) -> Unit) = doUpdate(handler)

/** A chooser's built view (its root), as the preview's tab pieces read it. */
fun com.umeng.apm.monitor.ViewController.rootView(): View? = rootView

/** Builds a chooser's view into [parent], as the preview's panel pieces add it. */
fun com.umeng.apm.monitor.ViewController.createView(inflater: android.view.LayoutInflater, parent: android.view.ViewGroup): View = build(inflater, parent)

/** The screen the view is on. */
fun MPView.activity(): androidx.fragment.app.FragmentActivity = hostActivity
