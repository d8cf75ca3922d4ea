/*
 * Sets the receiving view to GONE, so it is hidden and takes no layout space.
 */
package com.eltator.ivwen.video.album

import android.view.View

val ViewHider: View.() -> Unit = {
    visibility = View.GONE
}
