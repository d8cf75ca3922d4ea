package com.eltator.ivwen.mplive.ui

import android.view.View

/** Picks the video mode in the 连麦 sheet. */
internal class ChatModeVideoListener(private val binder: ChatModeViewBinder) : (View) -> Unit {
    override fun invoke(view: View) {
        binder.fragment.chatModeState.modeId = LiveChatModeFragment.MODE_VIDEO
        binder.fragment.refreshChatModeOptions()
    }
}
