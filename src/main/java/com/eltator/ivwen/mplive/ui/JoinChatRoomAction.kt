/*
 * Adapts joining the chat room to a no-argument function by calling joinChat on the parent
 * controller's userState.
 */
package com.eltator.ivwen.mplive.ui

internal class JoinChatRoomAction(private val parent: JoinChatRoomHandler) : () -> Unit {
    override fun invoke() {
        joinChatRoom()
    }

    private fun joinChatRoom() {
        parent.controller.userState.joinChat()
    }
}
