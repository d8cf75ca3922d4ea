/*
 * Makes the receiving frame layout visible whenever this lambda is applied.
 */
package com.eltator.ivwen.video.album

import android.view.View
import android.widget.FrameLayout

val FrameShower: FrameLayout.() -> Unit = {
    visibility = View.VISIBLE
}
