package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/**
 * The chat of a live room (its IM room id): joining it, sending into it, and leaving it with the room, and the
 * listener its messages go to.
 */
interface MPLiveChatService {
    /** Leaves the chat of the room; [listener] hears no more of it. */
    fun a(roomId: String, listener: a_2?)

    /** Joins the chat of the room; the messages the others send go to [listener]. */
    fun join(roomId: String, listener: a_2?)

    /** Sends [message] (its text, who sent it, its ext) into the chat of the room. */
    fun send(roomId: String, message: JSONObject)

    interface a_2 {
        /** A message to show in the chat: text, who sent it, its second in a replay, its type. */
        fun b(message: JSONObject)
    }
}
