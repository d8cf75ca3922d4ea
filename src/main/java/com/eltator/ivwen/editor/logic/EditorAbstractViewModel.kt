package com.eltator.ivwen.editor.logic

import com.umeng.apm.monitor.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the editor's models. A model tells its views about a change by the event name ([a]);
 * the requests it starts are kept in [disposables] and dropped when the model is unloaded, so no
 * answer reaches a screen that is gone.
 */
abstract class EditorAbstractViewModel : ViewModel() {

    val disposables = CompositeDisposable()

    /** Loads the model's data; models that load override it. */
    open fun load() {
    }

    /** Fills the model's first data before it loads; models with such data override it. */
    open fun onInitData() {
    }

    /** Called when the model's view goes away. */
    open fun unload() {
        disposables.clear()
    }

    /** Tells the listeners that [propertyName] changed; the sender is [sender], or this model. */
    fun a(propertyName: String, sender: Any? = null) {
        notifyPropertyChanged(propertyName, sender ?: this)
    }

    override fun onUnload() {
        unload()
        super.onUnload()
    }

    override fun dispose() {
        disposables.clear()
        super.dispose()
    }
}

/** The editor models' base under its short name. */
typealias AbstractViewModel = EditorAbstractViewModel
