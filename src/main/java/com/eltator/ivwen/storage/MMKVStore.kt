/*
 * Adapts an MMKV instance to Android's SharedPreferences and Editor interfaces. The constructor
 * picks the default or a named MMKV instance once, and every method forwards to it through a
 * null-safe call. When the instance is null, reads return the caller's default, contains and
 * commit return false, and writes do nothing. The same object serves as both reader and editor, so
 * edits reach MMKV as they are called.
 */
package com.eltator.ivwen.storage

import android.content.SharedPreferences
import android.text.TextUtils
import com.tencent.mmkv.MMKV

class MMKVStore(mmapID: String?, mode: MMKVMode, cryptKey: String?) : IStore<MMKV?> {

  companion object

  // An empty id selects the default instance; an empty crypt key means no encryption
  private var mmkv: MMKV? = if (TextUtils.isEmpty(mmapID)) {
    // TextUtils.isEmpty is also true for null, so a null id or key takes the same branch as an
    // empty one; mode.modeValue is passed through as MMKV's mode flag.
    MMKV.defaultMMKV(mode.modeValue, if (TextUtils.isEmpty(cryptKey)) null else cryptKey)
  }else {
    MMKV.mmkvWithID(mmapID, mode.modeValue, if (TextUtils.isEmpty(cryptKey)) null else cryptKey)
  }

  /**
   * Nullable, so callers reaching MMKV directly must handle a missing instance.
   */
  override val delegate: MMKV?
    get() = this.mmkv

  fun allKeys(): Array<String>? {
    return this.mmkv?.allKeys()
  }

  override fun getString(key: String?, defValue: String?): String? {
    // A null result, whether from a null instance or from MMKV itself, is replaced by defValue.
    return this.mmkv?.getString(key, defValue) ?: defValue
  }

  override fun getStringSet(key: String?, defValues: MutableSet<String>?):MutableSet<String>? {
    return this.mmkv?.getStringSet(key, defValues) ?: defValues
  }

  override fun getInt(key: String?, defValue: Int):Int {
    return this.mmkv?.getInt(key, defValue) ?: defValue
  }

  override fun getLong(key: String?, defValue: Long):Long {
    return this.mmkv?.getLong(key, defValue) ?: defValue
  }

  override fun getFloat(key: String?, defValue: Float):Float {
    return this.mmkv?.getFloat(key, defValue) ?: defValue
  }

  override fun getBoolean(key: String?, defValue: Boolean):Boolean {
    return this.mmkv?.getBoolean(key, defValue) ?: defValue
  }

  override fun contains(key: String?): Boolean {
    return this.mmkv?.contains(key) ?: false
  }

  override fun getAll(): Map<String, *>? {
    return this.mmkv?.all
  }

  override fun edit():SharedPreferences.Editor {
    return this
  }

  override fun clear(): SharedPreferences.Editor {
    this.mmkv?.clear()
    return this
  }

  override fun remove(key: String?): SharedPreferences.Editor {
    this.mmkv?.remove(key)
    return this
  }

  override fun commit(): Boolean {
    // Returns false when no instance exists, which callers cannot tell apart from a commit that
    // MMKV reports as failed.
    return this.mmkv?.commit() ?: false
  }

  override fun apply() {
    this.mmkv?.apply()
  }

  override fun putString(key: String?, value: String?): SharedPreferences.Editor {
    this.mmkv?.putString(key, value)
    return this
  }

  override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
    this.mmkv?.putBoolean(key, value)
    return this
  }

  override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
    this.mmkv?.putFloat(key, value)
    return this
  }

  override fun putInt(key: String?, value: Int): SharedPreferences.Editor{
    this.mmkv?.putInt(key, value)
    return this
  }

  override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
    this.mmkv?.putLong(key, value)
    return this
  }

  override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor {
    this.mmkv?.putStringSet(key, values)
    return this
  }

  override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
    // Listener calls are forwarded unchanged and silently skipped when the instance is null.
    this.mmkv?.registerOnSharedPreferenceChangeListener(listener)
  }

  override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
    this.mmkv?.unregisterOnSharedPreferenceChangeListener(listener)
  }
}
