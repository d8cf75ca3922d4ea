package com.eltator.ivwen.tools

/** A map that keeps at most [limit] entries, dropping the eldest. */
class LimitedLinkedHashMap<K, V>(private val limit: Int) : LinkedHashMap<K, V>() {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > limit
}
