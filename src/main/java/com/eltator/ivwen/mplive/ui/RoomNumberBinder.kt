/*
 * Shows the room number, prefixed with "房间号：". It reads the number from the room info rather than
 * the user object.
 */
package com.eltator.ivwen.mplive.ui

import android.view.View
import android.widget.TextView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.OneArgFunction

class RoomNumberBinder(
        private val controller: MPLiveRoomInfoController
) : OneArgFunction<TextView, Unit> {

    override fun invoke(roomNumberTextView: TextView) {
        bindRoomNumber(roomNumberTextView)
    }

    private fun bindRoomNumber(roomNumberTextView: TextView) {
        // Only visibility depends on the hidden flag; the text below is still set when the view is
        // gone.
        roomNumberTextView.visibility = if(controller.userController().isRoomHidden()) View.GONE else View.VISIBLE
        roomNumberTextView.text = "房间号：${SafeJsonGetters.a(controller.userController().roomInfo(), "room_number", true)}"
    }
}
