package com.eltator.ivwen

import android.app.Application

/**
 * The build flavor's own start-up work (PRODUCT_FLAVOR_TASK). The production flavor has none.
 */
object FlavorInitializer {
    @JvmStatic
    fun initialize(app: Application) {
    }
}
