package com.umeng.apm.monitor

/**
 * Base of the view models that the controllers of [ModelBoundViewController] observe. The static a(...) tells the
 * listeners of a model that one of its properties (an event name such as "hot:item:load")
 * changed; the sender defaults to the model.
 */
abstract class NotifyingViewModel : ObservableViewModel() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun a(model: NotifyingViewModel, propertyName: String, sender: Any? = null, defaults: Int = 0, unused: Any? = null) {
            model.notifyChangedWith(propertyName, sender ?: model)
        }
    }
}
