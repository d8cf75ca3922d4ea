package com.umeng.apm.monitor

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * The item animator of the full-screen video lists: a changed item (praise, comment count) is
 * redrawn in place without the cross-fade, so the playing video does not flicker.
 */
class VideoListItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
