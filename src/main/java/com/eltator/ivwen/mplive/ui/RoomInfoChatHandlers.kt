package com.eltator.ivwen.mplive.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.eltator.ivwen.mplive.MPLiveActionSheet
import com.eltator.ivwen.mvvm2.ui.MPView

// The room info's viewers and chat as LiveRoomInfoBuildAction binds them, and its lifecycle handler.

internal class ViewerListHandler(private val action: LiveRoomInfoBuildAction, private val mpView: MPView) : (RecyclerView) -> Unit {
    override fun invoke(list: RecyclerView) {
        list.layoutManager = LinearLayoutManager(mpView.context, RecyclerView.HORIZONTAL, false)
        list.adapter = action.viewerAdapter
    }
}

/** The chat: the room's messages, the newest at the bottom. */
internal class ChatListHandler(private val action: LiveRoomInfoBuildAction, private val mpView: MPView) : (RecyclerView) -> Unit {
    override fun invoke(list: RecyclerView) {
        action.controller.chatList = list
        list.layoutManager = LinearLayoutManager(mpView.context)
        list.adapter = action.chatAdapter
    }
}

/** The new-messages tip: a tap goes down to the newest message. */
internal class ChatTipHandler(private val action: LiveRoomInfoBuildAction) : (View) -> Unit {
    override fun invoke(tip: View) {
        tip.setOnClickListener {
            action.controller.chatList().scrollToPosition(action.chatAdapter.itemCount - 1)
            action.controller.setUnreadCount(0)
            tip.visibility = View.GONE
        }
    }
}

/** The chat's input field opens the input bar. */
internal class ChatEditHandler(private val action: LiveRoomInfoBuildAction, private val mpView: MPView) : (View) -> Unit {
    override fun invoke(edit: View) {
        edit.setOnClickListener { action.controller.showInputBar(mpView.hostActivity, JSONArray()) }
    }
}

internal class ChatFastlineHandler(private val action: LiveRoomInfoBuildAction, private val mpView: MPView) : (View) -> Unit {
    override fun invoke(fastline: View) {
        fastline.setOnClickListener { action.controller.showInputBar(mpView.hostActivity, action.controller.chatInput.mentions) }
    }
}

/** A viewer's 连麦 button opens the chat mode sheet. */
internal class ChatModeHandler(private val action: LiveRoomInfoBuildAction) : (View) -> Unit {
    override fun invoke(chatMode: View) {
        val controller = action.controller
        chatMode.visibility = if (controller.model.isAnchor()) View.GONE else View.VISIBLE
        chatMode.setOnClickListener { LiveChatModeFragment(controller, MPLiveActionSheet(controller.getActivity())).show() }
    }
}

/** The room's changes as the room info's view hears them go to its property handler. */
internal class LifecycleHandler(private val action: LiveRoomInfoBuildAction) : (MPView, Any, String) -> Unit {
    private val handler = MPLiveRoomInfoPropertyHandler(action)

    override fun invoke(mpView: MPView, sender: Any, propertyName: String) = handler.handlePropertyEvent(mpView, sender, propertyName)
}

/** A changed chat message: the chat's rows again. */
internal class ChatChangedLambda(private val handler: MPLiveRoomInfoPropertyHandler, private val mpView: MPView) : Runnable {
    override fun run() = handler.outer.chatAdapter.notifyDataSetChanged()
}
