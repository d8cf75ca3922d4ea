package com.eltator.ivwen.mplive.ui

import android.view.View

/** Picks the sound-only mode in the 连麦 sheet. */
internal class ChatModeSoundOnlyListener(private val binder: ChatModeViewBinder) : (View) -> Unit {
    override fun invoke(view: View) {
        binder.fragment.chatModeState.modeId = LiveChatModeFragment.MODE_SOUND_ONLY
        binder.fragment.refreshChatModeOptions()
    }
}
