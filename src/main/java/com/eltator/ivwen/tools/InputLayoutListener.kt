package com.eltator.ivwen.tools

/** Told when the emoji panel or the soft keyboard of an [InputLayout] comes up or goes. */
interface InputLayoutListener {
    fun onEmojiPanelShow()
    fun onEmojiPanelHide()
    fun onKeyboardShow()
    fun onKeyboardHide()
}
