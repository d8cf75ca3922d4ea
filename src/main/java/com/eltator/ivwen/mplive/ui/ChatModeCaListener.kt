package com.eltator.ivwen.mplive.ui

import android.view.View

/** Picks the ca mode in the 连麦 sheet. */
internal class ChatModeCaListener(private val binder: ChatModeViewBinder) : (View) -> Unit {
    override fun invoke(view: View) {
        binder.fragment.chatModeState.modeId = LiveChatModeFragment.MODE_CA
        binder.fragment.refreshChatModeOptions()
    }
}
