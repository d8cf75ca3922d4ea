package com.umeng.apm.monitor

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Item animator of the article editor list: moves, adds and removes animate, but an item that
 * changes in place is redrawn without the cross-fade, so typing does not flicker.
 */
class EditorListItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
