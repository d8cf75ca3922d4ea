/*
 * Handles a tap on an item's play control. A tap on the player's current item only shows a toast;
 * a tap on the item already playing flips its playing flag, pauses or resumes it and refreshes the
 * model; any other item stops the old track and is published with its url, with MarkPlayingBlock
 * finishing the switch.
 */
package com.eltator.ivwen.mplive.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.mpfoundation.net.ErrorToast

internal class PlayClickListener(val cell: BindCoverBlock) : View.OnClickListener {

    override fun onClick(v: View) {
        val sender = cell.sender as JSONObject
        val current = cell.outer.outer.outer.outer.model.player().currentJson()
        // Items are matched by their long id field.
        if (current != null && current.getLongValue("id") == sender.getLongValue("id")) {
            ErrorToast.showToastMessage("正在使用这首音乐")
            return
        }
        cell.outer.outer.outer.outer.model.player().prepare()


        val playing = cell.outer.outer.outer.outer.model.player().playingMusic()
        //播放的是同一首音乐

        if (playing != null && playing.getLongValue("id") == sender.getLongValue("id")) {
            // The item's own playing flag decides between pause and resume.
            if (sender.getBooleanValue("playing")) {
                (sender as MutableMap<String, Any>)["playing"] = false
                cell.outer.outer.outer.outer.model.player().pause(sender)
                cell.outer.outer.outer.outer.model.player().pausePlayer()
            } else {
                (sender as MutableMap<String, Any>)["playing"] = true
                cell.outer.outer.outer.outer.model.player().resume(sender)
            }
            cell.outer.outer.outer.outer.model.refresh()
            return
        }
        // Playing music is read again after the same-item check, so the track stopped here is
        // always a different one.
        val old = cell.outer.outer.outer.outer.model.player().playingMusic()
        if (old != null) {
            cell.outer.outer.outer.outer.model.player().stop(old)
        }
        cell.outer.outer.outer.outer.controller.publisher.publish(
            sender,
            arrayOf("url"),
            MarkPlayingBlock(this)
        )

    }
}
