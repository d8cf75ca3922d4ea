/*
 * Kvon is a read-only string map that is filled only through set. Its companion's parse asks each
 * registered parser in order and lets the first one that accepts the value build the result. It
 * returns an empty Kvon when no parser accepts the value.
 */
package com.umeng.apm.monitor

import java.util.ArrayList
import java.util.HashMap

private typealias KvonParsers = ArrayList<KvonParser>

class Kvon : Map<String, String> {

    companion object {
        /**
         * Only one FastJsonParser is registered, so every parse call reuses that single instance.
         */
        private val parsers: KvonParsers = KvonParsers()

        init {
            parsers.add(FastJsonParser())
        }

        fun parse(value: Any): Kvon {
            for (parser in parsers) {
                if (parser.isValue(value)) {
                    return parser.handle(value)
                }
            }
            // Unsupported values yield an empty map rather than an error.
            return Kvon()
        }
    }

    // Every Map member delegates to this map. Set overwrites an existing key, so duplicate paths
    // are rejected by the parser.
    private val innerMap: HashMap<String, String> = HashMap()

    fun set(key: String, value: String) {
        innerMap[key] = value
    }

    override val entries: Set<Map.Entry<String, String>>
        get() = innerMap.entries

    override val keys: Set<String>
        get() = innerMap.keys

    override val size: Int
        get() = innerMap.size

    override val values: Collection<String>
        get() = innerMap.values

    override fun containsKey(key: String): Boolean {
        return innerMap.containsKey(key)
    }

    override fun containsValue(value: String): Boolean {
        return innerMap.containsValue(value)
    }

    override fun get(key: String): String? {
        return innerMap[key]
    }

    override fun isEmpty(): Boolean {
        return innerMap.isEmpty()
    }

}
