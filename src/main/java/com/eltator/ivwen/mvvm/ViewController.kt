package com.eltator.ivwen.mvvm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.umeng.apm.monitor.Observable
import com.umeng.apm.monitor.ObservableViewModel

/**
 * A view over one [ObservableViewModel]: [render] builds it once (onComponentRender) and binds it to the
 * model, whose changes then reach onComponentUpdate on the main thread while
 * shouldComponentUpdate allows it; an exception there goes to onComponentUpdateException.
 */
abstract class ViewController<T : ObservableViewModel>(val activity: FragmentActivity) : Observable.OnPropertyChangedListener {

    abstract var model: T

    private var view: View? = null

    abstract fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View

    abstract fun onComponentUpdate(sender: Any, propertyName: String)

    open fun shouldComponentUpdate(): Boolean = true

    open fun onComponentUpdateException(exp: Exception) {
    }

    /** Binds [model], builds the view into [container] (once) and listens to the model. */
    fun render(model: T, container: ViewGroup): View {
        this.model = model
        model.addOnPropertyChangedListener(this)
        return view ?: onComponentRender(LayoutInflater.from(activity), container).also { view = it }
    }

    /** Stops listening to the model. */
    fun unbind() {
        model.removeOnPropertyChangedListener(this)
    }

    final override fun onPropertyChanged(sender: Any, propertyPath: String) {
        activity.runOnUiThread {
            try {
                if (shouldComponentUpdate()) onComponentUpdate(sender, propertyPath)
            } catch (e: Exception) {
                onComponentUpdateException(e)
            }
        }
    }
}
