package com.eltator.ivwen.video.logic

import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.video.ui.AbstractView

/**
 * Base of the video screens' models: an [RxViewModel] whose host makes it ready with [initialize]
 * before the screen is built, then shows it through [bindView]. Any holder of the model may raise
 * an event on it ([notifyPropertyChanged]).
 */
abstract class AbstractViewModel : RxViewModel() {

    /** Makes the model ready; called by the host once, before its views are bound. */
    fun initialize() {
        onInit()
    }

    /**
     * Binds [view] to this model and renders it into [container]; unless [autoRendered] is false
     * the model is told at once that it is rendered. A null container binds nothing.
     */
    fun <M : RxViewModel> bindView(container: ViewGroup?, view: AbstractView<M>, autoRendered: Boolean = true): View? {
        if (container == null) return null
        return render(container, view, autoRendered)
    }

    public override fun notifyPropertyChanged(propertyName: String, sender: Any) {
        super.notifyPropertyChanged(propertyName, sender)
    }
}
