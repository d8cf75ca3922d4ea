package com.eltator.ivwen.mpmine

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.umeng.apm.monitor.FragmentViewController

/**
 * Base of the mine screens' views: one view bound to one [AbstractViewModel] by the model's
 * render(container, view, autoRendered). The view is built once by [onComponentRender] and hears
 * every change of its model in [onComponentUpdate]; an exception there is logged and goes no
 * further. The host's lifecycle reaches it through the onHost* calls of [FragmentViewController].
 */
abstract class AbstractView<M : AbstractViewModel>(activity: FragmentActivity) : FragmentViewController<M>(activity) {

    /** The host activity (the same one as getActivity()). */
    @get:JvmName("activity")
    val activity: FragmentActivity = activity

    val context: Context get() = activity

    override lateinit var model: M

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
