package com.umeng.apm.monitor

/**
 * Receives the updates of a view it is attached to: model property changes and update errors.
 */
interface ViewControllerHolder {
    fun onComponentUpdate(sender: Any, propertyName: String)
    fun onComponentUpdateException(exp: Exception)
}
