/*
 * Wraps an Android SharedPreferences so that one object is both the reader and its own editor.
 * Every read forwards to the delegate and falls back to the caller's default when the delegate is
 * null. Writes lazily open a single pending Editor held in the editor field. commit or apply
 * flushes that Editor and then drops it, so the next write starts a new batch. Because edit()
 * returns this, a chain such as edit().putInt(k, 1).apply() runs entirely through this object's
 * pending Editor.
 */
package com.eltator.ivwen.storage

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * 存储类：SharedPreferences
 */
class SPStore(context: Context, private val name: String?, mode: Int) : IStore<SharedPreferences?> {

    /**
     * 被代理对象
     */
    override var delegate: SharedPreferences? = null
        /**
         * Only the init block assigns the delegate, so it never changes after construction.
         */
        private set

    /**
     * 编辑器
     */
    private var editor: SharedPreferences.Editor? = null

    //初始化
    init {
        // A null or empty name selects the app's default preferences file, so SPStore(ctx, "", m)
        // and SPStore(ctx, null, m) both read the same store and ignore mode.
        delegate = if (name != null && name.isNotEmpty()) {
            context.getSharedPreferences(name, mode)
        } else {
            PreferenceManager.getDefaultSharedPreferences(context)
        }
    }

    /**
     * With no delegate the key is reported as absent.
     */
    override fun contains(key: String?): Boolean = delegate?.contains(key) ?: false

    override fun getBoolean(key: String?, defVal: Boolean): Boolean = delegate?.getBoolean(key, defVal) ?: defVal

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        delegate?.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun getInt(key: String?, defVal: Int): Int = delegate?.getInt(key, defVal) ?: defVal

    override fun getAll(): MutableMap<String, *>? = delegate?.all

    override fun edit(): SharedPreferences.Editor {
        // This replaces any pending Editor, so puts made since the last commit or apply are no
        // longer reachable through this object and are never written.
        editor = delegate?.edit()
        // Returning this sends the chained put and commit calls to this wrapper's own editor
        // field, not to a separate Editor.
        return this
    }

    override fun getLong(key: String?, defVal: Long): Long = delegate?.getLong(key, defVal) ?: defVal

    override fun getFloat(key: String?, defVal: Float): Float = delegate?.getFloat(key, defVal) ?: defVal

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? = delegate?.getStringSet(key, defValues) ?: defValues

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        delegate?.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun getString(key: String?, defVal: String?): String? = delegate?.getString(key, defVal) ?: defVal

    override fun clear(): SharedPreferences.Editor {
        // The Editor is opened lazily, so puts, remove and clear work without a prior edit() call.
        if (editor == null) {
            editor = delegate?.edit()
        }
        // On an Android Editor, clear is applied before the other edits in the same batch,
        // whatever order they were called in.
        editor?.clear()

        return this
    }

    override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
        if (editor == null) {
            editor = delegate?.edit()
        }
        editor?.putLong(key, value)

        return this
    }

    override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
        if (editor == null) {
            editor = delegate?.edit()
        }
        editor?.putInt(key, value)

        return this
    }

    override fun remove(key: String?): SharedPreferences.Editor {
        if (editor == null) {
            editor = delegate?.edit()
        }
        editor?.remove(key)

        return this
    }

    override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
        if (editor == null) {
            editor = delegate?.edit()
        }
        editor?.putBoolean(key, value)

        return this
    }

    override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor {
        if (editor == null) {
            editor = delegate?.edit()
        }
        editor?.putStringSet(key, values)

        return this
    }

    override fun commit(): Boolean {
        if (editor == null) {
            editor = delegate?.edit()
        }
        // commit writes synchronously, and its result is false when no Editor could be obtained.
        val result = editor?.commit() ?: false
        // Dropping the Editor ends the batch, so later writes start from a fresh Editor.
        editor = null
        return result
    }

    override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
        if (editor == null) {
            editor = delegate?.edit()
        }
        editor?.putFloat(key, value)

        return this
    }

    override fun apply() {
        if (editor == null) {
            editor = delegate?.edit()
        }
        // apply writes in the background and reports no result.
        editor?.apply()
        editor = null
    }

    override fun putString(key: String?, value: String?): SharedPreferences.Editor {
        if (editor == null) {
            editor = delegate?.edit()
        }
        editor?.putString(key, value)

        return this
    }

    companion object
}
