/*
 * One type that reads and edits preferences and exposes its backing store.
 */
package com.eltator.ivwen.storage

import android.content.SharedPreferences

interface IStore<T> : SharedPreferences, SharedPreferences.Editor {
    val delegate: T
}
