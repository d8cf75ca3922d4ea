/*
 * isValue decides whether handle can flatten a value into a Kvon.
 */
package com.umeng.apm.monitor

interface KvonParser {

    fun isValue(value: Any): Boolean

    fun handle(value: Any): Kvon
}
