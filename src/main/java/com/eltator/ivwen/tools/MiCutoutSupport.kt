/*
 * Calls a Window method found by reflection to extend the activity's window into the cutout.
 */
package com.eltator.ivwen.tools

import android.app.Activity
import android.view.Window

class MiCutoutSupport : ICutoutSupport {
    override fun layoutInCutout(activity: Activity) {
        try {
            // Throws where this method does not exist, and the catch then ignores it.
            val method = Window::class.java.getMethod("addExtraFlags", Int::class.javaPrimitiveType)
            method.invoke(activity.window, 256 or 512 or 1024)
        } catch (ignored: Exception) {
        }

    }
}
