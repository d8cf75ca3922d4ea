package com.eltator.mpnotice.yxin

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.eltator.ivwen.service.ChatInterface

/** /service/chat: opens the private-message chat with a user through YunXinHelper (after the login check). */
class ChatService : IProvider, ChatInterface {
    override fun init(context: Context?) {
    }

    override fun openChat(activity: Activity, nickName: String, headUrl: String, bedgeUrl: String, userId: String) {
        YunXinHelper.openChat(activity, nickName, headUrl, bedgeUrl, userId)
    }
}
