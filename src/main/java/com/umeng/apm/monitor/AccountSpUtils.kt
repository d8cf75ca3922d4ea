/*
 * Stores typed values scoped to the signed-in account by prefixing each key with
 * AccountPrefs.userIdOrDefault and an underscore, so one key maps to a separate entry per account.
 * Every get and put goes through completeKey, and the prefix is read again on each call, so
 * switching account affects the next call with no reset step.
 */
package com.umeng.apm.monitor

import com.eltator.ivwen.storage.IStore
import com.eltator.ivwen.storage.StoreManager

object AccountSpUtils {
    private val store: IStore<*> = StoreManager.getDefaultMMKVInstance()

    /** Callers that read the signed-in account through this name get the account store itself. */
    @JvmStatic
    fun getInstance(): AccountPrefs = AccountPrefs.getInstance()
    /**
     * Not cached, so a value written before an account switch stays under the old prefix and is
     * not seen afterwards.
     */
    private fun getPrefix(): String {
        val accountPrefs = AccountPrefs.getInstance()
        return accountPrefs.userIdOrDefault
    }

    /**
     * 以当前用户ID作为key的前缀
     */
    private fun completeKey(key: String): String {
        // Rejecting "" keeps the bare "prefix_" key out of the store.
        if (key.isEmpty()) {
            throw NullPointerException("key should not being empty.")
        }
        // For example, prefix "42" and key "theme" give the stored key "42_theme".
        return StringBuilder(getPrefix()).append("_").append(key).toString()
    }

    fun putString(key: String, value: String?) {
        store.putString(completeKey(key), value)
    }

    fun getString(key: String, defValue: String?): String? {
        return store.getString(completeKey(key), defValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        store.putBoolean(completeKey(key), value)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return store.getBoolean(completeKey(key), defValue)
    }

    fun putInt(key: String, value: Int) {
        store.putInt(completeKey(key), value)
    }

    fun getInt(key: String, defValue: Int): Int {
        return store.getInt(completeKey(key), defValue)
    }

    fun putLong(key: String, value: Long) {
        store.putLong(completeKey(key), value)
    }

    fun getLong(key: String, defValue: Long): Long {
        return store.getLong(completeKey(key), defValue)
    }
}
