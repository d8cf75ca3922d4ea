/*
 * Singleton whose invoke always returns true; CardLayoutBuilder passes it to bind.
 */
package com.eltator.ivwen.home.ui

import com.umeng.apm.monitor.bpi

object TrueSupplier : bpi<Boolean> {
    override fun invoke() = true
}
