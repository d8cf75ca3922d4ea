package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.eltator.ivwen.home.logic.AbstractViewModel
import com.umeng.apm.monitor.Observable

/**
 * Base of the home screens' views: one view bound to one [AbstractViewModel]. The view is built
 * once by [onComponentRender] (through [render]) and hears every change of its model in
 * [onComponentUpdate], on the main thread; an exception there is logged, never passed back to
 * the model. The host's lifecycle reaches it through the onHost* calls.
 */
abstract class AbstractView<M : AbstractViewModel>(val activity: FragmentActivity) : Observable.OnPropertyChangedListener {

    open lateinit var model: M

    /** The built view, or null before [render]. */
    var view: View? = null
        private set

    val hostActivity: FragmentActivity get() = activity
    val context: Context get() = activity
    val fragmentManager: FragmentManager get() = activity.supportFragmentManager

    fun bindModel(model: M) {
        this.model = model
    }

    abstract fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View

    open fun onComponentUpdate(sender: Any, propertyName: String) {
    }

    /** Builds the view on the first call; later calls give the same view. */
    fun render(container: ViewGroup): View {
        return view ?: onComponentRender(LayoutInflater.from(activity), container).also { view = it }
    }

    final override fun onPropertyChanged(sender: Any, propertyPath: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            update(sender, propertyPath)
        } else {
            activity.runOnUiThread { update(sender, propertyPath) }
        }
    }

    private fun update(sender: Any, propertyName: String) {
        if (!shouldComponentUpdate()) return
        try {
            onComponentUpdate(sender, propertyName)
        } catch (e: Exception) {
            Log.w(javaClass.simpleName, "view update $propertyName failed", e)
            onComponentUpdateException(e)
        }
    }

    /** False keeps the view from hearing its model's changes. */
    open fun shouldComponentUpdate() = true

    /** Hears an exception thrown while the view took a change of its model. */
    open fun onComponentUpdateException(exp: Exception) {
    }

    open fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
    }

    open fun onHostStart(activity: Activity) {
    }

    open fun onHostResume(activity: Activity) {
    }

    open fun onHostPause(activity: Activity) {
    }

    open fun onHostStop(activity: Activity) {
    }

    open fun onHostDestroy(activity: Activity) {
    }

    open fun onHostBackPressed() {
    }

    open fun onHostActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
