package com.eltator.ivwen.mpcollege

import com.eltator.ivwen.app.AppModule
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.storage.StoreManager

/** The app's base Application (its dependency graph on the stand-in server) with the stores set up, for the course tests. */
class CollegeTestApplication : MPApplication() {
    override fun createAppConfig(): AppModule = AppModule(this, "Testing", emptyList())

    override fun onCreate() {
        super.onCreate()
        StoreManager.initialize(this)
    }
}
