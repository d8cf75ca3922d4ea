/*
 * Turns IStore reads and writes into Kotlin property delegates for strings, booleans, longs and
 * string sets. Each getter reads the store on every access, and each setter writes through edit()
 * and commits at once, so the delegate caches nothing.
 */
package com.eltator.ivwen.storage

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * When key is null the property name is used, e.g. `var token by store.stringDelegate()` reads and
 * writes the key "token".
 */
fun IStore<*>.stringDelegate(key: String? = null, defValue: String? = null): ReadWriteProperty<Any, String?> = object: ReadWriteProperty<Any, String?> {
  override fun getValue(thisRef:Any, property:kotlin.reflect.KProperty<*>):String? = getString(key?:property.name,defValue)
  override fun setValue(thisRef:Any, property: kotlin.reflect.KProperty<*>, value:String?) {
    // The Boolean returned by commit is not checked.
    edit().putString(key?:property.name,value).commit()
  }
}

fun IStore<*>.booleanDelegate(key:String? = null,defValue:Boolean = false): ReadWriteProperty<Any, Boolean> = object: ReadWriteProperty<Any, Boolean> {
  override fun getValue(thisRef:Any, property:KProperty<*>):Boolean = getBoolean(key?:property.name,defValue)
  override fun setValue(thisRef:Any, property:KProperty<*>, value:Boolean) {
    edit().putBoolean(key?:property.name,value).commit()
  }
}

/**
 * A key that was never written reads as defValue, 0 unless given.
 */
fun IStore<*>.longDelegate(key:String? = null,defValue:Long = 0): ReadWriteProperty<Any, Long> = object: ReadWriteProperty<Any, Long> {
  override fun getValue(thisRef:Any, property:KProperty<*>):Long = getLong(key?:property.name,defValue)
  override fun setValue(thisRef:Any, property:KProperty<*>, value:Long) {
    edit().putLong(key?:property.name,value).commit()
  }
}

/**
 * defValue defaults to null, so a missing key yields null unless a set is given.
 */
fun IStore<*>.stringSetDelegate(key:String? = null,defValue:MutableSet<String>? = null): ReadWriteProperty<Any, MutableSet<String>?> = object: ReadWriteProperty<Any, MutableSet<String>?> {
  override fun getValue(thisRef:Any, property:KProperty<*>):MutableSet<String>? = getStringSet(key?:property.name,defValue)
  override fun setValue(thisRef:Any, property:KProperty<*>, value:MutableSet<String>?) {
    edit().putStringSet(key?:property.name,value).commit()
  }
}
