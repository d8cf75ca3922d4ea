/*
 * Adapts a bpi<Unit> to Runnable so it can be posted wherever a Runnable is taken.
 */
package com.eltator.ivwen.home.ui

import com.umeng.apm.monitor.bpi

class InvokeRunnable(private val function: bpi<Unit>) : Runnable {
    override fun run() {
        this.function.invoke()
    }
}
