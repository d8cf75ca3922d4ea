package com.eltator.ivwen.video.album

import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * Registers the given property listener on the add page view and turns on automatic updates.
 */
fun AddPageViewConfigurer(v: MPView, listener: MPView.(sender: Any, propertyName: String) -> Unit) {
    // The listener is registered before auto-update is switched on.
    v.onPropertyChanged(listener)
    v.setAutoUpdate(true)
}
