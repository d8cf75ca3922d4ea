/*
 * Reads the controller's check-in model value as an integer, falling back to 1 when it is empty
 * and 0 when parsing throws.
 */
package com.eltator.ivwen.home.ui

import android.text.TextUtils

class CheckInCountRunnable(private val controller: HomeLivingController) : Runnable {

    override fun run() {
        try {
            if (TextUtils.isEmpty(controller.model().checkIn().value)) {
                1
            } else {
                controller.model().checkIn().value!!.toInt()
            }
        } catch (e: Exception) {
            0
        }

    }
}
