package com.eltator.ivwen.service

import com.eltator.ivwen.app.MPApplication

/** Makes the app's Retrofit services on its one REST client: [createService] answers the service of the type asked for. */
class MPNetService private constructor() {

    inline fun <reified T> createService(): T = MPApplication.getInstance().appComponent().api().a(T::class.java)

    companion object {
        private val instance = MPNetService()

        @JvmStatic
        fun getInstance(): MPNetService = instance
    }
}
