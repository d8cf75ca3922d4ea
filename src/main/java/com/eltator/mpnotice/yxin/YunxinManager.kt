package com.eltator.mpnotice.yxin

import android.content.Context

/** The notices tab's door to the private messages: opens a chat, removes conversations from the recent list. */
class YunxinManager private constructor() {

    /** Removes the P2P conversation with this account from the recent list. */
    fun deleteRecentContact(accid: String?) {
        if (accid != null) YunXinHelper.getInstance().deleteRecentContact(accid)
    }

    /** Removes every conversation that the notices tab folds into the strangers row. */
    fun removeNonNoticeContacts() {
        YunXinHelper.getInstance().removeNonNoticeContacts()
    }

    companion object {
        private val instance = YunxinManager()

        @JvmStatic
        fun getInstance(): YunxinManager = instance

        /** Opens the chat with targetId (after the login check), shown under the given name, avatar and badge. */
        @JvmStatic
        fun openChat(context: Context?, nickName: String?, headUrl: String?, bedgeUrl: String?, targetId: String?) {
            YunXinHelper.openChat(context, nickName, headUrl, bedgeUrl, targetId)
        }
    }
}
