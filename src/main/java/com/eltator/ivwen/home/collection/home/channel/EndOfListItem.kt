package com.eltator.ivwen.home.collection.home.channel

/** The last row of a list that has nothing more: its text, with a divider above it when [needDivider]. */
class EndOfListItem(val text: String, val needDivider: Boolean = false)
