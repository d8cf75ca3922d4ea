/*
 * Sets the receiving view to VISIBLE, undoing the GONE state set by ViewHider.
 */
package com.eltator.ivwen.video.album

import android.view.View

val ViewShower: View.() -> Unit = {
    visibility = View.VISIBLE
}
