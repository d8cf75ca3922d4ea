/*
 * Uses a vendor window API, reached only by reflection, to let an activity's window lay out into
 * the display cutout. It silently leaves the window unchanged where that API is absent.
 */
package com.eltator.ivwen.tools

import android.app.Activity
import android.view.WindowManager

class HuaweiCutoutSupport : ICutoutSupport {
    override fun layoutInCutout(activity: Activity) {
        // Any failure, including the class lookup failing on other devices, is caught below and
        // ignored.
        try {
            val window = activity.window
            val layoutParams = window.attributes
            val layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx")
            val con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams::class.java)
            val layoutParamsExObj = con.newInstance(layoutParams)
            val method = layoutParamsExCls.getMethod("addHwFlags", Int::class.javaPrimitiveType!!)
            // Huawei flag that lets the window lay out into the notch area
            method.invoke(layoutParamsExObj, 65536)
            // Re-submits the decor view's layout params so the window manager applies the changed
            // flags to the window already attached.
            window.windowManager.updateViewLayout(window.decorView, window.decorView.layoutParams)
        } catch (ignored: Throwable) {
        }
    }
}
