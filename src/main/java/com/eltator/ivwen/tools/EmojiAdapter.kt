package com.eltator.ivwen.tools

import android.content.Context

/** The emojis of one default group ([tab]; -1, the page beside the recent ones, shows the first group) and the delete key. */
class EmojiAdapter(context: Context, listener: IEmojiSelectedListener, tab: Int) :
    EmojiGridAdapter(context, listener, Emojis.getDefaults()[tab.coerceAtLeast(0)].asList(), Int.MAX_VALUE, 0, true)
