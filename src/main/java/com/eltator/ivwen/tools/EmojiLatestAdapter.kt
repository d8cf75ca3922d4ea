package com.eltator.ivwen.tools

import android.content.Context

/** The recently used emojis (the list the panel keeps up to date). */
class EmojiLatestAdapter(context: Context, listener: IEmojiSelectedListener, latestData: List<String>?) :
    EmojiGridAdapter(context, listener, latestData, Int.MAX_VALUE, 0)
