/*
 * Adapts a Kotlin lambda to Runnable and calls it on every run().
 */
package com.eltator.ivwen.home.ui.dragview

internal class InvokeRunnable(private val callback: () -> Unit) : Runnable {
    override fun run() {
        callback.invoke()
    }
}
