package com.eltator.ivwen.mpmine

import com.umeng.apm.monitor.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the mine screens' models. A model tells its views about a change by the event name
 * ([a]); the requests it starts are kept in [disposables] and dropped when the host is done with
 * the model ([onCleared]), so no answer reaches a screen that is gone.
 */
abstract class AbstractViewModel : ViewModel() {

    val disposables = CompositeDisposable()

    /** Loads the model's data; models that load override it. */
    open fun load() {
    }

    /** Called by the host once the view is in place. */
    open fun onViewLoaded() {
    }

    /** Tells the listeners that [propertyName] changed; the sender is [sender], or this model. */
    fun a(propertyName: String, sender: Any? = null) {
        notifyPropertyChanged(propertyName, sender ?: this)
    }

    open fun onCleared() {
        disposables.clear()
    }
}
