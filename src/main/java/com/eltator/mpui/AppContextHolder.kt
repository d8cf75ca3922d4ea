package com.eltator.mpui

import android.content.Context

/**
 * The app hands the UI modules its Application and its toast through a provider, set once at
 * launch (MPServiceModuleApp), so these modules need no reference to the app.
 */
class AppContextHolder private constructor() {

    fun getContext(): Context = provider.getAppContext()

    companion object {
        private lateinit var provider: IMPUIProvider

        @JvmStatic
        fun setProvider(provider: IMPUIProvider) {
            this.provider = provider
        }

        fun getContext(): Context = provider.getAppContext()

        /** Shows msg the app's way (a toast on the current screen). */
        @JvmStatic
        fun showToast(msg: String) {
            provider.customToast(msg)
        }
    }

    /** The holder as an instance, for callers that take it that way. */
    object AppContextHolderInstance {
        private val holder = AppContextHolder()

        @JvmStatic
        fun getInstance(): AppContextHolder = holder
    }

    /** The app's toast for callers that name it here. */
    object ToastHelper {
        @JvmStatic
        fun show(msg: String) {
            showToast(msg)
        }
    }
}
