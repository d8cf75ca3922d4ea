/*
 * Runs on the UI thread after MarkPlayingBlock: refreshes the model first, then plays the cell's
 * item.
 */
package com.eltator.ivwen.mplive.ui

import com.alibaba.fastjson.JSONObject

internal class MarkPlayingRunnable(private val block: MarkPlayingBlock) : Runnable {
    override fun run() {
        block.listener.cell.outer.outer.outer.outer.model.refresh()
        block.listener.cell.outer.outer.outer.outer.model.player().play(block.listener.cell.sender as JSONObject)
    }
}
