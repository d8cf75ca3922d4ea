package com.eltator.ivwen.home.collection.home.recommend.binder

import com.eltator.ivwen.home.R

/**
 * The row a topic list shows in place of content: [title], an icon and, when [buttonText] is
 * given, a button; [action] is what a tap does (reload, go to discover). [type] "1" is the
 * follow list's style (icon above the text).
 */
class EmptyStateItem(
    val title: String,
    val type: String = "",
    val iconRes: Int = R.drawable.default_network_error,
    val buttonText: String = "",
    val action: (() -> Unit)? = null
)
