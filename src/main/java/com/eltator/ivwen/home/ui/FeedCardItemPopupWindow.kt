package com.eltator.ivwen.home.ui

import android.view.View

/**
 * The entries of a feed card's "more" menu (unfollow, dislike the content or the author, close an
 * ad, a topic manager's operations). Each entry carries its icon, its title and what a tap on it
 * does; the tap handler gets the entry, the view tapped and the menu's layout.
 */
class FeedCardItemPopupWindow {

    /**
     * A menu entry: [icon], [title]; [textColor] (0: the menu's colour), [selected] and [badge]
     * (0: none) mark it; [onClick] runs when it is tapped.
     */
    class Item(
        val icon: Int,
        val title: String,
        val textColor: Int = 0,
        val selected: Boolean = false,
        val badge: Int = 0,
        val onClick: ((Item, View, View) -> Unit)? = null
    ) {
        /** The entry's text (its title). */
        val text: String
            get() = title
    }

    /** An operation of a topic manager's menu: [icon], [title] and what it does ([callback]). */
    class Item2(
        val icon: Int,
        val title: String,
        val callback: ((Item2, View, View) -> Unit)? = null
    )
}
