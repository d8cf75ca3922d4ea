/*
 * Base for a view controller owned by a FragmentActivity that binds a model, builds its view
 * lazily and reacts to property changes. A change arriving through onPropertyChanged reaches
 * onComponentUpdate only if shouldComponentUpdate allows it. Any Exception thrown there is logged
 * and handed to onComponentUpdateException instead of propagating. render inflates with the
 * activity's LayoutInflater and returns the cached view, creating it only on the first call. The
 * onHost methods are empty hooks that subclasses override to follow the host activity.
 */
package com.umeng.apm.monitor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

abstract class FragmentViewController<T : ObservableViewModel>(activity: FragmentActivity) : ChangeNotifier.ActivityComponent(activity) {
    open fun bindModel(model: T) {
        this.model = model
    }

    abstract fun onComponentUpdateException(exception: Exception)
    @Throws(InterruptedException::class)
    abstract fun onComponentUpdate(sender: Any, propertyName: String)

    abstract fun shouldComponentUpdate(): Boolean

    abstract var model: T

    fun getFragmentManager2(): FragmentManager {
        return getActivity().supportFragmentManager
    }

    /**
     * Final so the gate and the catch cannot be bypassed; an exception thrown by
     * shouldComponentUpdate itself is caught the same way.
     */
    final override fun onPropertyChanged(sender: Any, propertyName: String) {
        try {
            if (shouldComponentUpdate())
                onComponentUpdate(sender, propertyName)
        } catch (e: Exception) {
            logInfo("view:update:exception", e)
            onComponentUpdateException(e)
        }
    }

    private var view: View? = null

    fun render(viewContainer: ViewGroup): View {
        val inflater = LayoutInflater.from(getActivity())
        return getOrCreateView(inflater, viewContainer)
    }

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup): View

    fun getOrCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        // createView runs only while no view is cached, so after setView(null) the next call
        // creates a new one.
        if (view == null)
            view = createView(layoutInflater, container)
        return view!!
    }


    open fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        return
    }

    open fun onHostDestroy(activity: Activity) {
        return
    }

    open fun onHostActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent) {
        return
    }

    open fun onHostPause(activity: Activity) {
        return
    }

    open fun onHostResume(activity: Activity) {
        return
    }

    open fun onHostSaveInstanceState(activity: Activity, outState: Bundle?) {
        return
    }

    open fun onWindowFocusChanged(hasFocus: Boolean) {
        return
    }

    open fun onHostStart(activity: Activity) {
        return
    }

    open fun onHostStop(activity: Activity) {
        return
    }

    open fun onHostBackPressed() {
        return

    }

    open fun onHostRestart(activity: Activity) {

    }

    protected fun setView(view: View?) {
        this.view = view
    }

    fun getView(): View? {
        return view
    }
}
