package com.eltator.ivwen.service

import android.app.Activity

/**
 * The private-message service (/service/chat) as other modules call it: opens the chat with a user, shown under
 * the given name, avatar and badge.
 */
interface ChatInterface {
    fun openChat(activity: Activity, nickName: String, headUrl: String, bedgeUrl: String, userId: String)
}
