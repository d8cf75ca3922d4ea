/*
 * Acts as a process-wide factory for SharedPreferences- and MMKV-backed IStore wrappers and can
 * cache them in one concurrent map. Call initialize first. It sets the lateinit context and MMKV's
 * root directory, and MMKV stores need both. Both kinds of store share the cache map. Each lookup
 * checks the cached delegate's type and replaces an entry of the wrong kind. migrateSPToMMKV
 * copies a preferences store into an MMKV store and then empties the source.
 */
package com.eltator.ivwen.storage

import android.content.Context
import android.content.SharedPreferences

import com.tencent.mmkv.MMKV

import java.util.concurrent.ConcurrentHashMap

object StoreManager {
    private val caches: MutableMap<String, IStore<*>> = ConcurrentHashMap()
    lateinit var context: Context
    /**
     * 初始化
     *
     * @param context
     * @return 指定目录中存储mmap内容，后续所有的读写都基于该目录
     */
    fun initialize(context: Context): String {
        // Reading context before this line throws UninitializedPropertyAccessException.
        this.context = context
        // Returns the root directory that MMKV will use for all later reads and writes.
        return MMKV.initialize(context.applicationContext)
    }

    /**
     * 获取SP实例
     *
     * @param context
     * @param name
     * @return SP实例对象
     */
    fun getSPInstance(context: Context, name: String?): IStore<*> {
        // Uses private mode without caching, so each call builds a new wrapper.
        return getSPInstance(context, name, Context.MODE_PRIVATE, false)
    }

    /**
     * 获取SP实例
     *
     * @param context
     * @param name
     * @param mode     文件模式
     * @param isCache 是否加入缓存
     * @return SP实例对象
     */
    fun getSPInstance(context: Context, name: String?, mode: Int, isCache: Boolean): IStore<*> {
        var store: IStore<*>?

        if (!isCache) {
            store = SPStore(context, name, mode)
        } else {
            // A null name becomes the key "null", so a null name and the name "null" share one
            // cache entry.
            val key = "" + name
            store = caches[key]
            if (store == null) {
                store = SPStore(context, name, mode)
                caches[key] = store
            }

            // An SP name and an MMKV id with no key can produce the same string, for example "a".
            // The entry is then replaced so that an SP store is returned, and the two kinds keep
            // evicting each other.
            if (store.delegate !is SharedPreferences) {
                store = SPStore(context, name, mode)
                caches[key] = store
            }
        }

        return store
    }

    fun migrateSPToMMKV(fromSP: IStore<*>, toMMKV: IStore<*>) {
        val fromDelegate = fromSP.delegate
        val toDelegate = toMMKV.delegate
        // Nothing happens unless the source wraps SharedPreferences and the target wraps MMKV.
        if (fromDelegate != null && toDelegate != null
                && fromDelegate is SharedPreferences
                && toDelegate is MMKV) {
            toDelegate.importFromSharedPreferences(fromDelegate)
            // The source is cleared only after the import, and commit finishes the wipe on disk
            // before returning.
            fromDelegate.edit().clear().commit()
        }
    }

    /**
     * 获取MMKV实例，进程单例共享
     *
     * @param mmapID mmapID
     * @return 返回IStore实例
     */
    fun getMMKVInstance(mmapID: String?): IStore<*> {
        // Single-process and unencrypted, and the result is cached through the overload below.
        return getMMKVInstance(mmapID, MMKVMode.SINGLE_PROCESS_MODE, null)
    }

    /**
     * 获取MMKV实例
     *
     * @param mmapID   mmapID
     * @param mode     进程模式
     * @param cryptKey 加密密钥
     * @return 返回IStore实例
     */
    fun getMMKVInstance(mmapID: String?, mode: MMKVMode, cryptKey: String?): IStore<*> {
        return getMMKVInstance(mmapID, mode, cryptKey, true)
    }

    fun getMMKVInstance(mmapID: String?, mode: MMKVMode, cryptKey: String?, isCache: Boolean): IStore<*> {
        var store: IStore<*>?
        if (!isCache) {
            store = MMKVStore(mmapID, mode, cryptKey)
        } else {
            // Joining id and key with no separator means id "ab" with key "c" and id "a" with key
            // "bc" both map to "abc".
            val key = "" + (mmapID ?: "") + (cryptKey ?: "")
            store = caches[key]
            if (store == null) {
                store = MMKVStore(mmapID, mode, cryptKey)
                caches.put(key, store)
            }

            if (store.delegate !is MMKV) {
                store = MMKVStore(mmapID, mode, cryptKey)
                caches.put(key, store)
            }
        }

        return store
    }

    fun getDefaultMMKVInstance(): IStore<*> {
        // Both parts are null, so this instance is cached under the empty key "".
        return getMMKVInstance(null, MMKVMode.SINGLE_PROCESS_MODE, null)
    }
}
