package com.eltator.ivwen.tools

/** Told of a tap in the emoji panels: an emoji ([type] 1 for the tool row) or the delete key. */
interface IEmojiSelectedListener {
    fun onEmojiSelect(key: String, position: Int, type: Int)
    fun onDelSelect()
}
