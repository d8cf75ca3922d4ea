/*
 * Flattens a fastjson tree into a Kvon of path-to-string pairs by depth-first recursion. Object
 * keys and array indices are pushed onto a shared stack on the way down and popped on the way back
 * up. Each scalar leaf is stored under the path built from the current stack.
 */
package com.umeng.apm.monitor

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import java.util.Stack

class FastJsonParser : KvonParser {

    /**
     * Holds the keys and indices from the root to the node being visited, and each enterContext is
     * paired with an exitContext.
     */
    private val pathStack: Stack<String> = Stack()

    /**
     * Recomputed after every push and pop so that a leaf can read its full path directly. It is
     * empty at the root.
     */
    private var currentPath: String = ""

    override fun isValue(value: Any): Boolean {
        return value is JSON
    }

    override fun handle(value: Any): Kvon {
        val kvon = Kvon()
        visitValue(value, kvon)
        return kvon
    }

    private fun visitValue(o: Any, kvon: Kvon) {
        when (o) {
            is JSONObject -> {
                visitElement(o, kvon)
            }
            is JSONArray -> {
                // Indices become path segments, so {"x":[true]} stores "true" under
                // ConfigPath.combine of ["x","0"].
                o.forEachIndexed { index, any ->
                    enterContext(index.toString())
                    visitValue(any, kvon)
                    exitContext()
                }
            }
            else -> {
                val key = currentPath

                // each path may only be assigned once
                if (kvon.containsKey(key)) {
                    throw Exception()
                }

                // Every leaf is stored as its string form, and an empty object or array adds no
                // key.
                kvon.set(key, (o as Any?).toString())
            }
        }
    }

    private fun visitElement(obj: JSONObject, kvon: Kvon) {
        obj.entries.forEach {
            enterContext(it.key)
            visitValue(it.value, kvon)
            exitContext()
        }
    }

    private fun enterContext(context: String) {
        pathStack.push(context)
        currentPath = ConfigPath.combine(pathStack.toList())
    }

    private fun exitContext() {
        pathStack.pop()
        currentPath = ConfigPath.combine(pathStack.toList())
    }
}
