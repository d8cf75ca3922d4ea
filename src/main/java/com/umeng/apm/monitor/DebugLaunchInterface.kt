/*
 * Declares the single `openDebug` action that implementers must provide.
 */
package com.umeng.apm.monitor

interface DebugLaunchInterface {
	fun openDebug()
}
