package com.eltator.mpui

import android.content.Context

/**
 * The application context and the app's toast for the UI modules (see [AppContextHolder], whose
 * provider both come from).
 */
class ToastHelper {
    companion object {
        @JvmStatic
        fun getContext(): Context = AppContextHolder.getContext()

        @JvmStatic
        fun show(msg: String) {
            AppContextHolder.showToast(msg)
        }

        @JvmStatic
        fun showToast(msg: String) {
            AppContextHolder.showToast(msg)
        }
    }
}
