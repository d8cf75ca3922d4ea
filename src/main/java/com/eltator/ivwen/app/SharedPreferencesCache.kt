/*
 * Implements MPCache on a store named "app:cached" and saves each value under its key as a
 * fastjson JSON string. Reads parse that string back into the requested class. A missing, empty or
 * unparseable entry yields a fresh instance from the class's no-arg constructor instead of null.
 * pop reads and then removes the entry, and clear and clearAll remove one entry or all of them.
 */
package com.eltator.ivwen.app

import com.alibaba.fastjson.JSON
import com.eltator.ivwen.storage.IStore
import com.eltator.ivwen.storage.StoreManager

class SharedPreferencesCache: MPCache {

    val sp: IStore<*> = StoreManager.getSPInstance(StoreManager.context, "app:cached")

    override fun store(key: String, value: Any) {
        sp.edit().putString(key, JSON.toJSONString(value)).apply()
    }

    override fun <T> find(key: String, cls: Class<T>): T {
        val json = sp.getString(key, "")
        if(json.isNullOrEmpty()) {
            // newInstance needs an accessible no-arg constructor; it runs outside the try, so its
            // failure propagates to the caller.
            return cls.newInstance()
        }
        try {
            return JSON.parseObject(json, cls)
        } catch ( e: Exception ){
            return cls.newInstance()
        }
    }

    override fun <T> pop(key: String, cls: Class<T>): T {
        val json = sp.getString(key, "")
        // The removal runs before parsing, so an entry that fails to parse is still dropped.
        sp.edit().remove(key).apply()
        if(json.isNullOrEmpty()) {
            return cls.newInstance()
        }
        try {
            return JSON.parseObject(json, cls)
        } catch ( e: Exception ){
            return cls.newInstance()
        }
    }

    override fun clear(key: String) {
        sp.edit().remove(key).apply()
    }

    override fun clearAll() {
        sp.edit().clear().apply()
    }

    /**
     * This checks only that the key is present and does not parse the stored value.
     */
    override fun exists(key: String): Boolean {
        return sp.contains(key)
    }
}
