/*
 * Wraps fastjson getters on JSONObject and JSONArray so that a lookup returns a fallback instead
 * of null and, for most types, instead of a thrown conversion error. It also adds builders for
 * JSONObject and Android Bundle. Inside each wrapper, the call with the key alone resolves to
 * fastjson's member method, because Kotlin prefers members over extensions, so the wrapper does
 * not call itself. The safe flag only adds a containsKey test: for the nullable getters an absent
 * key already yields null and so the same fallback, while the primitive getIntValue differs.
 */
package com.umeng.apm.monitor

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

// With safe set, a missing key or an empty value gives the fallback.
fun JSONObject.getString(key: String, safe: Boolean) =
    if (safe) {
        if (this.containsKey(key)) {
            // A key mapped to JSON null reaches the elvis and gives "", and an empty string also
            // gives "", so in this overload safe only decides whether containsKey runs.
            getString(key)?.run {
                if (TextUtils.isEmpty(this)) "" else this
            } ?: ""
        } else {
            ""
        }
    } else {
        // An absent key makes fastjson return null, so this branch also yields "" for it; an empty
        // value is returned as it is.
        getString(key) ?: ""
    }

fun JSONObject.getString(key: String, safe: Boolean, default: String) =
    if (safe) {
        if (this.containsKey(key)) {
            getString(key)?.run {
                // Unlike the unsafe branch, an empty value is replaced here: for {"a":""},
                // getString("a", true, "x") gives "x" while getString("a", false, "x") gives "".
                if (TextUtils.isEmpty(this)) default else this
            } ?: default
        } else {
            default
        }
    } else {
        getString(key) ?: default
    }

// With safe set, a missing key gives the fallback; parse errors always do.
fun JSONObject.getInteger(key: String, safe: Boolean) =
    if (safe) {
        if (this.containsKey(key)) {
            // A value fastjson cannot cast to Integer, such as the string "abc", throws and lands
            // in the catch; a JSON null reaches the elvis instead.
            try {
                getInteger(key) ?: 0
            } catch (e: Exception) {
                0
            }
        } else {
            0
        }
    } else {
        try {
            getInteger(key) ?: 0
        } catch (e: Exception) {
            0
        }
    }

fun JSONObject.getInteger(key: String, safe: Boolean, default: Int) =
    if (safe) {
        if (this.containsKey(key)) {
            try {
                getInteger(key) ?: default
            } catch (e: Exception) {
                default
            }
        } else {
            default
        }
    } else {
        try {
            getInteger(key) ?: default
        } catch (e: Exception) {
            default
        }
    }

fun JSONObject.getIntValue(key: String, safe: Boolean) =
    if (safe) {
        if (this.containsKey(key)) {
            try {
                getIntValue(key)
            } catch (e: Exception) {
                0
            }
        } else {
            0
        }
    } else {
        try {
            // getIntValue returns the primitive 0 for an absent or null key rather than null, so
            // no elvis is needed.
            getIntValue(key)
        } catch (e: Exception) {
            0
        }
    }

fun JSONObject.getIntValue(key: String, safe: Boolean, default: Int) =
    if (safe) {
        // Only this containsKey test lets an absent key reach the default: for {},
        // getIntValue("n", true, 5) gives 5, while getIntValue("n", false, 5) gives 0 because
        // fastjson returns 0 without throwing. A key mapped to null gives 0 in both modes.
        if (this.containsKey(key)) {
            try {
                getIntValue(key)
            } catch (e: Exception) {
                default
            }
        } else {
            default
        }
    } else {
        try {
            getIntValue(key)
        } catch (e: Exception) {
            default
        }
    }

fun JSONObject.getLong(key: String, safe: Boolean) =
    if (safe) {
        if (this.containsKey(key)) {
            try {
                getLong(key) ?: 0L
            } catch (e: Exception) {
                0L
            }
        } else {
            0L
        }
    } else {
        try {
            getLong(key) ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

fun JSONObject.getLong(key: String, safe: Boolean, default: Long) =
    if (safe) {
        if (this.containsKey(key)) {
            try {
                getLong(key) ?: default
            } catch (e: Exception) {
                default
            }
        } else {
            default
        }
    } else {
        try {
            getLong(key) ?: default
        } catch (e: Exception) {
            default
        }
    }

fun JSONObject.getBoolean(key: String, safe: Boolean) =
    if (safe) {
        if (this.containsKey(key)) {
            try {
                getBoolean(key) ?: false
            } catch (e: Exception) {
                false
            }
        } else {
            false
        }
    } else {
        try {
            getBoolean(key) ?: false
        } catch (e: Exception) {
            false
        }
    }

fun JSONObject.getBoolean(key: String, safe: Boolean, default: Boolean) =
    if (safe) {
        if (this.containsKey(key)) {
            try {
                getBoolean(key) ?: default
            } catch (e: Exception) {
                default
            }
        } else {
            default
        }
    } else {
        try {
            getBoolean(key) ?: default
        } catch (e: Exception) {
            default
        }
    }

fun JSONObject.getDouble(key: String, safe: Boolean, default: Double = 0.0) =
    if (safe) {
        if (this.containsKey(key)) {
            try {
                getDouble(key) ?: default
            } catch (e: Exception) {
                default
            }
        } else {
            default
        }
    } else {
        try {
            getDouble(key) ?: default
        } catch (e: Exception) {
            default
        }
    }

fun JSONObject.getFloat(key: String, safe: Boolean, default: Float = 0f) =
    if (safe) {
        if (this.containsKey(key)) {
            try {
                getFloat(key) ?: default
            } catch (e: Exception) {
                default
            }
        } else {
            default
        }
    } else {
        try {
            getFloat(key) ?: default
        } catch (e: Exception) {
            default
        }
    }

/**
 * The default JSONObject() is built anew on each call that omits it, so a caller that mutates a
 * returned fallback does not affect later calls.
 */
fun JSONObject.getJSONObject(key: String, safe: Boolean, default: JSONObject = JSONObject()) =
    if (safe) {
        if (this.containsKey(key)) {
            try {
                // A value that fastjson cannot turn into a JSONObject throws and yields the
                // default, the same as an absent key.
                getJSONObject(key) ?: default
            } catch (e: Exception) {
                default
            }
        } else {
            default
        }
    } else {
        try {
            getJSONObject(key) ?: default
        } catch (e: Exception) {
            default
        }
    }

fun JSONObject.getJSONArray(key: String, safe: Boolean, default: JSONArray = JSONArray()) =
    if (safe) {
        if (this.containsKey(key)) {
            try {
                getJSONArray(key) ?: default
            } catch (e: Exception) {
                default
            }
        } else {
            default
        }
    } else {
        try {
            getJSONArray(key) ?: default
        } catch (e: Exception) {
            default
        }
    }

// Both modes behave alike here: any failure gives the fallback.
fun JSONArray.getJSONObject(index: Int, safe: Boolean, default: JSONObject = JSONObject()) =
    try {
        // An index outside the array throws IndexOutOfBoundsException, so getJSONObject(5, true)
        // on a two-element array returns the fallback.
        getJSONObject(index) ?: default
    } catch (e: Exception) {
        default
    }

fun jsonOf(vararg pairs: Pair<String, Any?>) =
    JSONObject().apply {
        // Pairs are put in order, so a repeated key keeps the value of its last pair; null values
        // are put as given.
        pairs.forEach { pair ->
            put(pair.first, pair.second)
        }
    }

fun emptyJSON() = JSONObject()

// Only String, Int and Boolean values are supported.
fun bundleOf(vararg pairs: Pair<String, Any?>) =
    Bundle().apply {
        pairs.forEach { pair ->
            pair.first.let { key ->
                when (pair.second) {
                    is String -> putString(key, pair.second as String)
                    is Int -> putInt(key, pair.second as Int)
                    is Boolean -> putBoolean(key, pair.second as Boolean)
                    else -> {
                        // Any other value, including null or a Long such as 1L, throws; pairs
                        // before it were already put, but the Bundle is never returned.
                        throw Throwable("Please impl other types yourself.")
                    }
                }
            }
        }
    }

/**
 * Returns null when the key is absent; elements that are not JSONObject, such as strings or nested
 * arrays, are dropped, so the list may be shorter than the array.
 */
fun JSONObject.getJSONObjectArray(key: String) =
    this.getJSONArray(key)?.mapNotNull { it as? JSONObject }
