/*
 * Handles a new chat row in one of two ways. If the new-message tip is enabled and the list is off
 * the bottom, it raises the unread count and shows the tip. Otherwise it scrolls to the end, hides
 * the tip and zeroes the count.
 */
package com.eltator.ivwen.mplive.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView

class ChatScrollRunnable(
        private val roomController: MPLiveRoomInfoController,
        private val chatAdapter: RecyclerView.Adapter<*>,
        private val view: MPView
) : Runnable{

    override fun run() {
        // This is the last index, so the check below compares against the row before it: with 10
        // items this is 9, and the scroll branch runs only when row 8 is the last one visible.
        val itemCount = chatAdapter.itemCount - 1
        // 未停留在底部时提示新消息，否则滚动至底部
        val lastVisibleItemPosition = roomController.layoutManager().findLastVisibleItemPosition()
        if (roomController.shouldShowNewMessageTip() && lastVisibleItemPosition != itemCount - 1) {
            view.updateView<TextView>(R.id.live_room_info_chat_tip) {
                visibility = View.VISIBLE
                roomController.setUnreadCount(roomController.unreadCount() + 1)
                // The count is raised before the label is built, so going from 99 to 100 shows the
                // capped "99+" text.
                text = if (roomController.unreadCount() > 99) "99+条新消息" else  "${roomController.unreadCount()}条新消息"
            }
        } else {
            roomController.chatList().scrollToPosition(itemCount)
            view.updateView<TextView>(R.id.live_room_info_chat_tip) {
                visibility = View.GONE
                roomController.setUnreadCount(0)
            }
        }
        // This runs after either branch, so the adapter learns of the row at the last index
        // whether the tip was shown or not.
        chatAdapter.notifyItemInserted(itemCount)
    }

}
