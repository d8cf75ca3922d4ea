/*
 * Callback run once a tapped item is published: it marks the item as playing and not publishing,
 * selects it in the player, then hands refresh and playback to the UI thread.
 */
package com.eltator.ivwen.mplive.ui

import com.alibaba.fastjson.JSONObject

internal class MarkPlayingBlock(val listener: PlayClickListener) : Function1<JSONObject, Unit> {
    /**
     * The argument is not read; every write goes to the cell's own sender.
     */
    override fun invoke(it: JSONObject) {
        (listener.cell.sender as MutableMap<String, Any>)["publish"] = false
        (listener.cell.sender as MutableMap<String, Any>)["playing"] = true
        listener.cell.outer.outer.outer.outer.model.player().select(listener.cell.sender as JSONObject)
        listener.cell.doUpdateOwner.activity.runOnUiThread(MarkPlayingRunnable(this))
    }
}
