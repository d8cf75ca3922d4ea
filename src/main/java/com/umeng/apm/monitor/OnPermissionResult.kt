/*
 * Declares a callback reporting whether a requested permission is granted.
 */
package com.umeng.apm.monitor

interface OnPermissionResult {
    fun permissionResult(isOpen: Boolean)
}
