package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** The chat of a live room: joining the room's chat, and the listener its messages go to. */
interface azo {
    /** Joins the chat of the room (its IM room id); new messages go to [listener]. */
    fun a(roomId: String, listener: a_2?)

    interface a_2 {
        /** A message to show in the chat: text, who sent it, its second in a replay, its type. */
        fun b(message: JSONObject)
    }
}
