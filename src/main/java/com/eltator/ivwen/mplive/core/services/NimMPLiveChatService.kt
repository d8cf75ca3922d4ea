package com.eltator.ivwen.mplive.core.services

import com.alibaba.fastjson.JSONObject
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData
import com.umeng.apm.monitor.MPLiveChatService

/**
 * The live room's chat on the IM chat room of the room's im_room_id. A message goes as its text, with who sent it
 * ("who") and its "ext" in the remote extension; one received comes back in that form to the joined listener.
 */
class NimMPLiveChatService : MPLiveChatService {
    private var listener: MPLiveChatService.a_2? = null

    private val receiver = Observer<List<ChatRoomMessage>> { messages ->
        for (message in messages) {
            listener?.b(JSONObject(message.remoteExtension ?: emptyMap()).fluentPut("text", message.content))
        }
    }

    override fun join(roomId: String, listener: MPLiveChatService.a_2?) {
        this.listener = listener
        NIMClient.getService(ChatRoomServiceObserver::class.java).observeReceiveMessage(receiver, true)
        NIMClient.getService(ChatRoomService::class.java).enterChatRoom(EnterChatRoomData(roomId))
    }

    override fun send(roomId: String, message: JSONObject) {
        val chat = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, message.getString("text"))
        chat.remoteExtension = mapOf("who" to message["who"], "ext" to message["ext"])
        NIMClient.getService(ChatRoomService::class.java).sendMessage(chat, false)
    }

    override fun a(roomId: String, listener: MPLiveChatService.a_2?) {
        NIMClient.getService(ChatRoomServiceObserver::class.java).observeReceiveMessage(receiver, false)
        NIMClient.getService(ChatRoomService::class.java).exitChatRoom(roomId)
        this.listener = null
    }
}
