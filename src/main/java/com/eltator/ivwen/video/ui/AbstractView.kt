package com.eltator.ivwen.video.ui

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.app.RxViewModel
import com.umeng.apm.monitor.FragmentViewController

/**
 * Base of the video screens' views: one view bound to one model (an [RxViewModel], most of them video.logic.AbstractViewModel) by the model's
 * bindView(container, view, autoRendered). The view is built once by [onComponentRender] and hears
 * every change of its model in [onComponentUpdate]; an exception there is logged and goes no
 * further. The host's lifecycle reaches it through the onHost* calls of [FragmentViewController].
 */
abstract class AbstractView<M : RxViewModel>(activity: FragmentActivity) : FragmentViewController<M>(activity) {

    /** The host activity (the same one as getActivity()). */
    @get:JvmName("activity")
    val activity: FragmentActivity = activity

    /** The host activity, under the name the video screens' views use. */
    protected val mActivity: FragmentActivity get() = activity

    override lateinit var model: M

    /** The host's lifecycle, handed on to the onHost* calls. */
    fun onStart(activity: Activity) = onHostStart(activity)

    fun onResume(activity: Activity) = onHostResume(activity)

    fun onPause(activity: Activity) = onHostPause(activity)

    fun onStop(activity: Activity) = onHostStop(activity)

    fun onDestroy(activity: Activity) = onHostDestroy(activity)

    fun onBackPressed() = onHostBackPressed()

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
