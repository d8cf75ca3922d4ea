package com.eltator.ivwen.mpmine.main

/**
 * Runs a moment after the mine page is shown: the settings red dot depends on configuration
 * that the first load may just have written, so it is checked again.
 */
internal class MineViewRunnable(private val view: MineView, private val isFirst: Boolean) : Runnable {
    override fun run() {
        view.checkSettingRedDot()
    }
}
