/*
 * Common contract for ways of letting an activity draw into the cutout.
 */
package com.eltator.ivwen.tools

import android.app.Activity

interface ICutoutSupport {
    fun layoutInCutout(activity: Activity)
}
