/*
 * Memberless marker annotation; any effect comes from code that inspects it.
 */
package com.umeng.apm.monitor

annotation class ProxyBypass
