package com.umeng.apm.monitor

import com.eltator.ivwen.storage.IStore
import com.eltator.ivwen.storage.StoreManager

/**
 * A store of cached page data (last loaded lists shown before the network answers), kept apart
 * from the settings so it can be dropped as a whole.
 */
object CacheSpUtils {
    private val store: IStore<*> by lazy { StoreManager.getMMKVInstance("CacheSpUtils") }

    @JvmStatic
    fun getString(key: String, defaultValue: String?): String? = store.getString(key, defaultValue)

    @JvmStatic
    fun putString(key: String, value: String?) {
        store.putString(key, value)
    }
}
