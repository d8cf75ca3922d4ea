package com.eltator.ivwen.editor.template

import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.EditorStoreService

/** Makes the template store's API service with the app's Retrofit factory. */
object EditorStoreServiceInitializer {
    @JvmStatic
    fun create(): EditorStoreService = MPApplication.getInstance().appComponent.api().a(EditorStoreService::class.java)
}
