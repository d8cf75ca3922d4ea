/*
 * Optional hooks for component updates and update failures, both no-ops by default.
 */
package com.umeng.apm.monitor

interface ComponentLifecycle {
    fun onComponentUpdate(sender: Any, propertyName: String) {}
    fun onComponentUpdateException(exp: Exception) {}
}
