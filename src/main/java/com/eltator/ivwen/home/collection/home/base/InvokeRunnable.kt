/*
 * Adapts a Kotlin lambda to Runnable so Runnable-based APIs can run it.
 */
package com.eltator.ivwen.home.collection.home.base

internal class InvokeRunnable(private val action: () -> Unit) : Runnable {
  override fun run() {
    action.invoke()
  }

}
