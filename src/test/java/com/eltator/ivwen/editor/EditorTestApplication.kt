package com.eltator.ivwen.editor

import com.eltator.ivwen.app.AppModule
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.MPServiceModuleApp
import com.eltator.ivwen.mptools.AppInfo
import com.eltator.ivwen.storage.StoreManager
import com.eltator.mpui.mpimageloader.MPImageLoader
import androidx.work.impl.WorkManagerImpl

/**
 * The app's Application for the editor's tests while MyApplication is not in the build: the same
 * base (MPApplication, its dependency graph on the stand-in server) with the stores, the image
 * loader and the module dependencies (MPServiceModuleApp: the database and UI providers) set up, as
 * the app's launch does.
 */
class EditorTestApplication : MPApplication() {
    override fun createAppConfig(): AppModule = AppModule(this, "Testing", emptyList())

    override fun onCreate() {
        super.onCreate()
        AppInfo.init(this)
        StoreManager.initialize(this)
        MPImageLoader.initialize(this)
        // WorkManager is one per process: the tests' earlier applications set it up already.
        WorkManagerImpl.setDelegate(null)
        MPServiceModuleApp().onCreate(this)
    }

    /** Robolectric ends each test's application here: the next one (MyApplication too) sets WorkManager up again. */
    override fun onTerminate() {
        super.onTerminate()
        WorkManagerImpl.setDelegate(null)
    }
}
