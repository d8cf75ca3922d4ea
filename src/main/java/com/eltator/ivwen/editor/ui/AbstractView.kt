package com.eltator.ivwen.editor.ui

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.umeng.apm.monitor.FragmentViewController
import com.umeng.apm.monitor.ObservableViewModel

/**
 * Base of the editor's views: one view bound to one model by the model's
 * render(container, view, autoRendered). The view is built once by [onComponentRender] and hears
 * every change of its model in [onComponentUpdate]; an exception there is logged and goes no
 * further. The host's lifecycle reaches it through the onHost* calls of [FragmentViewController].
 */
abstract class AbstractView<M : ObservableViewModel>(activity: FragmentActivity) : FragmentViewController<M>(activity) {

    /** The host activity (the same one as getActivity()). */
    @get:JvmName("hostActivity")
    val activity: FragmentActivity = activity

    override lateinit var model: M

    /** The host activity, for the views that ask for it as a call. */
    fun activity(): FragmentActivity = activity

    /** The bound model, for the views that ask for it as a call. */
    fun model(): M = model

    abstract fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View

    final override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return onComponentRender(inflater, container)
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
    }

    override fun shouldComponentUpdate(): Boolean = true

    override fun onComponentUpdateException(exception: Exception) {
        Log.w(javaClass.simpleName, "view update failed", exception)
    }
}
