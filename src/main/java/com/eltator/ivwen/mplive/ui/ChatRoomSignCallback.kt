/*
 * Handles the sign value for joining the chat room: a null or empty value shows a failure toast,
 * but the value is still stored in the shared reference, passed to DefaultPrefsStore with key
 * DefaultPrefsStore.b.ae, and joinChatRoom runs.
 */
package com.eltator.ivwen.mplive.ui

import android.text.TextUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.DefaultPrefsStore
import kotlin.jvm.internal.Ref

internal class ChatRoomSignCallback(
    private val sign: Ref.ObjectRef<String?>,
    private val joinChatRoom: () -> Unit,
) : (String?) -> Unit {
    override fun invoke(signArgs: String?) {
        if (TextUtils.isEmpty(signArgs)) {
            ErrorToast.showToastMessage("聊天室登录失败，请退出重试")
        }
        sign.element = signArgs
        DefaultPrefsStore.a()
            .c(DefaultPrefsStore.b.ae, sign.element)
        joinChatRoom()
    }
}
