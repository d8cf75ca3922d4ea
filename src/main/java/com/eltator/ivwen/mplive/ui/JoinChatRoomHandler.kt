package com.eltator.ivwen.mplive.ui

import com.eltator.mpnotice.yxin.YunXinService
import com.umeng.apm.monitor.ImUserSign
import kotlin.jvm.internal.Ref

/**
 * Joins the live room's chat: asks the app's server for the user's IM sign, keeps it (ChatRoomSignCallback), then
 * the room's model joins the chat with it (JoinChatRoomAction).
 */
internal class JoinChatRoomHandler(val controller: MPLiveRoomInfoController) {
    fun join() {
        val signed = ChatRoomSignCallback(Ref.ObjectRef(), JoinChatRoomAction(this))
        YunXinService.getInstance().requestAccount(object : YunXinService.AccountCallback {
            override fun onSuccess(userSign: ImUserSign?) = signed(userSign?.sign)

            override fun onFailure(t: Throwable) = signed(null)
        }, false)
    }
}
