/*
 * Joins a list of path segments into one colon-separated string, e.g. ["a", "b"] gives "a:b".
 */
package com.umeng.apm.monitor

class ConfigPath {
    companion object {
        fun combine(path: List<String>): String {
            return path.joinToString(":")
        }
    }
}
