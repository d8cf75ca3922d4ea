/*
 * Wraps the default store with typed get and put calls on unprefixed keys, plus per-file version
 * and content helpers built on derived keys. The init block runs once, on first use of the object
 * and before any of its methods, so the preferences migration always comes before the first read.
 * Getters default to "", 0 and false, and @JvmOverloads adds Java overloads that leave the default
 * out.
 */
package com.umeng.apm.monitor

import com.eltator.ivwen.storage.IStore
import com.eltator.ivwen.storage.StoreManager

/**
 * <p>
 *  对MMKV键值存储的封装
 * </p>
 */
object MmkvUtils {
    private val store: IStore<*> = StoreManager.getDefaultMMKVInstance()

    init {
        //把之前的preference数据迁移到新的mmkv
        StoreManager.migrateSPToMMKV(StoreManager.getSPInstance(StoreManager.context, "SharedPrefsUtils"), store)
    }

    fun putString(key: String, value: String?) {
        store.putString(key, value)
    }

    @JvmOverloads
    fun getString(key: String, defaultValue: String? = ""): String? {
        return store.getString(key, defaultValue)
    }

    fun putInt(key: String, value: Int) {
        store.putInt(key, value)
    }

    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = 0): Int {
        return store.getInt(key, defaultValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        store.putBoolean(key, value)
    }

    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return store.getBoolean(key, defaultValue)
    }

    @JvmOverloads
    fun getLong(key: String, defaultValue: Long = 0): Long {
        return store.getLong(key, defaultValue)
    }

    fun putLong(key: String, value: Long) {
        store.putLong(key, value)
    }

    fun containsKey(key: String): Boolean {
        return store.contains(key)
    }

    fun clearValue(key: String) {
        store.remove(key)
    }

    /**
     * The version key is "ui_" plus the file name, so "home.json" reads "ui_home.json", giving 0
     * if it was never set.
     */
    fun getResourceVersion(filename: String): Int {
        return store.getInt("ui_$filename", 0)
    }

    fun setResourceVersion(filename: String, version: Int) {
        store.putInt("ui_$filename", version)
    }

    /**
     * Content is kept under "<filename>_content", with "" when absent. These keys share the
     * namespace used by putString and the other plain calls.
     */
    fun getResourceContent(filename: String): String {
        return store.getString(filename + "_content", "")
    }

    fun setResourceContent(filename: String, content: String) {
        store.putString("${filename}_content", content)
    }
}
